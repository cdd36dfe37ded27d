/*
 * Exercises the shared page framework through the app: login and registration, the picture and
 * video pickers, the large-picture gallery, the cashier's web page, parsing of template values,
 * and hiding the loading layer when a page's first request fails. press walks the window's view
 * tree for a clickable text view with a given label, and click performs an element's click; both
 * then settle pending work. The picker tests open the picker page themselves from the intent the
 * form started, then hand its result intent back to the form, checking both sides of the exchange.
 */
package com.dalnera.dameisheng;

import static com.dalnera.dameisheng.App.toast;
import static com.dalnera.dameisheng.App.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnera.dameisheng.show.MeShow;
import com.dalnera.dameisheng.show.MeShowApply;
import com.dalnera.dameisheng.show.MeShowApplyOpus;
import com.dalnera.dameisheng.show.MeShowContent;
import com.dalnera.dameisheng.show.MeShowMaster;
import com.dalnera.dameisheng.show.ShowList;
import com.dalnera.dameisheng.user.StudentLogin;
import com.dalnera.dameisheng.user.UserGuide;
import com.dalnera.xiaobao.common.FileSystem;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.html.FormatterNodeValue;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.page.AlbumSelector;
import com.dalnera.xiaobao.page.Cashier;
import com.dalnera.xiaobao.page.Gallery;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.page.VideoSelector;
import com.dalnera.xiaobao.page.gallery.MyImageView;
import com.dalnera.xiaobao.ui.Button;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.File;
import com.dalnera.xiaobao.ui.Hidden;
import com.dalnera.xiaobao.ui.Input;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 框架的工作：登录、注册、选图片、选视频、看大图、收银台、读模板的属性
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameworkTest {

	/** 点页面上写着text的可点元素 */
	static void press(Activity page, String text) {
		// Fails with the missing label in its message when nothing matches.
		assertTrue("no " + text, press(page.getWindow().getDecorView(), text));
		App.settle();
	}

	static boolean press(View v, String text) {
		// Matches only a text view that has a click listener and exactly this text, and returns
		// performClick's result.
		if (v instanceof TextView && v.hasOnClickListeners() && text.equals(((TextView) v).getText().toString()))
			return v.performClick();
		// Searches depth-first and stops at the first match, so of two equal labels the earlier
		// one in tree order is clicked.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (press(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	static void click(Element e) {
		e.getWrapperView().performClick();
		// Settling lets the click's posted work finish before the caller checks results.
		App.settle();
	}



	static void logIn(Activity page, String name, String password) {
		// Fills the login form's two fields and presses the button labeled 登录.
		type("username", name);
		type("password", password);
		press(page, "登录");
	}

	@Test
	public void loginRefusesWrongPasswordThenReturnsToThePage() throws Exception {
		App.begin();
		// Me is built through its full lifecycle by a controller so it can be paused and resumed
		// later; opened logged out, it starts StudentLogin.
		ActivityController<Me> me = Robolectric.buildActivity(Me.class).setup();
		StudentLogin login = App.next(me.get());
		logIn(login, "student", "654321");
		// toast() may be null before any toast appears, so the check guards it.
		App.waitFor(() -> toast() != null && toast().contains("用户名或密码错误"));
		// A wrong password keeps the login page open.
		assertFalse(login.isFinishing());
		logIn(login, "student", "123456");
		App.waitFor(() -> login.isFinishing());
		assertEquals("登录成功", toast());
		assertEquals(1, Global.getLoginUser().getUserId());
		// After pause and resume, Me must show the logged-in user, 小美.
		me.pause().resume();
		App.waitFor(() -> App.texts(me.get()).contains("小美"));
		assertFalse(me.get().isFinishing());
	}

	@Test
	public void loginWithoutNicknameOpensUserGuide() throws Exception {
		App.begin();
		StudentLogin login = App.next(App.open(Me.class));
		// newbie has no nickname, so after login as user 7 the guide page starts.
		logIn(login, "newbie", "123456");
		App.waitFor(() -> login.isFinishing());
		assertEquals(7, Global.getLoginUser().getUserId());
		assertEquals(UserGuide.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerFromLoginPageLogsTheNewUserIn() throws Exception {
		App.begin();
		StudentLogin login = App.next(App.open(Me.class));
		press(login, "注册新帐号");
		// The register page is typed as Page since only its finishing and started intents are
		// checked.
		Page register = App.next(login);
		type("username", "lily");
		type("password", "abc123");
		type("password-again", "abc123");
		press(register, "注册");
		App.waitFor(() -> register.isFinishing());
		// The new account becomes user 8, is logged in and is also sent to the guide.
		assertEquals(8, Global.getLoginUser().getUserId());
		assertEquals(UserGuide.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		// 新帐号可以再登录
		JSONObject again = new JSONObject(App.request("http://account.example/login?username=lily&password=abc123"));
		assertEquals(8, again.getJSONObject("data").getInt("uid"));
	}

	@Test
	public void choosePicturesAllowsFiveFromOneAlbum() throws Exception {
		App.begin();
		App.media();
		App.login(1);
		// The form gets did 1 through Page.parameter extras.
		MeSpaceAddPhoto page = App.open(MeSpaceAddPhoto.class, new Intent().putExtras(Page.parameter("did", 1)));
		App.tap("addimg");
		IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Page.PICTURES, started.requestCode);
		// Opens the picker page itself with the form's request intent.
		AlbumSelector albums = App.open(AlbumSelector.class, started.intent);
		// Album labels show the album name and its item count.
		App.waitFor(() -> App.texts(albums).contains("Camera(7)"));
		assertTrue(App.texts(albums).contains("Screenshot(2)"));
		// 先在另一个相册选一张，返回后换相册：按钮不再显示旧的数目
		click(Element.getById("album-9"));
		// Album 9 was opened; one picture is checked there before going back, to prove the choice
		// does not carry over.
		App.waitFor(() -> Element.getById("check-1") != null);
		click(Element.getById("check-0").getParentNode());
		albums.onBackPressed();
		App.waitFor(() -> Element.getById("album-7") != null);
		click(Element.getById("album-7"));
		App.waitFor(() -> Element.getById("check-6") != null);
		// After switching albums the button shows no count.
		assertEquals("确定", App.text("btn_ok"));
		// Six taps against a limit of five: the sixth is refused with a toast, check-5 stays
		// hidden and the button reads five.
		for (int i = 0; i < 6; i++)
			click(Element.getById("check-" + i).getParentNode());
		assertEquals("您最多只能选择5张照片", toast());
		assertEquals(View.GONE, Element.getById("check-5").getVisibility());
		assertEquals("己选择(5)", App.text("btn_ok"));
		click(Element.getById("btn_ok"));
		assertTrue(albums.isFinishing());
		// Feeds the picker's own result intent to the form.
		shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(albums).getResultIntent());
		// The form records five files in its hidden field, and the first thumbnail gets a decoded
		// bitmap.
		assertEquals("5", ((Hidden) Element.getById("imglength")).getValue());
		String src = ((File) Element.getById("file-0")).getSrc();
		// The first file must be a media URI numbered 2 to 7.
		assertTrue(src, src.matches("content://media/external/images/media/[2-7]"));
		ImageView thumb = (ImageView) ((ViewGroup) Element.getById("selectimg").getWrapperView()).getChildAt(0);
		App.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap() != null);
	}

	@Test
	public void chooseVideoReturnsOneVideoToUpload() throws Exception {
		App.begin();
		App.media();
		App.login(1);
		MeSpaceAddVideo page = App.open(MeSpaceAddVideo.class);
		App.tap("addimg");
		IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Page.VIDEO, started.requestCode);
		VideoSelector videos = App.open(VideoSelector.class, started.intent);
		assertTrue(App.texts(videos).containsAll(java.util.List.of("Camera(2)", "Movies(1)")));
		// 先在另一个相册选一个，返回后换相册：下方和按钮都不留旧的选择
		click(Element.getById("album-12"));
		// A video is checked in album 12, then back; album 11 must show a plain button and an
		// empty selection strip.
		click(Element.getById("check-0").getParentNode());
		videos.onBackPressed();
		click(Element.getById("album-11"));
		assertEquals("确定", App.text("btn_ok"));
		assertEquals(0, Element.getById("select-videos").getChildren().size());
		click(Element.getById("check-0").getParentNode());
		click(Element.getById("btn_ok"));
		assertTrue(videos.isFinishing());
		Intent result = shadowOf(videos).getResultIntent();
		// Only the single chosen video comes back, as a content URI string.
		assertEquals("content://media/external/video/media/11", result.getStringExtra("selected-video"));
		shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, result);
		// Receiving a video reveals the play button.
		assertEquals(View.VISIBLE, Element.getById("showplay").getVisibility());
		type("name", "写生记录");
		type("desc", "一段视频");
		click(Element.getById("main-right"));
		App.waitFor(() -> "上传成功！".equals(toast()));
		JSONArray list = new JSONObject(App.request("http://api.example/index.php?module=dms&act=video&user_id=1"))
				.getJSONObject("data").getJSONArray("list");
		JSONObject v = list.getJSONObject(0);
		assertEquals("写生记录", v.getString("name"));
		// The file at the stored URL must match the source video's bytes read from the stub
		// folder.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/media/video/Camera/VID_02.mp4")), FileSystem.read(new URL(v.getString("url")).openStream()));
	}

	@Test
	public void galleryShowsPicturesAndDoubleTapZooms() throws Exception {
		App.begin();
		Index index = App.open(Index.class);
		PageManager.getInstance().redirect(Schema.parse("page://com.dalnera.xiaobao.page.Gallery?pictures=http://img.example/images/photo1.png|http://img.example/images/opus1.png"));
		Gallery gallery = App.next(index);
		assertEquals("快速点击图片放大或缩小", toast());
		App.waitFor(() -> gallery.getImage("http://img.example/images/photo1.png") != null && gallery.getImage("http://img.example/images/opus1.png") != null);
		App.settle();
		// The android Gallery holding the pictures is the first child of the first child of the
		// content view.
		android.widget.Gallery pics = (android.widget.Gallery) ((ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(2, pics.getAdapter().getCount());
		MyImageView shown = (MyImageView) pics.getSelectedView();
		assertNotNull(shown.getDrawable());
		float small = shown.getScale();
		// Two taps at one spot 100 ms apart must act as a double tap, tripling the shown image's
		// scale.
		for (int t = 0; t < 2; t++) {
			pics.dispatchTouchEvent(android.view.MotionEvent.obtain(t * 100, t * 100, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
			pics.dispatchTouchEvent(android.view.MotionEvent.obtain(t * 100, t * 100 + 10, android.view.MotionEvent.ACTION_UP, 50, 50, 0));
		}
		App.settle();
		assertEquals(small * 3, shown.getScale(), 0.01);
		// 离开再回来，图片还在
		new android.app.Instrumentation().callActivityOnStop(gallery);
		// Stopping the gallery and coming back must keep the loaded images.
		App.back(gallery);
		assertNotNull(gallery.getImage("http://img.example/images/opus1.png"));
		// 没有数据时
		PageManager.getInstance().setCurrent(index);
		// Redirecting without data shows a toast and closes the gallery.
		PageManager.getInstance().redirect(Gallery.class, false);
		Gallery empty = App.next(index);
		assertEquals("未设定图片数据", toast());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void templateValuesParse() throws Exception {
		// Percent strings become fractions, 20% to 0.2; six-digit colours get full alpha, ff0000
		// to 0xffff0000; named colours map to their ARGB values.
		assertTrue(FormatterNodeValue.isMargin("0 0 0 10"));
		assertEquals(0.5f, FormatterNodeValue.changeFloatNumber("0.5")[0]);
		assertEquals(0.2f, FormatterNodeValue.changeFloatNumber("20%")[0]);
		assertEquals(0x80ff0000, FormatterNodeValue.changeColor("#80ff0000")[0]);
		assertEquals(0xffff0000, FormatterNodeValue.changeColor("#ff0000")[0]);
		assertEquals(0xffffff00, FormatterNodeValue.changeColor("YELLOW")[0]);
		assertEquals(0xffffc0cb, FormatterNodeValue.changeColor("PINK")[0]);
		// <button>是框架的按钮
		App.begin();
		Div parent = new Div();
		// Builds from markup with one empty entry in the array, and the button must keep its text.
		UIFactory.build("<button>确定</button>", new JSONArray("[{}]"), parent);
		assertEquals("确定", ((Button) parent.getChildren().get(0)).getText());
	}

	/** 断网时打开页面：请求失败交给页面的error，加载层隐去，不一直挡着页面 */
	@Test
	public void failedLoadHidesTheLoadingLayer() throws Exception {
		App.begin();
		App.login(3);
		App.offline();
		// Each page opens offline with did 1; its first request fails and the loading layer must
		// hide before the next page opens.
		for (Class<? extends Page> page : java.util.List.<Class<? extends Page>>of(Chat.class, ChatAd.class, Contacts.class, MeLeaveWord.class,
				MeMyRanking.class, MeRanking.class, MeSpace.class, MyVidelEdit.class, ServeAuction.class, ServeAuctionApply.class, ServeAuctionSite.class,
				ServeMyApplication.class, ServeSale.class, ServeSaleApply.class, ServeShow.class, SettingMajorEdit.class, SettingPerson.class,
				SettingProfile.class, SettingProfileNikename.class, SettingSchool.class, Soft.class, MeShow.class, MeShowApply.class,
				MeShowApplyOpus.class, MeShowContent.class, MeShowMaster.class, ShowList.class)) {
			App.open(page, new Intent().putExtra("did", 1));
			App.waitFor(() -> !App.loading());
		}
	}

	@Test
	public void cashierClosingBeforePaymentAsksAndFails() throws Exception {
		App.begin();
		App.login(1);
		Cashier cashier = App.open(Cashier.class, new Intent().putExtras(Page.parameter("amount", "50")));
		WebView web = (WebView) Element.getById("browser").getWrapperView();
		// The cashier loads a web page with the user's id and the amount in its query.
		assertEquals("https://user.cashier.example/mobile/finance/cashier.jsp?uid=1&amount=50", shadowOf(web).getLastLoadedUrl());
		click(Element.getById("btn_close"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的充值还未完成，确定要退出？", shadowOf(ask).getMessage().toString());
		// Confirming the exit prompt finishes the cashier with result failed.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		assertTrue(cashier.isFinishing());
		assertEquals("failed", shadowOf(cashier).getResultIntent().getStringExtra("result"));
	}
}
