/*
 * Form for creating a new photo album. The confirm label in "main-right" reads the "groupname"
 * input, URL-encodes it and sends an "add_group" request with the student's user id. complete
 * treats a "message" of zero or below as failure. Otherwise it shows a two-option Hint whose rows
 * react to touch. Releasing the first row goes to MeSpaceAddPhoto with the new album id, the
 * second goes there with "0", and both then close the hint.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMePhotoGroupBody;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MePhotoGroup extends Page{

	protected BindEvent bind = null;

	Student student = null;

	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMePhotoGroupBody.generate();
	}

	@Override
	protected Element createTitle() throws Exception {

		return HtmlMainTitle.generate();
	}

	@Override
	protected Element createNavigator() throws Exception {

		return null;
	}

	protected void onLoad() {
		try {

			student = new Student();

			bind = new BindEvent();

			bind.BindBack();
			
			bind.SpanText((Span) Element.getById("main-title"), "新建相册");
			
			Div right = (Div) Element.getById("main-right");
			right.append(new Span().setText("确定").setSize(18)
					.setColor(Attribute.color(0x79FF)));
			right.onClick(new ClickEvent() {
				public void on(Page page, Element el) {			
					// Read at click time, so the latest typed text is sent.
					String groupname=((Input) Element.getById("groupname")).getText();
					try {
						// UTF-8 encoding keeps spaces and non-ASCII names intact in the query
						// string; an encoding exception is logged instead of propagating.
						new JsonRequestor(
								"add_group",
								"http://api.example/index.php?module=dms&act=photo&m=addgroup&user_id="
										+ student.getUserId() + "&&name="+ URLEncoder.encode(groupname,"UTF-8") ).go();
					} catch (Exception ex) {
						log(ex);
					}
				}
			});
			
		} catch (Exception ex) {

		}

	}
	
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		
		if("add_group".equals(mission)){
			final	JSONObject json = (JSONObject) data;
			// org.json's optInt yields 0 for a missing or non-numeric value, so "15" proceeds as
			// album 15 while any text reply counts as failure.
			if (json.optInt("message") <= 0) {// 失败时message不是相册id
				tip("相册新建失败");
				return;
			}
			final Hint hint = new Hint();
			String[] options = { "确定", "取消" };
			hint.hintlist("相册新建成功，开始上传相片？", options);
			for (int i = 0; i < options.length; i++) {
				// Expects one element per option with ids "row-0" and "row-1".
				Element.getById("row-" + i).onTouch(new TouchEvent() {

					@Override
					public void down(Page page, Element element) {
						Div div = (Div) element;
						// This local BindEvent shadows the field and is used only for the
						// background change; navigation below goes through MePhotoGroup.this.bind.
						BindEvent bind = new BindEvent();
						bind.DivSetBC(div, "down");

					}

					@Override
					public void up(Page page, Element element) {
						Div div = (Div) element;
						BindEvent bind = new BindEvent();
						bind.DivSetBC(div, "up");
						// Index "0" is the first option, so the new album id from "message" is
						// passed on; any other row passes "0".
						if (div.getAttribute("index").equals("0")) {
							try{
							MePhotoGroup.this.bind.BindHref("MeSpaceAddPhoto","true",json.getString("message"));
							}catch(JSONException e){
								e.printStackTrace();
							}
						}else{
							MePhotoGroup.this.bind.BindHref("MeSpaceAddPhoto","true","0");
						}
						hint.hide();
					}

					@Override
					public void move(Page page, Element element) {

					}

					@Override
					public void cancel(Page page, Element element) {
						// Restores the background as up does, but neither navigates nor hides the
						// hint.
						Div div = (Div) element;
						BindEvent bind = new BindEvent();
						bind.DivSetBC(div, "up");
					}

				});
			}

		}
	}
}
