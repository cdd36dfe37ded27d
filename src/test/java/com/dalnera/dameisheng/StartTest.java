package com.dalnera.dameisheng;

import static org.junit.Assert.*;

import com.dalnera.dameisheng.user.IndexGuide;
import com.dalnera.dameisheng.user.Start;
import com.dalnera.xiaobao.common.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void splashOpensIndexAfterThreeSeconds() throws Exception {
		Start start = App.open(Start.class);
		Configuration.getInstance().put("isguide", 1);
		ShadowLooper.idleMainLooper(2900, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertFalse(start.isFinishing());
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(start.isFinishing());
		Index index = App.next(start);
		App.waitFor(() -> App.texts(index).contains("美生"));
		App.settle();
		System.out.println("TEXTS " + App.texts(index));
		App.screenshot(index, "target/index.png");
	}
}
