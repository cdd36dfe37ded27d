/*
 * Edits an existing artwork. onLoad fetches the work by its "did" id, fills the form and lists the
 * current images, and the title-bar 上传 button submits the form. Old images live in oldphoto and
 * are stored in the hidden oldphoto field as a URL-encoded, semicolon-joined list. Newly picked
 * images get a matching preview and File element, numbered from the hidden imglength counter.
 * Tapping a preview removes it and drops either its File or its old-photo entry, and a form-submit
 * completion closes the page.
 */
package com.dalnera.dameisheng;

import android.os.Bundle;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeSpaceEditOpusBody;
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑作品信息 MeOpusEdit作品信息编集
 */
public class MeOpusEdit extends Page {

	BindEvent bind = null;

	Student student = null;

	/**
	 * Work id from the "did" parameter. It is also copied into the hidden opus_id form field, so
	 * the submitted form carries it.
	 */
	public int EditId = 0;

	/**
	 * Sources of the existing images, indexed like their img- ids. Removed entries are set to null
	 * rather than deleted, so the indices stay valid.
	 */
	public ArrayList<String> oldphoto = null;

	protected Element createBody() throws Exception {
		return HtmlMeMeSpaceEditOpusBody.generate();
	}

	protected Element createNavigator() throws Exception {
		return null;
	}

	protected Element createTitle() throws Exception {
		return HtmlMainTitle.generate();
	}

	@Override
	protected void onLoad() {
		try {
			student = new Student();
			this.EditId = this.getInt("did");
			// 初始化Bind对象
			bind = new BindEvent();

			// 将编辑栏目id放入bodyform中
			((Hidden) Element.getById("opus_id")).setValue(Integer.toString(EditId));

			bind.BindBack();
			bind.SpanText((Span) Element.getById("main-title"), "编辑");
			// 请求获得作品对象
			new JsonRequestor("load_opus",
					"http://dms.app.example/index.php?module=dms&act=opus&m=details&id=" + EditId).go();
			// While pressed, the add-image button swaps its src with its "down" attribute. The
			// pressed flag makes the swap back happen only once, and only after a real press.
			Element.getById("addimg").onTouch(new TouchEvent() {
				boolean pressed = false; // 按下的图片显示中

				@Override
				public void down(Page page, Element el) {
					Image img = (Image) el;
					String down = img.getAttribute("down");
					if (down != null) {
						pressed = true;
						img.setAttribute("down", img.getSrc());
						img.setSrc(down);
					}
				}

				@Override
				public void up(Page page, Element el) {
					// 选择图片
					page.choosePictures(5);
					// Releasing opens the picture chooser, then cancel restores the normal image.
					cancel(page, el);
				}

				@Override
				public void move(Page page, Element el) {
					cancel(page, el);
				}

				@Override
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
			Div div = (Div) Element.getById("main-right");
			div.append(new Span().setText("上传").setSize(18).setColor(Attribute.color(0x79ff)));
			// Clicking the added 上传 label calls page.submit; the checks are in onSubmit.
			div.onClick(new ClickEvent() {

				@Override
				public void on(Page page, Element el) {
					page.submit();
				}

			});

		} catch (Exception ex) {

		}
	}

	/**
	 * 数据验证
	 */
	@Override
	protected boolean onSubmit() throws Exception {
		String oname = ((Input) Element.getById("name")).getText();
		String osize = ((Input) Element.getById("size")).getText();
		String oldimg = ((Hidden) Element.getById("oldphoto")).getValue();
		// imglength只增不减(新图的序号)，这里数还在的新图
		boolean nofile = true;
		// nofile stays true only if no File child remains in selectimg. If oldimg is also empty,
		// no image is left at all and submission is refused.
		for (Element e : ((Div) Element.getById("selectimg")).getChildren())
			nofile &= !(e instanceof File);
		if (nofile && oldimg.equals("")) {
			alert("请上传作品图片！");
			return false;
		}
		if ("".equals(oname)) {
			alert("作品名称不能为空！");
			return false;
		}
		if ("".equals(osize)) {
			alert("作品尺寸不能为空！");
			return false;
		}
		// Loading is shown only after every check passes; error hides it again.
		bind.showLoading();
		return true;
	}

	@Override
	protected String createForm() throws Exception {

		// The uid comes from a new Student, not from the field set in onLoad.
		return "http://dms.app.example/index.php?module=dms&act=opus&m=add" + "&uid="
				+ new Student().getUserId();
	}

	/**
	 * 选图回调
	 */
	@Override
	protected void onResult(int requestCode, Bundle result) {

		// 跳转后选图回调
		if (requestCode == PICTURES) {
			// New pictures continue the numbering from imglength. Example: imglength 3 with two
			// pictures gives img-3/file-3 and img-4/file-4, then imglength becomes 5. Previews go
			// to the front of selectimg and File elements to the end.
			String[] imgs = result.getStringArray("selected-images");
			Div div = ((Div) Element.getById("selectimg"));
			Hidden imglength = ((Hidden) Element.getById("imglength"));
			for (int i = 0; i < imgs.length; i++) {
				div.appendAt(0,
						new Image().setSrcLazyLoad(imgs[i] + "?type=micro").setMargin(5).setWidth(62)
								.setId("img-" + (Integer.parseInt(imglength.getValue()) + i)));
				div.append(new File().setSrc(imgs[i]).setId("file-" + (Integer.parseInt(imglength.getValue()) + i)));
				// Both indices are the same non-negative number, so deleting a new preview also
				// removes its File.
				deleteimage((Integer.parseInt(imglength.getValue()) + i), (Integer.parseInt(imglength.getValue()) + i));
			}
			imglength.setValue(Integer.toString(Integer.parseInt(imglength.getValue()) + imgs.length));
			return;
		}

		// For any other request code, the single selected-image value is shown as a tip.
		tip(result.getString("selected-image"));
	}

	/**
	 * 删除图片
	 */
	public void deleteimage(final int img_i, final int file_i) {
		Element.getById("img-" + img_i).onClick(new ClickEvent() {

			@Override
			public void on(Page page, Element el) {
				((Div) Element.getById("selectimg")).removeChild((Image) el);
				// Old images are bound with file_i -1, so this branch nulls their oldphoto slot
				// and rewrites the hidden list. Example: [a, b, c] with index 1 removed becomes
				// "a;c" before encoding.
				if (file_i >= 0) {
					((Div) Element.getById("selectimg")).removeChild((File) Element.getById("file-" + file_i));
				} else {
					oldphoto.set(img_i, null);
					try {
						String oldStr = URLEncoder.encode(listToString(oldphoto, ";"), "UTF-8");
						((Hidden) Element.getById("oldphoto")).setValue(oldStr);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);

		if ("load_opus".equals(mission)) {
			// 获得作品JSON对象
			JSONObject json = (JSONObject) data;
			JSONObject details = json.getJSONObject("data").getJSONObject("details");
			// 获得图片数组
			JSONArray images = details.getJSONArray("images");
			// 初始化图片控件
			int count = images.length();
			Hidden imglength = ((Hidden) Element.getById("imglength"));
			// imglength starts at the old image count, so new pictures get ids after the old ones.
			imglength.setValue(Integer.toString(count));
			Div div = ((Div) Element.getById("selectimg"));
			oldphoto = new ArrayList<String>(count);
			for (int i = 0; i < count; i++) {
				JSONObject image = images.getJSONObject(i);
				div.appendAt(0, new Image().setSrcLazyLoad(image.getString("src") + "?type=micro").setMargin(5)
						.setWidth(62).setId("img-" + i));
				// 绑定删除事件
				oldphoto.add(i, image.getString("src"));
				// -1 marks an old image that has no File element.
				deleteimage(i, -1);
			}
			try {
				String oldStr = URLEncoder.encode(listToString(oldphoto, ";"), "UTF-8");
				((Hidden) Element.getById("oldphoto")).setValue(oldStr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			((Input) Element.getById("name")).setText(URLDecoder.decode(details.getString("name"), "UTF-8"));
			((Input) Element.getById("size")).setText(URLDecoder.decode(details.getString("size"), "UTF-8"));
			((Input) Element.getById("price")).setText(URLDecoder.decode(details.getString("price"), "UTF-8"));
			((Input) Element.getById("desc")).setText(URLDecoder.decode(details.getString("desc"), "UTF-8"));

		} else if ("form-submit".equals(mission)) {
			// 提交结果
			tip("编辑成功！");
			// Once the submit reply arrives, finish closes this edit page.
			finish();
		}
	}

	/**
	 * Joins the non-null entries with separator and skips nulls without leaving empty gaps.
	 * Example: [a, null, c] with ";" gives "a;c"; an empty or all-null list gives an empty string.
	 */
	public static String listToString(List<String> stringList, String separator) {
		StringBuilder nb = new StringBuilder();
		for (int i = 0; i < stringList.size(); i++) {
			if (stringList.get(i) != null) {
				// 只在已有内容时追加分隔符，避免末尾多出分隔符
				if (nb.length() > 0) {
					nb.append(separator);
				}
				nb.append(stringList.get(i));
			}
		}
		return nb.toString();
	}

	@Override
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		// Hides the loading overlay that onSubmit shows whenever a request fails.
		bind.hideLoading();
	}

}
