/*
 * Lists pending friend requests and lets the user accept or refuse each one. onLoad sets the title
 * and back button, then requests "get_newfriend". complete() renders one row per request into
 * "newfriends" from a template. It tags each row "row-<user_id>" with a friend_id attribute and
 * calls isagree to attach its touch handler. Touching a row opens a two-option Hint list. The
 * chosen option sends an "agree" or "refuse" request, and an "agree" reply shows a tip and closes
 * the page. selectfd separately swaps highlighting between the "fd-1" and "fd-2" elements.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlContactsFriendsBody;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsNewFriend extends Page {
	/**
	 * Supplies the user id for the list, agree and refuse requests; set in onLoad.
	 */
	Student student = null;
	BindEvent bind = null;
	@Override
	protected Element createBody() throws Exception {
		return HtmlContactsFriendsBody.generate();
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
		student = new Student();
		bind = new BindEvent();
		bind.SpanText((Span)Element.getById("main-title"), "新朋友");
		bind.BindBack();
		new JsonRequestor("get_newfriend","http://dms.app.example/index.php?module=dms&act=friend&m=newfriend&user_id="+student.getUserId()).go();
	}
	
	/**
	 * name is the id of one request row, "row-<user_id>"; it is final so the nested handlers can
	 * read it and later fetch the row's friend_id.
	 */
	public void isagree(final String name)
	{
		Element.getById(name).onTouch(new TouchEvent() {
			
			@Override
			public void up(Page page, Element element) {
				// A new Hint is made on each touch; its constructor checks whether the overlay's
				// "hint" and "loading" nodes already exist, so it reuses them.
				final Hint hint = new Hint();
				String[] options = {"同意","拒绝"};
				hint.hintlist("好友添加申请", options);
				// hintlist has just created option rows "row-0" and "row-1", one per entry of
				// options, so each gets its own handler here.
				for(int i=0;i<options.length;i++)
				{
					Element.getById("row-"+i).onTouch(new TouchEvent() {
						
						@Override
						public void up(Page page, Element element) {
							Div div = (Div)element;
							new BindEvent().DivSetBC(div, "up");
							// friend_id comes from the request row, where complete() stored it,
							// not from the option row that was touched.
							String friend_id = ((Div)Element.getById(name)).getAttribute("friend_id");											
							
							// Option rows carry their position as "index", so "0" is the first
							// option: it sends agree=1 and drops the request row from the list;
							// any other option sends agree=2 and leaves the row.
							if(div.getAttribute("index").equals("0"))
							{
								new JsonRequestor("agree", "http://dms.app.example/index.php?module=dms&act=friend&m=isagree&user_id="+student.getUserId()+"&friend_id="+friend_id+"&agree="+1).go();
								Div fdiv = (Div)Element.getById("newfriends");
								fdiv.removeChild((Div)Element.getById("row-"+friend_id));
							}
							else
							{
								new JsonRequestor("refuse", "http://dms.app.example/index.php?module=dms&act=friend&m=isagree&user_id="+student.getUserId()+"&friend_id="+friend_id+"&agree="+2).go();
							}
							finish();
							hint.hide();
						}
						
						@Override
						public void move(Page page, Element element) {
							
						}
						
						@Override
						public void down(Page page, Element element) {
							Div div = (Div)element;
							new BindEvent().DivSetBC(div, "down");
						}
						
						@Override
						public void cancel(Page page, Element element) {
							Div div = (Div)element;
							new BindEvent().DivSetBC(div, "up");
						}
					});
				}
			}
			
			@Override
			public void move(Page page, Element element) {
				
			}
			
			@Override
			public void down(Page page, Element element) {
			}
			
			@Override
			public void cancel(Page page, Element element) {

			}
		});
	}
	
	/**
	 * Id picks which of "fd-1"/"fd-2" gets this handler; touching it greys itself and whites the
	 * other one. For example, with Id 1, "fd-1" turns grey and "fd-2" white; with Id 2, "fd-2"
	 * turns grey and "fd-1" white.
	 */
	public void selectfd(final int Id)
	{
		
		Element.getById("fd-"+Id).onTouch(new TouchEvent() {
			
			@Override
			public void up(Page page, Element element) {
				Div div = (Div)element;
				div.setBackgroundColor(Attribute.color(0xEFEFEF));
				// Picks the other element: "fd-2" when Id is 1, otherwise "fd-1".
				String name = "fd-1";
				if(Id==1)
					name = "fd-2";
				Div div2 = (Div)Element.getById(name);
				div2.setBackgroundColor(Attribute.color(0XFFFFFF));
			}
			
			@Override
			public void move(Page page, Element element) {
			}
			
			@Override
			public void down(Page page, Element element) {
			}
			
			@Override
			public void cancel(Page page, Element element) {
			}
		});
		
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if("get_newfriend".equals(mission))
		{
			// Expects the requests at data.list in the reply.
			JSONArray friends = ((JSONObject)data).getJSONObject("data").getJSONArray("list");
			if(friends.length()>0){
				// The template builds one block per entry; the loop below relies on it giving each
				// block the id "row-<user_id>".
				UIFactory.build(Schema.parse("assets://contacts.friends.body.foreach.html"), friends, Element.getById("newfriends"));
				for(int i=0;i<friends.length();i++)
				{
					JSONObject info = friends.getJSONObject(i);
					Div div = (Div)Element.getById("row-"+info.getInt("user_id"));
					// Stores the user id on the row so the option handler in isagree can read it
					// back after the list is rebuilt around it.
					div.setAttribute("friend_id", Integer.toString(info.getInt("user_id")));
					isagree("row-"+info.getInt("user_id"));
				}
			}
			else{
				((Div)Element.getById("newfriends")).setAlign(5, 2).setHeight(200).setWidth(1.0f).append(new Span().setText("暂无好友申请，去添加好友吧...").setColor(Attribute.color(0xAFAFAF)));
			}
		}
		else if("agree".equals(mission))
		{
			// Only an accepted request gets a reply branch; a "refuse" reply falls through with no
			// action.
			tip("好友添加成功！");
			finish();
		}
		
	}
}
