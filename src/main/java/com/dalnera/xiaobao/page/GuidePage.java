/*
 * Abstract intro slideshow. Subclasses supply the picture addresses, the index page and the
 * background colour. createPage reads each picture's bytes and decodes them into an ImageView,
 * centred in its own full-size LinearLayout. These pages go into a ViewPager that becomes the
 * whole content view, with no Element title, body or navigator. clickOnLastPage leads to the
 * subclass's index page through PageManager.
 */
package com.dalnera.xiaobao.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnera.xiaobao.common.FileSystem;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.view.ViewPagerAdpter;

import java.util.ArrayList;

public abstract class GuidePage extends Page implements ViewPager.OnPageChangeListener {

	public abstract ArrayList<String> guidePages();
	public abstract Schema.Uri indexPage();
	public abstract int backgroundColor();

	private ViewPager viewPager = null;
	private ViewPagerAdpter viewPagerAdpter = null;
	private ArrayList<View> views = null;

	@Override
	protected void createPage() throws Exception {
		views = new ArrayList<View>();
		ArrayList<String> pictures = guidePages();
	
		// Only a positive dip size is converted to pixels. The default -1 is passed unchanged to
		// the layout params, where it equals FILL_PARENT, so the image fills its page.
		int dimension = dimension();
		if (dimension > 0) {
			dimension = Resolution.pixels(dimension);
		}
		
		for(int i = 0 ;  i < pictures.size(); i++){
			LinearLayout page = new LinearLayout(this);
			page.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			page.setGravity(Gravity.CENTER);
		
			ImageView  image = new ImageView(this);				
			// The whole picture file is read into memory before decoding.
			byte[] bytes = FileSystem.read(Schema.parse(pictures.get(i)).getReader());
			// The first decode uses the default config. On any Throwable, such as running out of
			// memory, it retries with RGB_565 and purgeable options. If that also fails, the
			// ImageView is left empty.
			try {
				image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
			} catch (Throwable e) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inInputShareable = true;
					image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options));
				} catch (Throwable ex) {
				}
			}
			// Width and height both use the same value, so a positive dimension gives a square
			// box, e.g. 200 dip becomes 200 dip in pixels on each side.
			image.setLayoutParams(new LinearLayout.LayoutParams(dimension, dimension));
			
			page.addView(image);
			
			views.add(page);
		}
		
		viewPagerAdpter = new ViewPagerAdpter(views, this);
		
		viewPager = new ViewPager(this);
		viewPager.setAdapter(viewPagerAdpter);
		// This page gets the page-change callbacks, which are all empty here and can be
		// overridden.
		viewPager.setOnPageChangeListener(this);

		LinearLayout container = new LinearLayout(this);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		container.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// The colour fills the space around images smaller than the screen.
		container.setBackgroundColor(backgroundColor());

		setContentView(container);
	}

	@Override
	protected Element createTitle() throws Exception {
		return null;
	}

	@Override
	protected Element createBody() throws Exception {
		return null;
	}
	
	/**
	 * 当尺寸小于0时，表示全屏显示
	 */
	public int dimension() {
		return -1;
	}
	
	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}

	public void clickOnLastPage() {
		PageManager.getInstance().redirect(indexPage(), true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
	}
}
