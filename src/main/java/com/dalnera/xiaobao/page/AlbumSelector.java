/*
 * Lets the user pick up to maxPictures images from the device's MediaStore, one album at a time.
 * onLoad sets the limit and calls loadAlbums, which shows a loading gif and starts the
 * "album-loader" mission; complete passes its result to showAlbums, whose click handlers call
 * loadAlbumPictures, which starts "picture-loader" for showAlbumPictures. Picks live in
 * selectedImages and appear as thumbnails in the select-images strip, and doResponse hands their
 * content URIs to setResult. Back from a picture grid returns to the album list.
 */
package com.dalnera.xiaobao.page;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.mission.Mission;
import com.dalnera.xiaobao.ui.Button;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Gif;
import com.dalnera.xiaobao.ui.Hr;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class AlbumSelector extends Page {
	/**
	 * onBack rebuilds the album list only while this is false; otherwise it returns false.
	 */
	private boolean isShowAlbums;
	/**
	 * Keys are "select-images-" plus the picture's grid index, values its content URI; doResponse
	 * sends only the values.
	 */
	private HashMap<String, String> selectedImages= new HashMap<String, String>();
	private int maxPictures=20;
	public AlbumSelector() {
		isShowAlbums = true;
	}

	@Override
	protected Element createBody() throws Exception {
		// The select box is 80 high, placed with bottom 0 and left 0, and starts hidden; it holds
		// the select-images strip and the confirm button.
		Div selectBox=new Div().setHeight(80).setBottom(0).setLeft(0).setId("select-box");
		selectBox.append(new Div().setWidth(0.8f).setHeight(1.0f).append(
				new Div().setWidth(240).setScrollDirection(0).append(new Div().setWidth(-2).setHeight(80).setId("select-images"))));
		selectBox.append(new Button().setHeight(60).setWidth(-3).setText("确定").setTextSize(18)
				.setTextColor(0xffffffff).setBackgroundColor(0xffff3300).setId("btn_ok")
				.onClick(new ClickEvent() {
					@Override
					public void on(Page page, Element element) {
						Log.e("images-count", ""+selectedImages.size());
						((AlbumSelector) page).doResponse();
					}
				}));
		
		selectBox.setBackgroundColor(0xee000000).vanish();
		// The ids albums, pictures, select-box, select-images, btn_ok and main-body are looked up
		// later through Element.getById, so renaming one here breaks the methods below. The
		// trailing div is as high as the select box.
		return new Div().setHeight(1.0f).setId("main-body")
		.append(new Div().setHeight(1.0f).setScrollable(true).append(
				new Div().setId("albums").setMargin(10, 0, 0, 5))
				.append(new Div().setId("pictures").vanish()).append(new Div().setHeight(80)))
		.append(selectBox);
	}
	


	@Override
	protected Element createTitle() throws Exception {
		return new Div().setHeight(40).setBackgroundColor(0xff666666).setAlign(5, 2)
				.append(new Span().setColor(0xffffffff).setSize(18)
						.setText("从相册里选择图片")).append(
						new Hr().setSize(2).setBottom(0).setLeft(0));
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}

	@Override
	protected boolean onBack() {
		// From a picture grid, back rebuilds the album list and returns true to report the event
		// handled.
		if (!isShowAlbums) {
			loadAlbums();
			return true;
		}
		return false;
	}
	public void doResponse(){
		Bundle results=new Bundle();
		// HashMap iteration order is not the order of picking, so the array's order is
		// unspecified.
		results.putStringArray("selected-images", selectedImages.values().toArray(new String[]{}));
		this.setResult(results);
	}
	protected void clear(Element element) {
		ArrayList<Element> children = element.getChildren();
		// Walks backwards so that removing children does not skip any, even if getChildren returns
		// the live child list.
		for (int i = children.size() - 1; i >= 0; i--) {
			element.removeChild(children.get(i));
		}
	}
	public boolean addImage(String name,String datasrc){
		
		// Once maxPictures entries are held it shows a tip and returns false without storing;
		// clickEvent adds a thumbnail only on true.
		if(this.selectedImages.size()<this.maxPictures)
			this.selectedImages.put(name, datasrc);
		else{this.tip("您最多只能选择"+maxPictures+"张照片");return false;}
		return true;
	}
	public void removeImage(String name){
		this.selectedImages.remove(name);
	}
	/**
	 * One handler shared by every grid cell: the cell's image attribute links its check mark
	 * (check-i), its strip thumbnail (select-image-i) and its map key (select-images-i). The check
	 * mark's visibility is the selection state, GONE meaning not picked.
	 */
	private ClickEvent clickEvent=new ClickEvent() {
		@Override
		public void on(Page page, Element element) {
			Image check=(Image)Element.getById("check-"+element.getAttribute("image"));
			if(check.getVisibility()==View.GONE){
				if(((AlbumSelector)page).addImage("select-images-"+element.getAttribute("image"), element.getAttribute("datasrc"))){
					Image img=new Image();
					img.setSrcLazyLoad(element.getAttribute("datasrc")+"?type=micro");
					img.setWidth(0.8f).setHeight(0.8f);
				Element.getById("select-images").
				append(new Div().setWidth(80).setHeight(80).setAlign(0x5, 0x02).append(img)
						.setId("select-image-"+element.getAttribute("image")));
				check.show();
				Button btn=(Button) Element.getById("btn_ok");
				// While anything is picked the button shows the count in smaller text, and it goes
				// back to 18 and 确定 when the last pick is removed.
				btn.setTextSize(12);
				btn.setText("己选择("+selectedImages.size()+")");
				}
			}
			else{
				 check.vanish();
				 Element selected=Element.getById("select-image-"+element.getAttribute("image"));
				 selected.getParentNode().removeChild(selected);
				 ((AlbumSelector)page).removeImage("select-images-"+element.getAttribute("image"));
				 Button btn=(Button) Element.getById("btn_ok");
				 if(selectedImages.size()==0){
					 btn.setTextSize(18);
					 btn.setText("确定");
				 }
				 else btn.setText("己选择("+selectedImages.size()+")");
			}
			
		}
	};

	/**
	 * Each entry is a MediaStore _id; the cell stores the full content URI in datasrc and its list
	 * position in image, both read by clickEvent. The loading tip must still exist, since its
	 * parent is taken without a null check.
	 */
	protected void showAlbumPictures(ArrayList<String> pics) {
		Element tip = Element.getById("pics_loading_tip");
		tip.getParentNode().removeChild(tip);
		for (int i = 0; i < pics.size(); i++) {
			Div block = new Div();	
			block.setWidth(80).setHeight(80);
			block.setAlign(0x05, 0x02).append(
					new Image()
							.setSrcLazyLoad("content://media/external/images/media/"
									+ pics.get(i)+"?type=thumbnail").setWidth(1.0f).setHeight(1.0f).setMargin(3));
			block.setAttribute("datasrc", "content://media/external/images/media/"+pics.get(i));
			block.setAttribute("image", ""+i);
			// Check mark ids use the list index, so they are unique only within one grid;
			// loadAlbumPictures clears the grid before the next one is built.
			block.append(new Image().setSrc("res://album_check.png").setWidth(15).setHeight(15).setTop(-100002).setLeft(-100001).setId("check-"+i).vanish());
			block.onClick(clickEvent);
			Element.getById("pictures").append(
					block);
		}
	}

	protected void loadAlbumPictures(final String albumName) {
		// Selection is limited to one album: opening an album drops earlier picks from the map and
		// the button's count.
		isShowAlbums = false;
		selectedImages.clear();
		((Button) Element.getById("btn_ok")).setTextSize(18).setText("确定");
		Element.getById("albums").vanish();
		Div selectBox=(Div)Element.getById("select-box");
		selectBox.show();
		Element pictures = Element.getById("pictures");
		pictures.show();
		// The grid is emptied before the loading gif goes in, so showAlbumPictures finds only the
		// new tip.
		clear(pictures);
		Div main = (Div) pictures.getParentNode();
		main.scrollToTop();
		pictures.append(new Div().setAlign(0x05, 0x02).setHeight(100)
				.setId("pics_loading_tip")
				.append(new Gif().setWidth(60).setHeight(60)));
		((Div)Element.getById("main-body")).setBackgroundColor(0xff000000);
		new Mission("picture-loader", this) {
            @Override
			public Object handle() throws Exception {
				ArrayList<String> pics = new ArrayList<String>();
				ContentResolver cr = PageManager.getInstance().getCurrent()
						.getContentResolver();

				// Matches bucket_display_name against the album name, newest modified first, and
				// keeps column 2, the _id, of each row.
				Cursor cursor = cr.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { "bucket_display_name",
								"_data", "_id" },
						"bucket_display_name=?",
						new String[] { String.valueOf(albumName) },
						"date_modified desc");
				for (int i = 0; cursor.moveToNext(); i++) {
					pics.add(cursor.getString(2));
				}
				cursor.close();
				return pics;
			}
		}.go();
	}

	/**
	 * Switches back to the album view and starts album-loader. The strip thumbnails are cleared
	 * here but selectedImages is not; loadAlbumPictures clears the map when the next album opens.
	 */
	protected void loadAlbums() {
		isShowAlbums = true;
		Element.getById("pictures").vanish();
		Element.getById("select-box").vanish();
		Element albums = Element.getById("albums");
		clear(albums);
		clear(Element.getById("select-images"));
		albums.show();
		albums.append(new Div().setAlign(0x05, 0x02).setHeight(100)
				.setId("album_loading_tip")
				.append(new Gif().setWidth(60).setHeight(60)));
		Div main = (Div) albums.getParentNode();
		main.scrollToTop();
		((Div)Element.getById("main-body")).setBackgroundColor(0xffffffff);
		new Mission("album-loader", this) {
            @Override
			public Object handle() throws Exception {
				ArrayList<HashMap<String, String>> albums = new ArrayList<HashMap<String, String>>();
				ContentResolver cr = PageManager.getInstance().getCurrent()
						.getContentResolver();


				Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { "bucket_display_name",
								"_data", "_id" }, null, null,
						"date_modified desc");

				// one entry per album, using the newest image as its cover
				HashSet<String> set=new HashSet<String>(20);
				// Each album name seen for the first time costs one more query through
				// getImgCount.
				for (int i = 0; cursor.moveToNext(); i++) {
					String albumName=cursor.getString(0);
					String albumPath=cursor.getString(1);
					long albumId=cursor.getLong(2);
					if(!set.contains(albumName)){
						set.add(albumName);
						int count=getImgCount(cr,albumName);
						HashMap<String, String> album=new HashMap<String, String>();
						album.put("id", String.valueOf(albumId));
						album.put("name", albumName);
						album.put("count", String.valueOf(count));
						album.put("path", albumPath);
						albums.add(album);
					}
				}
				cursor.close();
				set.clear();
				return albums;
			}
		}.go();
	}
	
	

	/**
	 * Each album becomes a half-width cell holding a clickable 150 by 150 framed cover and a
	 * caption; the click handler reads the album-name attribute rather than the local albumName.
	 */
	protected void showAlbums(ArrayList<HashMap<String, String>> albums) {
		Element tip = Element.getById("album_loading_tip");
		tip.getParentNode().removeChild(tip);
		for (int i = 0; i < albums.size(); i++) {
			HashMap<String, String> info=albums.get(i);
			final String albumName = info.get("name");
			long albumId=Long.parseLong(info.get("id"));
			// The count follows the shortened name, so "Camera Roll Backup" with 12 images reads
			// "Camera Rol(12)"; names under ten characters stay whole.
			int count=Integer.parseInt(info.get("count"));
			Div album = new Div().setWidth(0.5f).setAlign(0x05, 0x02);
			Div div= new Div().onClick(new ClickEvent() {
				@Override
				public void on(Page page, Element element) {
					((AlbumSelector) page).loadAlbumPictures(element
							.getAttribute("album-name"));
				}
			});
			div.setAttribute("album-name", albumName);
			div.setBackgroundImage("res://album_bg.png").setBackgroundRepeat(false, false).setBackgroundSize(-1, -1).
			setAlign(0x5,0x2).setWidth(150).setHeight(150);
			div.append(
							new Image().setSrcLazyLoad("content://media/external/images/media/"+albumId+"?type=micro").setHeight(90).setWidth(90)
							).setId("album-" + albumId);
			// album name is cut to its first 10 characters
			album.append(
							div)
					.append(new Div().setWidth(0.9f).setAlign(0x05, 0x02)
							.append(new Span().setText(albumName
									.replaceAll("^([\\s\\S]{10})[\\s\\S]*$",
											"$1")+"("+count+")").setMargin(5, 0, 0, 0)));
			Element.getById("albums").append(
					album);
		}
	}
	@Override
	protected void onLoad() throws Exception {
		maxPictures=this.getInt("max-pictures");
		// A zero limit falls back to 20; any other value is kept, and a negative one makes
		// addImage refuse every pick.
		maxPictures=maxPictures==0?20:maxPictures;
		loadAlbums();
	}
	

	@Override
	public void complete(String mission, Object data) throws Exception 
	{
		// Dispatches on the name each Mission was created with; the casts match the lists the two
		// handle methods return.
		if ("album-loader".equals(mission)) {
			showAlbums((ArrayList<HashMap<String, String>>) data);
		}
		if ("picture-loader".equals(mission)) {
			showAlbumPictures((ArrayList<String>) data);
		}
	}
	
	/**
	 * Counts rows whose bucket_display_name equals the album name; a failing query is printed and
	 * leaves 0, and close sits in its own try so a null cursor does not throw from finally.
	 */
	public static int getImgCount(ContentResolver cr,String albumName){
		Cursor cur=null;
		int count=0;
		try{
			cur=cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { "bucket_display_name",
					"_data", "_id" },
					"bucket_display_name=?",
					new String[] { albumName }, null);
			count=cur.getCount();
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{cur.close();}catch(Exception e){}
		}
		return count;
	}
}
