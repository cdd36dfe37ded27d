package com.dalnera.dameisheng;

import static com.dalnera.dameisheng.App.back;
import static com.dalnera.dameisheng.App.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalnera.dameisheng.nav.Trends;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Slideshow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.function.IntSupplier;

/** 自己的内容：作品、相册、视频、日志 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest {
	static final String IMG = "http://img.example/images/", API = "http://api.example/index.php?module=dms&";

	/** 选图、选视频页面的结果直接交给页面 */
	static void pick(Activity page, int code, Bundle result) {
		// Takes the next started-for-result intent, so pick must follow the tap that opened the
		// picker; a wrong request code fails before any result is delivered.
		ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(code, asked.requestCode);
		// Delivers the picker's answer as RESULT_OK with the given extras, without running the
		// picker page itself.
		shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtras(result));
	}

	static Bundle pictures(String... urls) {
		// Puts the URLs under the key the picture picker's result uses; any count works, as the
		// 21-picture upload shows.
		Bundle b = new Bundle();
		b.putStringArray("selected-images", urls);
		return b;
	}


	static String alerted() {
		// Validation errors in these forms appear as alert dialogs, and this returns the latest
		// one's message text.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** 后台替身存下的数据 */
	static JSONObject get(String query) throws Exception {
		return new JSONObject(App.request(API + query));
	}

	/** 后台替身列表的长度 */
	static int count(String query) {
		try {
			// Expects the reply shape data.list; a missing key or failed request is rethrown
			// unchecked, so count can be called inside waitFor conditions without a try block.
			return get(query).getJSONObject("data").getJSONArray("list").length();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void uploadWork() throws Exception {
		App.begin();
		App.login(3);
		MeSpace space = App.open(MeSpace.class);
		App.tap("navigator-2");
		MeSpaceAddOpus add = App.next(space);
		// Settling lets layout run, so the height check below measures a laid-out view.
		App.settle();
		assertTrue(Element.getById("name").getWrapperView().getHeight() > 0); // 滚动页面里的表单看得见
		App.tap("main-right");
		// With nothing filled in, missing pictures are reported before the missing name.
		assertEquals("请上传作品图片！", alerted());
		App.tap("addimg");
		// Answers the picture request started by the addimg tap with two image URLs.
		pick(add, Page.PICTURES, pictures(IMG + "opus1.png", IMG + "opus2.png"));
		App.tap("main-right");
		assertEquals("作品名称不能为空！", alerted());
		type("name", "晚霞");
		type("createyear", "2015");
		type("size", "50x40cm");
		type("price", "1200");
		type("desc", "油画写生。");
		App.tap("main-right");
		// Success closes the form, so waiting for it to finish marks the end of the upload before
		// the toast and stored data are read.
		App.waitFor(() -> add.isFinishing());
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		JSONObject d = get("act=opus&m=details&id=8").getJSONObject("data").getJSONObject("details");
		assertEquals(2, d.getJSONArray("images").length());
		assertEquals("2015", d.getString("createyear"));
		assertEquals("1200", d.getString("price"));
		back(space);
		App.tap("me-nav-1");
		MeOpus works = App.next(space);
		// The new work must show both in the owner's list and in the public trends feed.
		App.waitFor(() -> App.texts(works).contains("晚霞"));
		Trends feed = App.open(Trends.class);
		App.waitFor(() -> App.texts(feed).contains("晚霞"));
	}

	@Test
	public void editAndDeleteWork() throws Exception {
		App.begin();
		App.login(1);
		MeSpace space = App.open(MeSpace.class);
		App.tap("me-nav-1");
		MeOpus works = App.next(space);
		App.waitFor(() -> App.texts(works).contains("校园一角"));
		App.tap("goods-eidt-1");
		MeOpusEdit edit = App.next(works);
		// Waits until the form has been filled from stored work 1, whose name is 静物·苹果, before
		// editing it.
		App.waitFor(() -> "静物·苹果".equals(App.text("name")));
		App.tap("img-0"); // 点击图片删除
		type("name", "静物·梨");
		App.tap("main-right");
		App.waitFor(() -> edit.isFinishing());
		assertEquals("编辑成功！", ShadowToast.getTextOfLatestToast());
		JSONObject d = get("act=opus&m=details&id=1").getJSONObject("data").getJSONObject("details");
		assertEquals("静物·梨", URLDecoder.decode(d.getString("name"), "UTF-8"));
		assertEquals(1, d.getJSONArray("images").length());
		// With the first image removed, only opus2.png remains.
		assertEquals(IMG + "opus2.png", d.getJSONArray("images").getJSONObject(0).getString("src"));
		back(works);
		// Deleting asks for confirmation; row-0 is the confirming choice, and the item goes only
		// after it.
		App.tap("goods-delete-2");
		assertTrue(App.texts(works).contains("确认删除？"));
		App.tap("row-0");
		App.waitFor(() -> !App.texts(works).contains("校园一角"));
		// Once deleted, asking for work 2 returns the message error.
		assertEquals("error", get("act=opus&m=details&id=2").getString("message"));
		// 21件作品三页：拉到第2页，离开再回来从第1页重建，不重复
		for (int i = 0; i < 19; i++)
			get("act=opus&m=add&uid=1&name=w" + i + "&oldphoto=" + IMG + "opus1.png");
		// A freshly opened list shows page one, which holds the newest additions such as w18.
		MeOpus more = App.open(MeOpus.class);
		App.waitFor(() -> App.texts(more).contains("w18"));
		// Pulling far up scrolls past the end and loads the next page; with ten per page, w0 is
		// the 19th newest and so sits on page two.
		SocialTest.pull("main-opus", -20000);
		App.waitFor(() -> App.texts(more).contains("w0"));
		back(more);
		// Ten items means only page one was rebuilt on return; a list that kept page two would
		// hold twenty.
		App.waitFor(() -> Element.getById("listitme").getChildren().size() == 10);
		// 请求失败：加载层隐去
		App.offline();
		SocialTest.pull("main-opus", -20000);
		App.waitFor(() -> !App.loading());
		// Opened directly with did 1, the edit page's save also fails offline; again only the
		// loading layer is checked.
		MeOpusEdit again = App.open(MeOpusEdit.class, new Intent().putExtra("did", 1));
		type("name", "静物·梨");
		type("size", "60x45cm");
		App.tap("addimg");
		pick(again, Page.PICTURES, pictures(IMG + "opus1.png"));
		App.tap("main-right");
		App.waitFor(() -> !App.loading());
	}

	@Test
	public void workDetailsLikeCommentAndLargePictures() throws Exception {
		App.begin();
		App.login(3);
		// did 1 selects whose works are listed, while user 3 is the one logged in.
		MeOpus works = App.open(MeOpus.class, new Intent().putExtra("did", 1));
		App.waitFor(() -> Element.getById("goods-1") != null);
		App.tap("goods-1");
		MeOpusDetails details = App.next(works);
		// All these texts come from stored work 1, its author, its single comment and its one
		// like.
		App.waitFor(() -> App.texts(details).containsAll(Arrays.asList("静物·苹果", "小美", "年代：2013", "尺寸：60x45cm", "介绍：水粉静物写生。", "构图很好！", "赞(1)")));
		Slideshow slides = (Slideshow) Element.getById("slideshow");
		// The work's two images become two slides.
		assertEquals(2, slides.getChildren().size());
		// The first tap likes, taking the count from 1 to 2; the second only shows the
		// already-liked toast.
		App.tap("navigator-1");
		App.waitFor(() -> App.texts(details).contains("赞(2)"));
		App.tap("navigator-1");
		App.waitFor(() -> "已赞".equals(ShadowToast.getTextOfLatestToast()));
		App.tap("navigator-2");
		type("send-text", "色彩真好");
		App.tap("log-send");
		App.waitFor(() -> App.texts(details).containsAll(Arrays.asList("色彩真好", "评论(2)")));
		assertEquals(2, count("act=opus&m=comments&toid=1"));
		// Clicking the first slide opens the large-picture page with the same two images and the
		// work's name as title.
		slides.getChildren().get(0).getWrapperView().performClick();
		MeOpusBig big = App.next(details);
		App.waitFor(() -> Element.getById("slideshow") != null && Element.getById("slideshow").getChildren().size() == 2);
		assertEquals("静物·苹果", App.text("main-title"));
		// 评论两页时拉到底请求失败：加载层隐去
		for (int i = 0; i < 9; i++)
			get("act=space&m=comments&kind=2&toid=1&getid=2&content=c" + i);
		// Nine more comments plus the two present make eleven, two pages; c8, the newest, is on
		// page one.
		MeOpusDetails again = App.open(MeOpusDetails.class, new Intent().putExtra("did", 1));
		App.waitFor(() -> App.texts(again).contains("c8"));
		// Offline, loading the second page fails, and the loading layer must still hide.
		App.offline();
		SocialTest.pull("opus-body", -20000);
		App.waitFor(() -> !App.loading());
	}

	@Test
	public void albumUploadBrowseAndDeletePhotos() throws Exception {
		App.begin();
		App.login(3);
		MeSpace space = App.open(MeSpace.class);
		App.tap("navigator-1");
		MeSpaceOpus kinds = App.next(space);
		App.tap("opus-kind-1");
		MeSpaceAddPhoto choose = App.next(kinds);
		// The choose page lists the existing album 作品集 with one photo.
		App.waitFor(() -> App.texts(choose).contains("作品集(1)"));
		App.tap("main-right-title");
		MePhotoGroup group = App.next(choose);
		// Opening the new-album form also finishes the choose page.
		assertTrue(choose.isFinishing());
		type("groupname", "速写");
		App.tap("main-right");
		// After the album is created a prompt asks whether to upload; row-0 accepts and opens the
		// upload page titled 上传相片.
		App.waitFor(() -> App.texts(group).contains("相册新建成功，开始上传相片？"));
		App.tap("row-0");
		MeSpaceAddPhoto add = App.next(group);
		assertEquals("上传相片", App.text("main-title"));
		App.tap("addimg");
		pick(add, Page.PICTURES, pictures(IMG + "opus1.png", IMG + "photo1.png"));
		App.tap("main-right");
		App.waitFor(() -> add.isFinishing());
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		back(space);
		App.tap("me-nav-2");
		MePhoto albums = App.next(space);
		// The new album 速写 shows its two photos and is reached through photo-3, matching group_id
		// 3 used below.
		App.waitFor(() -> App.texts(albums).contains("速写(2)"));
		App.tap("photo-3");
		MePhotoCon con = App.next(albums);
		// Photos are grouped by upload date, so the group id uses today's date as yyyy-MM-dd.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		App.waitFor(() -> App.texts(con).containsAll(Arrays.asList("速写", today, "管理")));
		assertEquals(2, Element.getById("photo-main-" + today).getChildren().size());
		Element.getById("photo-5").getWrapperView().performClick();
		com.dalnera.xiaobao.page.Gallery gallery = App.next(con);
		String url = gallery.getString("pictures");
		assertTrue(url.startsWith("http://img.example/upload/"));
		App.waitFor(() -> gallery.getImage(url) != null);
		back(con);
		App.tap("main-right");
		MePhotoEdit edit = App.next(con);
		App.waitFor(() -> Element.getById("photo-div-5") != null);
		App.tap("main-right");
		// Deleting with nothing selected only shows a toast.
		assertEquals("请选择要删除的照片", ShadowToast.getTextOfLatestToast());
		// Tapping a photo selects it and shows its delete mark.
		App.tap("photo-div-5");
		assertTrue(Element.getById("photo-delete-5").getWrapperView().getLeft() > 40); // 勾选标记在照片右上角
		App.tap("main-right");
		App.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Element.getById("photo-main-" + today).getChildren().size());
		assertEquals(1, get("act=photo&m=getphoto&group_id=3").getJSONObject("data").getJSONArray("list").getJSONObject(0).getJSONArray("list").length());
		// 12个相册两页：拉到第2页，离开再回来从第1页显示
		for (int i = 0; i < 10; i++)
			get("act=photo&m=addgroup&user_id=3&name=a" + i);
		// Ten added albums plus the two existing make twelve in pages of ten: a9 is on page one,
		// 速写 only on page two.
		MePhoto more = App.open(MePhoto.class);
		App.waitFor(() -> App.texts(more).contains("a9(0)"));
		SocialTest.pull("photo-body", -20000);
		App.waitFor(() -> App.texts(more).contains("速写(1)"));
		back(more);
		App.waitFor(() -> App.texts(more).contains("a9(0)"));
		// 速写再传21张，相片两页(每页20)：同样
		MeSpaceAddPhoto upload = App.open(MeSpaceAddPhoto.class, new Intent().putExtra("did", 3));
		App.tap("addimg");
		String[] many = new String[21];
		Arrays.fill(many, IMG + "photo1.png");
		// Twenty-one more photos give 速写 twenty-two, with twenty per page.
		pick(upload, Page.PICTURES, pictures(many));
		App.tap("main-right");
		App.waitFor(() -> upload.isFinishing());
		MePhotoCon photos = App.open(MePhotoCon.class, new Intent().putExtra("did", 3));
		// Yields 0 while today's group is not yet built, so the conditions never dereference a
		// missing element.
		IntSupplier shown = () -> Element.getById("photo-main-" + today) == null ? 0 : Element.getById("photo-main-" + today).getChildren().size();
		App.waitFor(() -> shown.getAsInt() == 20);
		SocialTest.pull("photo-body", -20000);
		// After the pull the group reads 2, the remainder beyond the first 20; returning must show
		// 20 again.
		App.waitFor(() -> shown.getAsInt() == 2);
		back(photos);
		App.waitFor(() -> shown.getAsInt() == 20);
		// 请求失败：加载层隐去，删除失败有提示
		App.offline();
		// Offline, resuming each page must still hide the loading layer; then a delete is tried on
		// the edit page.
		back(photos);
		App.waitFor(() -> !App.loading());
		back(more);
		App.waitFor(() -> !App.loading());
		back(edit);
		// Selects the first photo of today's group by its own id, read from the group's children.
		App.tap(((Element) Element.getById("photo-main-" + today).getChildren().get(0)).getId());
		// The toast count before the tap lets the wait detect a new toast even if its text matches
		// an earlier one.
		int toasts = ShadowToast.shownToastCount();
		App.tap("main-right");
		App.waitFor(() -> !App.loading() && ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void uploadPlayAndDeleteVideo() throws Exception {
		App.begin();
		App.login(3);
		MeSpace space = App.open(MeSpace.class);
		App.tap("navigator-1");
		MeSpaceOpus kinds = App.next(space);
		App.tap("opus-kind-2");
		MeSpaceAddVideo add = App.next(kinds);
		App.tap("main-right");
		// Validation order: the name is checked first, then the description.
		assertEquals("视频名称不能为空！", alerted());
		type("name", "版画制作");
		App.tap("main-right");
		assertEquals("视频介绍不能为空！", alerted());
		type("desc", "木刻版画的过程。");
		App.tap("addimg");
		Bundle video = new Bundle();
		video.putString("selected-video", IMG + "video.png");
		// Answers the video picker with a single URL under the selected-video key.
		pick(add, Page.VIDEO, video);
		App.tap("main-right");
		App.waitFor(() -> add.isFinishing());
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		back(space);
		App.tap("me-nav-3");
		MeVideo videos = App.next(space);
		App.waitFor(() -> App.texts(videos).containsAll(Arrays.asList("版画制作", "管理")));
		App.tap("video-2");
		// Playing hands off to an outside viewer through ACTION_VIEW with the uploaded file's URL.
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertTrue(play.getDataString().startsWith("http://img.example/upload/"));
		App.tap("main-right");
		MyVidelEdit edit = App.next(videos);
		App.waitFor(() -> App.texts(edit).contains("版画制作"));
		App.tap("video-2");
		App.tap("main-right");
		App.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(App.texts(edit).contains("版画制作"));
		assertEquals(0, count("act=video&user_id=3"));
		// 11个视频两页：拉到第2页，离开再回来从第1页显示
		for (int i = 0; i < 11; i++) {
			// Eleven uploads through the form; with ten per page, v10 is on page one and v0 on
			// page two.
			MeSpaceAddVideo one = App.open(MeSpaceAddVideo.class);
			type("name", "v" + i);
			type("desc", "木刻");
			App.tap("addimg");
			pick(one, Page.VIDEO, video);
			App.tap("main-right");
			App.waitFor(() -> one.isFinishing());
		}
		MeVideo more = App.open(MeVideo.class);
		App.waitFor(() -> App.texts(more).contains("v10"));
		SocialTest.pull("main-video", -20000);
		App.waitFor(() -> App.texts(more).contains("v0"));
		back(more);
		App.waitFor(() -> App.texts(more).contains("v10"));
		// 请求失败：加载层隐去
		App.offline();
		// Offline, returning to the list fails its reload, and the loading layer must still hide.
		back(more);
		App.waitFor(() -> !App.loading());
	}

	@Test
	public void writeReadLikeCommentAndDeleteLog() throws Exception {
		App.begin();
		App.login(3);
		MeSpace space = App.open(MeSpace.class);
		App.tap("navigator-3");
		MeSpaceLog write = App.next(space);
		App.tap("space-send");
		// Unlike the other forms, the log form reports a missing title as a toast.
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
		type("log_subject", "写生日记");
		type("log_content", "今天画了三张速写。");
		App.tap("addimg");
		pick(write, Page.PICTURES, pictures(IMG + "photo1.png"));
		App.tap("space-send");
		App.waitFor(() -> write.isFinishing());
		assertEquals("发表成功！", ShadowToast.getTextOfLatestToast());
		back(space);
		App.tap("me-nav-4");
		MeLog logs = App.next(space);
		App.waitFor(() -> App.texts(logs).contains("写生日记"));
		App.tap("log-3");
		MeLogContent log = App.next(logs);
		// For the owner, the page also shows a 删除 link.
		App.waitFor(() -> App.texts(log).containsAll(Arrays.asList("写生日记", "今天画了三张速写。", "阿木", "删除")));
		assertEquals(1, Element.getById("log_image").getChildren().size());
		App.tap("navigator-1"); // 赞，页面重新打开
		App.waitFor(() -> count("act=space&m=zan&get=3") == 1);
		MeLogContent liked = App.next(log);
		App.waitFor(() -> App.texts(liked).contains("阿木") && Element.getById("zanlist").getChildren().size() == 1);
		App.tap("navigator-2");
		type("send-text", "继续加油");
		App.tap("log-send");
		App.waitFor(() -> count("act=space&m=comments&kind=5&toid=3") == 1);
		MeLogContent commented = App.next(liked);
		App.waitFor(() -> App.texts(commented).contains("继续加油"));
		App.waitFor(() -> App.texts(commented).contains("删除"));
		App.tap("log_del");
		assertTrue(App.texts(commented).contains("确认删除？"));
		App.tap("row-0");
		assertTrue(commented.isFinishing());
		App.waitFor(() -> count("act=space&m=logs&getid=3") == 0);
		back(logs);
		App.waitFor(() -> !App.texts(logs).contains("写生日记"));
		App.settle();
		// 转来11篇日志两页：拉到第2页，离开再回来从第1页显示
		get("act=space&m=logs&getid=3&from_id=2");
		// Eleven forwarded logs make two pages: 第一次写生 appears on page one and 色彩的关系 only on page
		// two.
		for (int i = 0; i < 10; i++)
			get("act=space&m=logs&getid=3&from_id=1");
		back(logs);
		App.waitFor(() -> App.texts(logs).contains("第一次写生"));
		SocialTest.pull("log-body", -20000);
		App.waitFor(() -> App.texts(logs).contains("色彩的关系"));
		back(logs);
		// After leaving and returning, page two's entry is gone while page one's remains.
		App.waitFor(() -> !App.texts(logs).contains("色彩的关系") && App.texts(logs).contains("第一次写生"));
		// 请求失败：加载层隐去
		App.offline();
		SocialTest.pull("log-body", -20000);
		App.waitFor(() -> !App.loading());
		// Opening a log's content offline must also hide the loading layer.
		App.open(MeLogContent.class, new Intent().putExtra("did", 1));
		App.waitFor(() -> !App.loading());
		// 发表失败(断网)：加载层隐去，留在写日志页
		MeSpaceLog again = App.open(MeSpaceLog.class);
		type("log_subject", "写生日记");
		type("log_content", "今天画了三张速写。");
		// Going offline after typing makes only the send fail; the page must stay open with its
		// loading layer hidden.
		App.offline();
		App.tap("space-send");
		App.waitFor(() -> !App.loading());
		assertFalse(again.isFinishing());
	}
}
