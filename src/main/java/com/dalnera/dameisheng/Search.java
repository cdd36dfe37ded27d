package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlSearchBody;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Gif;
import com.dalnera.xiaobao.ui.Hidden;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Search extends Page {
  BindEvent bind = null;
  Student student = null;
  String objname = null;
  public int currpage = 1; // 当前页
  public int countpage = 1; // 总页数

  @Override
  protected Element createBody() throws Exception {
    return HtmlSearchBody.generate();
  }

  @Override
  protected Element createTitle() throws Exception {
    return HtmlMainTitle.generate();
  }

  @Override
  protected Element createNavigator() throws Exception {
    return null;
  }

  @Override
  protected void onLoad() {
    try {
      student = new Student();
      bind = new BindEvent();
      // 传入院校时直接按院校搜索
      if (getInt("did") > 0) {
        Hidden ss = (Hidden) Element.getById("select-school");
        ss.setValue(getInt("did") + "");

        Div w = (Div) Element.getById("where");
        w.setDisplay("none");

        Span ms = (Span) Element.getById("main-title");
        bind.SpanText(ms, "院校");
        so();
      } else {
        Span ms = (Span) Element.getById("main-title");
        bind.SpanText(ms, "搜索");
      }
      bind.BindBack();

      // 弹出键盘
      Element t = Element.getById("search-text");
      t.onFocus(new FocusEvent() {
        @Override
        public void focus(Page page, Element element) {
          page.showSoftInput();
        }

        @Override
        public void blur(Page page, Element element) {
        }
      });

      // 弹出地区大框
      Element ttp = Element.getById("select-to-school");
      ttp.onTouch(new TouchEvent() {
        @Override
        public void up(Page page, Element element) {
          try {
            SelectProvince();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void down(Page page, Element element) {
        }

        @Override
        public void move(Page page, Element element) {
        }

        @Override
        public void cancel(Page page, Element element) {
        }
      });

      // 恢复搜索默认值
      Element cs = Element.getById("clear-school");
      cs.onTouch(new TouchEvent() {
        @Override
        public void up(Page page, Element element) {
          Div cs = (Div) Element.getById("clear-school");
          cs.setDisplay("none");

          Span selectname = (Span) Element.getById("select-name");
          Span selectnote = (Span) Element.getById("select-note");
          Image img = (Image) Element.getById("select-img");
          selectnote.show();
          img.show();
          selectname.setDisplay("none");
          selectname.setText("");

          Hidden s = (Hidden) Element.getById("select-school");
          s.setValue("");
        }

        @Override
        public void down(Page page, Element element) {
        }

        @Override
        public void move(Page page, Element element) {
        }

        @Override
        public void cancel(Page page, Element element) {
        }
      });

      // 搜索按钮
      Element sto = Element.getById("search-to");
      sto.onTouch(new TouchEvent() {
        @Override
        public void up(Page page, Element element) {
          element.setBackgroundColor(Attribute.color(0xFF6000));
          currpage = 1;
          so();
        }

        @Override
        public void down(Page page, Element element) {
          element.setBackgroundColor(Attribute.color(0xFD5700));
        }

        @Override
        public void move(Page page, Element element) {
        }

        @Override
        public void cancel(Page page, Element element) {
          element.setBackgroundColor(Attribute.color(0xFF6000));
        }
      });

      /* 滚动到底部加载更多 */
      Div bl = (Div) Element.getById("main-space");
      bl.onBottomOverScroll(new OverScrollEvent() {
        @Override
        public void on(Page page, Element element) {
          if (currpage == countpage) {
            tip("没有更多了...");
          } else {
            currpage += 1;
            bind.showLoading();
            so();
          }
        }
      });
    } catch (Exception e) {
    }
  }

  protected void so() {
    Hidden ss = (Hidden) Element.getById("select-school");
    String school = ss.getValue();

    Textarea te = (Textarea) Element.getById("search-text");
    String text = te.getValue();

    if (("".equals(school) || "0".equals(school)) && "".equals(text)) {
      tip("请选择院校或输入搜索内容！");
      return;
    }

    try {
      text = URLEncoder.encode(text, "UTF-8");
      new JsonRequestor(
          "get_user",
          "http://dms.example/index.php?module=dms&act=friend&m=search&school=" + school + "&keywords=" + text
              + "&user_id=" + student.getUserId() 
              + "&page=" + currpage)
          .go();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  /* 弹出地区选择大框 */
  protected void SelectProvince() throws Exception {
    Div ml = (Div) Element.getById("mask-layer");
    ml.show();

    ml.setBackgroundColor(0xffffff).setWidth(1f).setHeight(350);
    ml.setAlign(5, 1);
    ml.setTop(95);

    if (Element.getById("parent") != null) {
      ml.removeChild(Element.getById("parent"));
    }

    ml.append(new Div()
        .setWidth(0.95f)
        .setHeight(350)
        .setScrollDirection(1)
        .setBorderColor(Attribute.color(0xAFAFAF))
        .setBorderWidth(1)
        .setBackgroundColor(Attribute.color(0xFFFFFF))
        .setId("parent")
        .append(new Div()
            .setId("title")
            .setWidth(1f)
            .setHeight(50)
            .setBorderColor(Attribute.color(0xEFEFEF))
            .setBorderWidth(0, 0, 1, 0)
            .setAlign(5, 2)
            .append(new Div()
                .setWidth(0.9f)
                .setHeight(1f)
                .setAlign(5, 2)
                .append(new Span().setText("请选择院校所在省份")
                    .setSize(16)
                    .setId("title-text"))
                .append(new Gif().setWidth(18)
                    .setHeight(18)
                    .setMargin(0, 0, 0, 4)
                    .setId("search-loading")
                    .setDisplay("none")
                )
            )
            .append(new Div()
                .setWidth(0.1f)
                .setHeight(1f)
                .setAlign(5, 2)
                .setId("close-layer")
                .append(new Image()
                    .setSrc("res://notification_cancel.png")
                    .setWidth(15))))
        .append(new Div().setId("province"))
        .append(new Div().setId("school")));

    Element close = Element.getById("close-layer");
    close.onClick(new ClickEvent() {
      @Override
      public void on(Page page, Element element) {
        Div ml = (Div) Element.getById("mask-layer");
        ml.setDisplay("none");
      }
    });

    /* 获取省份列表 */
    Config cf = new Config();
    JSONObject re = new JSONObject(cf.province());
    JSONArray data = re.getJSONArray("data");

    UIFactory.build(
        Schema.parse("assets://setting/setting.profile.location.body.foreach.html"),
        data,
        Element.getById("province"));

    for (int i = 0; i < data.length(); i++) {
      JSONObject province = data.getJSONObject(i);
      // 获取pid
      int cid = province.getInt("cid");
      // 读取学校列表
      LoadSchool(cid);
    }
  }

  /* 获取院校列表 */
  protected void LoadSchool(final int pid) {
    Element l = Element.getById("city-" + pid);
    l.onTouch(new TouchEvent() {
      @Override
      public void up(Page page, Element element) {
        Span ti = (Span) Element.getById("title-text");
        ti.setText("请选择院校");

        Gif g = (Gif) Element.getById("search-loading");
        g.show();

        new JsonRequestor("get_school",
            "http://dms.example/index.php?module=dms&act=user&m=school&pid=" + pid)
            .go();
      }

      @Override
      public void down(Page page, Element element) {
      }

      @Override
      public void move(Page page, Element element) {
      }

      @Override
      public void cancel(Page page, Element element) {
      }
    });
  }

  /* 选择学校 */
  protected void SelectSchool(final int sid) {
    Element s = Element.getById("city-" + sid);
    s.onTouch(new TouchEvent() {
      @Override
      public void up(Page page, Element element) {
        Div ml = (Div) Element.getById("mask-layer");
        ml.setDisplay("none");

        Span n = (Span) Element.getById("name-" + sid);
        String schoolname = n.getText();
        Span selectname = (Span) Element.getById("select-name");
        Span selectnote = (Span) Element.getById("select-note");
        Image img = (Image) Element.getById("select-img");
        selectnote.setDisplay("none");
        img.setDisplay("none");

        Div cs = (Div) Element.getById("clear-school");
        cs.show();

        selectname.setDisplay("shown");
        selectname.setText(schoolname);

        Hidden h = (Hidden) Element.getById("select-school");
        h.setValue(sid + "");
      }

      @Override
      public void down(Page page, Element element) {
      }

      @Override
      public void move(Page page, Element element) {
      }

      @Override
      public void cancel(Page page, Element element) {
      }
    });
  }
  
  /* 加好友  */
  protected void addfriend(final String name, final String nikename, final int uid) {
	  Element a = Element.getById(name);
	  a.onTouch(new TouchEvent() {
		
		@Override
		public void up(Page page, Element element) {
			if (student.getUserId() <= 0) {
				tip("请先登录或注册");
				return;
			} else if (uid == student.getUserId()) {
			  Div a = (Div) Element.getById(name);
			  a.hide();
			  tip("不能加自己为好友");
			  return;
			} else {
				confirm("", "确定加“" + nikename + "”为好友？", new ConfirmHandler() {		
					@Override
					public void confirm() {
						objname = name;
						new JsonRequestor("add_friends", "http://dms.example/index.php?module=dms&act=friend&m=add&"
								 + "user_id=" + student.getUserId() + "&uid=" + uid)
					      .go();					
					}
					
					@Override
					public void cancel() {
			
					}
				});
			}
		}
		
		@Override
		public void down(Page page, Element element) {
			
		}
		
		@Override
		public void move(Page page, Element element) {
			
		}
		
		@Override
		public void cancel(Page page, Element element) {
			
		}
	});
  }

  @Override
  public void complete(final String mission, Object data) throws Exception {
    super.complete(mission, data);

    if ("get_school".equals(mission)) {
      Gif g = (Gif) Element.getById("search-loading");
      g.setDisplay("none");

      JSONObject re = (JSONObject) data;
      re = re.getJSONObject("data");
      final JSONArray result = re.getJSONArray("list");

      Div p = (Div) Element.getById("province");
      p.setDisplay("none");

      UIFactory.build(
          Schema.parse("assets://setting/setting.profile.location.body.foreach.html"),
          result,
          Element.getById("school"));

      for (int i = 0; i < result.length(); i++) {
        JSONObject o = result.getJSONObject(i);
        final int sid = o.getInt("cid");
        SelectSchool(sid);
      }
    } else if ("get_user".equals(mission)) {
      JSONObject re = (JSONObject) data;
      re = re.getJSONObject("data");
      final JSONArray result = re.getJSONArray("list");
      countpage = Integer.parseInt(((JSONObject) data).getString("message"));
      bind.hideLoading();

      Div l = (Div) Element.getById("list");
      if (currpage == 1) {
        l.removeChild(Element.getById("list-item"));
        l.append(new Div().setId("list-item").setWidth(1f).setHalign(5));
      }

      UIFactory.build(
          Schema.parse("assets://search.body.foreach.html"),
          result,
          Element.getById("list-item"));
      
      if (result.length() == 0) {
    	  tip("未找到相关美生");
      }

      for (int i = 0; i < result.length(); i++) {
        JSONObject u = result.getJSONObject(i);
        final Div a = (Div) Element.getById("add-" + u.getInt("id"));
        if (u.getInt("user_id") == student.getUserId()) {
          a.append(new Span().setText("自己").setColor(Attribute.color(0xAFAFAF)).setSize(15));
        } else if (u.getInt("isfriend") == 0) {
          a.append(new Span().setText("已申请").setColor(Attribute.color(0xAFAFAF)).setSize(15));
        } else if (u.getInt("isfriend") == 1) {
          a.append(new Span().setText("已添加").setColor(Attribute.color(0xAFAFAF)).setSize(15));
        }
        else if (u.getInt("isfriend") == 2) {
        	a.append(new Span().setText("拒绝").setColor(Attribute.color(0xAFAFAF)).setSize(15));
        } else {
          a.append(new Image().setSrc("res://ic_add_image.png").setWidth(20));
          addfriend("add-" + u.getInt("id"), u.getString("nikename"), u.getInt("user_id"));
        }

        Div l2 = (Div) Element.getById("space-" + u.getInt("id"));
        l2.setAttribute("parameter", Integer.toString(u.getInt("user_id")));
        l2.setAttribute("href", "MeSpace");
        bind.BindDiv("space-" + u.getInt("id"));
      }

    } else if ("add_friends".equals(mission)) {
      JSONObject re = (JSONObject) data;
      String note = re.getString("message");
      final Div a = (Div) Element.getById(objname);
      a.hide();
      if (note.equals("is")) {
    	  tip("已是好友");
      } else if (note.equals("ok")) {
    	  tip("好友添加成功");
      } else if (note.equals("verify")) {
    	  tip("请求已发送");
      } else if (note.equals("no")) {
    	  tip("对方拒绝添加好友");
      }
    }
  }
  public void error(String mission, Exception e) throws Exception {
    super.error(mission, e);
    bind.hideLoading();
  }
}
