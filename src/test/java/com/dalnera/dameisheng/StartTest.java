/*
 * Covers app start: the splash timing, the first-run guide and the home page content.
 * Robolectric's paused main looper is advanced by exact amounts of time. The first two tests open
 * Start or Index without App.begin and use shadowOf to check which activity each page starts next.
 * The third calls App.begin and checks texts, the slide count and the selected tab, all taken from
 * backend data.
 */
package com.dalnera.dameisheng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalnera.dameisheng.nav.Trends;
import com.dalnera.dameisheng.user.IndexGuide;
import com.dalnera.dameisheng.user.Start;
import com.dalnera.xiaobao.common.Configuration;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Slideshow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void splashOpensIndexAfterThreeSeconds() throws Exception {
		Start start = App.open(Start.class);
		// With isguide set, the splash goes to Index without the first-run guide, unlike in the
		// next test.
		Configuration.getInstance().put("isguide", 1);
		// After 2.9 s the splash is still open. Another 0.2 s crosses the 3 s mark and it
		// finishes.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertFalse(start.isFinishing());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(start.isFinishing());
		Index index = App.next(start);
		assertFalse(index.isFinishing());
	}

	@Test
	public void firstStartShowsGuideOnceAndItsLastPageOpensIndex() throws Exception {
		Start start = App.open(Start.class);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Index first = App.next(start);
		// Without isguide, Index finishes at once and starts IndexGuide.
		assertTrue(first.isFinishing());
		IndexGuide guide = App.next(first);
		// The pager is the first child of the first child of the content view. It has 5 pages, and
		// the last one (index 4) holds the click that leaves the guide.
		ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4, false);
		ShadowLooper.idleMainLooper();
		// The pager keeps neighbouring pages attached, so every child with a listener is clicked
		// in order to reach the last page's button.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).hasOnClickListeners())
				pager.getChildAt(i).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(Index.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// 第二次启动不再显示引导页
		Index again = App.open(Index.class);
		// The second Index opens and starts nothing, so the guide is now marked as seen.
		assertFalse(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void homeShowsExhibitionsAndRankingsFromTheBackend() throws Exception {
		App.begin();
		Index index = App.open(Index.class);
		App.waitFor(() -> App.texts(index).contains("中央美术学院") && App.texts(index).contains("王老师"));
		App.settle();
		java.util.List<String> texts = App.texts(index);
		assertTrue(texts.contains("青春·色彩 联展"));
		assertTrue(texts.contains("展览时间：2014-06-01-2014-07-01"));
		assertTrue(texts.contains("中央美术学院"));
		assertEquals(3, ((ViewPager) Element.getById("slideshow").getWrapperView()).getAdapter().getCount());
		// The first tab must show its selected text colour and its _down icon.
		assertEquals(0xffff6000, ((android.widget.TextView) Element.getById("navigator-1-text").getWrapperView()).getCurrentTextColor());
		assertEquals("res://taba1_down.png", ((Image) Element.getById("navigator-1-img")).getSrc());
		App.tap("navigator-2");
		// Tapping the second tab replaces Index with Trends.
		assertTrue(index.isFinishing());
		assertEquals(Trends.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}
}
