/*
 * Uploads photos into an album, in two stages on one page. With a positive "did" parameter it goes
 * straight to the upload stage for that album; otherwise it shows an album picker filled by a
 * "get_group" request, plus a "new" link to MePhotoGroup, and touching an album calls selectgroup.
 * selectgroup hides the picker, shows the photo area, stores the album id in a hidden "group_id"
 * field, wires the add-picture button and replaces the header action with one that submits.
 * onResult counts picked pictures in the hidden "imglength" field, onSubmit refuses to send with
 * zero pictures, and a successful "form-submit" closes the page.
 */
package com.dalnera.dameisheng;

import android.os.Bundle;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeSpaceAddPhoto;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.File;
import com.dalnera.xiaobao.ui.Hidden;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeSpaceAddPhoto extends Page {
	protected BindEvent bind = null;
	/**
	 * Set at the start of onLoad and used to build the album request address.
	 */
	Student student = null;
	public int groupid = 0;
	
	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeSpaceAddPhoto.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		return HtmlMainTitle.generate();
	}

	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}

	@Override
	protected void onLoad() {
		// Any exception here is swallowed, leaving the later steps of the chosen stage unwired.
		try {
			student = new Student();
			bind = new BindEvent();
			if(getInt("did")>0){
				selectgroup(getInt("did"));
			}else{
				bind.BindBack();
				bind.SpanText((Span) Element.getById("main-title"), "选择相册");
				new JsonRequestor(
					"get_group",
					"http://api.example/index.php?module=dms&act=photo&m=getgroup&user_id=" + student.getUserId())
					.go();

				Div right = (Div) Element.getById("main-right");
				right.append(new Span().setText("新建")
						.setSize(18)
						.setColor(Attribute.color(0x79FF))
						.setId("main-right-title"));
				((Span)Element.getById("main-right-title")).setAttribute("href", "MePhotoGroup").setAttribute("finish","true");
				bind.BindSpan("main-right-title");
				((Div)Element.getById("selectgroup")).setDisplay("shown");
				((Div)Element.getById("photo")).setDisplay("none");
				ShowSoft("name");
				ShowSoft("desc");
			}
		} catch (Exception e) {}
	}

	
	public void ShowSoft(String id) {
		Element.getById(id).onFocus(new FocusEvent() {
			public void focus(Page page, Element el) {
				page.showSoftInput();
			}
			public void blur(Page page, Element el) {
			}
		});
	}
	
	/**
	 * Switches the page to the upload stage for the given album; it is reached from onLoad or from
	 * an album touch, and any exception inside is swallowed.
	 */
	protected void selectgroup(int GroupId){
		try {
			((Div)Element.getById("selectgroup")).setDisplay("none");
			((Div)Element.getById("photo")).setDisplay("shown");
			((Div)Element.getById("selectimg")).append(new Hidden().setValue(GroupId+"").setId("group_id"));
			bind.SpanText((Span) Element.getById("main-title"), "上传相片");
			
			Element.getById("addimg").onTouch(
					new TouchEvent() {
						boolean pressed = false; // 按下的图片显示中

						// Shows the pressed image by swapping src with the "down" attribute;
						// cancel swaps back once and clears pressed.
						public void down(Page page, Element el) {
							Image img = (Image)el;
							String down = img.getAttribute("down");
							if(down != null){
								pressed = true;
								img.setAttribute("down", img.getSrc());
								img.setSrc(down);
							}
						}

						public void up(Page page, Element el) {
							// Opens the picture chooser, then restores the normal image through
							// cancel.
							page.choosePictures(5);
							cancel(page, el);
						}

						public void move(Page page, Element el) {
							cancel(page, el);
						}

						public void cancel(Page page, Element el) {
							Image img = (Image) el;
							String down = img.getAttribute("down");
							if (down != null && pressed) {
								pressed = false;
								img.setAttribute("down", img.getSrc());
								img.setSrc(down);
							}
						}
					});
			
			Div right = (Div) Element.getById("main-right");
			// Removes the picker-stage "new" span before adding the upload span, and makes a tap
			// on the whole right area submit.
			right.removeChild((Span) Element.getById("main-right-title"));
			right.append(new Span().setText("上传")
					.setSize(18)
					.setColor(Attribute.color(0x79FF))
					);
			right.onClick(new ClickEvent() {
				public void on(Page page, Element el) {
					page.submit();
				}
			});
		} catch (Exception e) {}
	}
	
	@Override
	protected boolean onSubmit() throws Exception {
		((Input)Element.getById("name")).getText();
		((Textarea)Element.getById("desc")).getText();
		String imglength = ((Hidden) Element.getById("imglength")).getValue();
		// Only the picture count is checked; name and description may be empty.
		if(Integer.parseInt(imglength) == 0){
			alert("请上传相片！");
			return false;
		}
		bind.showLoading();
		return true;
	}

	@Override
	protected String createForm() throws Exception {
		return "http://api.example/index.php?module=dms&act=photo&m=addphoto&user_id="
				+ new Student().getUserId();
	}

	@Override
	protected void onResult(int requestCode, Bundle data) {
		Div  addimg = (Div)Element.getById("selectimg");
		Hidden imglength =(Hidden) Element.getById("imglength");
		// Same bookkeeping as the artwork page: thumbnails go first, File ids continue from the
		// counter (a counter of 1 plus two picks gives file-1 and file-2, then 3), and these
		// thumbnails set only a width.
		if(requestCode == PICTURES){//选择相册返回
			String[] urls= data.getStringArray("selected-images");
			for(int i=0;i <urls.length;i++){
				addimg.appendAt(0, new Image().setSrcLazyLoad(urls[i] + "?type=micro").setMargin(5).setWidth(62));
				addimg.append(new File()
				        .setSrc(urls[i]).setId("file-"+(Integer.parseInt(imglength.getValue())+i)));
			}
			imglength.setValue(Integer.toString(Integer.parseInt(imglength.getValue()) + urls.length));
		}else{
			String url = data.getString("selected-image");
			addimg.appendAt(0, new Image().setSrcLazyLoad(url + "?type=micro").setMargin(5).setWidth(62));
			addimg.append(new File()
                .setSrc(url).setId("file-"+Integer.parseInt(imglength.getValue())));
			
			imglength.setValue(Integer.toString(Integer.parseInt(imglength.getValue()) + 1));
		}
	}

	/**
	 * Makes a touch release on the element with this id open the upload stage for group_id; the
	 * other touch phases do nothing.
	 */
	public void bindgroup(String id, final int group_id) {
		Element.getById(id).onTouch(new TouchEvent() {
			public void down(Page page, Element el) {
			}

			public void up(Page page, Element el) {
			   selectgroup(group_id);
			}

			public void move(Page page, Element el) {
			}

			public void cancel(Page page, Element el) {
			}
		});
	}
	
	/**
	 * 请求完成后执行
	 */
	@Override
	public void complete(String mission, Object data) throws Exception{
		super.complete(mission, data);
		if("form-submit".equals(mission)){
			tip("上传成功！");
			bind.hideLoading();
			super.finish();
		}else if("get_group".equals(mission)){
			JSONObject json = (JSONObject)data;
			JSONArray groups =  json.getJSONObject("data").getJSONArray("list");
			
			// With albums, expands the template into the picker and binds each "photo-" plus
			// group_id element to its own id; with none, shows a grey hint in a full-width box 200
			// high.
			if(groups.length()>0){
				UIFactory.build(Schema.parse("assets://me/me.photo.group.foreach.html"), groups, Element.getById("selectgroup"));
				for(int i=0;i<groups.length();i++){
					JSONObject info = groups.getJSONObject(i);
					bindgroup("photo-"+info.getInt("group_id"), info.getInt("group_id"));
				}
			
			}else{
				((Div)Element.getById("selectgroup"))
				  .setAlign(5, 2)
				  .setHeight(200)
				  .setWidth(1f)
				  .append(new Span().setText("您还没有相册，新建一个吧").setColor(Attribute.color(0xafafaf)));
			}
		}
	} 
	
	/**
	 * Hides the spinner after any failed mission, including the album request.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
