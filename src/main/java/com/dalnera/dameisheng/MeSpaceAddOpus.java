/*
 * Builds a form for uploading an artwork with pictures and text fields, and posts it to a form
 * address that carries the current Student's user id. Pictures picked by the user come back
 * through onResult, which adds a thumbnail and a File element for each and keeps the hidden
 * "imglength" counter equal to the number of files added. onSubmit refuses to send while that
 * counter is 0 or the name or size field is empty. A successful "form-submit" mission shows a tip,
 * hides the spinner and closes the page.
 */
package com.dalnera.dameisheng;

import android.os.Bundle;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeSpaceAddOpusBody;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.File;
import com.dalnera.xiaobao.ui.Hidden;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

public class MeSpaceAddOpus extends Page {
	protected BindEvent bind = null;

	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeSpaceAddOpusBody.generate();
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
		// Any exception in setup is swallowed, so a missing element silently leaves the wiring
		// after it undone.
		try {
			bind = new BindEvent();
			bind.BindBack();
			bind.SpanText((Span) Element.getById("main-title"), "上传作品");
			Div right = (Div) Element.getById("main-right");
			right.append(new Span().setText("保存")
					.setSize(18)
					.setColor(Attribute.color(0x79FF))
					);
			// Tapping the header's right area calls submit, which goes through onSubmit and
			// createForm.
			right.onClick(new ClickEvent() {
				public void on(Page page, Element el) {
					page.submit();
				}
			});
			
			Element.getById("addimg").onTouch(
					new TouchEvent() {
						boolean pressed = false; // 按下的图片显示中

						// Only images carrying a "down" attribute react: the current src and the
						// "down" value are swapped to show the pressed image, and pressed records
						// that the swap is showing.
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
							// Opens the picture chooser, then restores the normal image through
							// cancel.
							page.choosePictures(5);
							cancel(page, el);
						}

						public void move(Page page, Element el) {
							cancel(page, el);
						}

						// Swaps back only when pressed is set and clears it, so repeated cancel or
						// move calls undo the swap just once.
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
			ShowSoft("size");
			ShowSoft("desc");
			ShowSoft("price");
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the soft keyboard whenever the field with this id gains focus; blur does nothing.
	 */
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
		String name = ((Input) Element.getById("name")).getText();
		String size = ((Input) Element.getById("size")).getText();
		((Textarea) Element.getById("desc")).getText();
		String imglength = ((Hidden) Element.getById("imglength")).getValue();
		// Checks run in this order and stop at the first failure, so with no pictures only the
		// picture alert shows even if name and size are blank.
		if (Integer.parseInt(imglength) == 0) {
			alert("请上传作品图片！");
			return false;
		} else if ("".equals(name)) {
			alert("作品名称不能为空！");
			return false;
		} else if ("".equals(size)) {
			alert("作品尺寸不能为空！");
			return false;
		} else {
			bind.showLoading();
			return true;
		}
	}

	@Override
	protected String createForm() throws Exception {
		return "http://api.example/index.php?module=dms&act=opus&m=add&uid="
				+ new Student().getUserId();
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("form-submit".equals(mission)) {
			tip("上传成功！");
			bind.hideLoading();
			super.finish();
		}
	}

	@Override
	protected void onResult(int requestCode, Bundle data) {
		Div addimg = (Div) Element.getById("selectimg");
		Hidden imglength = (Hidden) Element.getById("imglength");
		// PICTURES is the multi-pick result and reads an array; any other request code is handled
		// as a single picked image.
		if (requestCode == PICTURES) {// 选择相册返回
			String[] urls = data.getStringArray("selected-images");
			for (int i = 0; i < urls.length; i++) {
				// Thumbnails are inserted at index 0, so later picks show first, while File
				// elements are appended with ids continuing from the counter; with a counter of 2
				// and three picks they become file-2, file-3 and file-4, and the counter becomes
				// 5.
				addimg.appendAt(0,
						new Image()
								.setSrcLazyLoad(urls[i] + "?type=micro")
								.setMargin(5).setWidth(62).setHeight(62));
				addimg.append(new File().setSrc(urls[i]).setId(
						"file-" + (Integer.parseInt(imglength.getValue()) + i)));
			}
			imglength.setValue(Integer.toString(Integer.parseInt(imglength.getValue()) + urls.length));
			

		} else {
			String url = data.getString("selected-image");
			addimg.appendAt(0,
					new Image()
							.setSrcLazyLoad(url + "?type=micro")
							.setMargin(5).setWidth(62).setHeight(62));
			addimg.append(new File().setSrc(url).setId(
					"file-" + Integer.parseInt(imglength.getValue())));
			imglength.setValue(Integer.toString(Integer.parseInt(imglength.getValue()) + 1));

		}

	}
	/**
	 * Hides the spinner after any failed mission, including a failed form submit.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
