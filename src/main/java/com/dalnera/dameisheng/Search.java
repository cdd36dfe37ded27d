/*
 * Searches for users by school, keyword or both, with results loaded page by page, and offers a
 * province-then-school picker and add-friend buttons on each result. Every server call is a
 * JsonRequestor named by a mission string, and its reply arrives in complete, which branches on
 * that name: get_school fills the picker, get_user renders results, and add_friends reports the
 * outcome. The chosen school lives in the hidden "select-school" field, which the picker and the
 * clear button write and so() reads. currpage and countpage are shared by the search button, the
 * bottom over-scroll handler and the get_user branch. objname carries the tapped add button's id
 * from the confirm dialog to the add_friends reply.
 */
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
  /**
   * Created in onLoad and used for the title text, the back button, the loading indicator and
   * linked divs, so complete and error assume onLoad has already run.
   */
  BindEvent bind = null;
  Student student = null;
  /**
   * Id of the add element whose add_friends request is pending; only one id is held, so a second
   * confirmation before the first reply overwrites it.
   */
  String objname = null;
  /**
   * Page number sent with each search; reset to 1 by the search button and raised by bottom
   * over-scroll.
   */
  public int currpage = 1; // 当前页
  /**
   * Set from the "message" field of each get_user reply; over-scroll stops requesting once
   * currpage reaches it.
   */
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
        ((Hidden) Element.getById("select-school")).setValue(getInt("did") + "");

        ((Div) Element.getById("where")).setDisplay("none");

        bind.SpanText((Span) Element.getById("main-title"), "院校");
        so();
      } else {
        bind.SpanText((Span) Element.getById("main-title"), "搜索");
      }
      bind.BindBack();

      // 弹出键盘
      Element.getById("search-text").onFocus(new FocusEvent() {
        @Override
        public void focus(Page page, Element element) {
          page.showSoftInput();
        }

        @Override
        public void blur(Page page, Element element) {
        }
      });

      // 弹出地区大框
      Element.getById("select-to-school").onTouch(new TouchEvent() {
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
      Element.getById("clear-school").onTouch(new TouchEvent() {
        @Override
        public void up(Page page, Element element) {
          ((Div) Element.getById("clear-school")).setDisplay("none");

          // Restores the placeholder note and image and empties both the shown name and the hidden
          // id, so a later search then needs keyword text.
          Span selectname = (Span) Element.getById("select-name");
          Span selectnote = (Span) Element.getById("select-note");
          Image img = (Image) Element.getById("select-img");
          selectnote.show();
          img.show();
          selectname.setDisplay("none");
          selectname.setText("");

          ((Hidden) Element.getById("select-school")).setValue("");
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
      Element.getById("search-to").onTouch(new TouchEvent() {
        @Override
        public void up(Page page, Element element) {
          // Restores the colour that down changed; cancel does the same so the pressed colour does
          // not stay after the finger slides off.
          element.setBackgroundColor(Attribute.color(0xFF6000));
          // Starting at page 1 makes the get_user branch replace the old result list instead of
          // appending to it.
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
      ((Div) Element.getById("main-space")).onBottomOverScroll(new OverScrollEvent() {
        @Override
        public void on(Page page, Element element) {
          // At the last page only a tip is shown; otherwise currpage is raised before so(), so the
          // request asks for the next page and complete appends it.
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
    // Nothing is sent when the school is "" or "0" and the text is empty, e.g. school "0" with
    // text "" gives the tip, while school "12" with text "" searches by school alone.
    String school = ((Hidden) Element.getById("select-school")).getValue();

    String text = ((Textarea) Element.getById("search-text")).getValue();

    if (("".equals(school) || "0".equals(school)) && "".equals(text)) {
      tip("请选择院校或输入搜索内容！");
      return;
    }

    try {
      // Only the keyword is URL-encoded as UTF-8; the school id and user id go into the query as
      // they are. The reply is handled in complete under "get_user".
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
    // The overlay is shown and sized each time the picker opens.
    Div maskLayer = (Div) Element.getById("mask-layer");
    maskLayer.show();

    maskLayer.setBackgroundColor(0xffffff).setWidth(1f).setHeight(350);
    maskLayer.setAlign(5, 1);
    maskLayer.setTop(95);

    // Removing the previous "parent" tree stops repeated openings from stacking duplicate ids such
    // as "province" and "school".
    if (Element.getById("parent") != null) {
      maskLayer.removeChild(Element.getById("parent"));
    }

    // Builds a header with the title text, a hidden loading gif and a close button, then empty
    // "province" and "school" containers that the template later fills.
    maskLayer.append(new Div()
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

    // Closing only hides the overlay; its content stays until the next opening removes it.
    Element.getById("close-layer").onClick(new ClickEvent() {
      @Override
      public void on(Page page, Element element) {
        ((Div) Element.getById("mask-layer")).setDisplay("none");
      }
    });

    /* 获取省份列表 */
    JSONArray data = new JSONObject(new Config().province()).getJSONArray("data");

    // The province list from Config is rendered through the template into "province"; LoadSchool
    // then looks up a "city-<cid>" element for each entry, so the template must produce those ids.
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
    // Touching a province retitles the picker, shows the loading gif and requests that province's
    // schools; the reply is handled in complete under "get_school".
    Element.getById("city-" + pid).onTouch(new TouchEvent() {
      @Override
      public void up(Page page, Element element) {
        ((Span) Element.getById("title-text")).setText("请选择院校");

        ((Gif) Element.getById("search-loading")).show();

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
    // School entries are rendered with the same template, so each school is found by "city-<sid>"
    // and its label by "name-<sid>". Touching one hides the overlay, shows the name in place of
    // the placeholder, reveals the clear button and stores sid as the school id for so().
    Element.getById("city-" + sid).onTouch(new TouchEvent() {
      @Override
      public void up(Page page, Element element) {
        ((Div) Element.getById("mask-layer")).setDisplay("none");

        String schoolname = ((Span) Element.getById("name-" + sid)).getText();
        Span selectname = (Span) Element.getById("select-name");
        Span selectnote = (Span) Element.getById("select-note");
        Image img = (Image) Element.getById("select-img");
        selectnote.setDisplay("none");
        img.setDisplay("none");

        ((Div) Element.getById("clear-school")).show();

        selectname.setDisplay("shown");
        selectname.setText(schoolname);

        ((Hidden) Element.getById("select-school")).setValue(sid + "");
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
	  // On release, a user id of 0 or less gets a login tip, and tapping one's own entry hides the
	  // button; any other case asks for confirmation before sending the request.
	  Element.getById(name).onTouch(new TouchEvent() {
		
		@Override
		public void up(Page page, Element element) {
			if (student.getUserId() <= 0) {
				tip("请先登录或注册");
				return;
			} else if (uid == student.getUserId()) {
			  ((Div) Element.getById(name)).hide();
			  tip("不能加自己为好友");
			  return;
			} else {
				confirm("", "确定加“" + nikename + "”为好友？", new ConfirmHandler() {		
					@Override
					public void confirm() {
						// Recorded before the request so the add_friends branch of complete knows
						// which button to hide.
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
    // The base handler runs first for every mission, then this method branches on the mission
    // name.
    super.complete(mission, data);

    // Hides the loading gif and the province list, renders data.list into "school", and binds each
    // entry by its cid.
    if ("get_school".equals(mission)) {
      ((Gif) Element.getById("search-loading")).setDisplay("none");

      JSONObject json = (JSONObject) data;
      json = json.getJSONObject("data");
      final JSONArray result = json.getJSONArray("list");

      ((Div) Element.getById("province")).setDisplay("none");

      UIFactory.build(
          Schema.parse("assets://setting/setting.profile.location.body.foreach.html"),
          result,
          Element.getById("school"));

      for (int i = 0; i < result.length(); i++) {
        SelectSchool(result.getJSONObject(i).getInt("cid"));
      }
    } else if ("get_user".equals(mission)) {
      JSONObject json = (JSONObject) data;
      json = json.getJSONObject("data");
      final JSONArray result = json.getJSONArray("list");
      // countpage comes from the top-level "message" parsed as an int, so a non-numeric message
      // throws out of complete before the results are rendered.
      countpage = Integer.parseInt(((JSONObject) data).getString("message"));
      bind.hideLoading();

      Div list = (Div) Element.getById("list");
      // On page 1 the old "list-item" container is swapped for a fresh one so a new search
      // replaces earlier results; later pages are built into the existing container.
      if (currpage == 1) {
        list.removeChild(Element.getById("list-item"));
        list.append(new Div().setId("list-item").setWidth(1f).setHalign(5));
      }

      UIFactory.build(
          Schema.parse("assets://search.body.foreach.html"),
          result,
          Element.getById("list-item"));
      
      if (result.length() == 0) {
    	  tip("未找到相关美生");
      }

      // The user's own entry is checked first and labelled as self whatever isfriend holds;
      // otherwise isfriend 0, 1 and 2 each get a grey text label, and any other value, e.g. 3,
      // gets the add icon and an addfriend binding.
      for (int i = 0; i < result.length(); i++) {
        JSONObject user = result.getJSONObject(i);
        final Div add = (Div) Element.getById("add-" + user.getInt("id"));
        if (user.getInt("user_id") == student.getUserId()) {
          add.append(new Span().setText("自己").setColor(Attribute.color(0xAFAFAF)).setSize(15));
        } else if (user.getInt("isfriend") == 0) {
          add.append(new Span().setText("已申请").setColor(Attribute.color(0xAFAFAF)).setSize(15));
        } else if (user.getInt("isfriend") == 1) {
          add.append(new Span().setText("已添加").setColor(Attribute.color(0xAFAFAF)).setSize(15));
        }
        else if (user.getInt("isfriend") == 2) {
        	add.append(new Span().setText("拒绝").setColor(Attribute.color(0xAFAFAF)).setSize(15));
        } else {
          add.append(new Image().setSrc("res://ic_add_image.png").setWidth(20));
          addfriend("add-" + user.getInt("id"), user.getString("nikename"), user.getInt("user_id"));
        }

        // The user_id parameter and the "MeSpace" href are set on the row before BindDiv is called
        // for it.
        Div space = (Div) Element.getById("space-" + user.getInt("id"));
        space.setAttribute("parameter", Integer.toString(user.getInt("user_id")));
        space.setAttribute("href", "MeSpace");
        bind.BindDiv("space-" + user.getInt("id"));
      }

    } else if ("add_friends".equals(mission)) {
      // The button recorded in objname is hidden whatever the reply; a message other than the four
      // listed shows no tip.
      String note = ((JSONObject) data).getString("message");
      ((Div) Element.getById(objname)).hide();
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
  /**
   * Hides the loading indicator so it does not stay visible after a failed search or page load.
   */
  public void error(String mission, Exception e) throws Exception {
    super.error(mission, e);
    bind.hideLoading();
  }
}
