/*
 * Shows a profile card for the current student or, when a positive "did" value is passed in, for
 * another user. onLoad picks the target id, binds the rows, checks friendship when the target is
 * someone else and requests the profile with "get_info"; resume repeats that request with the same
 * id and isme flag. complete dispatches on the mission name: get_info fills the spans, isfriend
 * reveals the delete controls and wires them through DeleteFriend, and delete_friend reports the
 * result and returns to Contacts. user_id and isme are set in onLoad and then read by resume,
 * DeleteFriend and the request URLs.
 */
package com.dalnera.dameisheng;

import android.content.Intent;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlSettingSettingProfileBody;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONObject;

//查看个人信息
public class SettingProfile extends Page {

	BindEvent bind = null;
	Student student = null;

	/**
	 * Stays 0 until onLoad sets the target id.
	 */
	public int user_id=0;
	/**
	 * Sent as the isme query parameter: 1 for one's own profile, set to 0 in onLoad when viewing
	 * someone else.
	 */
	public int isme=1;
	
	@Override
	protected Element createBody() throws Exception {
		return HtmlSettingSettingProfileBody.generate();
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
			bind.showLoading();
			
			// A "did" of zero or less means no other user was given, so the logged-in student's id
			// is used.
			user_id=getInt("did")<=0?student.getUserId():getInt("did");
			
			bind.BindBack();
			
			// With a positive did only profile-2 is bound, carrying that id in its parameter
			// attribute; otherwise profile-1 to profile-3 are all bound.
			if(getInt("did")>0){
				Div profile_2=(Div)Element.getById("profile-2");
				profile_2.setAttribute("parameter",Integer.toString(getInt("did")));
				bind.BindDiv("profile-2");
			}else {
				for (int i = 1; i <= 3; i++) {
					bind.BindDiv("profile-" + i);	
				}
			}
			
			//查看他人资料时判断是否是好友，如果是好友有删除好友操作
			if(user_id!=student.getUserId()){
				// If did equals the student's own id, user_id matches, so isme stays 1 and no
				// friendship check is sent, though only profile-2 was bound above.
				isme=0;

				new JsonRequestor("isfriend", "http://api.example/index.php?module=dms&act="
						+"friend&m=isfriend&fid="+user_id
						+"&uid="+student.getUserId()).go();
			}
		
			new JsonRequestor("get_info", "http://api.example/index.php?module=dms&act=user&user_id="
					+ user_id+"&isme="+isme).go();
			


		} catch (Exception e) {
		}
	}
	@Override
	public void resume() {
		super.resume();

		new JsonRequestor("get_info", "http://api.example/index.php?module=dms&act=user&user_id="
				+ user_id+"&isme="+isme).go();
	}
	/**
	 * Called from complete only when the isfriend reply is "is"; the delete element is wired here
	 * rather than in onLoad.
	 */
	public void DeleteFriend(){
		Element.getById("delete").onTouch(new TouchEvent() {
			
			@Override
			public void up(Page page, Element div) {
				final Hint hint=new Hint();
				String[] select={"确定","取消"};
				hint.hintlist("删除好友？", select);
				
				// One handler per option, attached to row-0 and row-1 after hintlist has built the
				// list.
				for (int i = 0; i < select.length; i++) {
					Element.getById("row-" + i).onTouch(new TouchEvent() {

						@Override
						public void up(Page page, Element div) {
							Div divu = (Div) div;
							new BindEvent().DivSetBC(divu, "up");
						
							
							// The hint closes on either choice; only a row whose index attribute
							// is "0", the first option, sends delete_friend.
							hint.hide();
							if(divu.getAttribute("index").equals("0")){
								//删除好友
								bind.showLoading();
								new JsonRequestor("delete_friend", "http://api.example/index.php?module=dms&act=user&m=delete&friend_id="
										+ user_id+"&user_id="+student.getUserId()).go();
							}
						}

						@Override
						public void down(Page page, Element div) {
							Div divu = (Div) div;
							new BindEvent().DivSetBC(divu, "down");

						}

						@Override
						public void move(Page page, Element div) {
						}

						@Override
						public void cancel(Page page, Element div) {
							Div divu = (Div) div;
							new BindEvent().DivSetBC(divu, "up");

						}
					});
			
				}
			}
			@Override
			public void down(Page page, Element div) {
				
			}
			@Override
			public void move(Page page, Element div) {
				
			}
			@Override
			public void cancel(Page page, Element div) {
				
			}
		});
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);

		if ("get_info".equals(mission)) {
			bind.hideLoading();

			
			JSONObject jobj=(JSONObject)data;
			// A message of "-600" means the user check failed; the spans keep whatever they showed
			// before.
			if("-600".equals(jobj.getString("message"))){
				tip("用户信息验证失败，请重新登录！");
			}else {
				JSONObject info = ((JSONObject) data).getJSONObject("data");
				
				
				bind.SpanText((Span) Element.getById("main-title"),info.getString("nikename"));
				
				Span nikename = (Span) Element.getById("nikename");
				nikename.setText(info.getString("nikename"));
	
				Span school = (Span) Element.getById("school");
				school.setText(info.getString("school"));
				
				Span info_ = (Span) Element.getById("info");
				info_.setText(info.getString("sex")+"  "+
				info.getString("birthday")+"  "+
				info.getString("province")+"  "+
				info.getString("city"));

				Span userid=(Span) Element.getById("user_id");
				// Shows the id field from the reply, not the local user_id.
				userid.setText(Integer.toString(info.getInt("id")));
			}
		}else if ("delete_friend".equals(mission)) {
			bind.hideLoading();
			JSONObject jobj=(JSONObject) data;
			
			// Any message other than "error" counts as success.
			if("error".equals(jobj.getString("message"))){
				tip("删除好友失败，请重试！");
			}else {
				tip("删除好友成功！");
				
				finish();
				Intent intent=new Intent();
				intent.setClass(this, Contacts.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// This page is finished, then Contacts is started with FLAG_ACTIVITY_CLEAR_TOP,
				// which closes the activities above an existing Contacts in the task instead of
				// adding a second copy.
				this.startActivity(intent);
			}
		}else if ("isfriend".equals(mission)) {
			JSONObject jobj=(JSONObject) data;
			// Any other reply leaves the delete controls hidden and DeleteFriend never called.
			if("is".equals(jobj.getString("message"))){
				Div delete_caozuo=(Div) Element.getById("delete_caozuo");
				delete_caozuo.show();
				
				Div delete_to=(Div) Element.getById("delete_to");
				delete_to.show();
				DeleteFriend();
				
			}
		}

	}
	/**
	 * Hides the indicator after a failure; for a failed isfriend it was never shown by that
	 * request.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
