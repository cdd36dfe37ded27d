/*
 * Builds a form for uploading one video with a name and a description, posted to a form address
 * that carries the current Student's user id. Touching the add button opens the video chooser, and
 * onResult then shows the play icon and points the "file-video" File element at the chosen video.
 * onSubmit requires both text fields to be non-empty, and a successful "form-submit" shows a tip,
 * hides the spinner and closes the page.
 */
package com.dalnera.dameisheng;

import android.os.Bundle;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeSpaceAddVideo;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.File;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

public class MeSpaceAddVideo extends Page {
	protected BindEvent bind = null;

	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeSpaceAddVideo.generate();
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
		// Any exception in setup is swallowed, leaving the later wiring undone.
		try {
			bind = new BindEvent();
			bind.BindBack();
			bind.SpanText((Span) Element.getById("main-title"), "上传视频");
			Div right = (Div) Element.getById("main-right");
			right.append(new Span().setText("上传")
					.setSize(18)
					.setColor(Attribute.color(0x79FF))
					);
			right.onClick(new ClickEvent() {
				public void on(Page page, Element el) {
					page.submit();
				}
			});

			Element.getById("addimg").onTouch(
					new TouchEvent() {
						boolean pressed = false; // 按下的图片显示中

						// Only images with a "down" attribute react: src and the "down" value are
						// swapped, and pressed marks that the pressed image is showing.
						public void down(Page page, Element el) {
							Image img = (Image) el;
							String down = img.getAttribute("down");
							if (down != null) {
								pressed = true;
								img.setAttribute("down", img.getSrc());
								img.setSrc(down);
							}
						}

						public void up(Page page, Element el) {
							// Opens the video chooser, then restores the normal image through
							// cancel.
							page.chooseVideo();
							cancel(page, el);
						}

						public void move(Page page, Element el) {
							cancel(page, el);
						}

						public void cancel(Page page, Element el) {
							Image img = (Image) el;
							String down = img.getAttribute("down");
							if (down != null && pressed) {
								pressed = false;
								img.setAttribute("down", img.getSrc());
								img.setSrc(down);
							}
						}
					});
			
			ShowSoft("name");
			ShowSoft("desc");
		} catch (Exception e) {}
	}
	
	public void ShowSoft(String id) {
		Element.getById(id).onFocus(new FocusEvent() {
			public void focus(Page page, Element el) {
				page.showSoftInput();
			}

			public void blur(Page page, Element el) {
			}
		});
	}

	@Override
	protected boolean onSubmit() throws Exception {
		String name  =((Input)Element.getById("name")).getText();
		String desc  =((Textarea)Element.getById("desc")).getText();
		// The name is checked before the description, so only one alert shows at a time.
		if("".equals(name)){
			alert("视频名称不能为空！");
			return false;
		}else if("".equals(desc)){
			alert("视频介绍不能为空！");
			return false;
		}
		bind.showLoading();
		return true;
	}

	@Override
	protected String createForm() throws Exception {
		return "http://api.example/index.php?module=dms&act=video&m=add&user_id="
				+ new Student().getUserId();
	}
	
	@Override
	public void complete(String mission, Object data) throws Exception{
		super.complete(mission, data);
		if("form-submit".equals(mission)){
			tip("上传成功！");
			bind.hideLoading();
			super.finish();
		}
	} 
	
	/**
	 * A VIDEO result sets the form's file source; any other request code only shows the returned
	 * "selected-image" string as a tip.
	 */
	protected void onResult(int requestCode, Bundle data) {
		if(requestCode == VIDEO){
			String url = data.getString("selected-video");
			((Image)Element.getById("showplay")).setDisplay("shown");
            ((File)Element.getById("file-video")).setSrc(url);
		}else{
			tip(data.getString("selected-image"));
		}
	}
	/**
	 * Hides the spinner after any failed mission.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
