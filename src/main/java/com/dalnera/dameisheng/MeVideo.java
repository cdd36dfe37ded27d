/*
 * Lists a user's videos page by page from a JSON endpoint and makes each entry playable. onLoad
 * and resume both request page currpage under the get_video mission, and an over-scroll past the
 * bottom asks for the next page until currpage reaches countpage. complete renders each page into
 * the list div from a template and attaches press and play handlers per video. When the listing
 * belongs to the logged-in student, it also adds a manage button, once, that opens the edit page.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.PressEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeVideoBody;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeVideo extends Page{
	BindEvent bind=null;
	public int user_id=0;
	Student student=null;
	/**
	 * The last page requested; it starts at 1 and resume resets it to 1.
	 */
	public int currpage=1;
	/**
	 * Total page count from the server's message field; because it starts at 1, an over-scroll
	 * before the first answer reports that there is no more.
	 */
	public int countpage=1;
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
			// A positive did selects that user; 0 falls back to the logged-in student's own id.
			if(getInt("did")>0){
				user_id=getInt("did");
			}else{
				user_id=student.getUserId();
			}
			bind.BindBack();
			bind.SpanText((Span)Element.getById("main-title"), "视频");
			// The over-scroll handler is attached before the first request, so paging works as
			// soon as the first page arrives.
			makepage();
			bind.showLoading();
			new JsonRequestor("get_video", "http://api.example/index.php?module=dms&act=video&user_id="+user_id+"&page="+currpage).go();
		}catch (Exception e){
			
		}
		
	}
	public void resume(){
		super.resume();
		// Replaces the list div with an empty one and resets the page to 1, so coming back reloads
		// from the first page instead of appending to the old rows.
		bind.showLoading();
		Div parent=(Div)Element.getById("video-parent");
		parent.removeChild(Element.getById("list"));
		parent.append(new Div().setId("list").setWidth(1.0f).setHalign(4));
		currpage=1;
		new JsonRequestor("get_video", "http://api.example/index.php?module=dms&act=video&user_id="+user_id+"&page="+currpage).go();
	}
	public void makepage(){
		((Div)Element.getById("main-video")).onBottomOverScroll(new OverScrollEvent(){

			@Override
			public void on(Page page, Element el) {
				// With countpage 3, scrolls request pages 2 and 3, and the next scroll only shows
				// the no-more tip.
				if(currpage==countpage){
					tip("没有更多了...");
				}else{
					// The page number goes up before the request is sent, and complete appends the
					// new rows to the same list.
					currpage++;
					bind.showLoading();
					new JsonRequestor("get_video", "http://api.example/index.php?module=dms&act=video&user_id="+user_id+"&page="+currpage).go();
				}
				
			}
			
		});
	}
	/**
	 * A long press on the video's element shows its id as a tip.
	 */
	public void bindpress(String id,final int video_id){
		Element.getById(id).onPress(new PressEvent(){

			@Override
			public void on(Page page, Element el) {
				tip(video_id+"");
				
			}
			
		});
	}
	/**
	 * Releasing a touch on the video's element plays its url.
	 */
	public void bindplay(String id,final String url){
		Element.getById(id).onTouch(new TouchEvent(){

			@Override
			public void cancel(Page page, Element el) {
				
			}

			@Override
			public void down(Page page, Element el) {
				
			}

			@Override
			public void move(Page page, Element el) {
				
			}

			@Override
			public void up(Page page, Element el) {
				page.playVideo(url);
			}
			
		});
	}
	public void complete(String mission,Object data)throws Exception{
		super.complete(mission, data);
		Div parent=null;
		JSONObject json=null;
		int uid=0;
		if ("get_video".equals(mission)){
			bind.hideLoading();
			json=(JSONObject)data;
			// The message field carries the page count as a string; a non-numeric value makes
			// parseInt throw.
			countpage=Integer.parseInt(json.getString("message"));
			JSONArray videos=json.getJSONObject("data").getJSONArray("list");
			// The loop below finds elements named video-<video_id>, so the template must render
			// those ids for each row.
			UIFactory.build(Schema.parse("assets://me/me.video.foreach.html"), videos, Element.getById("list"));
			for(int i=0;i<videos.length();i++){
				JSONObject video=videos.getJSONObject(i);
				bindpress("video-"+video.getInt("video_id"), video.getInt("video_id"));
				bindplay("video-"+video.getInt("video_id"), video.getString("url"));
			}
			uid=Integer.parseInt(json.getJSONObject("data").getString("uid"));
			// The check for an existing marster element keeps later pages and resumes from adding
			// a second manage button.
			if(uid==student.getUserId()&&Element.getById("marster")==null){
			parent=(Div)Element.getById("main-right");
			parent.append(new Span().setText("管理").setSize(18).setColor(Attribute.color(0x79ff)).setId("marster"));
			// The click handler sits on the whole main-right div, not just the added span, and
			// opens the edit page for user_id.
			parent.onClick(new ClickEvent(){

				@Override
				public void on(Page page, Element el) {
					PageManager.getInstance().redirect(MyVidelEdit.class, parameter("did",user_id), false);
				}
				
			});
			}
		}
	}
	public void error(String mission,Exception e)throws Exception{
		super.error(mission, e);
		// Loading is hidden for a failure on any mission, with no tip shown.
		bind.hideLoading();
	}

}
