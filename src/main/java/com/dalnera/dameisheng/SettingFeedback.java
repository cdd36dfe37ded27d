/*
 * Feedback page. onLoad adds a submit label to main-right. Tapping it with an empty textarea shows
 * a tip; otherwise it shows loading and sends a FeedbackSubmit request. That request carries the
 * note, push ids, app name, package, device model and OS release. complete clears the textarea,
 * hides loading and tips success, while error only hides loading and keeps the typed text.
 */
package com.dalnera.dameisheng;

import android.os.Build;

import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlSettingSettingfeedbackBody;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

import java.net.URLEncoder;

public class SettingFeedback extends Page {
	BindEvent bind = null;

	@Override
	protected Element createBody() throws Exception {
		// body
		return HtmlSettingSettingfeedbackBody.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		// title
		return HtmlMainTitle.generate();
	}

	@Override
	protected Element createNavigator() throws Exception {
		// navigator
		return null;
	}

	@Override
	protected void onLoad() {
		try {
			bind = new BindEvent();
			bind.BindBack();
			bind.SpanText((Span) Element.getById("main-title"), "意见反馈");
			Div right = ((Div) Element.getById("main-right"));
			right.append(new Span().setText("提交").setSize(18)
					.setColor(Attribute.color(0x79FF)));
			right.onClick(new ClickEvent() {
				@Override
				public void on(Page page, Element el) {
					try {
						Textarea feedback = (Textarea) Element.getById("feedback");
						// Only the exact empty string is rejected, so whitespace-only text is
						// still submitted.
						if ("".equals(feedback.getValue())) {
							tip("意见不能为空！");
						} else {
							bind.showLoading();
							// Push ids default to empty strings when they are not configured. The
							// note and the model are URL-encoded as UTF-8, while the app name and
							// OS release are appended as they are.
							new JsonRequestor("FeedbackSubmit",
									"http://artist.app.gallery.example/recomment/op_feedbackall.jsp?op_bd_user_id="
											+ Configuration.getInstance().getString("baidu-push-user-id", "")
											+ "&op_bd_channel_id="
											+ Configuration.getInstance().getString("baidu-push-channel-id", "")
											+ "&op_device_type=android&op_note="
											+ URLEncoder.encode(feedback.getValue(), "UTF-8")
											+ "&op_app_version="
											+ Configuration.getInstance().getProperty("app_name")
											+ "&op_app_package=" + getPackageName()
											+ "&op_model=" + URLEncoder.encode(Build.MODEL, "UTF-8")
											+ "&op_os_version=" + Build.VERSION.RELEASE).go();
						}
					} catch (Exception ex) {
					}
				}
			});
		} catch (Exception ex) {
		}
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("FeedbackSubmit".equals(mission)) {
			((Textarea) Element.getById("feedback")).setText("");
			bind.hideLoading();
			tip("提交成功！");
		}
	}
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
