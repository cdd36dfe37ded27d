/*
 * Runs the app under Robolectric from Start, lets three seconds of main-looper time pass, follows
 * App.next while the page is finishing so the reported page is the one left open, then prints that
 * page and saves a screenshot.
 */
package com.dalnera.dameisheng;

import android.app.Activity;

import com.dalnera.dameisheng.user.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * 启动应用(README的启动命令)：后台替身、媒体库替身、启动页、3秒后的第一个页面；
 * 打印页面名和看得见的文字，截图存为target/screen.png。Surefire不把它当测试。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		App.media();
		Activity page = App.open(Start.class);
		// Advances the paused main looper's clock by three seconds and runs whatever falls due, so
		// a delayed move off the start page happens without real waiting.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// 打开的页面可能马上转到下一个(首次启动时Index转到引导页)
		while (page.isFinishing())
			page = App.next(page);
		App.settle();
		System.out.println("PAGE " + page.getClass().getName());
		System.out.println("TEXTS " + App.texts(page));
		App.screenshot(page, "target/screen.png");
		System.out.println("SCREENSHOT target/screen.png");
	}
}
