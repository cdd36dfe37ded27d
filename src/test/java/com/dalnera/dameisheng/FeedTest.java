package com.dalnera.dameisheng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dalnera.dameisheng.nav.Trends;
import com.dalnera.xiaobao.page.AlbumSelector;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Textarea;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedTest {
	static final String API = "http://app.example/index.php?module=dms&act=space";

	/** 向后台替身读数据，看它存了什么 */
	static JSONObject get(String url) throws Exception {
		// A reply that is not a JSON object throws, failing the test or, inside polling lambdas,
		// being caught.
		return new JSONObject(App.request(url));
	}

	/** 手指在可滚动的Div上往上拖，越过底部 */
	static void dragUp(String id) {
		View v = Element.getById(id).getWrapperView();
		// Starts at y 400 and sends 60 moves of 200 px, ten ms apart, ending at y -11600, far past
		// any list's height, so the view scrolls to its bottom and beyond; UP comes at 700 ms.
		float y = 400;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 60; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 100, y -= 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 100, y, 0));
		// Runs work the touches posted to the main looper, such as a next-page request, before
		// returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String firstItem() {
		Div list = (Div) Element.getById("space_speak");
		// Returns an empty string for an empty list, so waits comparing with an item id stay false
		// while the list loads.
		return list.getChildren().isEmpty() ? "" : ((Element) list.getChildren().get(0)).getId();
	}

	@Test
	public void feedLatestHottestScrollEndAndOpenItems() throws Exception {
		App.begin();
		Trends trends = App.open(Trends.class);
		App.waitFor(() -> App.texts(trends).contains("欢迎大家参加线上联展！"));
		// Latest order puts item 10 first.
		assertEquals("speak-10", firstItem());
		// Settling runs layout so the height check measures real sizes.
		App.settle();
		assertTrue(Element.getById("title-a-9-text").getWrapperView().getHeight() > 0); // 滚动区里的内容看得见
		assertTrue(App.texts(trends).contains("第一次写生"));
		assertTrue(App.texts(trends).contains("上传3张相片到《写生》"));
		assertEquals("作品", App.text("type-6"));
		// The second tab reorders the feed, putting item 6 first.
		App.tap("trends-2");
		App.waitFor(() -> "speak-6".equals(firstItem()));
		dragUp("main-space");
		// Dragging past the end of that list yields the no-more toast.
		assertEquals("没有更多了...", ShadowToast.getTextOfLatestToast());
		// 作者、作品、相册、日志、视频
		App.tap("user-3");
		// Tapping an author opens that author's space with their id, 3, as did.
		Intent author = App.started(trends, MeSpace.class);
		assertEquals(3, author.getIntExtra("did", 0));
		App.tap("mainimg-6");
		Intent opus = App.started(trends, MeOpusDetails.class);
		assertEquals(1, opus.getIntExtra("did", 0));
		App.tap("mainimg-4");
		App.started(trends, MePhotoCon.class);
		App.tap("title-b-5");
		Intent log = App.started(trends, MeLogContent.class);
		assertEquals(1, log.getIntExtra("did", 0));
		App.tap("mainimg-2");
		// A video item opens no app page; it asks for ACTION_VIEW on the clip's URL.
		Intent video = App.started(trends);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://img.example/images/clip.mp4", video.getData().toString());
		// 采访、签约、报名没有页面：点了不出错
		App.tap("mainimg-10");
		// Item 10's kind has no page, so nothing starts and the feed stays open.
		assertNull(shadowOf(trends).getNextStartedActivity());
		assertFalse(trends.isFinishing());
		// 王老师再转5篇日志，最新共两页：拉到底第2页接在后面，换栏从第1页起
		for (int i = 0; i < 5; i++)
			get(API + "&m=logs&getid=2&from_id=1");
		// Five more logs forwarded by user 2 give fifteen items; latest order then starts at
		// speak-15 and needs two pages.
		App.tap("trends-1");
		App.waitFor(() -> "speak-15".equals(firstItem()));
		dragUp("main-space");
		// After the drag, page two's speak-1 is appended below while speak-15 stays on top.
		App.waitFor(() -> Element.getById("speak-1") != null);
		assertEquals("speak-15", firstItem());
		App.tap("trends-2");
		// Switching tabs starts that tab from page one, so speak-6 tops the list again.
		App.waitFor(() -> "speak-6".equals(firstItem()));
		// Reuses the author intent, did 3, to open that user's space, which lists their work 城市印象.
		MeSpace space = App.open(MeSpace.class, author);
		App.waitFor(() -> App.texts(space).contains("城市印象"));
		assertTrue(App.texts(space).contains("阿木"));
		// 断网时加载层也隐去
		PageManager.getInstance().setCurrent(trends);
		App.offline();
		// With the feed as current page, the offline tab switch fails its load and the loading
		// layer must still hide.
		App.tap("trends-1");
		App.waitFor(() -> !App.loading());
	}

	@Test
	public void likeAndFavouriteToggle() throws Exception {
		App.begin();
		Trends trends = App.open(Trends.class);
		App.waitFor(() -> Element.getById("zan-6") != null);
		App.tap("zan-6");
		// Logged out, a like is refused with a login prompt.
		assertEquals("请先登录或注册", ShadowToast.getTextOfLatestToast());
		App.login(1);
		App.tap("zan-6");
		// Item 6 starts at 2; liking raises it to 3 and turns the icon on, and a second tap undoes
		// both.
		App.waitFor(() -> "3".equals(App.text("zan-num-6")));
		assertEquals("res://dashboard_recommand_on_default.png", ((Image) Element.getById("zan-img-6")).getSrc());
		App.tap("zan-6");
		App.waitFor(() -> "2".equals(App.text("zan-num-6")));
		assertEquals("res://dashboard_recommand_off_default.png", ((Image) Element.getById("zan-img-6")).getSrc());
		// The favourite adds to the same counter, from 2 to 3.
		App.tap("like-6");
		App.waitFor(() -> "3".equals(App.text("zan-num-6")));
		assertEquals("res://dashboard_like_on_default.png", ((Image) Element.getById("like-img-6")).getSrc());
		// 再打开动态：喜欢还在，赞已取消
		Trends again = App.open(Trends.class);
		// A fresh feed still shows the favourite on and the like off with the count at 3; removing
		// the favourite brings it back to 2.
		App.waitFor(() -> Element.getById("like-img-6") != null && App.texts(again).contains("静物·苹果"));
		assertEquals("res://dashboard_like_on_default.png", ((Image) Element.getById("like-img-6")).getSrc());
		assertEquals("res://dashboard_recommand_off_default.png", ((Image) Element.getById("zan-img-6")).getSrc());
		assertEquals("3", App.text("zan-num-6"));
		App.tap("like-6");
		App.waitFor(() -> "2".equals(App.text("zan-num-6")));
		assertEquals("res://dashboard_like_off_default.png", ((Image) Element.getById("like-img-6")).getSrc());
	}

	@Test
	public void commentOnAnItem() throws Exception {
		App.begin();
		App.login(3);
		Trends trends = App.open(Trends.class);
		App.waitFor(() -> Element.getById("comment-6") != null);
		App.tap("comment-6");
		MeComment comment = App.next(trends);
		App.waitFor(() -> App.texts(comment).contains("构图很好！"));
		App.tap("sub_comment");
		// Sending an empty comment only shows a prompt.
		assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
		((Textarea) Element.getById("send-text")).setText("色彩 很舒服");
		App.tap("sub_comment");
		App.waitFor(() -> App.texts(comment).contains("色彩 很舒服"));
		assertTrue(App.texts(comment).contains("构图很好！"));
		// 页面先显示评论，再存到后台
		App.waitFor(() -> comments().length() == 2);
		assertEquals(3, comments().optJSONObject(0).optInt("user_id"));
		// 再有9条，发表后12条两页：拉到底第2页接在后面；再发表从第1页重建(发表后草稿清空)
		for (int i = 0; i < 9; i++)
			App.request(API + "&m=comments&kind=2&toid=1&getid=2&content=c" + i);
		// Nine more make eleven, and the next post twelve, which need two pages, pushing the
		// original comment to page two.
		App.waitFor(() -> App.texts(comment).contains("阿木"));
		Textarea text = (Textarea) Element.getById("send-text");
		text.setText("再看看");
		App.tap("sub_comment");
		// A post clears the draft and rebuilds from page one, so 构图很好！, now on page two, is
		// absent.
		App.waitFor(() -> text.getText().isEmpty() && App.texts(comment).contains("再看看"));
		assertFalse(App.texts(comment).contains("构图很好！"));
		// Dragging past the end appends page two, bringing it back below the new post.
		dragUp("comments-body");
		App.waitFor(() -> App.texts(comment).contains("构图很好！"));
		assertTrue(App.texts(comment).contains("再看看"));
		text.setText("第三条");
		// Another post rebuilds from page one again, dropping page two.
		App.tap("sub_comment");
		App.waitFor(() -> text.getText().isEmpty() && App.texts(comment).contains("第三条"));
		assertFalse(App.texts(comment).contains("构图很好！"));
		// 发表失败：加载层隐去
		App.offline();
		// Offline the post fails, and the loading layer must still hide.
		text.setText("第四条");
		App.tap("sub_comment");
		App.waitFor(() -> !App.loading());
	}

	private JSONArray comments() {
		try {
			return get(API + "&m=comments&kind=2&toid=1").getJSONObject("data").getJSONArray("list");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void shareAnItem() throws Exception {
		App.begin();
		Trends trends = App.open(Trends.class);
		App.waitFor(() -> Element.getById("share-5") != null);
		App.tap("share-5");
		// Sharing goes through a chooser wrapping the send intent.
		Intent chooser = App.started(trends);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("第一次写生", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text is the item's content, a space and its blog link; startsWith allows
		// anything after the link, and the message argument prints the actual text on failure.
		assertTrue(text, text.startsWith("今天去香山写生，收获很多。 http://app.example/index.php?module=dms&act=mine&m=blog&id=1"));
		App.tap("share-3");
		// Item 3 shares with its own title as subject.
		assertEquals("城市印象", ((Intent) App.started(trends).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void ownSpaceCountersFeedAndPoster() throws Exception {
		App.begin();
		App.login(1);
		MeSpace space = App.open(MeSpace.class);
		// Waits for both the feed and the counters to load.
		App.waitFor(() -> App.texts(space).contains("第一次写生") && "2".equals(App.text("leave-num")));
		assertEquals("3", App.text("opus-num"));
		assertEquals("3", App.text("photo-num"));
		assertEquals("1", App.text("video-num"));
		assertEquals("1", App.text("log-num"));
		assertTrue(App.texts(space).contains("小美"));
		// The work 城市印象, shown in user 3's space, is absent from user 1's.
		assertFalse(App.texts(space).contains("城市印象"));
		// 再转6篇日志共两页：往下拉刷新，拉到底接上第2页，再下拉刷新从第1页起
		for (int i = 0; i < 6; i++)
			get(API + "&m=logs&getid=1&from_id=1");
		// Six more logs by user 1 make sixteen items in two pages; a positive pull drags downward,
		// refreshing from page one so speak-16 tops the list.
		SocialTest.pull("main-space", 20000);
		App.waitFor(() -> "speak-16".equals(firstItem()));
		dragUp("main-space");
		App.waitFor(() -> Element.getById("speak-2") != null);
		// A second refresh rebuilds from page one, so speak-2 from page two is gone.
		SocialTest.pull("main-space", 20000);
		App.waitFor(() -> "speak-16".equals(firstItem()));
		assertNull(Element.getById("speak-2"));
		App.tap("poster");
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(space).getNextStartedActivityForResult();
		assertEquals(AlbumSelector.class.getName(), pick.intent.getComponent().getClassName());
		// The chosen picture is a content URI backed by three bytes registered with the resolver,
		// so the page can read it and upload a new poster.
		Uri picture = Uri.parse("content://media/external/images/media/9");
		shadowOf(space.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		shadowOf(space).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("selected-images", new String[] { picture.toString() }));
		App.waitFor(() -> "背景修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		String poster = get(API + "&m=total&getid=1").getJSONObject("data").getJSONObject("total").getString("poster");
		assertNotEquals("http://img.example/images/poster.png", poster);
		// 计数打开作品、相册、视频、日志、留言板，底栏打开秀自己、传作品、写日志
		Class<?>[] pages = { MeOpus.class, MePhoto.class, MeVideo.class, MeLog.class, MeLeaveWord.class, MeSpaceOpus.class, MeSpaceAddOpus.class, MeSpaceLog.class };
		// Indexes 0 to 4 tap me-nav-1 to me-nav-5, and 5 to 7 tap navigator-1 to navigator-3; for
		// example i = 6 taps navigator-2, which must open MeSpaceAddOpus.
		for (int i = 0; i < pages.length; i++) {
			App.tap(i < 5 ? "me-nav-" + (i + 1) : "navigator-" + (i - 4));
			Intent opened = App.started(space, pages[i]);
			// Each opened page gets user 1's id as did.
			assertEquals(1, opened.getIntExtra("did", 0));
		}
	}

	@Test
	public void leaveAMessageAndTheOwnerDeletesIt() throws Exception {
		App.begin();
		App.login(1);
		// User 1 visits user 3's space, whose board receives the message.
		MeSpace space = App.open(MeSpace.class, new Intent().putExtra("did", 3));
		App.waitFor(() -> App.texts(space).contains("阿木"));
		App.tap("me-nav-5");
		MeLeaveWord board = App.next(space);
		App.tap("main-right");
		MeleaveText write = App.next(board);
		((Textarea) Element.getById("leave-text")).setText("你的版画真棒");
		App.tap("main-right");
		App.waitFor(() -> write.isFinishing());
		// A failed request counts as not yet stored, so the wait keeps polling instead of failing.
		App.waitFor(() -> {
			try {
				// The stored text is compared in percent-encoded form.
				return get(API + "&m=leaveword&getid=3").toString().contains("%E4%BD%A0%E7%9A%84%E7%89%88%E7%94%BB");
			} catch (Exception e) {
				return false;
			}
		});
		// 留言板主人看到并删除
		App.login(3);
		// Switches to user 3, the board's owner, who is offered a delete link.
		MeLeaveWord own = App.open(MeLeaveWord.class);
		App.waitFor(() -> App.texts(own).contains("你的版画真棒"));
		// Rows have id del_row_<n> and their delete links del_<n>, so n is taken from the first
		// row.
		String id = ((Element) ((Div) Element.getById("word")).getChildren().get(0)).getId().replace("del_row_", "");
		assertTrue(App.texts(own).contains("删除"));
		App.tap("del_" + id);
		assertTrue(App.texts(own).contains("确认删除？"));
		App.tap("row-0");
		assertFalse(App.texts(own).contains("你的版画真棒"));
		App.waitFor(() -> {
			try {
				return get(API + "&m=leaveword&getid=3").getJSONObject("data").getJSONArray("list").length() == 0;
			} catch (Exception e) {
				return false;
			}
		});
	}
}
