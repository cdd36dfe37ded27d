/*
 * Contract for a logged-in user; setters return a User so calls chain, and Global recreates
 * subclasses by class name.
 */
package com.dalnera.xiaobao.bean;

/**
 * 登录用户；应用的子类自己决定保存方式
 */
public abstract class User {
	public abstract int getUserId();

	public abstract String getUsername();

	public abstract String getAuthtoken();

	public abstract User setUserId(int uid);

	public abstract User setUsername(String username);

	public abstract User setAuthtoken(String authtoken);
}
