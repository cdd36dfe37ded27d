/*
 * Full-screen picture viewer that uses native Android views instead of the Element body, title and
 * navigator, which all return null. The URLs come either from the "pictures" parameter, split on
 * '|', or from a JSON list fetched from the decoded "datasrc" address. buildGallery stores an
 * entry with no bitmap for each URL in galleryItems and starts an ImageLoader mission named "FFF:"
 * plus the URL. complete fills in the bitmap and refreshes the adapter. Selecting an item calls
 * showText, which sets currentKey, shows the caption and shows the spinner while that image is
 * still loading.
 */
package com.dalnera.xiaobao.page;

import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.dalnera.xiaobao.mission.ImageLoader;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.gallery.GalleryAdapter;
import com.dalnera.xiaobao.page.gallery.MyImageView;
import com.dalnera.xiaobao.page.gallery.PicGallery;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Gif;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.view.FlowLayout;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片浏览器
 *
 */
public class Gallery extends Page {
	GalleryAdapter mAdapter = null;
	PicGallery picGallery = null;

	/**
	 * Keyed by image URL. The bitmap is null until its loader mission completes. A duplicate URL
	 * overwrites the earlier entry, so its last caption wins.
	 */
	private HashMap<String, ImageInfo> galleryItems = new HashMap<String, ImageInfo>();
	/**
	 * URL of the image on screen. complete uses it to hide the spinner only when that image
	 * arrives.
	 */
	private String currentKey = null;

	/**
	 * A null text hides the caption layer for this image in showText.
	 */
	public static class ImageInfo {
		public Bitmap bitmap;
		public String text;
		
		public ImageInfo(Bitmap bitmap, String text) {
			this.bitmap = bitmap;
			this.text = text;
		}
	}
	
	@Override
	protected Element createBody() throws Exception {
		return null;
	}

	@Override
	protected Element createTitle() throws Exception {
		return null;
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}

	/**
	 * Frees bitmap memory when the page is destroyed (a stopped page still shows its pictures on
	 * return). The map is emptied, so entries exist again only through buildGallery.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			Iterator<ImageInfo> itr = galleryItems.values().iterator();
			while (itr.hasNext()) {
				ImageInfo info = itr.next();
				// Skips entries still loading (null bitmap) and bitmaps already recycled, so each
				// bitmap is recycled at most once.
				if (info.bitmap != null && !info.bitmap.isRecycled())
					info.bitmap.recycle();
			}
			galleryItems.clear();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void createPage() throws Exception {

		picGallery = new PicGallery(this);
		picGallery.setVerticalFadingEdgeEnabled(false);
		picGallery.setHorizontalFadingEdgeEnabled(false);

		// Double tap toggles zoom: a view zoomed beyond its minimum goes back to the minimum,
		// otherwise it zooms to the maximum. Views other than MyImageView are ignored, but the tap
		// is still consumed.
		final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				final View view = picGallery.getSelectedView();
				if(view instanceof MyImageView ){
					final MyImageView imageView = (MyImageView) view;
					if(imageView.getScale() > imageView.getMiniZoom()){
						imageView.zoomTo(imageView.getMiniZoom());
					} else {
						imageView.zoomTo(imageView.getMaxZoom());
					}
				}

				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				//取消单击隐藏toolbar和statusbar

				return true;
			}

		});

		picGallery.setDetector(detector);
		mAdapter = new GalleryAdapter(Gallery.this);
		picGallery.setAdapter(mAdapter);


		Div body = new Div();
		// The Div's wrapper view hosts the native gallery. The gallery is sized in screen pixels,
		// while the body is sized in dip.
		FlowLayout contentView = (FlowLayout)body.getWrapperView();

		contentView.addView(picGallery, new FlowLayout.LayoutParams(
				Resolution.getScreenWidth(), Resolution.getScreenHeight()));

		body.setWidth(Resolution.getScreenWidthDip()).setHeight(Resolution.getScreenHeightDip());

		// The loading box with its Gif starts visible; showText and complete show or hide it.
		body.append(
				new Div().setWidth(100).setHeight(80).setRadius(5).setAlign(5, 2).setBackgroundColor(0xff333333).append(
						new Gif().setWidth(60).setHeight(60)
				).setTop(-100002).setLeft(-100001).setId("loading")

		);

		// A semi-transparent caption strip along the bottom, hidden until showText finds a text.
		body.append(
				new Div().setBackgroundColor(0x66000000).setBottom(0).setLeft(0).vanish().setId("text-layer").append(
						new Span().setSize(16).setColor(0xffffffff).setId("text-label").setWidth(1.0f).setPadding(5)
				)
		);

		// Applying the body's layout lets setContentView use the sizes set on body above.
		contentView.setLayoutParams(body.getLayout());
		
		picGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The item view's tag must be a URL key present in galleryItems, because showText
				// reads the entry without a null check.
				showText(view.getTag().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		setContentView(contentView);
	}
	
	/**
	 * Shows the spinner while the bitmap is still null, and the caption when text is set. Then it
	 * records the key as currentKey.
	 */
	private final void showText(String key) {
		ImageInfo info = galleryItems.get(key);

		Div loading = (Div)Element.getById("loading");
		if (info.bitmap == null) {
			loading.show();
		} else {
			loading.vanish();
		}
		
		if (info.text != null) {
			Element.getById("text-layer").show();
			((Span)Element.getById("text-label")).setText(info.text);
		} else {
			Element.getById("text-layer").vanish();
		}
		this.currentKey = key;
	}

	@Override
	protected void onLoad() throws Exception {
		tip("快速点击图片放大或缩小");
		
		// "pictures" takes priority; when it is present, "datasrc" is never read.
		String urls = getString("pictures");
		if (urls != null) {
			String text = getString("text");

			// The split is on a literal '|' (escaped in the regex), and empty pieces are skipped,
			// e.g. "a||b" gives a and b. Every image shares the single "text" caption.
			String[] items = urls.split("\\|");
			ArrayList<String> urlList = new ArrayList<String>();
			for (int i = 0; i < items.length; i++) {
				if (!"".equals(items[i])) {
					if (this.currentKey == null)
						this.currentKey = items[i];
					
					urlList.add(items[i]);
					buildGallery(items[i], text);
				}
			}
			mAdapter.setData(urlList);
			return;
		}
		
		String datasrc = getString("datasrc");
		// With neither parameter set, the page shows a tip and closes.
		if (datasrc == null) {
			tip("未设定图片数据");
			finish();
			return;
		}
		
		// The address arrives URL-encoded and is decoded as UTF-8; complete receives the response
		// under "load-datasrc".
		datasrc = URLDecoder.decode(datasrc, "utf-8");

		new JsonRequestor("load-datasrc", datasrc).go();
	}

	/**
	 * The entry is stored before the loader starts, so complete finds it. The "FFF:" prefix lets
	 * complete recover the URL with substring(4).
	 */
	public final void buildGallery(String url, String text) {
		synchronized (galleryItems) {
			ImageInfo info = new ImageInfo(null, text);
			
			galleryItems.put(url, info);
		}

		new ImageLoader("FFF:" + url, url).go();
	}

	/**
	 * Returns null while the image is loading. The URL must already have gone through
	 * buildGallery.
	 */
	public final Bitmap getImage(String url) {
		return galleryItems.get(url).bitmap;
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		// substring(4) removes the four-character "FFF:" prefix to get the URL key.
		if(mission.startsWith("FFF:")){
			
			synchronized (galleryItems) {
				ImageInfo info = galleryItems.get(mission.substring(4));
				try {
					// Stores an immutable RGB_565 copy. If the copy fails, the bitmap stays null
					// and the spinner keeps showing for that image.
					info.bitmap = ((Bitmap)data).copy(Bitmap.Config.RGB_565, false);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
				galleryItems.put(mission.substring(4), info);
			}
			
			picGallery.invalidate();
			mAdapter.notifyDataSetChanged();
			

			Div loading = (Div)Element.getById("loading");
			// Hides the spinner only when the arriving image is the one on screen.
			if (mission.substring(4).equals(this.currentKey)) {
				loading.vanish();
			}
		}

		if ("load-datasrc".equals(mission)) {
			// Expects a "data" array of objects. getString throws if any item lacks "url" or
			// "text", which aborts the rest of the list.
			JSONArray list = ((JSONObject)data).getJSONArray("data");
			
			ArrayList<String> urlList = new ArrayList<String>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				urlList.add(item.getString("url"));
				
				if (this.currentKey == null)
					this.currentKey = item.getString("url");
				
				buildGallery(item.getString("url"), item.getString("text"));
			}

			mAdapter.setData(urlList);
			return;
		}

	}
}
