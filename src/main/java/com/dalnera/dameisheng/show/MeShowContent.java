/*
 * Displays one show with its details, the apply or manage button, a share button, likes and paged
 * comments. onLoad and resume each request the show (get_show) and the first comments page
 * (get_comments). complete rebuilds the show block and sets the title; for type 0 shows it also
 * adjusts the layout and left button by show_type and by the user's relation to the show. Comments
 * replace the list on a fresh load and are appended when overscroll fetched a later page, which
 * isBottomOverScroll records. Like and comment taps need a user id above 0.
 */
package com.dalnera.dameisheng.show;

import com.dalnera.dameisheng.BindEvent;
import com.dalnera.dameisheng.MeComment;
import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlShowShowContent;
import com.dalnera.xiaobao.gen.HtmlShowShowNavigator;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeShowContent extends Page{
	Student student = null;
	BindEvent bind = null;
	public int sid = 0;
	public int currpage = 1;
	public int countpage = 1;
	/**
	 * Set once overscroll fetches a later comments page, so get_comments appends instead of
	 * clearing the list; resume resets it.
	 */
	public boolean isBottomOverScroll = false;
	@Override
	protected Element createBody() throws Exception {
		return HtmlShowShowContent.generate();
	}
	
	@Override
	protected Element createTitle() throws Exception {
		return HtmlMainTitle.generate();
	}
	
	@Override
	protected Element createNavigator() throws Exception {
		return HtmlShowShowNavigator.generate();
	}
	
	@Override
	protected void onLoad(){
		try {
			student = new Student();
			bind = new BindEvent();
			bind.showLoading();
			sid = this.getInt("did");
			bind.BindBack();
			new JsonRequestor("get_show","http://api.exhibit.example/index.php?module=dms&act=show&m=show&sid="+sid+"&user_id="+student.getUserId()).go();
			// Both requests run at once and each reply is handled on its own in complete; both
			// branches call hideLoading.
			new JsonRequestor("get_comments","http://api.exhibit.example/index.php?module=dms&act=space&m=comments&kind=6&toid="+sid+"&page="+currpage).go();
			((Div)Element.getById("show-body")).onBottomOverScroll(new OverScrollEvent() {
				@Override
				public void on(Page page, Element element) {
					// countpage starts at 1, so an overscroll before the first comments reply only
					// shows the tip.
					if(currpage == countpage){
						tip("没有更多了...");
					}else{
						isBottomOverScroll = true;
						currpage++;
						bind.showLoading();
						new JsonRequestor("get_comments","http://api.exhibit.example/index.php?module=dms&act=space&m=comments&kind=6&toid="+sid+"&page="+currpage).go();
					}
				}
			});
		} catch (Exception e) {
			
		}
		
	}
	
	public void resume(){
		super.resume();
		// 评论从第1页重新加载
		currpage = 1;
		// Clearing this flag makes the reloaded comments replace the list instead of being
		// appended to it.
		isBottomOverScroll = false;
		new JsonRequestor("get_show","http://api.exhibit.example/index.php?module=dms&act=show&m=show&sid="+sid+"&user_id="+student.getUserId()).go();
		new JsonRequestor("get_comments","http://api.exhibit.example/index.php?module=dms&act=space&m=comments&kind=6&toid="+sid+"&page="+currpage).go();
	}
	@Override
	public void complete(final String mission, Object data) throws Exception {
		super.complete(mission, data);
		// A message of ok means a like was recorded. Any other message is used as a like id and
		// sent in clear_zan to remove the like, and the icon reverts to the default image.
		if("load_zan".equals(mission)){
			JSONObject json = (JSONObject)data;
			Image image = (Image)Element.getById("zan-img");
			if(json.getString("message").equals("ok")){
				tip("已赞");
				image.setSrc("res://meizu_action_collection_checked.png");
			}else{
				tip("已取消赞");
				new JsonRequestor("clear_zan","http://api.exhibit.example/index.php?module=dms&act=space&m=clearzan&getid="+student.getUserId()+"&zan_id="+json.getString("message")+"&ztype=6").go();
				image.setSrc("res://meizu_action_collection_default.png");
			}
		}else if("get_comments".equals(mission)){
			bind.hideLoading();
			JSONObject json = (JSONObject)data;
			// Page count for comments, sent as a string in message.
			countpage = Integer.parseInt(json.getString("message"));
			JSONArray comments = json.getJSONObject("data").getJSONArray("list");
			Span spanComment = (Span)Element.getById("comment-count");
			if(comments.length() > 0){
				// The number shown is the length of this reply's list.
				spanComment.setText("共条"+comments.length()+"评论");
				// On a fresh load the comments container is swapped for an empty one with the same
				// id, which drops the old rows. After overscroll the new page is appended below
				// them.
				if(!isBottomOverScroll){
					Div commentsDiv  = (Div)Element.getById("comments-main");
					commentsDiv.removeChild(Element.getById("comments"));
					commentsDiv.append(new Div().setId("comments"));
				}
				UIFactory.build(Schema.parse("assets://me/me.leaveword.body.foreach.html"), comments, Element.getById("comments"));
				// Rows are keyed by le_id. Each head picture gets the commenter's user_id as
				// parameter and MeSpace as href, then BindDiv binds it.
				for (int i = 0; i < comments.length(); i++) {
					JSONObject info = comments.getJSONObject(i);
					String content = URLDecoder.decode(info.getString("content"),"UTF-8");
					((Span)Element.getById("content-"+info.getInt("le_id"))).setText(content);
					((Image)Element.getById("headpic-img-"+info.getInt("le_id"))).setSrc(info.getString("headpic"));
					Div div = (Div)Element.getById("headpic-"+info.getInt("le_id"));
					div.setAttribute("parameter",Integer.toString(info.getInt("user_id")));
					div.setAttribute("href", "MeSpace");
					bind.BindDiv("headpic-"+info.getInt("le_id"));
				}
			}else{
				spanComment.setText("暂无评论");
			}
		}else if("get_show".equals(mission)){
			bind.hideLoading();
			JSONObject json = (JSONObject)data; 
			JSONArray show = json.getJSONObject("data").getJSONArray("list");
			Div showDiv = (Div)Element.getById("show-main");
			// The show block is rebuilt on every reply, so repeated get_show replies from resume
			// leave one copy.
			showDiv.removeChild(Element.getById("show-list"));
			showDiv.append(new Div().setId("show-list"));
			UIFactory.build(Schema.parse("assets://show/show.foreach.html"), show, Element.getById("show-list"));
			JSONObject info = show.getJSONObject(0);
			String title = "";
			// Names longer than 10 characters keep the first 10 plus an ellipsis; length counts
			// UTF-16 units. For example, a 14-character name shows 10 characters followed by ...
			if(info.getString("show_name").length() > 10){
				title = info.getString("show_name").substring(0, 10)+"...";
			}else{
				title = info.getString("show_name");
			}
			bind.SpanText((Span)Element.getById("main-title"), title);;
			// Only type 0 shows get the opus-list link and the show_type-specific layout and left
			// button.
			if(info.getInt("type") == 0){
				((Div)Element.getById("opus-list-"+info.getInt("sid"))).setAttribute("parameter",Integer.toString(info.getInt("sid")));
				bind.BindDiv("opus-list-"+info.getInt("sid"));
				Span span = (Span)Element.getById("show-type-"+info.getInt("sid"));
				Image imagetype = (Image)Element.getById("show-type-img-"+info.getInt("sid"));
				Div leftDiv = (Div)Element.getById("left-button");
				Span leftSpan = (Span)Element.getById("left-button-text");
				// show_type 1 removes the people part, hides the opus and apply parts, and greys
				// the left button, which is not bound in this branch.
				if(info.getInt("show_type") == 1){
					//个展
					Element.getById("show-row-"+info.getInt("sid")).removeChild(Element.getById("people-div-"+info.getInt("sid")));
					((Div)Element.getById("opus-"+info.getInt("sid"))).setDisplay("none");
					((Span)Element.getById("apply-"+info.getInt("sid"))).setDisplay("none");
					leftDiv.setBackgroundColor(Attribute.color(0xafafaf));
					leftDiv.setRadius(0);
					leftSpan.setText("个展");
					span.setText("个展");
					imagetype.setSrc("res://dashboard_profile_default.png");
				}else if(info.getInt("show_type") == 2){
					//群展
					span.setText("群展");
					imagetype.setSrc("res://upgrade_features_images.png");
					leftDiv.setAttribute("parameter", Integer.toString(sid));
					// The show's owner gets the management link. Others see the full state when
					// people_numeber equals pass, the already-applied state when isapply is 1, and
					// otherwise the apply link with sid as parameter.
					if(info.getInt("isme") == 1){
						leftSpan.setText("报名管理");
						leftDiv.setAttribute("href","show.MeShowMaster");
					}else{
						if(info.getInt("people_numeber") ==info.getInt("pass")){
							leftDiv.setBackgroundColor(Attribute.color(0xafafaf));
							leftDiv.setRadius(0);
							leftSpan.setText("名额已满");
						}else if(info.getInt("isapply") == 1){
							leftDiv.setBackgroundColor(Attribute.color(0xafafaf));
							leftDiv.setRadius(0);
							leftSpan.setText("已报名");
						}else{
							leftSpan.setText("报名");
							leftDiv.setAttribute("href","show.MeShowApply");
						}
					}
					bind.BindDiv("left-button");
				}
			}
			bind.BindShare("share",info.getString("show_name"),info.getString("school")+"-"+info.getString("nikename"),"http://api.exhibit.example/index.php?module=dms&act=mine&m=exhibit&sid="+info.getInt("sid"),info.getString("banner"));
			Image image = (Image)Element.getById("zan-img");
			// iszan above 0 means the user already liked the show; otherwise the template's icon
			// is left as it is.
			if(info.getInt("iszan") > 0){
				image.setSrc("res://meizu_action_collection_checked.png");
			}
			Element.getById("zan").onTouch(new TouchEvent() {
				@Override
				public void up(Page page, Element element) {
					// A user id of 0 or below counts as not logged in. The like request uses kind
					// 6, the same kind as the comments requests.
					if(student.getUserId() <= 0){
						tip("请先登录或注册");
					}else{
						new JsonRequestor("load_zan","http://api.exhibit.example/index.php?module=dms&act=space&m=zan&toid="+sid+"&kind=6&getid="+student.getUserId()+"&ztype=0").go();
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
			Element.getById("comment").onTouch(new TouchEvent() {
				@Override
				public void up(Page page, Element element) {
					if(student.getUserId() <= 0){
						tip("请登录或注册");
					}else{
						// The comment page gets sid and kind 6 joined by @, for example sid 42
						// gives 42@6.
						PageManager.getInstance().redirect(MeComment.class, Page.parameter("parameter",sid+"@6"),false);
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
	}
	/**
	 * Hides the loading indicator for any failed request after the base error handling.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
