/*
 * Shows one of four lists chosen by the integer page parameter did: chats, schoolmates, items
 * related to the user, or newest members. Each list is filled by a JSON request tagged with a
 * mission name. onLoad sets the title and a bottom over-scroll handler, then calls getmenu, which
 * rebuilds the list container unless a further page is being loaded, and sends the request.
 * complete dispatches on the mission name, renders the returned list through a template, and wires
 * row navigation or an add-friend dialog. currpage, countpage, currmenu and isBottomOverScroll
 * carry paging state between the scroll handler, resume and the responses.
 */
package com.dalnera.dameisheng.nav;

import android.content.Intent;

import com.dalnera.dameisheng.BindEvent;
import com.dalnera.dameisheng.Hint;
import com.dalnera.dameisheng.user.Student;
import com.dalnera.dameisheng.user.StudentLogin;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlNavFind;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Find extends Page {
	BindEvent bind = null;
	Student student = null;
	/**
	 * Id of the add button whose friend request is pending; the add_friends response hides that
	 * element.
	 */
	String objname = null;
	/**
	 * Page number sent with paged requests; resume resets it to 1 and the over-scroll handler
	 * advances it.
	 */
	public int currpage = 1;
	/**
	 * Total page count parsed from the message field of get_user and get_at responses; the chat
	 * response never updates it.
	 */
	public int countpage = 1;
	/**
	 * Menu id last passed to getmenu, reused by the scroll handler and by resume so both reload
	 * the same list.
	 */
	public int currmenu = 0;
	/**
	 * Set by the over-scroll handler and cleared only by resume; while it is true getmenu keeps
	 * the existing list container.
	 */
	public boolean isBottomOverScroll = false;

	@Override
	public boolean isLogin() {
		return true;
	}

	@Override
	protected Element createBody() throws Exception {
		return HtmlNavFind.generate();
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
		try { // index 0是没用的
			student = new Student();
			bind = new BindEvent();
			String[] titleArray = { "", "消息", "校友", "与我相关", "最新加入" };
			// did selects both the title here and the first list requested below; a did above 4
			// throws here, and the empty catch then leaves the page without any request.
			bind.SpanText((Span) Element.getById("main-title"),
					titleArray[getInt("did")]);
			bind.BindBack();
			((Div) Element.getById("find"))
					.onBottomOverScroll(new OverScrollEvent() {
						@Override
						public void on(Page page, Element element) {
							// With countpage 3 and currpage 3 only a tip is shown; at currpage 2
							// it becomes 3 and the next page of the current menu is requested into
							// the kept container.
							if (currpage == countpage) {
								tip("没有更多了...");
							} else {
								isBottomOverScroll = true;
								currpage++;
								bind.showLoading();
								getmenu(currmenu);
							}
						}
					});
			getmenu(getInt("did"));
		} catch (Exception e) {
		}
	}

	/**
	 * Removes the container for menu id, if present, so a reload starts from an empty list, then
	 * appends a full-width container whose id comes from the did parameter.
	 */
	public void makeDiv(int id) {
		Div oplist = (Div) Element.getById("oplist");
		Div listDiv = (Div) Element.getById("list-" + id);
		if (listDiv != null) {
			oplist.removeChild(Element.getById("list-" + id));
		}
		oplist.append(new Div().setId("list-" + getInt("did")).setWidth(1f)
				.setHalign(5));
	}

	@Override
	public void resume() {
		super.resume();
		// Each return to the page refetches the current menu from page 1; the flag and page must
		// be reset before getmenu, which reads both.
		bind.showLoading();
		isBottomOverScroll = false; // 重建列表，从第1页起
		currpage = 1;
		getmenu(currmenu);
	}

	/**
	 * Records id as the current menu, then sends its request. Ids 2 and 4 share the get_user
	 * mission and differ only in the type query value, and the chat list (1) sends no page number.
	 * Any other id sends nothing and leaves the loading indicator shown.
	 */
	public void getmenu(int id) {
		currmenu = id;
		if (isBottomOverScroll == false) {
			makeDiv(id);
		}
		bind.showLoading();
		if (id == 1) { // 消息
			new JsonRequestor("get_chatlist", "http://api.example/index.php?"
					+ "module=dms&act=chat&m=getlist&user_id="
					+ student.getUserId()).go();
		} else if (id == 2) { // 校友
			new JsonRequestor("get_user",
					"http://api.example/index.php?"
							+ "module=dms&act=friend&m=search&type=1&user_id="
							+ student.getUserId() + "&page=" + currpage).go();
		} else if (id == 3) { // 与我相关
			new JsonRequestor("get_at", "http://api.example/index.php?"
					+ "module=dms&act=related&user_id=" + student.getUserId()
					+ "&page=" + currpage).go();
		} else if (id == 4) { // 最新加入
			new JsonRequestor("get_user",
					"http://api.example/index.php?"
							+ "module=dms&act=friend&m=search&type=2&user_id="
							+ student.getUserId() + "&page=" + currpage).go();
		}
	}

	// 加好友
	protected void addfriend(final String name) throws Exception {
		// Attaches a touch handler to the add button with this id; on release it reads the uid and
		// nikename attributes that complete set on that button.
		Element.getById(name).onTouch(new TouchEvent() {
			@Override
			public void down(Page page, Element element) {
			}

			@Override
			public void up(Page page, Element element) {
				Div div = (Div) element;
				// A missing or non-numeric uid attribute throws here; uid is final so the nested
				// option handler sends the same id.
				final int uid = Integer.parseInt(div.getAttribute("uid"));
				// 判断元素是否为自己
				if (uid == student.getUserId()) {
					div.hide();
					tip("不能加自己为好友");
				} else {
					// After hintlist the handlers look up row-0 and row-1 in option order and read
					// their index attribute; index 0 is the first option, the confirm choice.
					final Hint hint = new Hint();
					String[] options = { "确定", "取消" };
					hint.hintlist("确定加“" + div.getAttribute("nikename") + "”为好友？",
							options);
					for (int i = 0; i < options.length; i++) {
						Element.getById("row-" + i).onTouch(new TouchEvent() {
							@Override
							public void down(Page page, Element element) {
								Div div = (Div) element;
								new BindEvent().DivSetBC(div, "down");
							}

							@Override
							public void up(Page page, Element element) {
								Div div = (Div) element;
								new BindEvent().DivSetBC(div, "up");
								if (div.getAttribute("index").equals("0")) {
									objname = name;
									new JsonRequestor("add_friends", "http://api.example/index.php?"
											+ "module=dms&act=friend&m=add&user_id="
											+ student.getUserId()
											+ "&uid=" + uid).go();
								}
								// The dialog closes after either option, and the request is sent
								// only for the first.
								hint.hide();
							}

							@Override
							public void move(Page page, Element element) {
							}

							@Override
							public void cancel(Page page, Element element) {
								Div div = (Div) element;
								new BindEvent().DivSetBC(div, "up");
							}
						});
					}
				}
			}

			@Override
			public void move(Page page, Element element) {
			}

			@Override
			public void cancel(Page page, Element element) {
			}
		});
	}

	/**
	 * Dispatches on the mission name passed to each JsonRequestor; the three list missions hide
	 * the loading indicator first.
	 */
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("get_chatlist".equals(mission)) { // 消息
			bind.hideLoading();
			JSONObject json = (JSONObject) data;
			// A message of -600 logs out, marks the student invalid and opens the login screen
			// with activities above it cleared, then closes this page.
			if ("-600".equals(json.getString("message"))) {
				tip("用户信息验证失败，请重新登录！");
				Global.logout();
				student.ValidationFails();
				Intent intent = new Intent();
				intent.setClass(this, StudentLogin.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				// After rendering into list-1, the elements row-, content- and row-num- keyed by
				// each item's list_id are looked up, so the template has to create them.
				JSONArray chatlist = json.getJSONObject("data").getJSONArray(
						"list");
				UIFactory.build(
						Schema.parse("assets://main.body.foreach.html"),
						chatlist, Element.getById("list-1"));
				if (chatlist.length() == 0) {
					((Div) Element.getById("list-1")).setMargin(20, 0, 0, 0)
							.append(
									new Span().setText("暂无消息").setColor(
											Attribute.color(0xAFAFAF)).setSize(
											18));
				}
				for (int i = 0; i < chatlist.length(); i++) {
					JSONObject info = chatlist.getJSONObject(i);
					((Div) Element.getById("row-" + info.getInt("list_id")))
							.setAttribute("parameter", Integer.toString(info
									.getInt("to_id")));
					// Chat content arrives URL-encoded and is decoded as UTF-8 before it is shown.
					String content = URLDecoder.decode(info
							.getString("content"), "UTF-8");
					((Span) Element.getById("content-" + info.getInt("list_id")))
							.setText(content);
					int count = info.getInt("count");
					if (count > 0) {
						((Image) Element.getById("row-num-"
								+ info.getInt("list_id"))).setDisplay("shown");
					}
					// Type 0 opens Chat and type 1 ChatAd, both with to_id as parameter; any other
					// type gets no href before BindDiv.
					if (info.getInt("type") == 0) {
						((Div) Element.getById("row-" + info.getInt("list_id")))
								.setAttribute("href", "Chat");
					} else if (info.getInt("type") == 1) {
						((Div) Element.getById("row-" + info.getInt("list_id")))
								.setAttribute("href", "ChatAd");
					}
					bind.BindDiv("row-" + info.getInt("list_id"));
				}
			}
		} else if ("get_user".equals(mission)) { // 校友 & 最新注册
			bind.hideLoading();
			JSONObject json = (JSONObject) data;
			JSONArray friend = json.getJSONObject("data").getJSONArray("list");
			// The message field holds the total page count; a non-numeric message throws before
			// anything is rendered.
			countpage = Integer.parseInt(json.getString("message"));
			// Renders into the container of the current menu, so ids 2 and 4 share this handler.
			UIFactory.build(Schema.parse("assets://search.body.foreach.html"),
					friend, Element.getById("list-" + currmenu));
			if (friend.length() == 0) {
				tip("未找到相关美生");
			} else {
				if (friend.length() == 0) {
					((Div) Element.getById("list-2")).setMargin(20, 0, 0, 0)
							.append(
									new Span().setText("暂无校友").setColor(
											Attribute.color(0xAFAFAF)).setSize(
											18));
				}
				for (int i = 0; i < friend.length(); i++) {
					JSONObject info = friend.getJSONObject(i);
					// Each add- cell shows a grey label for the user's own row or for isfriend 0,
					// 1 or 2; any other value gets an add icon plus the nikename and uid
					// attributes that addfriend reads.
					Div add = (Div) Element.getById("add-" + info.getInt("id"));
					if (info.getInt("user_id") == student.getUserId()) {
						add.append(new Span().setText("自己").setColor(
								Attribute.color(0xAFAFAF)).setSize(15));
					} else if (info.getInt("isfriend") == 0) {
						add.append(new Span().setText("已申请").setColor(
								Attribute.color(0xAFAFAF)).setSize(15));
					} else if (info.getInt("isfriend") == 1) {
						add.append(new Span().setText("已添加").setColor(
								Attribute.color(0xAFAFAF)).setSize(15));
					} else if (info.getInt("isfriend") == 2) {
						add.append(new Span().setText("拒绝").setColor(
								Attribute.color(0xAFAFAF)).setSize(15));
					} else {
						add
								.append(new Image().setSrc(
										"res://ic_add_image.png").setWidth(20));
						add.setAttribute("nikename", info
								.getString("nikename"));
						add.setAttribute("uid", String
								.valueOf(info.getInt("user_id")));
						addfriend("add-" + info.getInt("id"));
					}
					// Tapping the row's space- cell opens MeSpace with the user_id as parameter.
					Div space = (Div) Element.getById("space-"
							+ info.getInt("id"));
					space.setAttribute("parameter", Integer.toString(info
							.getInt("user_id")));
					space.setAttribute("href", "MeSpace");
					bind.BindDiv("space-" + info.getInt("id"));
				}
			}
		} else if ("get_at".equals(mission)) { // 与我相关
			bind.hideLoading();
			JSONObject json = (JSONObject) data;
			JSONArray related = json.getJSONObject("data").getJSONArray("list");
			// Same page count rule as get_user: message must parse as an integer.
			countpage = Integer.parseInt(json.getString("message"));
			UIFactory.build(Schema.parse("assets://nav/at.foreach.html"),
					related, Element.getById("list-3"));
			if (related.length() == 0) {
				((Div) Element.getById("list-3")).setMargin(20, 0, 0, 0)
						.append(
								new Span().setText("暂无相关").setColor(
										Attribute.color(0xAFAFAF)).setSize(18));
			}
			for (int i = 0; i < related.length(); i++) {
				JSONObject info = related.getJSONObject(i);
				((Div) Element.getById("headpic-" + info.getInt("rid")))
						.setAttribute("parameter", String
								.valueOf(info.getInt("from_id")));
				bind.BindDiv("headpic-" + info.getInt("rid"));
				Div atimgDiv = (Div) Element.getById("img-at-"
						+ info.getInt("rid"));
				Div attextDiv = (Div) Element.getById("text-at-"
						+ info.getInt("rid"));
				Div fromDiv = (Div) Element.getById("from-" + info.getInt("rid"));
				Div content = (Div) Element.getById("content-" + info.getInt("rid"));
				// Indexed by kind; the range checks below link only kinds 2 through 9, so the two
				// leading entries are never used.
				String[] href = { "none", "none", "MeOpusDetails", "MeVideo",
						"MePhotoCon", "MeLogContent", "ServeShowContent",
						"ServeSaleApply", "ServeAuctionApply", "MeLeaveWord" };
				if (info.getInt("type") == 1) {
					if (info.getInt("kind") >= 2 && info.getInt("kind") < href.length) {
						// Kind 3 links to its page without a toid parameter; other kinds pass
						// toid.
						if (info.getInt("kind") != 3) {
							fromDiv.setAttribute("parameter", Integer
									.toString(info.getInt("toid")));
						}
						fromDiv.setAttribute("href", href[info.getInt("kind")]);
						bind.BindDiv("from-"+info.getInt("rid"));
					}
					content.append(new Span().setSize(18).setColor(
							Attribute.color(0x454545)).setText(
							info.getString("val0")));
				} else if (info.getInt("type") == 2) {
					if (info.getInt("kind") >= 2 && info.getInt("kind") < href.length) {
						if (info.getInt("kind") != 3) {
							fromDiv.setAttribute("parameter", Integer
									.toString(info.getInt("toid")));
						}
						fromDiv.setAttribute("href", href[info.getInt("kind")]);
						bind.BindDiv("from-"+info.getInt("rid"));
					}
					content.append(new Span().setSize(18).setColor(
							Attribute.color(0x454545)).setText(
							info.getString("val0")));
				} else if (info.getInt("type") == 3) { // 不处理
				} else if (info.getInt("type") == 4) { // 留言
					// The from- cell gets a MeLeaveWord link but is then hidden, and the content
					// shows val0 after a label.
					fromDiv.setAttribute("href", "MeLeaveWord");
					bind.BindDiv("from-"+info.getInt("rid"));
					content.append(new Span().setSize(18).setColor(
							Attribute.color(0x454545)).setText("留言："+ info.getString("val0") ));
					fromDiv.setDisplay("none");
				}
				// Kind 5 shows the text block with val1 as subject and val2 as contents; any other
				// positive kind shows the image block with val1 as image source and val2 as
				// caption; kind 0 or below changes neither.
				if (info.getInt("kind") == 5 && info.getInt("kind")>0){
					attextDiv.setDisplay("shown");
					atimgDiv.setDisplay("none");
					((Span) Element.getById("subject-" + info.getInt("rid"))).setText(info.getString("val1"));
					((Span) Element.getById("contents-" + info.getInt("rid"))).setText(info.getString("val2"));
				}else if(info.getInt("kind")>0){
					attextDiv.setDisplay("none");
					atimgDiv.setDisplay("shown");
					((Image) Element.getById("img-" + info.getInt("rid"))).setSrc(info
							.getString("val1"));
					((Span) Element.getById("text-" + info.getInt("rid"))).setText(info.getString("val2"));
				}
			}
		} else if ("add_friends".equals(mission)) {
			JSONObject json = (JSONObject) data;
			String msg = json.getString("message");
			((Div) Element.getById(objname)).hide();
			if (msg.equals("is")) {
				tip("已是好友");
			} else if (msg.equals("ok")) {
				tip("好友添加成功");
			} else if (msg.equals("verify")) {
				tip("请求已发送");
			} else if (msg.equals("no")) {
				tip("对方拒绝添加好友");
			}
		} else if ("get_friend".equals(mission)) { // 获取好友新消息条数
			JSONObject json = (JSONObject) data;
			Div friendDiv = (Div) Element.getById("friendDiv");
			// A positive count appends a dot marker to friendDiv; otherwise any existing marker is
			// removed.
			if (json.getInt("data") > 0) {
				friendDiv.append(new Image().setSrc("res://flag_dot.png")
						.setWidth(10).setTop(3).setRight(3).setId("friendNew"));
			} else {
				if (Element.getById("friendNew") != null) {
					friendDiv.removeChild(Element.getById("friendNew"));
				}
			}
		}
	}

	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		// Only the list missions clear the loading indicator; a network type of 0 shows the
		// not-connected tip.
		if ("get_chatlist".equals(mission) || "get_user".equals(mission) || "get_at".equals(mission)) {
			bind.hideLoading();
			if (Device.getNetworkType() == 0) {
				tip("网络未链接");
			}
		}
	}
}
