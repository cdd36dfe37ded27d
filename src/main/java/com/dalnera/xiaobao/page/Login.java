/*
 * Login page built in code: username and password inputs, a hook for extra fields, a submit button
 * and a link to the register page named in the manifest. Submitting checks the input, shows the
 * mask-layer with a Gif and sends a login-submit GET to the sign-in address plus action().
 * complete accepts only a reply whose message is ok, and passes uid, username and token through
 * success to onLoginSuccess.
 */
package com.dalnera.xiaobao.page;

import android.content.Intent;

import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Button;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Gif;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Password;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 登录页：用户名和密码交给清单中sign-in指定的登录服务，成功后调用onLoginSuccess。
 * 请求为任务login-submit，被拒绝时以error("login-submit", 原因)通知。
 */
public class Login extends Page {

	protected String title() {
		return "登录";
	}

	/** 登录服务的路径 */
	protected String action() {
		return "login";
	}

	@Override
	protected Element createTitle() throws Exception {
		return new Div().setWidth(1.0f).setHeight(50).setAlign(5, 2).setBorderColor(Attribute.color(0xdfdfdf)).setBorderWidth(0, 0, 1, 0)
				.append(new Span().setText(title()).setSize(18).setColor(Attribute.color(0x454545)));
	}

	@Override
	protected Element createBody() throws Exception {
		Div form = new Div().setWidth(1.0f).setHeight(1.0f).setHalign(5).setPadding(20, 0, 0, 0)
				.append(field(new Input().setId("username").setDefaultText("用户名")))
				.append(field(new Password().setId("password").setDefaultText("密码")));
		extraFields(form);
		form.append(new Button().setText(title()).setTextSize(18).setTextColor(0xffffffff).setBackgroundColor(Attribute.color(0x2fa0e4))
				.setWidth(0.9f).setHeight(45).setMargin(20, 0, 10, 0).onClick(new ClickEvent() {
					public void on(Page page, Element el) {
						send();
					}
				}));
		return form.append(link());
	}

	protected Element field(Input input) {
		return new Div().setWidth(0.9f).setHeight(50).setAlign(4, 2).setBorderColor(Attribute.color(0xdfdfdf)).setBorderWidth(0, 0, 1, 0)
				.append(input.setTextSize(16).setWidth(1.0f));
	}

	/**
	 * Hook for subclasses: fields appended here sit between the password and the submit button.
	 */
	protected void extraFields(Div form) {
	}

	/** 去注册页 */
	protected Element link() {
		return new Span().setText("注册新帐号").setSize(16).setColor(Attribute.color(0x2fa0e4)).setPadding(10).onClick(new ClickEvent() {
			public void on(Page page, Element el) {
				try {
					// register-page is a class name from manifest meta-data; the login page closes
					// after opening it, and an unknown class is only logged.
					startActivity(new Intent(Login.this, Class.forName(Configuration.getInstance().getProperty("register-page"))));
					finish();
				} catch (ClassNotFoundException e) {
					log(e);
				}
			}
		});
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}

	/** 检查输入，返回错误提示；没有错误返回null */
	protected String check(String username, String password) {
		// Returning non-null text stops send and shows that text as a tip.
		return username.length() == 0 || password.length() == 0 ? "请输入用户名和密码" : null;
	}

	private void send() {
		// Only the username is trimmed; the password is sent as typed.
		String username = Element.getById("username").getValue().trim(), password = Element.getById("password").getValue();
		String wrong = check(username, password);
		if (wrong != null) {
			tip(wrong);
			return;
		}
		Div layer = (Div) Element.getById("mask-layer");
		// The Gif is added on the first send only; later sends reuse it.
		if (Element.getById("login-loading") == null)
			layer.setAlign(5, 2).append(new Gif().setWidth(50).setHeight(50).setId("login-loading"));
		layer.show();
		try {
			// sign-in is joined directly with action() and the query, so it must end with its own
			// separator; URLEncoder sends a username a b as a+b.
			new JsonRequestor("login-submit", Configuration.getInstance().getProperty("sign-in") + action() + "?username="
					+ URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).go();
		} catch (Exception e) {
			log(e);
		}
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("login-submit".equals(mission)) {
			JSONObject reply = (JSONObject) data;
			// Any message other than exactly ok, including a missing one, goes to error with the
			// message text, where the override below hides the mask.
			if (!"ok".equals(reply.optString("message"))) {
				error(mission, new Exception(reply.optString("message")));
				return;
			}
			JSONObject user = reply.getJSONObject("data");
			// A missing uid, username or token throws JSONException, which Mission catches and
			// logs.
			success(user.getInt("uid"), user.getString("username"), user.getString("token"));
		}
	}

	protected void success(int uid, String username, String token) {
		onLoginSuccess(uid, username, token);
	}

	@Override
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		// Only this mission hides the mask; Page.error has already logged the exception.
		if ("login-submit".equals(mission))
			hideLoading();
	}

	/**
	 * 登录成功；子类在此记录登录用户
	 */
	public void onLoginSuccess(int uid, String username, String token) {
	}
}
