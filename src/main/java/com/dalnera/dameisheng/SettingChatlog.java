/*
 * Chat-log settings page with two rows, chatlog-1 and chatlog-2. Releasing either row opens a
 * confirmation dialog, and confirming sends a "clears" request whose type is the row number.
 * complete hides the loading indicator and tips success for that mission; error only hides the
 * indicator.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlSettingSettingChatlogBody;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class SettingChatlog extends Page {
	BindEvent bind = null;
	Student student = null;
	@Override
	protected Element createBody() throws Exception {
		return HtmlSettingSettingChatlogBody.generate();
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
			bind.BindBack();
			bind.SpanText((Span) Element.getById("main-title"), "聊天记录");
			// The row numbers 1 and 2 choose both the prompt text and the type parameter of the
			// clear request.
			for (int i = 1; i <= 2; i++) {
				bind(i);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * id is final so that the nested touch handlers can capture it.
	 */
	protected void bind(final int id) {
		Element.getById("chatlog-" + id).onTouch(new TouchEvent() {
			@Override
			public void down(Page page, Element element) {
			}

			@Override
			public void up(Page page, Element element) {
				String msg = "";
				// Row 1 asks about clearing the message list; any other row asks about clearing
				// all chat records.
				if (id == 1) {
					msg = "确定清空消息列表？";
				} else {
					msg = "确定清空所有聊天记录？";
				}
				final Hint hint = new Hint();
				String[] choices = new String[] { "确定", "取消" };
				hint.hintlist(msg, choices);
				// The dialog rows row-0 and row-1 follow the order of choices, so index 0 is the
				// confirm choice.
				for (int i = 0; i < choices.length; i++) {
					Element.getById("row-" + i).onTouch(new TouchEvent() {
						@Override
						public void down(Page page, Element element) {
							Div div = (Div) element;
							new BindEvent().DivSetBC(div, "down");
						}

						@Override
						public void up(Page page, Element element) {
							Div div = (Div) element;
							new BindEvent().DivSetBC(div, "up");
							// Confirming sends the clear request with the user id and the row's
							// type; the other choice only hides the dialog.
							if (div.getAttribute("index").equals("0")) {
								bind.showLoading();
								new JsonRequestor("clears",
										"http://dms.app.gallery.example/index.php?module=dms&act=chat&m=clear&uid="
												+ student.getUserId() + "&type=" + id).go();
							}else{
			                    hint.hide();
			                  }
						}

						@Override
						public void move(Page page, Element element) {
						}

						@Override
						public void cancel(Page page, Element element) {
							Div div = (Div) element;
							new BindEvent().DivSetBC(div, "up");
						}
					});
				}
			}

			@Override
			public void move(Page page, Element element) {
			}

			@Override
			public void cancel(Page page, Element element) {
			}
		});
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("clears".equals(mission)) {
			bind.hideLoading();
			tip("清除成功");
		}
	}

	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
