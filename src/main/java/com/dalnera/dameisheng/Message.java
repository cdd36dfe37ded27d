/*
 * Shows the student's chat list and reloads it on each resume. onLoad prepares the back button and
 * title and shows loading. resume clears the chat-list div and requests the list for the logged-in
 * student under get_chatlist. complete either logs the student out and opens StudentLogin when
 * message is -600, or renders the rows and fills each one's target user, decoded last message,
 * unread badge, link target and head picture.
 */
package com.dalnera.dameisheng;

import android.content.Intent;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.dameisheng.user.StudentLogin;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.gen.HtmlMainBody;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message extends Page{
	BindEvent bind=null;
	Student student=null;
	@Override
	public boolean isLogin()
	{
		return true;
	}

	@Override
	protected Element createBody() throws Exception {
		return HtmlMainBody.generate();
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
			student=new Student();
			bind=new BindEvent();
			bind.BindBack();
			bind.SpanText((Span)Element.getById("main-title"), "消息");
			bind.showLoading();
		} catch (Exception e) {
			
		}
		
	}
	/**
	 * Uses student and bind from onLoad, so onLoad must have run before it.
	 */
	public void resume(){
		super.resume();
		bind.showLoading();
		Div body=(Div)Element.getById("oplist");
		body.removeChild(Element.getById("chat-list"));
		body.append(new Div().setId("chat-list"));
		new JsonRequestor("get_chatlist", "http://api.example/index.php?module=dms&act=chat&m=getlist&user_id="+student.getUserId()).go();
	}
	public void complete(String mission,Object data) throws Exception{
		super.complete(mission, data);
		if("get_chatlist".equals(mission)){
			bind.hideLoading();
			JSONObject result=(JSONObject)data;
			// The code is compared as a string, so the message field must hold exactly -600 for
			// the logout path.
			if("-600".equals(result.getString("message"))){
				tip("用户信息验证失败，请重新登录！");
				Global.logout();
				student.ValidationFails();
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing login activity forward and clears
				// those above it; finish then closes this page too.
				Intent intent=new Intent();
				intent.setClass(this, StudentLogin.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else{
			JSONArray list=result.getJSONObject("data").getJSONArray("list");
			Div body=(Div)Element.getById("oplist");
			// The list div is rebuilt again here, so an answer to a repeated request does not add
			// a second set of rows.
			body.removeChild(Element.getById("chat-list"));
			body.append(new Div().setId("chat-list"));
			UIFactory.build(Schema.parse("assets://main.body.foreach.html"), list,Element.getById("chat-list"));
			for(int i=0;i<list.length();i++){
				// Each row carries the other user's id as a string in its parameter attribute
				// (to_id 42 becomes "42") and, further down, its target page in href; BindDiv is
				// called only after both are set.
				JSONObject json=list.getJSONObject(i);
				((Div)Element.getById("row-"+json.getInt("list_id"))).setAttribute("parameter", Integer.toString(json.getInt("to_id")));
				// The stored content is URL-decoded as UTF-8, so hello%20there or hello+there
				// shows as hello there.
				String content=URLDecoder.decode(json.getString("content"), "UTF-8");
				((Span)Element.getById("content-"+json.getInt("list_id"))).setText(content);
				int count=json.getInt("count");
				// The unread badge is shown and filled only when count is above 0; otherwise it
				// stays as the template built it.
				if(count>0){
					((Div)Element.getById("row-count-"+json.getInt("list_id"))).setDisplay("shown");
					((Span)Element.getById("row-num-"+json.getInt("list_id"))).setText(Integer.toString(count));
				}
				// Type 0 links to Chat; type 1 also sets a 40 by 40 head picture and links to
				// ChatAd; any other type gets no href.
				if(json.getInt("type")==0){
					((Div)Element.getById("row-"+json.getInt("list_id"))).setAttribute("href", "Chat");
				}else if(json.getInt("type")==1){
					((Image)Element.getById("headpic-"+json.getInt("list_id"))).setSrc(json.getString("headpic")).setWidth(40).setHeight(40);
					((Div)Element.getById("row-"+json.getInt("list_id"))).setAttribute("href", "ChatAd");
				}
				bind.BindDiv("row-"+json.getInt("list_id"));
			}
			}
		}else if("get_friend".equals(mission)){
			bind.hideLoading();
			// The data field is a number here; any value above 0 selects the pressed friends icon.
			if(((JSONObject)data).getInt("data")>0){
				((Image)Element.getById("friends-list")).setSrc("res://my_friends_pressed.png");
			}else{
				((Image)Element.getById("friends-list")).setSrc("res://my_friends.png");
			}
		}
	}
	
	public void error(String mission,Exception error) throws Exception{
		super.error(mission, error);
		if("get_chatlist".equals(mission)){
			// Only a get_chatlist failure while getNetworkType returns 0 shows the not-connected
			// tip; other failures show nothing.
			if(Device.getNetworkType()==0){
				tip("网络未链接");
			}
		}
	}
	
	
}
