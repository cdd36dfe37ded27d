/*
 * Shows the recharge cashier web page full screen in an embedded Browser, with a bottom bar of
 * close, refresh and finish buttons. onLoad connects the parts: browser load progress drives the
 * progress bar, and a JavaScript message "success" marks the payment done and exits. All of the
 * buttons lead to tryToExit, except refresh, which calls reload. The isSuccess flag is the shared
 * state. It decides whether leaving needs the user's confirmation and whether exit reports
 * "succeed" or "failed" through setResult.
 */
package com.dalnera.xiaobao.page;

import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.JavascriptInterface;
import com.dalnera.xiaobao.event.ProgressChangedEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Browser;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Hr;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

/**
 * 收银台
 * 
 */
public class Cashier extends Page {

	/**
	 * Set only by markSuccess, when the web page sends "success". It stays true for the rest of
	 * the page's life.
	 */
	boolean isSuccess = false;
	
	@Override
	public boolean isLogin() {
		return true;
	}
	
	@Override
	protected Element createBody() throws Exception {
		// The browser starts on about:blank. onLoad sets the real address only after it has
		// attached the progress and message handlers. The progress bar starts hidden with width 0
		// and is driven by updateProgressBar.
		return new Div().setHeight(1.0f).append(
				new Browser().setHref("about:blank").setWidth(1.0f).setHeight(1.0f)
						.setId("browser")).append(
						new Hr().setColor(Attribute.color(0x32b25d)).setSize(3).setTop(0).setLeft(0).setWidth(0)
								.setDisplay("none").setId("progress-bar"));
	}

	@Override
	protected Element createTitle() throws Exception {
		return null;
	}

	@Override
	protected Element createNavigator() throws Exception {
		// The close and refresh images sit in the left group and the finish button on the right.
		// onLoad looks up all three by their ids, so renaming an id here breaks its handler.
		return new Div().setHeight(50).setBorderWidth(1, 0, 0, 0)
				.setBorderColor(0xffcccccc).setAlign(5, 2).append(
						new Div().setHeight(1.0f).setAlign(4, 2).append(
								new Image().setSrc("res://browser_close.png")
										.setWidth(40).setMargin(0, 5, 0, 5)
										.setId("btn_close")).append(
								new Image().setSrc("res://browser_refresh.png")
										.setWidth(40).setMargin(0, 5, 0, 5)
										.setId("btn_refresh"))).append(
								new Div()
										.setRadius(2)
										.setBackgroundColor(0xff0066ff)
										.setAlign(5, 2)
										.setWidth(60)
										.setHeight(35)
										.setTop(-100002)
										.setRight(10)
										.setId("btn_finish")
										.append(new Span().setText("完成").setSize(
												14).setColor(0xffffffff)));
	}

	@Override
	public int enterTransition() {
		return 6;
	}

	@Override
	public int exitTransition() {
		return 7;
	}

	/**
	 * Both 0 and 100 mean no load is running, so the bar is hidden. Any other value sets the width
	 * as a fraction of the parent, e.g. 45 gives 0.45.
	 */
	public void updateProgressBar(int percent) {
		Hr hr = (Hr) Element.getById("progress-bar");
		if (percent == 0 || percent == 100) {
			hr.vanish();
		} else {
			hr.show();
			hr.setWidth((float) percent / 100.0f);
		}
	}
	
	public void exit() {
		// The result parameter is "succeed" only if markSuccess ran before this call, otherwise
		// "failed".
		setResult(parameter("result", isSuccess ? "succeed" : "failed"));
	}
	
	public void markSuccess() {
		this.isSuccess = true;
	}
	
	/**
	 * After a success the page leaves at once. Otherwise a confirm dialog appears: confirm calls
	 * exit with a "failed" result, and cancel keeps the page open.
	 */
	public void tryToExit() {
		if (this.isSuccess) {
			exit();
		} else {
			confirm("温馨提示", "您的充值还未完成，确定要退出？", new ConfirmHandler() {
				@Override
				public void confirm() {
					exit();
				}

				@Override
				public void cancel() {
				}
			});
		}
	}

	@Override
	protected void onLoad() throws Exception {
		// Both values go into the cashier address query string; amount is the "amount" page
		// parameter, used unchanged.
		int uid = user.getUserId();
		String amount = getString("amount");

		Browser browser = (Browser) Element.getById("browser");
		browser.onLoading(new ProgressChangedEvent() {
			@Override
			public void on(int percent) {
				updateProgressBar(percent);
			}
		});
		
		browser.setInterface(new JavascriptInterface() {
			@Override
			public void handle(String message) {
				// Only the exact message "success" has an effect. Any other message from the page
				// is ignored.
				if ("success".equals(message)) {
					markSuccess();
					exit();
				}				
			}
		});
		
		// Set last, so the progress and message handlers above are already in place when loading
		// starts.
		browser.setHref("https://user.cashier.example/mobile/finance/cashier.jsp?uid=" + uid + "&amount=" + amount);

		Element.getById("btn_refresh").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element self) {
				reload();
		}});

		Element.getById("btn_close").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element self) {
				tryToExit();
			}
		});
		
		Element.getById("btn_finish").onTouch(new TouchEvent() {

			// Pressing shows a darker blue; up and cancel both restore the normal blue.
			@Override
			public void down(Page page, Element self) {
				((Div)self).setBackgroundColor(0xff0033ff);
			}

			@Override
			public void move(Page page, Element self) {
			}

			@Override
			public void up(Page page, Element self) {
				// The colour is restored before leaving, so the button does not stay pressed if
				// the confirm dialog is cancelled.
				cancel(page, self);
				tryToExit();
			}

			@Override
			public void cancel(Page page, Element self) {
				((Div)self).setBackgroundColor(0xff0066ff);
			}			
		});
	}

	 /**
	  * Builds the same address as onLoad from the current user id and amount, so the payment page
	  * starts over; both places must stay in step.
	  */
	 public void reload() {
		int uid = user.getUserId();
		String amount = getString("amount");

	    // 拼接网址，进行访问
		((Browser) Element.getById("browser")).setHref("https://user.cashier.example/mobile/finance/cashier.jsp?uid=" + uid + "&amount=" + amount);
	 }
}
