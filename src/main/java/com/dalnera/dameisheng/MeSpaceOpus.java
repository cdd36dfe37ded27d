/*
 * Shows a category picker for adding a work to the personal space. onLoad sets up the back button
 * and title, then gives opus-kind-1 and opus-kind-2 a touch handler. Releasing either element
 * reads its kind attribute and moves to the matching add page through BindHref.
 */
package com.dalnera.dameisheng;

import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeSpaceOpusBody;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class MeSpaceOpus extends Page{
	/**
	 * Created in onLoad and used by the touch handlers, so those handlers need onLoad to have run.
	 */
	BindEvent bind=null;
	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeSpaceOpusBody.generate();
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
			bind=new BindEvent();
			bind.BindBack();
			bind.SpanText((Span)Element.getById("main-title"), "选择类别");
			kind(1);
			kind(2);
		}catch (Exception e){
			
		}
		
	}
	/**
	 * Looks up the element opus-kind-<id>; for example, kind(2) binds opus-kind-2.
	 */
	protected void kind(int id){
		Element.getById("opus-kind-" + id).onTouch(new TouchEvent(){

			@Override
			public void down(Page page, Element el) {
				
			}

			@Override
			public void up(Page page, Element el) {
				String kind=((Div)el).getAttribute("kind");
				// Maps opus, photo and video to their add pages, each with the same two extra
				// arguments; any other kind value does nothing.
				if(kind.equals("opus")){
					bind.BindHref("MeSpaceAddOpus", "false", "0");
				}else if(kind.equals("photo")){
					bind.BindHref("MeSpaceAddPhoto", "false", "0");
				}else if(kind.equals("video")){
					bind.BindHref("MeSpaceAddVideo", "false", "0");
				}
			}

			@Override
			public void move(Page page, Element el) {
				
			}

			@Override
			public void cancel(Page page, Element el) {
				
			}
			
		});
	}
}
