/*
 * Lets the user search for another user by the text in "findtext" and send them a friend request.
 * onLoad sets the title and back button, adds a search label to "main-right", wires the two touch
 * handlers and requests the current user's info. Touching "main-right" shows loading and sends
 * "find_friends". complete() then fills the result card and copies the found user id into the
 * "uid" attribute of "friend_add". The add handler reads that attribute to send "add_friends". The
 * fields student and bind are set in onLoad and shared by the handlers, complete() and error().
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlContactsFindFriendBody;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ContactsFindFriend extends Page {
	/**
	 * Supplies the current user id for every request URL; null until onLoad runs.
	 */
	Student student = null;
	/**
	 * Provides the title, back, loading-indicator and similar helpers; the handlers and error()
	 * need onLoad to have set it first.
	 */
	BindEvent bind = null;
	@Override
	protected Element createBody() throws Exception {
		return HtmlContactsFindFriendBody.generate();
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
	protected void onLoad()
	{
		try{			
			student = new Student();
			bind = new BindEvent();
			bind.BindBack();
			bind.SpanText((Span)Element.getById("main-title"), "添加好友");
			Div mainright = (Div) Element.getById("main-right");
			mainright.append(new Span().setText("查找").setSize(18).setColor(Attribute.color(0x89FF)));
			find();
			add();
			// The reply arrives in complete() under "get_info" and fills the "my-id" span.
			new JsonRequestor("get_info", "http://dms.app.example/index.php?module=dms&act=user&user_id="+student.getUserId()).go();
		}
		catch(Exception e)
		{
			
		}
	}
	
	protected void find()
	{
		Element.getById("main-right").onTouch(new TouchEvent() {
			
			@Override
			public void up(Page page, Element element) {
				bind.showLoading();
				// The search text is read when the touch ends, not when the page loads, so it
				// holds whatever the user has typed by then.
				String content = ((Input)Element.getById("findtext")).getText();
				((Div)Element.getById("friend_loading")).setDisplay("shown");
				try {
					// URLEncoder turns spaces and non-ASCII text into query-safe form, e.g. "a b"
					// becomes "a+b"; the checked exception this call may raise for the charset
					// lands in the catch below.
					new JsonRequestor("find_friends", "http://dms.app.example/index.php?module=dms&act=friend&m=find&find="+URLEncoder.encode(content, "UTF-8")).go();
				} catch (Exception e) {
					log(e);
					
				}
			}
			
			public void down(Page page, Element element) {}			public void move(Page page, Element element) {}			public void cancel(Page page, Element element) {}
		});
	}
	
	protected void add()
	{
		Element.getById("friend_add").onTouch(new TouchEvent() {
			
			@Override
			public void up(Page page, Element element) {
				// This attribute is filled by complete() after a search that found a user.
				String uid = ((Div)element).getAttribute("uid");
				try {
					new JsonRequestor("add_friends", "http://dms.app.example/index.php?module=dms&act=friend&m=add&user_id="+student.getUserId()+"&uid="+uid).go();
					// The tip and finish() run as soon as the request is started; complete() has
					// no "add_friends" branch, so nothing waits for the reply.
					page.tip("已发送");
					page.finish();
				} catch (Exception e) {
					log(e);
				}
			}
			
			public void down(Page page, Element element) {}			public void move(Page page, Element element) {}			public void cancel(Page page, Element element) {}
		});
	}
	
	/**
	 * Dispatches on the mission name given to JsonRequestor; super is called first so the base
	 * page still sees every reply.
	 */
	public void complete(String mission, Object data) throws Exception
	{
		super.complete(mission, data);
		if("find_friends".equals(mission))
		{
			bind.hideLoading();
			// Expects the reply shape data.find; a "data" field equal to "empty" means no user
			// matched.
			JSONObject find = ((JSONObject)data).getJSONObject("data").getJSONObject("find");
			((Div)Element.getById("friend_loading")).setDisplay("none");
			// Toggles between the "no result" block and the result card so only one is shown at a
			// time.
			if("empty".equals(find.getString("data"))){		
				((Div)Element.getById("friend_empty")).setDisplay("shown");
				((Div)Element.getById("friend_info")).setDisplay("none");
			}
			else{
				((Div)Element.getById("friend_empty")).setDisplay("none");
				((Image)Element.getById("headpic")).setSrc(find.getString("headpic"));
				((Span)Element.getById("nikename")).setText(find.getString("nikename"));
				((Div)Element.getById("friend_add")).setAttribute("uid",Integer.toString(find.getInt("user_id")));
				((Div)Element.getById("friend_info")).setDisplay("shown");
			}			
		}
		else if("get_info".equals(mission))
		{
			// The "get_info" reply carries the user record directly under "data", and its numeric
			// "id" is shown as text.
			JSONObject info = ((JSONObject)data).getJSONObject("data");
			((Span)Element.getById("my-id")).setText(info.getInt("id")+"");
		}
	}
	/**
	 * Hides loading on any failed mission, so the indicator that a search shows does not stay up.
	 */
	public void error(String mission, Exception e) throws Exception
	{
		super.error(mission, e);
		bind.hideLoading();
	}
}
