/*
 * Registration page built as a Login subclass. It replaces the title and the action string, adds a
 * confirm-password field, and layers a match check on top of Login's check.
 */
package com.dalnera.xiaobao.page;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Password;

/**
 * 注册页：多一个确认密码，成功后调用onRegisterSuccess
 */
public class Register extends Login {

	@Override
	protected String title() {
		return "注册";
	}

	@Override
	protected String action() {
		return "register";
	}

	@Override
	protected void extraFields(Div form) {
		form.append(field(new Password().setId("password-again").setDefaultText("确认密码")));
	}

	@Override
	protected Element link() {
		// An empty Div stands in for the link.
		return new Div();
	}

	@Override
	protected String check(String username, String password) {
		String wrong = super.check(username, password);
		// The match is tested only when the parent check passed, so the parent's message wins. The
		// confirm field is looked up by id on the current page.
		if (wrong == null && !password.equals(Element.getById("password-again").getValue()))
			return "两次输入的密码不一致";
		return wrong;
	}

	@Override
	protected void success(int uid, String username, String token) {
		onRegisterSuccess(uid, username, token);
	}

	/**
	 * Empty hook for subclasses to override.
	 */
	public void onRegisterSuccess(int uid, String username, String token) {
	}
}
