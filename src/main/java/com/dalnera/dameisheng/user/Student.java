/*
 * Keeps the current user's id, name and token in the Configuration singleton under user-id,
 * user-name and token, so every Student instance shares them. An unset id reads 0 and an unset
 * name reads null.
 */
package com.dalnera.dameisheng.user;

import com.dalnera.xiaobao.bean.User;
import com.dalnera.xiaobao.common.Configuration;

public class Student extends User
{
	@Override
	public int getUserId() {
		return Configuration.getInstance().getInt("user-id", 0);
	}

	@Override
	public String getUsername() {
		return Configuration.getInstance().getString("user-name", null);
	}

	@Override
	public String getAuthtoken() {
		return null;
	}

	@Override
	public User setUserId(int uid) {
		Configuration.getInstance().put("user-id", uid);
		return null;
	}

	@Override
	public User setUsername(String username) {
		Configuration.getInstance().put("user-name", username);
		return null;
	}

	@Override
	public User setAuthtoken(String authtoken) {
		Configuration.getInstance().put("token", authtoken);
		return null;
	}
	
	public void ValidationFails()
	{
		// Resets the stored identity to id 0 with an empty token and name.
		this.setUserId(0);
		this.setAuthtoken("");
		this.setUsername("");
	}
}
