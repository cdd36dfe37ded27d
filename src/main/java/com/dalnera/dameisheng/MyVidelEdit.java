/*
 * Shows a user's videos as a paged list, lets the user tick videos and deletes the ticked ones.
 * onLoad picks the user id, wires the title and delete button, registers scroll paging and sends
 * the first "get_video" request. complete renders each returned page and binds a checkbox toggle
 * to every row. When a "video_del" request answers "ok", it removes the selected rows. Paging
 * state lives in currpage and countpage, and the tick state lives in selected.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeVideoBody;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyVidelEdit extends Page{
	BindEvent bind=null;
	public int user_id= 0;
	Student student=null;
	/**
	 * currpage is the last page requested, and countpage is overwritten from each "get_video"
	 * response.
	 */
	public int currpage = 1;
	public int countpage = 1;
	/**
	 * Used as a set: each ticked video id maps to itself, so the keys are the selection.
	 */
	public HashMap<String, String>selected =new HashMap<String, String>();
	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeVideoBody.generate();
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
		try{
			student=new Student();		
			bind=new BindEvent();
			// A positive "did" parameter shows another user's videos; otherwise the logged-in
			// student's own are shown.
			if ( getInt("did")>0 ){
				user_id=getInt("did");
			}else{
				user_id=student.getUserId();
			}			
			bind.BindBack();
			bind.SpanText((Span)Element.getById("main-title"), "视频");
			// The bottom-scroll handler is registered before the first page is requested.
			this.makepage();
			bind.showLoading();
			new JsonRequestor("get_video",
					"http://app-server.example/index.php?module=dms&act=video&user_id="+ user_id
							+"&page="+currpage
			).go();	
		    Div div=(Div)Element.getById("main-right");
			div.append(new Span().setText("删除").setSize(18).setColor(Attribute.color(31231)));
			div.onClick(new ClickEvent() {
				
				@Override
				public void on(Page page, Element el) {
					if ( selected.size()>0 ){
						bind.showLoading();
						// Joins the ids with a trailing comma, for example ids 3 and 7 give
						// "3,7,"; the order follows HashMap iteration and is unspecified.
						String ids="";
						for ( Object id:selected.values() ){
							ids+=id+",";
						}
					new JsonRequestor("video_del",
							"http://app-server.example/index.php?module=dms&act=video&m=delete&user_id="+ student.getUserId()+"&vid="+ids
					).go();
					}else{
						tip("请选择要删除的视频");
					}
				}
			});
		}catch( Exception ex ){
			
		}
	}
	
	public void makepage(){
		((Div)(Element.getById("main-video"))).onBottomOverScroll( new OverScrollEvent() {			
			@Override
			public void on(Page page, Element el) {
				// With countpage 3, later scrolls request pages 2 and 3, and any scroll after that
				// only shows the tip.
				if ( currpage==countpage ){
					tip("没有更多了...");
				}else{
					currpage++;
					bind.showLoading();
					new JsonRequestor("get_video",
							"http://app-server.example/index.php?module=dms&act=video&user_id="+ user_id
									+"&page="+currpage
					).go();
				}
			}
		}); 		
	}
	
	public void bindselect(final String id){
		// Each rendered row must contain elements with ids "delete-<id>" and "video-<id>".
		final Image image=(Image)Element.getById("delete-"+id);
		image.setDisplay("shown");
		Element.getById("video-"+id).onClick(new ClickEvent() {			
			@Override
			public void on(Page page, Element el) {
				// The image flips between unchecked and checked, while the map entry is toggled by
				// its presence, so both stay in step only if they start together.
				if ( image.getSrc().equals("res://qzone_album_checkbox_unchecked_preview.png") )
					image.setSrc("res://qzone_album_checkbox_checked_preview.png");
				else
					image.setSrc("res://qzone_album_checkbox_unchecked_preview.png");
				if ( selected.get(id)==null ){
					selected.put(id, id);
				}else{
					selected.remove(id);
				}
			}
		});
	}
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("get_video".equals(mission)){
			bind.hideLoading();
			JSONObject json = (JSONObject)data;
			// The "message" field carries the page count as a decimal string.
			countpage=Integer.parseInt(json.getString("message"));
			JSONArray video=json.getJSONObject("data").getJSONArray("list");
			UIFactory.build(Schema.parse("assets://me/me.video.foreach.html"), video, Element.getById("list"));		
			for ( int i=0;i<video.length();i++ ){
				JSONObject info = video.getJSONObject(i);
				bindselect(info.getInt("video_id")+"");
			}
		}else if ("video_del".equals(mission)){
			bind.hideLoading();
			JSONObject json = (JSONObject)data;
			// Maps the server's message codes to tips; any other message gives no feedback.
			if ("-600".equals(json.getString("message"))){
				tip("用户信息验证错误，请重试登录。");
			}else if ("empty".equals(json.getString("message"))){
				tip("参数错误");
			}else if ("ok".equals(json.getString("message"))){
				// Removes the row of every selected id from the list, then empties the selection.
				Iterator<String> iter = selected.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					Div div=(Div)Element.getById("list");
					div.removeChild(Element.getById("video-"+key));					
				}
				selected.clear();
				tip("删除成功");
			}
		}
	}

	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		// Hides the loading overlay after any failed request.
		bind.hideLoading();
	}
}
