/*
 * Extends the base login. Once it succeeds, a student-login JSON request sends the session to the
 * dms user API. complete then stores the returned user id, logs in globally with the returned
 * token, and either opens UserGuide when nikename is empty or finishes. error handles both
 * login-submit and student-login.
 */
package com.dalnera.dameisheng.user;

import android.content.Intent;

import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Login;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class StudentLogin extends Login
{
	public void onLoginSuccess(int uid, String username, String token)
	{
		super.onLoginSuccess(uid, username, token);
		/**
		 * 执行登录请求
		 */
		String api = "http://api.example/index.php?module=dms&act=user";
		try
		{
			// Name and token are URL-encoded as UTF-8. Java always supports UTF-8, so the catch
			// does not fire in practice; if it did, no request would be sent.
			new JsonRequestor("student-login", api + "&user_id=" + uid + "&user_name="+URLEncoder.encode(username, "UTF-8")+ "&token="+URLEncoder.encode(token, "UTF-8")).go();
		} 
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
	
	public void complete(String mission, Object data) throws Exception 
	{
		super.complete(mission, data);
		if("student-login".equals(mission))
		{
			//登录请求完成
			this.hideLoading();
			JSONObject result = (JSONObject) data;
			// A message of -600 ends handling here with a retry tip, before the data object is
			// read.
			if("-600".equals(result.getString("message")))
			{
				this.tip("验证错误，请重试登录");
				return;
			}
			JSONObject userobj = result.getJSONObject("data");
			
			Student user = new Student();
			user.setUserId(userobj.getInt("user_id"));
			Global.login(userobj.getString("token"), user);
			if("".equals(userobj.getString("nikename"))) // 未完善资料
			{
				finish();
				Intent intent = new Intent();
				intent.setClass(this, UserGuide.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
			}
			else // 已完善资料
			{
				this.tip("登录成功");
				finish();
			}
		}
	}
	
	public void error(String mission, Exception e) throws Exception 
	{
		super.error(mission, e);
		if("login-submit".equals(mission) || "student-login".equals(mission)) {
			//登录请求出错
			this.hideLoading();
			this.tip("登录出错" + e.getMessage());
		}
	}
}
