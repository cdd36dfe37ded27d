/*
 * Runs account flows end to end under Robolectric against the backend stub: a first login followed
 * by completing the profile, showing and replacing the head picture, sharing an invite text, and
 * switching account and logging out from settings. Helpers stand in for the album picker, find the
 * login button and fill in credentials.
 */
package com.dalnera.dameisheng;

import static com.dalnera.dameisheng.App.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalnera.dameisheng.user.StudentLogin;
import com.dalnera.dameisheng.user.UserGuide;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.page.AlbumSelector;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
	/**
	 * Picture address that pick hands back as the selected image.
	 */
	static final String PIC = "http://img.example/images/head2.png";

	/** 像选图页那样把选中的图片交回页面 */
	static void pick(Activity page) {
		// Checks that the page asked for the album selector, then delivers the result directly
		// without running that page.
		Intent asked = shadowOf(page).getNextStartedActivity();
		assertEquals(AlbumSelector.class.getName(), asked.getComponent().getClassName());
		shadowOf(page).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("selected-images", new String[] { PIC }));
	}


	/**
	 * Depth-first search for the first Button in a view tree; returns null when there is none.
	 */
	static View button(View v) {
		if (v instanceof android.widget.Button)
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (button(((ViewGroup) v).getChildAt(i)) != null)
					return button(((ViewGroup) v).getChildAt(i));
		return null;
	}

	static void signIn(StudentLogin login, String name) {
		((Input) Element.getById("username")).setValue(name);
		((Input) Element.getById("password")).setValue("123456");
		// Submits by clicking the first Button found under the login window.
		button(login.getWindow().getDecorView()).performClick();
	}

	static Me openMe() {
		Me me = App.open(Me.class);
		// Waits until the page shows this school name, which serves as the sign that the profile
		// data has arrived.
		App.waitFor(() -> App.texts(me).contains("中央美术学院"));
		return me;
	}

	@Test
	public void newUserCompletesProfileAfterFirstLogin() throws Exception {
		App.begin();
		Me first = App.open(Me.class);
		StudentLogin login = App.next(first);
		signIn(login, "newbie");
		// Login completes asynchronously, so the test waits until the login page starts its next
		// page.
		App.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		UserGuide guide = App.next(login);
		assertTrue(App.texts(guide).contains("完善资料"));

		// Saving checks the nickname first and the school second, one toast each.
		App.tap("save-info");
		assertEquals("请填写昵称", toast());
		((Input) Element.getById("nikename")).setValue("小白");
		App.tap("save-info");
		assertEquals("请选择所在院校", toast());

		// Picks a head picture, a sex and a school, first by region and then by entry.
		App.tap("headpic");
		pick(guide);
		App.tap("sex-2");
		App.tap("select-school");
		assertTrue(App.texts(guide).contains("北京"));
		App.tap("city-2");
		App.waitFor(() -> Element.getById("name-103") != null);
		assertEquals("清华大学美术学院", App.text("name-103"));
		App.tap("city-101");
		assertEquals("中央美术学院", App.text("school-select"));
		App.tap("save-info");
		App.waitFor(() -> guide.isFinishing());
		Index index = App.next(guide);
		App.settle();
		assertNull(shadowOf(index).getNextStartedActivity()); // 资料已完善，不再打开完善资料

		Me me = openMe();
		assertTrue(App.texts(me).contains("小白"));
		// After saving, the head picture points at an uploaded copy rather than the picked file.
		assertTrue(((Image) Element.getById("info-headpic")).getSrc().startsWith("http://img.example/upload/"));
	}

	@Test
	public void meShowsProfileAndUploadsNewHeadPicture() throws Exception {
		App.begin();
		App.login(1);
		Me me = openMe();
		assertTrue(App.texts(me).contains("小美"));
		assertTrue(((Image) Element.getById("info-headpic")).getSrc().startsWith("http://img.example/images/head1.png"));
		App.tap("me-head");
		pick(me);
		App.waitFor(() -> "头像上传成功！".equals(toast()));
		// Right after the upload the image shows the picked address with the micro suffix;
		// reopening the page shows the uploaded address.
		assertEquals(PIC + "?type=micro", ((Image) Element.getById("info-headpic")).getSrc());
		openMe();
		assertTrue(((Image) Element.getById("info-headpic")).getSrc().startsWith("http://img.example/upload/"));
	}

	@Test
	public void inviteSharesTheUsersId() throws Exception {
		App.begin();
		App.login(1);
		Me me = openMe();
		App.tap("me-6");
		Intent chooser = shadowOf(me).getNextStartedActivity();
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The actual text is used as the assertion message, so it is shown on failure.
		assertTrue(text, text.startsWith("Hi,我在使用大美生我的ID是:10001 http://api.sample.example/index.php?module=dms&act=soft"));
	}

	@Test
	public void switchAccountAndLogOutFromSetting() throws Exception {
		App.begin();
		App.login(1);
		Me first = openMe();
		App.tap("me-7");
		Setting setting = App.next(first);
		App.settle();
		App.tap("setting-6"); // 更换帐号
		// Switching account logs out at once, before the new login.
		assertEquals(0, Global.getLoginUser().getUserId());
		StudentLogin login = App.next(setting);
		signIn(login, "teacher");
		App.waitFor(() -> login.isFinishing());
		assertEquals("登录成功", toast());
		assertEquals(2, Global.getLoginUser().getUserId());
		Me second = openMe();
		assertTrue(App.texts(second).contains("王老师"));
		App.tap("me-7");
		Setting again = App.next(second);
		App.settle();
		App.tap("setting-7"); // 退出
		assertTrue(App.texts(again).contains("退出登录？"));
		App.tap("row-0");
		assertEquals(0, Global.getLoginUser().getUserId());
		Index index = App.next(again);
		App.tap("navigator-4");
		Me me = App.next(index);
		// After logging out, opening the profile tab sends the user to the login page.
		assertEquals(StudentLogin.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}
}
