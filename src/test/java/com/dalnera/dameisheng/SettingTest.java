/*
 * Robolectric tests for the profile and settings pages: nickname, school, major, entrance year,
 * sex, birthday, location, friend verification, clearing messages and chats, feedback, about,
 * switches, a date page and an image-picker page. Results are checked both on screen and in the
 * user's row of stub.Backend, which row and me read. pick drives the newest DatePickerDialog.
 * fromSetting opens Setting, taps one row and returns the page that row started. Each test begins
 * with App.begin and App.login(1); the friend test switches to user 5 midway.
 */
package com.dalnera.dameisheng;

import static com.dalnera.dameisheng.App.toast;
import static com.dalnera.dameisheng.App.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dalnera.dameisheng.nav.Find;
import com.dalnera.dameisheng.user.TestPage;
import com.dalnera.xiaobao.page.AlbumSelector;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTest {

	/** 后台替身里的一条数据 */
	@SuppressWarnings("unchecked")
	static JSONObject row(String table, String key, int id) {
		// Reads stub.Backend's static field db by reflection, a map from table name to its rows,
		// and returns the first row whose key field equals id, or null. optInt yields 0 when the
		// key is missing, so id 0 would match such rows; a table absent from the map makes get
		// return null, and the loop then throws NullPointerException.
		try {
			java.lang.reflect.Field f = Class.forName("stub.Backend").getDeclaredField("db");
			// Lets the read work whatever the field's access modifier is.
			f.setAccessible(true);
			for (JSONObject x : ((Map<String, List<JSONObject>>) f.get(null)).get(table))
				if (x.optInt(key) == id)
					return x;
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * User 1 is the account the tests log in as with App.login(1).
	 */
	static JSONObject me() {
		return row("users", "user_id", 1);
	}



	/**
	 * Expects the newest dialog to be a DatePickerDialog, or a ClassCastException is thrown; m0 is
	 * zero-based as updateDate needs, so pick(2000, 0, 9) is stored as 2000-1-9.
	 */
	static void pick(int y, int m0, int d) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(y, m0, d);
		// Clicking the positive button fires the dialog's date listener; settle lets the resulting
		// save and toast finish before callers check them.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
	}

	/** 从设置页点一行，打开它链接的页面 */
	static <T extends Activity> T fromSetting(String row) throws Exception {
		Setting setting = App.open(Setting.class);
		// The tap waits until the row element exists, then settle runs pending work before tapping
		// it.
		App.waitFor(() -> Element.getById(row) != null);
		App.settle();
		App.tap(row);
		// The cast to T is unchecked, so a caller that expects the wrong page class fails only
		// when it uses the result.
		return App.next(setting);
	}

	@Test
	public void nicknameIsCheckedAndShowsOnMe() throws Exception {
		App.begin();
		App.login(1);
		Me me = App.open(Me.class);
		App.waitFor(() -> App.texts(me).contains("小美"));
		App.tap("me-0");
		SettingProfile profile = App.next(me);
		// user_id showing 10001 marks the profile as loaded before the nickname row is tapped.
		App.waitFor(() -> "10001".equals(App.text("user_id")));
		App.tap("profile-1");
		SettingProfileNikename nick = App.next(profile);
		App.waitFor(() -> "小美".equals(App.text("nikename")));
		// One character is below the two-character minimum.
		type("nikename", "美");
		App.tap("main-right");
		assertEquals("昵称不能小于2个字！", toast());
		// An apostrophe is rejected with its own message.
		type("nikename", "小'美");
		App.tap("main-right");
		assertEquals("昵称中不允许出现“'”字符", toast());
		type("nikename", "大美生");
		App.tap("main-right");
		App.waitFor(nick::isFinishing);
		// The saved nickname is read back from the backend row, then looked for on a newly opened
		// Me.
		assertEquals("大美生", me().getString("nikename"));
		Me again = App.open(Me.class);
		App.waitFor(() -> App.texts(again).contains("大美生"));
	}

	@Test
	public void schoolMajorAndEntranceShowOnProfile() throws Exception {
		App.begin();
		App.login(1);
		SettingSchool school = App.open(SettingSchool.class);
		App.waitFor(() -> "油画".equals(App.text("major")));
		App.tap("school-1");
		SettingSchoolEdit edit = App.next(school);
		// Province 17, then city 102, stores school 102 and finishes the edit page.
		App.tap("province-17");
		App.waitFor(() -> Element.getById("city-102") != null);
		App.tap("city-102");
		App.waitFor(() -> me().optInt("school") == 102);
		assertTrue(edit.isFinishing());
		// 回到院校资料
		school = App.open(SettingSchool.class);
		App.waitFor(() -> "中国美术学院".equals(App.text("school")));
		App.tap("school-2");
		SettingMajorEdit major = App.next(school);
		// The major edit page reuses the element id nikename for its input.
		App.waitFor(() -> "油画".equals(App.text("nikename")));
		type("nikename", "水彩");
		App.tap("main-right");
		App.waitFor(() -> major.isFinishing());
		App.waitFor(() -> "水彩".equals(me().optString("major")));
		school = App.open(SettingSchool.class);
		App.waitFor(() -> "水彩".equals(App.text("major")));
		App.tap("school-3");
		// Month 8 is September in the zero-based picker; a date in next year must be rejected.
		pick(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1, 8, 1);
		assertEquals("入学年份不能大于当前年份!", toast());
		pick(2012, 8, 1);
		// Only the year of the picked date is stored as entrance.
		App.waitFor(() -> "2012".equals(me().optString("entrance")));
		SettingProfile profile = App.open(SettingProfile.class);
		App.waitFor(() -> "中国美术学院".equals(App.text("school")));
		App.tap("profile-2");
		App.next(profile);
		App.waitFor(() -> "水彩".equals(App.text("major")) && "2012".equals(App.text("entrance")) && "中国美术学院".equals(App.text("school")));
	}

	@Test
	public void sexBirthdayAndLocationShowOnPersonAndProfile() throws Exception {
		App.begin();
		App.login(1);
		SettingPerson person = App.open(SettingPerson.class);
		App.waitFor(() -> "女".equals(App.text("sex")));
		App.tap("person-1");
		// sex-2 stores sex 2 and finishes SettingPerson, so the next step follows to the page it
		// started.
		App.tap("sex-2");
		App.waitFor(() -> me().optInt("sex") == 2);
		assertTrue(person.isFinishing());
		person = App.next(person);
		App.waitFor(() -> "男".equals(App.text("sex")));
		App.tap("person-2");
		pick(2000, 0, 9);
		App.waitFor(() -> "2000-1-9".equals(me().optString("birthday")));
		App.tap("person-3");
		SettingProfileLocation location = App.next(person);
		App.settle();
		// The bounds check requires the province list to be on screen, not merely present in the
		// view tree.
		assertTrue("省份列表看得见", Element.getById("province-2").getWrapperView().getGlobalVisibleRect(new android.graphics.Rect()));
		App.tap("province-27");
		App.waitFor(() -> Element.getById("city-207") != null);
		App.tap("city-207");
		App.waitFor(() -> "深圳".equals(me().optString("city")));
		assertTrue(location.isFinishing());
		assertEquals("广东", me().optString("province"));
		SettingPerson again = App.open(SettingPerson.class);
		// Location shows province and city joined by two spaces.
		App.waitFor(() -> "2000-1-9".equals(App.text("birthday")) && "广东  深圳".equals(App.text("location")));
		SettingProfile profile = App.open(SettingProfile.class);
		// info joins sex, birthday and location with two spaces each.
		App.waitFor(() -> "男  2000-1-9  广东  深圳".equals(App.text("info")));
	}

	@Test
	public void friendVerifyDecidesWhatAddingDoes() throws Exception {
		String[] tips = { "好友添加成功", "请求已发送", "对方拒绝添加好友" };
		// Each of the three verify modes runs from a fresh App.begin; option i stores verify i-1,
		// and user 5's add attempt must then show tips[i-1].
		for (int i = 1; i <= 3; i++) {
			App.begin();
			App.login(1);
			fromSetting("setting-2");
			App.waitFor(() -> Element.getById("verify-1-div-img") != null);
			App.tap("verify-" + i);
			final int type = i - 1;
			App.waitFor(() -> me().optInt("verify") == type);
			assertNotNull(Element.getById("verify-" + i + "-div-img"));
			// Only the chosen option shows the check image, so verify-1's image exists only when i
			// is 1.
			assertEquals(i == 1, Element.getById("verify-1-div-img") != null);
			// 别的美生（陈默）按院校找到小美并加为好友
			App.login(5);
			Search search = App.open(Search.class, new Intent().putExtras(Page.parameter("did", 101)));
			// Waits until add-1 has children, so its button is rendered before the tap.
			App.waitFor(() -> Element.getById("add-1") != null && !Element.getById("add-1").getChildren().isEmpty());
			App.tap("add-1");
			// Adding asks for confirmation, and its positive button sends the request.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			final String tip = tips[i - 1];
			App.waitFor(() -> tip.equals(toast()));
		}
	}

	@Test
	public void clearingEmptiesMessageListAndChats() throws Exception {
		App.begin();
		App.login(1);
		Find list = App.open(Find.class, new Intent().putExtras(Page.parameter("did", 1)));
		App.waitFor(() -> App.texts(list).contains("你的作品很棒"));
		// setting-3 opens the chat-log settings; chatlog-1 clears the message list and row-0
		// confirms.
		fromSetting("setting-3");
		App.tap("chatlog-1");
		App.tap("row-0");
		App.waitFor(() -> "清除成功".equals(toast()));
		Find cleared = App.open(Find.class, new Intent().putExtras(Page.parameter("did", 1)));
		App.waitFor(() -> App.texts(cleared).contains("美生日报"));
		assertFalse(App.texts(cleared).contains("你的作品很棒"));
		Chat chat = App.open(Chat.class, new Intent().putExtras(Page.parameter("did", 2)));
		App.waitFor(() -> App.texts(chat).contains("香山吧"));
		App.open(SettingChatlog.class);
		// Resetting keeps the wait below from being met by the first clear's 清除成功 toast.
		ShadowToast.reset();
		// chatlog-2 clears chats; afterwards Chat for did 2 still shows 王老师 but not the cleared
		// 香山吧.
		App.tap("chatlog-2");
		App.tap("row-0");
		App.waitFor(() -> "清除成功".equals(toast()));
		Chat empty = App.open(Chat.class, new Intent().putExtras(Page.parameter("did", 2)));
		App.waitFor(() -> App.texts(empty).contains("王老师"));
		assertFalse(App.texts(empty).contains("香山吧"));
	}

	@Test
	public void feedbackNeedsTextAndIsStored() throws Exception {
		App.begin();
		App.login(1);
		fromSetting("setting-8");
		App.tap("main-right");
		// Empty feedback is refused before anything is sent.
		assertEquals("意见不能为空！", toast());
		((com.dalnera.xiaobao.ui.Textarea) Element.getById("feedback")).setText("希望增加夜间模式");
		App.tap("main-right");
		App.waitFor(() -> "提交成功！".equals(toast()));
		// Feedback row 1 stores the text together with app version 1.0.
		assertEquals("希望增加夜间模式", row("feedback", "id", 1).getString("op_note"));
		assertEquals("1.0", row("feedback", "id", 1).getString("op_app_version"));
	}

	@Test
	public void aboutShowsVersionAndSoftListsApps() throws Exception {
		App.begin();
		App.login(1);
		SettingAbout about = fromSetting("setting-5");
		// About shows the version as V1.0; me-8 on Me then opens Soft, which lists apps.
		assertTrue(App.texts(about).contains("V1.0"));
		Me me = App.open(Me.class);
		App.waitFor(() -> App.texts(me).contains("小美"));
		App.tap("me-8");
		Soft soft = App.next(me);
		App.waitFor(() -> App.texts(soft).contains("美术题库"));
		assertTrue(App.texts(soft).contains("美术生的手机社区"));
	}

	@Test
	public void unlinkedScreensOpenAndWork() throws Exception {
		App.begin();
		App.login(1);
		// 消息通知：两个开关只开一个
		App.open(SettingNotification.class);
		// Notification switch 1 starts on; turning switch 2 on turns switch 1 off, and the stored
		// notice becomes 0.
		App.waitFor(() -> "res://ic_switch_on.png".equals(((Image) Element.getById("notification-1-img")).getSrc()));
		App.tap("notification-2");
		assertEquals("res://ic_switch_on.png", ((Image) Element.getById("notification-2-img")).getSrc());
		assertNotEquals("res://ic_switch_on.png", ((Image) Element.getById("notification-1-img")).getSrc());
		App.waitFor(() -> me().optInt("notice") == 0);
		// 声音：关掉声音，只留振动
		App.open(SettingVoice.class);
		App.waitFor(() -> "res://ic_switch_on.png".equals(((Image) Element.getById("voice-2-img")).getSrc()));
		// Switch 2 starts on; turning switch 1 off leaves voice stored as 2.
		App.tap("voice-1");
		assertEquals("res://ic_switch_off.png", ((Image) Element.getById("voice-1-img")).getSrc());
		App.waitFor(() -> me().optInt("voice") == 2);
		// 选择日期：年、月、日
		SettingDate date = App.open(SettingDate.class, new Intent().putExtras(Page.parameter("did", 1)));
		// Unlike the picker dialog, month-2 here means month 2, giving 2001-2-28.
		App.tap("year-2001");
		App.tap("month-2");
		App.tap("day-28");
		App.waitFor(date::isFinishing);
		assertEquals("2001-2-28", me().optString("birthday"));
		// SettingAssist and Calendar are checked only to open without finishing.
		assertFalse(App.open(SettingAssist.class).isFinishing());
		assertFalse(App.open(com.dalnera.dameisheng.user.Calendar.class).isFinishing());
		// 测试页：选图片，图片显示在页面上
		App.media();
		TestPage test = App.open(TestPage.class);
		Element.getById("button").getWrapperView().performClick();
		// The button starts AlbumSelector; receiveResult then hands back two content URIs under
		// selected-images.
		Intent picker = shadowOf(test).getNextStartedActivity();
		assertEquals(AlbumSelector.class.getName(), picker.getComponent().getClassName());
		Bundle b = new Bundle();
		b.putStringArray("selected-images", new String[] { "content://media/external/images/media/1", "content://media/external/images/media/2" });
		shadowOf(test).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtras(b));
		App.waitFor(() -> ((android.widget.ImageView) Element.getById("aa1").getWrapperView()).getDrawable() != null);
		// aa1 ends up with the second URI, the last one selected.
		assertEquals("content://media/external/images/media/2", Element.getById("aa1").getSrc());
	}
}
