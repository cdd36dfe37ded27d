/*
 * Lists one user's photo albums a page at a time. onLoad picks the user (the "did" parameter if
 * positive, else the current Student), requests page 1 of "get_group" and registers a
 * bottom-overscroll handler through makepage. Each response in complete appends album rows to
 * "list", sets countpage and links every album to MePhotoCon. Overscrolling requests the next page
 * until currpage reaches countpage. resume empties the list and reloads page 1.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMePhotoBody;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class MePhoto extends Page {

	/**
	 * Created in onLoad; resume, complete, error and the overscroll handler all dereference it, so
	 * they depend on onLoad having run first.
	 */
	BindEvent bind = null;

	public int user_id = 0;

	Student student = null;
	/**
	 * 1-based page number sent with each request; the overscroll handler increments it and resume
	 * resets it to 1.
	 */
	public int currpage = 1;

	/**
	 * Total page count, overwritten by every get_group response; paging stops once currpage equals
	 * it.
	 */
	public int countpage=1;

	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMePhotoBody.generate();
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
			
			// Example: did=7 shows user 7's albums, while a missing or zero did falls back to the
			// logged-in student's own id.
			if(this.getInt("did") > 0 ){
				this.user_id = this.getInt("did");
			}else{
				this.user_id = student.getUserId();
			}
			bind.BindBack();
			bind.SpanText((Span) Element.getById("main-title"), "相册");
			bind.showLoading();
			new JsonRequestor(
							"get_group",
							"http://api.example/index.php?module=dms&act=photo&m=getgroup&user_id="
									+ this.user_id + "&page=" + currpage)
					.go();
			makepage();
		} catch (Exception ex) {
		}
		
	}
	
	public void resume(){
		super.resume();
		
		// Replacing "list" with an empty Div of the same id clears old rows, because complete only
		// appends; without this, page 1 would be shown twice after resume.
		Div photoparent = (Div) Element.getById("photo-parent");
		photoparent.removeChild(Element.getById("list"));
		photoparent.append(new Div().setId("list").setWidth(1f));
		currpage = 1;
		
		bind.showLoading();	
		new JsonRequestor("get_group",
				"http://api.example/index.php?module=dms&act=photo&m=getgroup&user_id="
						+ user_id + "&page=" + currpage)
		.go();
	}

	public void complete(String mission, Object data) {
		try {
			super.complete(mission, data);
			if ("get_group".equals(mission)) {
				bind.hideLoading();
				JSONObject json = (JSONObject) data;
				// The page count arrives as a string in "message", e.g. "3" gives countpage 3.
				countpage = Integer.parseInt(json.getString("message"));	
				JSONArray group = json.getJSONObject("data").getJSONArray(
						"list");
				// The template builds one element per album into "list"; the loop below looks
				// those elements up by the ids "photo-<group_id>" that the template produces.
				UIFactory.build(
						Schema.parse("assets://me/me.photo.group.foreach.html"),
						group, Element.getById("list"));
				for (int i = 0; i < group.length(); i++) {						
					JSONObject info = group.getJSONObject(i);
					Div photo = (Div)Element.getById("photo-"+info.getInt("group_id"));
					photo.setAttribute("href", "MePhotoCon");
					photo.setAttribute("parameter", Integer.toString(info.getInt("group_id")));					
					bind.BindDiv("photo-"+info.getInt("group_id"));
					
				}					
			}
		} catch (Exception ex) {
		}
	}
	
	public void makepage(){
		((Div) Element.getById("photo-body"))
		.onBottomOverScroll(new OverScrollEvent() {
			@Override
			public void on(Page page, Element element) {
				// Example with countpage 3: on page 3 only the tip shows; on page 2, currpage
				// becomes 3 and page 3 is requested and appended by complete.
				if(currpage==countpage){				
					tip("没有更多了...");
				}else{
					currpage++;
					bind.showLoading();
					new JsonRequestor(
							"get_group",
							"http://api.example/index.php?module=dms&act=photo&m=getgroup&user_id="
									+ user_id + "&page=" + currpage)
					.go();
					}
				
			}
		});	
		
	}
	
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		// Only get_group failures hide the loading indicator and show the exception message.
		if ("get_group".equals(mission)) {
			bind.hideLoading();
			this.tip(ex.getMessage());
		}

	}

}
