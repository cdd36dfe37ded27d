/*
 * Feeds a fixed list of guide pages to a pager, adding and removing the same view objects as pages
 * come and go, and passes a tap on the last page to the guide page.
 */
package com.dalnera.xiaobao.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalnera.xiaobao.page.GuidePage;

import java.util.ArrayList;

/**
 * 引导页的各页；点按最后一页离开引导
 */
public class ViewPagerAdpter extends PagerAdapter {
	private final ArrayList<View> views;
	private final GuidePage guide;

	public ViewPagerAdpter(ArrayList<View> views, GuidePage guide) {
		this.views = views;
		this.guide = guide;
		// Needs a non-empty list, because an empty one fails here; the listener is attached once,
		// when the adapter is built.
		views.get(views.size() - 1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewPagerAdpter.this.guide.clickOnLastPage();
			}
		});
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is added without being detached first, and addView fails if it still has a
		// parent.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
