/*
 * Pages through Image children in a ViewPager whose adapter reads straight from the slides list.
 * Each appended image gets a scale type taken from the fit-height flag and a click handler that
 * redirects to its href.
 */
package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;

import java.util.ArrayList;

/**
 * 幻灯片：append(Image)加一页，左右滑动切换；图片带href时点按打开该地址
 */
public class Slideshow extends Element<Slideshow> {
	private final ArrayList<Image> slides = new ArrayList<Image>();
	private boolean fitHeight;

	public Slideshow() {
		((ViewPager) view).setAdapter(new PagerAdapter() {
			public int getCount() {
				return slides.size();
			}

			public boolean isViewFromObject(View v, Object o) {
				return v == o;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				// An image view may still be attached to another parent, so it is detached before
				// being added to the pager.
				View v = slides.get(position).getWrapperView();
				if (v.getParent() != null)
					((ViewGroup) v.getParent()).removeView(v);
				container.addView(v, new ViewGroup.LayoutParams(-1, -1));
				return v;
			}

			public void destroyItem(ViewGroup container, int position, Object o) {
				container.removeView((View) o);
			}
		});
	}

	@Override
	protected View createView(Context context) {
		return new ViewPager(context);
	}

	/** 图片充满高度(按比例裁剪) */
	public Slideshow setFitHeight(boolean fit) {
		fitHeight = fit;
		return this;
	}

	@Override
	public Slideshow append(Element e) {
		// Only Image elements may be appended; anything else fails this cast.
		final Image image = (Image) e;
		((ImageView) image.getWrapperView()).setScaleType(fitHeight ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
		image.onClick(new ClickEvent() {
			public void on(Page page, Element element) {
				String href = element.getAttribute("href");
				// An empty or missing href makes the tap do nothing.
				if (href != null && href.length() > 0)
					PageManager.getInstance().redirect(Schema.parse(href), false);
			}
		});
		slides.add(image);
		((ViewPager) view).getAdapter().notifyDataSetChanged();
		return this;
	}

	@Override
	public ArrayList<Element> getChildren() {
		// Returns a copy, so callers cannot change the slide list.
		return new ArrayList<Element>(slides);
	}
}
