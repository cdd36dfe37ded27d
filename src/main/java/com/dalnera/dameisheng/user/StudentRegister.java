/*
 * Mirrors the login flow for registration. After the base register succeeds, a student-register
 * request sends id, name and token to the dms user API. complete stores the returned id and token
 * via Global.login, then opens UserGuide when nikename is empty or finishes otherwise.
 */
package com.dalnera.dameisheng.user;

import android.content.Intent;

import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Register;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class StudentRegister extends Register
{
	@Override
	public void onRegisterSuccess(int uid, String username, String token) 
	{
		super.onRegisterSuccess(uid, username, token);
		String url = "http://api.example/index.php?module=dms&act=user&";
		try
		{
			// String.valueOf turns a null name or token into the text null before encoding. If
			// encoding threw, the request below would still go out with the bare base URL ending
			// in &.
			url += "user_id=" + uid + "&user_name=" + URLEncoder.encode(String.valueOf(username), "UTF-8") + "&token=" + URLEncoder.encode(String.valueOf(token), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		new JsonRequestor("student-register", url).go();
	}
	
	public void complete(String mission, Object data) throws Exception 
	{
		super.complete(mission, data);
		if("student-register".equals(mission))
		{
			this.hideLoading();
			JSONObject result = (JSONObject) data;
			// Unlike the login reply, no message code is checked here, so a reply without data
			// throws from getJSONObject.
			JSONObject userobj = result.getJSONObject("data");
			
			Student user = new Student();
			user.setUserId(userobj.getInt("user_id"));
			Global.login(userobj.getString("token"), user);
			if("".equals(userobj.getString("nikename"))) // 未完善资料
			{
				Intent intent = new Intent();
				intent.setClass(this, UserGuide.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
				this.finish();
			}
			else // 已完善资料
			{
				this.tip("登录成功");
				finish();
			}
		}
	}
	
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		if("login-submit".equals(mission) || "student-register".equals(mission)) {
			//登录请求出错
			this.hideLoading();
			this.tip("注册出错" + e.getMessage());
		}
	}
}
