/*
 * Holds the logged-in User in a static field and remembers its class name in Configuration, so
 * after a restart getLoginUser can recreate it with a no-argument constructor. With no usable
 * class it returns a Guest whose id is 0.
 */
package com.dalnera.xiaobao.common;

import com.dalnera.xiaobao.bean.User;

/**
 * 登录状态。登录用户的类名保存在设置中，重新启动后据此重建用户。
 */
public class Global {
	private static User user;

	public static void login(String token, User loginUser) {
		loginUser.setAuthtoken(token);
		// Only the class name is saved; id, name and token must survive through the subclass's own
		// storage.
		Configuration.getInstance().put("user-class", loginUser.getClass().getName());
		user = loginUser;
	}

	public static void logout() {
		Configuration.getInstance().put("user-class", "");
		user = null;
	}

	/**
	 * 没有登录时返回用户id为0的用户
	 */
	public static User getLoginUser() {
		if (user == null) {
			try {
				// An empty or unknown class name, a failing constructor or a class that is not a
				// User all end in a new Guest, which is not cached, so the next call tries again.
				user = (User) Class.forName(Configuration.getInstance().getString("user-class", "")).newInstance();
			} catch (Exception e) {
				return new Guest();
			}
		}
		return user;
	}

	private static class Guest extends User {
		public int getUserId() { return 0; }
		public String getUsername() { return null; }
		public String getAuthtoken() { return null; }
		public User setUserId(int uid) { return this; }
		public User setUsername(String username) { return this; }
		public User setAuthtoken(String authtoken) { return this; }
	}
}
