/*
 * Drives app pages in tests: it starts the backend stub when the class loads and again at each
 * begin(), opens activities with Robolectric, runs main-looper work while background tasks finish,
 * and reads or taps elements by id. Waiting comes in three forms: waitFor polls a condition with a
 * ten-second limit, quiet waits for five idle checks in a row, and settle simply runs the looper
 * fifteen times.
 */
package com.dalnera.dameisheng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;

import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * 测试用：启动页面、等待任务、读出页面上的文字
 */
public class App {
	static {
		// Runs once when the class loads, so the stub is up before any test's first request.
		stub.Backend.start();
	}

	/** 每个测试开始时：重置后台数据，打开启动页作为当前页面(设置写到本次测试的应用里)，不再显示引导页 */
	public static void begin() {
		stub.Backend.start(); // 也恢复offline()改掉的代理端口
		stub.Backend.reset();
		open(com.dalnera.dameisheng.user.Start.class);
		com.dalnera.xiaobao.common.Configuration.getInstance().put("isguide", 1);
	}

	/** 之后的请求连不上后台，像断了网(下一个测试的begin()恢复) */
	public static void offline() {
		System.setProperty("http.proxyPort", "1");
	}

	/** 以后台替身中的用户uid登录 */
	public static void login(int uid) {
		com.dalnera.dameisheng.user.Student student = new com.dalnera.dameisheng.user.Student();
		student.setUserId(uid);
		com.dalnera.xiaobao.common.Global.login("", student);
	}

	/** 让后台任务完成并执行界面线程上的结果，直到条件成立 */
	public static void waitFor(BooleanSupplier done) {
		// Each round runs pending main-thread work, checks the condition, then sleeps 20 ms so
		// background threads can progress; on timeout the message lists the current page's visible
		// text.
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out; page shows " + texts(com.dalnera.xiaobao.page.PageManager.getInstance().getCurrent()));
	}

	/** 等到界面线程有100毫秒没有新的结果(后台任务的回复都已处理)，像用户等页面加载完再点 */
	static void quiet() {
		for (int still = 0; still < 5;) {
			// The idle state is sampled before running work, so a round that found pending work
			// resets the count; five quiet 20 ms rounds in a row are needed.
			boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			still = idle ? still + 1 : 0;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
	}

	/** 让后台任务都有机会完成 */
	public static void settle() {
		// A fixed wait of about 600 ms, with no condition checked.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
			}
		}
	}

	public static <T extends Activity> T open(Class<T> page, Intent intent) {
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> page) {
		return Robolectric.buildActivity(page).setup().get();
	}

	/** 回到还开着的页面，它再次显示 */
	public static void back(Activity page) {
		// Calls onResume through a fresh Instrumentation, without pausing the page first.
		new android.app.Instrumentation().callActivityOnResume(page);
	}

	/** 页面要启动的下一个页面 */
	public static Intent started(Activity from) {
		// getNextStartedActivity consumes the intent, so each started intent can be read only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError("no page started");
		return intent;
	}

	/** 页面要启动的下一个页面，是page */
	public static Intent started(Activity from, Class<?> page) {
		Intent intent = started(from);
		org.junit.Assert.assertEquals(page.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 打开页面启动的下一个页面 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = started(from);
		// Opens the class named by the intent, passing that intent so its extras reach the new
		// page; T is taken from the caller's variable type without a check.
		return (T) open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** 直接向后台替身请求，返回回复的文字 */
	public static String request(String url) {
		try {
			return new String(com.dalnera.xiaobao.common.FileSystem.read(new java.net.URL(url).openStream()), "UTF-8");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** 后台替身的表里再有一行(别处已存下的数据，如更多的展览、拍卖)，主键取最大值加一 */
	public static void add(String table, String key, String row) {
		try {
			synchronized (stub.Backend.class) {
				stub.Backend.add(table, key, new org.json.JSONObject(row));
			}
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** 加载层显示着 */
	public static boolean loading() {
		return Element.getById("mask-layer").getWrapperView().getVisibility() == View.VISIBLE;
	}

	/** 在元素上按下并抬起 */
	public static void tap(String id) {
		// Waits for pending results first, then sends a down and an up at (1,1) ten ms apart and
		// runs the main-thread work they cause.
		quiet();
		View v = Element.getById(id).getWrapperView();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** 在输入框里输入 */
	public static void type(String id, String text) {
		((com.dalnera.xiaobao.ui.Input) Element.getById(id)).setText(text);
	}

	public static String text(String id) {
		return Element.getById(id).getText();
	}

	/** 页面上看得见的文字 */
	public static ArrayList<String> texts(Activity page) {
		ArrayList<String> all = new ArrayList<String>();
		collect(page.getWindow().getDecorView(), all);
		return all;
	}

	private static void collect(View v, ArrayList<String> all) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty text views are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			all.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), all);
	}

	public static void screenshot(Activity page, String file) throws Exception {
		View v = page.getWindow().getDecorView();
		// The size is at least 1x1 because a bitmap with a zero dimension cannot be created.
		Bitmap bm = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bm));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** 注册媒体库替身(content://media/...)，选图片、视频时用 */
	public static void media() {
		Robolectric.setupContentProvider(stub.MediaStoreProvider.class, "media");
	}
}
