/*
 * Shows the device's videos grouped into albums by bucket display name, lets the user open one
 * album and tap thumbnails to toggle a selection up to a limit, and hands back a single content
 * URI as the page result. onLoad reads the limit and calls showAlbums; tapping an album frame
 * calls showAlbumVideos, which rebuilds the video grid; back from that view returns to the album
 * list. The isShowAlbums flag and the selectedVideos map are shared between these views, and map
 * keys match element ids in the selection strip.
 */
package com.dalnera.xiaobao.page;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.ui.Button;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Hr;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class VideoSelector extends Page {
	/**
	 * True while the album list is shown; onBack uses it to decide whether back goes to the album
	 * list.
	 */
	private boolean isShowAlbums = true;
	/**
	 * Keys are "select-video-<n>", the same string used as the id of that video's preview in the
	 * strip, and values are content URIs.
	 */
	private HashMap<String, String> selectedVideos = new HashMap<String, String>();
	/**
	 * Default limit, replaced in onLoad by "max-pictures" unless that reads 0.
	 */
	private int maxVideos = 20;

	@Override
	protected Element createBody() throws Exception {
		// Pinned bottom bar holding the horizontal "select-videos" strip and the confirm button;
		// hidden until an album is opened.
		Div selectBox = new Div().setHeight(80).setBottom(0).setLeft(0).setId("select-box");
		selectBox.append(new Div().setWidth(0.8f).setHeight(1.0f)
				.append(new Div().setWidth(240).setScrollDirection(0).append(new Div().setWidth(-2).setHeight(80).setId("select-videos"))));
		selectBox.append(new Button().setHeight(60).setWidth(-3).setText("确定").setTextSize(18).setTextColor(0xffffffff).setBackgroundColor(0xFFFF3300).setId("btn_ok").onClick(new ClickEvent() {
			@Override
			public void on(Page page, Element element) {
				Log.e("videos-count", selectedVideos.size() + "");
				((VideoSelector)page).doResponse();
			}
		}));
		selectBox.setBackgroundColor(0xEE000000).vanish();
		// The trailing 80-high div matches the select box height, so the last row can scroll above
		// the bar pinned at the bottom.
		return new Div().setHeight(1.0f).setId("main-body")
				.append(new Div().setHeight(1.0f).setScrollable(true).append(new Div().setId("albums").setMargin(10, 0, 0, 5))
						.append(new Div().setId("videos").vanish()).append(new Div().setHeight(80)))
				.append(selectBox);
	}

	@Override
	protected Element createTitle() throws Exception {
		return new Div().setHeight(40)
				.setBackgroundColor(0xFF666666)
				.setAlign(5, 2)
				.append(new Span().setColor(0xffffffff).setSize(18).setText("选择视频"))
				.append(new Hr().setSize(2).setBottom(0).setLeft(0));
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}

	@Override
	protected boolean onBack() {
		// Inside an album, back returns to the album list and reports the event as handled.
		if (!isShowAlbums) {
			showAlbums();
			return true;
		}
		return loadingImage;
	}

	public void doResponse() {
		Bundle results = new Bundle();
		// Only one datasrc URI is returned (chooseVideo allows one); an empty selection gives null.
		results.putString("selected-video", selectedVideos.isEmpty() ? null : selectedVideos.values().iterator().next());
		this.setResult(results);
	}

	/**
	 * Removes children from the last index down to 0, so if removal shrinks the list, the indices
	 * still to visit stay valid.
	 */
	protected void clear(Element element) {
		ArrayList<Element> children = element.getChildren();
		int i = children.size() - 1;
		while (i >= 0) {
			element.removeChild(children.get(i));
			i--;
		}
	}

	/**
	 * The size check comes before the put, so once the map is full even a re-add of an existing
	 * name is refused with a tip.
	 */
	public boolean addVideo(String name, String datasrc) {
		if (selectedVideos.size() < maxVideos) {
			selectedVideos.put(name, datasrc);
			return true;
		}
		tip("您最多只能选择" + maxVideos + "个视频");
		return false;
	}

	public void removeVideo(String name) {
		selectedVideos.remove(name);
	}

	protected void showAlbumVideos(String albumName) {
		isShowAlbums = false;
		// Opening an album resets the selection, its strip and the button, so a selection never
		// spans two albums.
		selectedVideos.clear();
		clear(Element.getById("select-videos"));
		((Button) Element.getById("btn_ok")).setTextSize(18).setText("确定");
		Element.getById("albums").vanish();
		Div selectBox = (Div) Element.getById("select-box");
		selectBox.show();
		Element videos = Element.getById("videos");
		videos.show();
		clear(videos);
		Element.getById("main-body").setBackgroundColor(0xff000000);

		// Lists only this album's videos, newest first; column 2 is the _ID used to build every
		// URI below.
		ContentResolver cr = this.getContentResolver();
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID }, "bucket_display_name=?", new String[] { String.valueOf(albumName) }, "date_modified desc");
		// Counter that pairs each block with its "check-i" mark and "select-video-i" strip
		// preview.
		int i = 0;
		while (cursor.moveToNext()) {
			Div block = new Div();
			block.setWidth(80).setHeight(80);
			block.setAlign(5, 2).append(
					new Image().setSrcLazyLoad("content://media/external/video/media/" + cursor.getString(2) + "?type=thumbnail")
							.setWidth(1.0f).setHeight(1.0f).setMargin(3));
			block.setAttribute("datasrc", "content://media/external/video/media/" + cursor.getString(2));
			block.setAttribute("video", String.valueOf(i));
			block.setAttribute("thumbnail", cursor.getString(1));
			// The check mark starts hidden, and its visibility is the block's selection state.
			block.append(new Image().setSrc("res://album_check.png").setWidth(15).setHeight(15).setTop(-100002).setLeft(-100001).setId("check-" + i++).vanish());
			block.onClick(new ClickEvent() {
				public void on(Page page, Element element) {
					Image check = (Image) Element.getById("check-" + element.getAttribute("video"));
					// the check mark is gone, so the item is not selected yet
					if (check.getVisibility() == View.GONE) {
						// On success a preview with the map key as its id goes into the strip, and
						// the button shows the new count.
						boolean added = ((VideoSelector)page).addVideo("select-video-" + element.getAttribute("video"), element.getAttribute("datasrc"));
						if (added == true) {
							Image img = new Image();
							img.setSrcLazyLoad(element.getAttribute("datasrc") + "?type=micro");
							img.setWidth(0.8f).setHeight(0.8f);
							Element.getById("select-videos").append(new Div().setWidth(80).setHeight(80).setAlign(5, 2).append(img).setId("select-video-" + element.getAttribute("video")));
							check.show();
							Button btn = (Button) Element.getById("btn_ok");
							btn.setTextSize(12);
							btn.setText("己选择(" + selectedVideos.size() + ")");
						}
					} else {
						check.vanish();
						// Looked up by the same id the add branch used, so the strip preview and
						// the map entry are removed together.
						Element selected = Element.getById("select-video-" + element.getAttribute("video"));
						selected.getParentNode().removeChild(selected);
						((VideoSelector)page).removeVideo("select-video-" + element.getAttribute("video"));
						Button btn = (Button) Element.getById("btn_ok");
						// An empty selection restores the button's initial size and text.
						if (selectedVideos.size() == 0) {
							btn.setTextSize(18);
							btn.setText("确定");
						} else
							btn.setText("己选择(" + selectedVideos.size() + ")");
					}
				}
			});
			videos.append(block);
		}
		cursor.close();
	}

	protected void showAlbums() {
		isShowAlbums = true;
		Element.getById("videos").vanish();
		Element.getById("select-box").vanish();

		final Element albums = Element.getById("albums");
		clear(albums);
		albums.show();

		Element.getById("main-body").setBackgroundColor(0xffffffff);

		ContentResolver cr = this.getContentResolver();
		// Queries every video, newest first, so the first row met for each bucket name supplies
		// that album's cover.
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID }, null, null, "date_modified desc");
		// Holds the bucket names already shown, so each album is added once.
		HashSet<String> set = new HashSet<String>(20);
		int i = 0;
		while (cursor.moveToNext()) {
			String albumName = cursor.getString(0);
			String albumPic = cursor.getString(1);
			long albumId = cursor.getLong(2);
			if (false == set.contains(albumName)) {
				set.add(albumName);
				// Runs one extra query per distinct album.
				int count = getVideoCount(cr, albumName);
				Div album = new Div().setWidth(0.5f).setAlign(5, 2);
				Div frame = new Div().onClick(new ClickEvent() {
					@Override
					public void on(Page page, Element element) {
						((VideoSelector)page).showAlbumVideos(element.getAttribute("album-name"));
					}
				});
				frame.setAttribute("album-name", albumName);
				frame.setBackgroundImage("res://album_bg.png").setBackgroundRepeat(false, false).setBackgroundSize(-1, -1).setAlign(5, 2).setWidth(150).setHeight(150);
				frame.append(new Image().setSrcLazyLoad("content://media/external/video/media/" + albumId + "?type=micro").setHeight(100).setWidth(100)).setId("album-" + albumId);
				// album name is cut to its first 10 characters, followed by the picture count
				album.append(frame).append(
						new Div().setWidth(0.9f).setAlign(5, 2)
								.append(new Span().setText(albumName.replaceAll("^([\\s\\S]{10})[\\s\\S]*$", "$1") + "(" + count + ")").setMargin(5, 0, 0, 0)));
				albums.append(album);
			}
			i++;
		}
		cursor.close();
		set.clear();
	}

	@Override
	protected void onLoad() throws Exception {
		// A value of 0 falls back to the default of 20; for example, a limit of 3 makes the fourth
		// tap show the tip.
		maxVideos = this.getInt("max-pictures");
		maxVideos = maxVideos == 0 ? 20 : maxVideos;
		showAlbums();
	}

	/**
	 * 获取视频的个数
	 */
	public static int getVideoCount(ContentResolver cr, String albumName) {
		// Stays 0 if the query or getCount throws; the exception is printed and swallowed.
		int count = 0;
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID }, "bucket_display_name=?", new String[] { albumName }, null);
			count = cur.getCount();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Close errors are ignored, including when cur is still null because the query failed.
			try {
				cur.close();
			} catch (Exception x) {
			}
		}
		return count;
	}
}
