/*
 * Drives the social pages end to end under Robolectric. Each test starts with App.begin, opens a
 * page, taps elements by id, and then waits on toasts or on the texts the page shows. Data that
 * would come from other users is written straight to the backend through api, so a test can add
 * users, messages or friendships partway through and check that the page picks them up. A page
 * opened by a tap is obtained with App.next on the page that launched it. The intent and pull
 * helpers supply the did extra and a drag gesture.
 */
package com.dalnera.dameisheng;

import static com.dalnera.dameisheng.App.type;
import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;

import com.dalnera.dameisheng.nav.Find;
import com.dalnera.dameisheng.nav.Found;
import com.dalnera.dameisheng.show.MeShowContent;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** 搜索、排行、发现、好友、聊天、美生日报、删除好友 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTest {

	@Test
	public void searchByIdNameAndSchoolOpensSpace() throws Exception {
		App.begin();
		// Adds users 100 to 109 with nicknames 同学100 to 同学109. Later assertions look for these
		// names: 同学100 must be on the first page, while 苏苏 appears only after the second page has
		// loaded.
		for (int i = 100; i < 110; i++) // 中央美术学院再加10人，按院校搜出两页
			api("user&m=guide&user_id=" + i + "&school-id=101&nikename=" + URLEncoder.encode("同学" + i, "UTF-8"));
		Search search = App.open(Search.class);
		App.tap("search-to");
		// The toast is checked straight after the tap, with no waitFor, so it must be shown
		// synchronously, before any reply is awaited.
		assertEquals("请选择院校或输入搜索内容！", ShadowToast.getTextOfLatestToast());
		type("search-text", "没有这个人");
		App.tap("search-to");
		// A keyword with no match is reported only once the reply arrives, which is why this step
		// waits.
		App.waitFor(() -> "未找到相关美生".equals(ShadowToast.getTextOfLatestToast()));
		// 10003 is a member ID, not a nickname. Finding 阿木 shows that search matches on ID as well
		// as name.
		type("search-text", "10003");
		App.tap("search-to");
		App.waitFor(() -> App.texts(search).contains("阿木"));
		// 北京 → 中央美术学院，只按院校
		App.tap("select-to-school");
		// city-2 is the province row. Its schools load asynchronously, so the test waits for
		// city-101 to exist before tapping it.
		App.tap("city-2");
		App.waitFor(() -> Element.getById("city-101") != null);
		App.tap("city-101");
		assertEquals("中央美术学院", App.text("select-name"));
		type("search-text", "");
		App.tap("search-to");
		App.waitFor(() -> App.texts(search).contains("同学100"));
		// 苏苏 must not be shown yet. It only arrives with page 2, after the pull below.
		assertFalse(App.texts(search).contains("苏苏"));
		// 拉到底：第2页接在第1页后面，加载层隐去
		pull("main-space", -20000);
		App.waitFor(() -> App.texts(search).contains("苏苏"));
		List<String> texts = App.texts(search);
		// Names from both pages must be on screen together, and 阿木 must be absent.
		assertTrue(texts.contains("同学100") && texts.contains("小美") && texts.contains("王老师") && !texts.contains("阿木"));
		assertFalse(App.loading());
		// 再按搜索从第1页起
		App.tap("search-to");
		// 苏苏 disappearing after a new search shows that the list was rebuilt from page 1, not
		// kept.
		App.waitFor(() -> !App.texts(search).contains("苏苏"));
		// space-109 is the row for user 109. The MeSpace it opens must carry 109 as its did.
		App.tap("space-109");
		MeSpace space = App.next(search);
		assertEquals(109, space.getInt("did"));
	}

	@Test
	public void friendRequestAcceptedShowsInBothContacts() throws Exception {
		App.begin();
		Search search = App.open(Search.class);
		type("search-text", "阿木");
		App.tap("search-to");
		App.waitFor(() -> Element.getById("add-3") != null);
		// The tap is refused while logged out. After logging in as user 3, the same tap is refused
		// again because add-3 is that user's own row.
		App.tap("add-3");
		assertEquals("请先登录或注册", ShadowToast.getTextOfLatestToast());
		App.login(3);
		App.tap("add-3");
		assertEquals("不能加自己为好友", ShadowToast.getTextOfLatestToast());
		// 最新加入：加王老师(需要验证)
		Find find = App.open(Find.class, intent(Find.class, 4));
		App.waitFor(() -> App.texts(find).contains("王老师"));
		// add-2 targets user 2 (王老师). The confirmation text must be shown, and row-0, the dialog's
		// first row, sends the request.
		App.tap("add-2");
		assertTrue(App.texts(find).contains("确定加“王老师”为好友？"));
		App.tap("row-0");
		App.waitFor(() -> "请求已发送".equals(ShadowToast.getTextOfLatestToast()));
		// 王老师：发现 → 联系人 → 新朋友 → 同意
		App.login(2);
		Found found = App.open(Found.class);
		App.waitFor(() -> Element.getById("found-new-3").getWrapperView().getVisibility() == View.VISIBLE);
		App.tap("found-3");
		Contacts contacts = App.next(found);
		App.waitFor(() -> Element.getById("new-friend").getWrapperView().getVisibility() == View.VISIBLE);
		// The visibility check uses new-friend but the tap uses NewFriend, so both ids must exist
		// on Contacts.
		App.tap("NewFriend");
		ContactsNewFriend news = App.next(contacts);
		App.waitFor(() -> App.texts(news).contains("阿木"));
		App.tap("row-3");
		assertTrue(App.texts(news).contains("好友添加申请"));
		// Accepting closes the page at once. The test then polls the backend until user 2 has no
		// pending request left, so the agreement is stored before going back.
		App.tap("row-0");
		assertTrue(news.isFinishing());
		App.waitFor(() -> !api("friend&m=newfriend&user_id=2").contains("user_id"));
		App.back(contacts);
		// Going back must reload Contacts so that the new friend shows.
		App.waitFor(() -> App.texts(contacts).contains("阿木"));
		// Logging in again as user 3 checks that the friendship is also visible from the
		// requester's side.
		App.login(3);
		Contacts his = App.open(Contacts.class);
		App.waitFor(() -> App.texts(his).contains("王老师"));
	}

	@Test
	public void rankingsListSchoolsAndPeopleAndMyRank() throws Exception {
		App.begin();
		// With did 1 the page opens on schools. rank-2 switches to people, and the school rows
		// must go rather than stay alongside.
		MeRanking ranking = App.open(MeRanking.class, intent(MeRanking.class, 1));
		App.waitFor(() -> App.texts(ranking).contains("中央美术学院"));
		App.tap("rank-2");
		App.waitFor(() -> App.texts(ranking).contains("王老师"));
		assertFalse(App.texts(ranking).contains("中央美术学院"));
		App.tap("rank-1");
		App.waitFor(() -> Element.getById("ranking-s101") != null);
		// A school row opens Search limited to that school, shown by its 院校 label and its member
		// 苏苏.
		App.tap("ranking-s101");
		Search search = App.next(ranking);
		App.waitFor(() -> App.texts(search).contains("苏苏"));
		assertTrue(App.texts(search).contains("院校"));
		App.login(1);
		MeMyRanking my = App.open(MeMyRanking.class);
		App.waitFor(() -> "中央美术学院".equals(App.text("name")));
		assertEquals("小美", App.text("nikename"));
		// For user 1 the page must show school 中央美术学院 ranked 1 and a personal total that is not
		// zero.
		assertEquals("1", App.text("sindex"));
		assertNotEquals("0", App.text("ptotal"));
	}

	@Test
	public void foundListsMessagesMentionsAndNewcomers() throws Exception {
		App.begin();
		App.login(1);
		Index index = App.open(Index.class);
		// navigator-3-new is the badge on the third bottom tab. It must become visible for user 1
		// before the tab is tapped.
		App.waitFor(() -> Element.getById("navigator-3-new").getWrapperView().getVisibility() == View.VISIBLE);
		App.tap("navigator-3");
		Found found = App.next(index);
		App.waitFor(() -> Element.getById("found-new-1").getWrapperView().getVisibility() == View.VISIBLE);
		App.tap("found-1");
		Find msgs = App.next(found);
		App.waitFor(() -> App.texts(msgs).contains("你的作品很棒"));
		assertTrue(App.texts(msgs).containsAll(List.of("美生日报", "王老师", "香山吧", "阿木")));
		View dot = Element.getById("row-num-1003").getWrapperView();
		// 100 ms of looper time lets layout run before the dot's position is read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, dot.getVisibility());
		// 红点钉在右上角(right 4, top 10)
		assertEquals(((View) dot.getParent()).getWidth() - 4 - dot.getWidth(), dot.getLeft());
		assertEquals(10, dot.getTop());
		// found is made current again before each further found-* tap, because the previous tap
		// opened a Find page.
		PageManager.getInstance().setCurrent(found);
		App.tap("found-5");
		Find at = App.next(found);
		// found-5 lists what others did to user 1's items, with comments prefixed 评论： and messages
		// prefixed 留言：.
		App.waitFor(() -> App.texts(at).contains("评论：构图很好！"));
		assertTrue(App.texts(at).contains("留言：作业记得交哦"));
		PageManager.getInstance().setCurrent(found);
		App.tap("found-4");
		Find fresh = App.next(found);
		App.waitFor(() -> App.texts(fresh).contains("苏苏"));
		// The newcomer list also shows user 1, labelled 自己.
		assertTrue(App.texts(fresh).contains("自己"));
		// 又有10人加入，回到页面后共两页；拉到底接上第2页，离开再回来从第1页重建，不重复
		for (int i = 100; i < 110; i++)
			api("user&m=guide&user_id=" + i + "&school-id=101&nikename=" + URLEncoder.encode("同学" + i, "UTF-8"));
		// Going back to the page must load the new batch, so 同学100 appears.
		App.back(fresh);
		App.waitFor(() -> App.texts(fresh).contains("同学100"));
		pull("find", -20000);
		App.waitFor(() -> App.texts(fresh).contains("苏苏"));
		App.back(fresh);
		App.waitFor(() -> App.texts(fresh).contains("同学100"));
		App.settle();
		// Exactly one 同学100 and no 苏苏 proves that returning rebuilt the list from page 1 instead
		// of appending to the pages already loaded.
		assertEquals(1, Collections.frequency(App.texts(fresh), "同学100"));
		assertFalse(App.texts(fresh).contains("苏苏"));
	}

	@Test
	public void chatSendsPollsLoadsOlderAndClears() throws Exception {
		App.begin();
		// Fifteen new messages from user 2 fill the first screen, which pushes older lines such as
		// 香山吧 out of view until earlier messages are pulled in.
		for (int i = 1; i <= 15; i++)
			api("chat&m=send&from_id=2&to_id=1&content=" + URLEncoder.encode("消息" + i, "UTF-8"));
		App.login(1);
		Contacts contacts = App.open(Contacts.class);
		App.waitFor(() -> Element.getById("row-2") != null);
		App.tap("row-2");
		Chat chat = App.next(contacts);
		App.waitFor(() -> App.texts(chat).contains("消息15"));
		assertEquals("王老师", App.text("main-title"));
		assertFalse(App.texts(chat).contains("香山吧"));
		// A downward drag of 900 on the message body loads the earlier page.
		pull("chat-body", 900);
		App.waitFor(() -> App.texts(chat).contains("香山吧"));
		type("chat-text", "明天见");
		App.tap("chat-send");
		App.waitFor(() -> App.texts(chat).contains("明天见"));
		// The stored conversation is matched against the URLEncoder form of the text, since
		// content comes back encoded.
		assertTrue(api("chat&m=getchat&from_id=2&to_id=1").contains(URLEncoder.encode("明天见", "UTF-8")));
		// 对方发来的消息由每3秒的拉取显示，只显示一次
		api("chat&m=send&from_id=2&to_id=1&content=" + URLEncoder.encode("到了吗", "UTF-8"));
		// Each 3 s of looper time covers one poll. After a second poll the message must still
		// appear only once, so a poll must not add messages that are already shown.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		App.waitFor(() -> App.texts(chat).contains("到了吗"));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		App.settle();
		assertEquals(1, Collections.frequency(App.texts(chat), "到了吗"));
		App.tap("chat-clear-history");
		assertTrue(App.texts(chat).contains("确定清除聊天记录？"));
		// row-0 confirms. Afterwards the text is gone from the page and from user 1's copy of the
		// conversation on the backend.
		App.tap("row-0");
		App.settle();
		assertFalse(App.texts(chat).contains("明天见"));
		assertFalse(api("chat&m=getchat&from_id=1&to_id=2").contains("content"));
	}

	@Test
	public void dailyDigestItemsOpenTheirPages() throws Exception {
		App.begin();
		App.login(1);
		Find msgs = App.open(Find.class, intent(Find.class, 1));
		App.waitFor(() -> App.texts(msgs).contains("美生日报"));
		// row-1000 is the 美生日报 row. Its item-1 opens MeShowContent for show 1.
		App.tap("row-1000");
		ChatAd ad = App.next(msgs);
		App.waitFor(() -> App.texts(ad).contains("青春·色彩 联展"));
		App.tap("item-1");
		MeShowContent show = App.next(ad);
		assertEquals(1, show.getInt("did"));
	}

	@Test
	public void deleteFriendFromProfile() throws Exception {
		App.begin();
		App.login(1);
		// did 2 opens the conversation with user 2, and main-right opens that user's profile.
		Chat chat = App.open(Chat.class, intent(Chat.class, 2));
		App.tap("main-right");
		SettingProfile profile = App.next(chat);
		// The wait watches delete_to, while the taps go to delete.
		App.waitFor(() -> Element.getById("delete_to").getWrapperView().getVisibility() == View.VISIBLE);
		App.tap("delete");
		assertTrue(App.texts(profile).contains("删除好友？"));
		// 对方刚删了好友：后台拒绝，页面说失败并留着
		api("user&m=delete&user_id=2&friend_id=1");
		App.tap("row-0");
		App.waitFor(() -> "删除好友失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(profile.isFinishing());
		// User 2 adds user 1 again so that the second attempt can succeed.
		api("friend&m=add&user_id=2&uid=1");
		App.tap("delete");
		App.tap("row-0");
		App.waitFor(() -> "删除好友成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(profile.isFinishing());
		// A successful delete closes the profile and leads to Contacts, where 王老师 is gone and 阿木
		// remains.
		Contacts contacts = App.next(profile);
		App.waitFor(() -> App.texts(contacts).contains("阿木"));
		assertFalse(App.texts(contacts).contains("王老师"));
	}

	static android.content.Intent intent(Class<? extends Page> page, int did) {
		// Adds the integer extra did, which the tests use to choose a list or a conversation
		// before the page opens.
		return new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), page).putExtra("did", did);
	}


	/** 在元素上往下(y>0)或往上拉到y(到头后继续拉) */
	static void pull(String id, int y) {
		// Sends DOWN at (5,5), a move to y/3, a move to y, then UP at y. For example, y = -20000
		// moves through -6666 (integer division) to -20000, far past any list's end.
		View v = Element.getById(id).getWrapperView();
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, y / 3, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 5, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 5, y, 0));
	}

	/** 另一台手机上的用户：直接请求后台的聊天接口 */
	static String api(String query) {
		// query starts at the act value. For example, api("chat&m=send&...") requests
		// index.php?module=dms&act=chat&m=send&....
		return App.request("http://chat.example/index.php?module=dms&act=" + query);
	}
}
