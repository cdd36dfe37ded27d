/*
 * Robolectric tests for exhibitions: browsing show tabs, creating a group show and choosing its
 * works, entering works, an owner passing and rejecting entries, likes, comments and sharing, and
 * applications to offline shows. Backend state is checked through api, which sends a query to the
 * dms module by App.request and parses the JSON reply. toast waits for a given toast, and loaded
 * waits for a page's loading mask to go. back makes an earlier page current in PageManager so its
 * elements can be tapped again. Paging checks add rows with App.add or api, pull a list to its end
 * with SocialTest.pull, and count texts with Collections.frequency to catch a page loaded twice.
 */
package com.dalnera.dameisheng;

import static com.dalnera.dameisheng.App.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalnera.dameisheng.show.MeShow;
import com.dalnera.dameisheng.show.MeShowAdd;
import com.dalnera.dameisheng.show.MeShowApply;
import com.dalnera.dameisheng.show.MeShowApplyOpus;
import com.dalnera.dameisheng.show.MeShowContent;
import com.dalnera.dameisheng.show.MeShowMaster;
import com.dalnera.dameisheng.show.OpusList;
import com.dalnera.dameisheng.show.ShowList;
import com.dalnera.xiaobao.page.AlbumSelector;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Slideshow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowTest {

	/** 后台替身上存着的数据（经代理请求） */
	static JSONObject api(String query) throws Exception {
		// query is appended as given after module=dms&, so callers encode values themselves, as
		// the comment loop does with URLEncoder; a reply that is not a JSON object throws
		// JSONException.
		return new JSONObject(App.request("http://app.example/index.php?module=dms&" + query));
	}

	static void toast(String text) {
		// Waits instead of asserting because replies arrive later; an earlier toast with the same
		// text, if still the latest, meets the wait at once.
		App.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}


	/** 等页面的第一次加载结束(加载中的遮罩隐去)，再切换标签，免得先发的回复后到 */
	static void loaded() {
		App.waitFor(() -> !App.loading());
	}

	/** 回到前一个页面 */
	static void back(Page to) {
		// Only switches PageManager's current page; the newer page is not closed here.
		PageManager.getInstance().setCurrent(to);
	}

	@Test
	public void browseOfflineGroupAndSoloShows() throws Exception {
		App.begin();
		ShowList list = App.open(ShowList.class);
		App.waitFor(() -> App.texts(list).contains("798 青年艺术展") && App.texts(list).contains("江南水墨 邀请展"));
		// show-4 opens ServeShowContent, the page for an offline show.
		App.tap("show-4");
		ServeShowContent offline = App.next(list);
		App.waitFor(() -> App.texts(offline).contains("北京 798 艺术区，欢迎报名参展。") && App.texts(offline).contains("城市印象"));
		assertTrue(App.texts(offline).contains("展览详情"));

		back(list);
		// show-2 and show-3 filter the list to group shows and to solo shows; each tab must hide
		// the other tab's show.
		App.tap("show-2");
		App.waitFor(() -> App.texts(list).contains("青春·色彩 联展"));
		assertTrue(App.texts(list).contains("群展"));
		assertFalse(App.texts(list).contains("阿木 个人作品展"));
		App.tap("show-list-1");
		MeShowContent group = App.next(list);
		App.waitFor(() -> App.texts(group).contains("报名") && App.texts(group).contains("期待！"));
		assertTrue(App.texts(group).contains("青春·色彩 联展"));

		back(list);
		App.tap("show-3");
		App.waitFor(() -> App.texts(list).contains("阿木 个人作品展"));
		assertFalse(App.texts(list).contains("青春·色彩 联展"));
		App.tap("show-list-2");
		MeShowContent solo = App.next(list);
		App.waitFor(() -> App.texts(solo).contains("阿木 个人作品展") && App.texts(solo).contains("暂无评论"));
		assertTrue(App.texts(solo).contains("个展"));

		// 再有10个线上群展：群展拉到底，第2页也是群展的列表
		for (int i = 1; i <= 10; i++)
			App.add("shows", "sid", "{user_id:2, show_name:'群展" + i + "', type:0, show_type:2, applyis:1, people_numeber:5, opus_numeber:2, banner:'http://img.example/images/show1.png'}");
		back(list);
		App.tap("show-2");
		App.waitFor(() -> App.texts(list).contains("群展10"));
		// Pulling find to its end loads page 2 of the group tab, and show-list-1 must still exist
		// afterwards.
		SocialTest.pull("find", -20000);
		App.waitFor(() -> Element.getById("show-list-1") != null);
	}

	@Test
	public void createGroupShowThenPickItsWorks() throws Exception {
		App.begin();
		App.login(1);
		MeShowAdd add = App.open(MeShowAdd.class);
		App.waitFor(() -> App.texts(add).contains("下一步"));
		// Each pass fills the field named by the previous message, submits, and expects the next
		// message: pass 0 submits an empty form, pass 1 adds images and must then ask for the
		// subject, and so on until only the time is missing.
		String[] missing = { "请上传Banner", "请填写展览主题", "请填写参展人数", "请填写作品数量", "请选择展览时间" };
		for (int i = 0; i < missing.length; i++) {
			if (i == 1) { // 选图：页面打开相册，相册把选中的图片交回；再选一次换掉前一张
				for (String img : new String[] { "show2.png", "show1.png" }) {
					App.tap("addimg");
					Intent picker = App.started(add, AlbumSelector.class);
					shadowOf(add).receiveResult(picker, Activity.RESULT_OK,
							new Intent().putExtra("selected-images", new String[] { "http://img.example/images/" + img }));
				}
				// The two picks leave two children in the images div.
				assertEquals(2, ((com.dalnera.xiaobao.ui.Div) Element.getById("images")).getChildren().size());
			} else if (i == 2) {
				type("show-subject", "夏日写生 联展");
				App.tap("type-2");
			} else if (i == 3) {
				// A non-numeric count gets the same people message as an empty one.
				type("show-people", "四"); // 不是数字：同样提示填写人数
				App.tap("main-right");
				toast(missing[2]);
				type("show-people", "4");
			} else if (i == 4)
				type("show-opus", "2");
			App.tap("main-right");
			toast(missing[i]);
		}
		Element.getById("show-time-span").getWrapperView().performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 7 is August in the zero-based picker, shown as 2014-8-1.
		date.updateDate(2014, 7, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitFor(() -> App.text("show-time-span").equals("2014-8-1"));
		type("show-note", "假期的写生作品");
		App.tap("main-right");
		// Submitting the complete form shows a preview with the user and 共4人 before submit
		// publishes it.
		App.waitFor(() -> App.texts(add).contains("小美") && App.texts(add).contains("共4人"));
		assertTrue(App.texts(add).containsAll(java.util.List.of("夏日写生 联展", "2014-8-1", "每人2幅作品", "群展")));
		App.tap("submit");
		toast("发布成功");
		assertTrue(add.isFinishing());
		MeShowApply apply = App.next(add);
		// sid 7 is the id the new show is expected to get; its stored fields match the form, and
		// its banner points at an upload path.
		JSONObject show = api("act=show&m=show&sid=7").getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("夏日写生 联展", show.getString("show_name"));
		assertEquals(4, show.getInt("people_numeber"));
		assertEquals("2014-8-1", show.getString("stime"));
		assertTrue(show.getString("banner").startsWith("http://img.example/upload/"));
		// 发起人挑选自己的参展作品
		App.waitFor(() -> App.texts(apply).contains("自画像"));
		// The organiser picks row-1 and row-3, and OpusList for show 7 then shows exactly two
		// slides.
		App.tap("row-1");
		App.tap("row-3");
		App.tap("main-right");
		toast("提交成功");
		assertTrue(apply.isFinishing());
		App.open(OpusList.class, new Intent().putExtra("did", 7));
		App.waitFor(() -> Element.getById("slideshow") != null);
		assertEquals(2, ((Slideshow) Element.getById("slideshow")).getChildren().size());
	}

	@Test
	public void userWithoutWorksIsSentToUploadOne() throws Exception {
		App.begin();
		App.login(7);
		MeShowAdd add = App.open(MeShowAdd.class);
		// User 7 has no works, so MeShowAdd shows a prompt whose row-0 finishes the page and
		// starts MeSpaceAddOpus.
		App.waitFor(() -> App.texts(add).contains("您还没有作品，请先上传作品。"));
		App.tap("row-0");
		assertTrue(add.isFinishing());
		App.started(add, MeSpaceAddOpus.class);
	}

	@Test
	public void anotherUserEntersWorksIntoGroupShow() throws Exception {
		App.begin();
		App.login(1);
		MeShowContent content = App.open(MeShowContent.class, new Intent().putExtra("did", 6));
		App.waitFor(() -> App.texts(content).contains("报名"));
		// For a user who does not own show 6, the left button reads 报名 and opens MeShowApply.
		App.tap("left-button");
		MeShowApply apply = App.next(content);
		App.waitFor(() -> App.texts(apply).contains("自画像"));
		App.tap("main-right");
		toast("请选择作品");
		App.tap("row-1");
		App.tap("row-2");
		// The second pick is refused because show 6 allows one work per person.
		toast("每人只能选择1副参展作品");
		App.tap("main-right");
		toast("提交成功，请等待审核");
		MeShow mine = App.open(MeShow.class);
		loaded();
		App.tap("show-2");
		App.waitFor(() -> App.texts(mine).contains("周末速写 小组展"));
		// The new entry is listed as 未审核 under tab show-2.
		assertTrue(App.texts(mine).contains("未审核"));

		// 再参加20个线下展览，「我参与的」有三页：回到页面时重新加载这个选项的第1页
		for (int i = 1; i <= 20; i++) {
			App.add("shows", "sid", "{user_id:2, show_name:'线下展" + i + "', type:1, show_type:2, people_numeber:5, opus_numeber:2}");
			// sids 7 to 26 are the shows just added, each with an application by user 1; with the
			// existing entry that makes 21 rows on three pages.
			App.add("show_apply", "mid", "{sid:" + (6 + i) + ", uid:1, opus:'1', state:1, note:''}");
		}
		MeShow more = App.open(MeShow.class);
		loaded();
		App.tap("show-2");
		App.waitFor(() -> App.texts(more).contains("线下展20"));
		// App.back returns to the page, which must reload page 1 of the selected tab, so 线下展20 is
		// still there.
		App.back(more);
		App.settle();
		assertTrue(App.texts(more).contains("线下展20"));
		SocialTest.pull("show-body", -20000);
		// 线下展10 arrives only with page 2.
		App.waitFor(() -> App.texts(more).contains("线下展10"));
		App.back(more);
		// Going back again drops page 2: 线下展10 disappears and 线下展20 appears exactly once.
		App.waitFor(() -> !App.texts(more).contains("线下展10"));
		assertEquals(1, java.util.Collections.frequency(App.texts(more), "线下展20"));
	}

	@Test
	public void ownerPassesOneApplicantAndRejectsAnother() throws Exception {
		App.begin();
		App.login(3);
		MeShowContent content = App.open(MeShowContent.class, new Intent().putExtra("did", 6));
		// For owner user 3, the same button reads 报名管理 and opens MeShowMaster.
		App.waitFor(() -> App.texts(content).contains("报名管理"));
		App.tap("left-button");
		MeShowMaster master = App.next(content);
		App.waitFor(() -> App.texts(master).contains("王老师") && App.texts(master).contains("林晓"));
		// look-opus-5 opens the works of one application.
		App.tap("look-opus-5");
		MeShowApplyOpus works = App.next(master);
		App.waitFor(() -> App.texts(works).contains("山水长卷"));
		// 11幅作品的报名：拉到底是第2页
		for (int i = 1; i <= 11; i++)
			App.add("opus", "id", "{user_id:5, name:'作品" + i + "', images:['http://img.example/images/opus1.png']}");
		// The application lists works 8 to 18, expected to be the eleven just added, and is opened
		// below as did 7.
		App.add("show_apply", "mid", "{sid:2, uid:5, opus:'8,9,10,11,12,13,14,15,16,17,18', state:0, note:''}");
		MeShowApplyOpus many = App.open(MeShowApplyOpus.class, new Intent().putExtra("did", 7));
		App.waitFor(() -> App.texts(many).contains("作品10"));
		SocialTest.pull("show-body", -20000);
		App.waitFor(() -> App.texts(many).contains("作品11"));
		// frequency matches whole strings, so 作品10 and 作品11 do not count; a single 作品1 shows that
		// page 2 did not repeat page 1.
		assertEquals(1, java.util.Collections.frequency(App.texts(many), "作品1"));
		back(master);
		// pass-5 and reject-6 each need confirming with row-0.
		App.tap("pass-5");
		App.tap("row-0");
		App.waitFor(() -> App.texts(master).contains("已通过"));
		App.tap("reject-6");
		App.tap("row-0");
		App.waitFor(() -> App.texts(master).contains("已拒绝"));

		// The outcomes are then seen from the applicants' side: user 2 sees 审核通过, and user 4 sees
		// a text starting with 拒绝.
		App.login(2);
		MeShow teacher = App.open(MeShow.class);
		loaded();
		App.tap("show-2");
		App.waitFor(() -> App.texts(teacher).contains("周末速写 小组展"));
		assertTrue(App.texts(teacher).contains("审核通过"));
		App.login(4);
		MeShow other = App.open(MeShow.class);
		loaded();
		App.tap("show-2");
		App.waitFor(() -> App.texts(other).contains("周末速写 小组展"));
		assertTrue(App.texts(other).stream().anyMatch(t -> t.startsWith("拒绝")));

		// 展览的「查看作品」只有通过的作品
		MeShowContent show = App.open(MeShowContent.class, new Intent().putExtra("did", 6));
		// Only passed works reach the show's slideshow: one applicant passed, so there is one
		// slide.
		App.waitFor(() -> App.texts(show).contains("已通过1人"));
		App.tap("opus-list-6");
		App.next(show);
		App.waitFor(() -> Element.getById("slideshow") != null);
		assertEquals(1, ((Slideshow) Element.getById("slideshow")).getChildren().size());
	}

	@Test
	public void likeCommentAndShareOnlineShow() throws Exception {
		App.begin();
		App.login(3);
		MeShowContent content = App.open(MeShowContent.class, new Intent().putExtra("did", 1));
		// 赞在展览信息到达后才绑定
		App.waitFor(() -> App.texts(content).contains("期待！") && App.texts(content).contains("共10人"));
		App.tap("zan");
		toast("已赞");
		// The like is stored, so show 1 has zan 1.
		assertEquals(1, api("act=show&m=show&sid=1").getJSONObject("data").getJSONArray("list").getJSONObject(0).getInt("zan"));
		App.tap("share");
		// share starts a chooser that wraps a text intent whose text links to the exhibit with sid
		// 1.
		Intent share = shadowOf(content).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("m=exhibit&sid=1"));
		App.tap("comment");
		MeComment comment = App.next(content);
		App.waitFor(() -> App.texts(comment).contains("期待！"));
		((Input) Element.getById("send-text")).setText("色彩很棒");
		App.tap("sub_comment");
		App.waitFor(() -> App.texts(comment).contains("色彩很棒"));
		MeShowContent again = App.open(MeShowContent.class, new Intent().putExtra("did", 1));
		App.waitFor(() -> App.texts(again).contains("色彩很棒"));
		// The count text is checked exactly as the page writes it.
		assertTrue(App.texts(again).contains("共条2评论"));
		// 再有10条评论：拉到第2页后回到页面，评论从第1页重新加载，不重复
		for (int i = 1; i <= 10; i++)
			api("act=space&m=comments&kind=6&toid=1&getid=2&content=" + java.net.URLEncoder.encode("评论" + i, "UTF-8"));
		// The ten comments were posted straight to the backend with URL-encoded content; returning
		// to the page reloads its comments and brings 评论10 in.
		App.back(again);
		App.waitFor(() -> App.texts(again).contains("评论10"));
		SocialTest.pull("show-body", -20000);
		// 期待！ arrives only with page 2.
		App.waitFor(() -> App.texts(again).contains("期待！"));
		App.back(again);
		// Going back again reloads page 1 alone: 期待！ goes, and 评论10 is not duplicated.
		App.waitFor(() -> !App.texts(again).contains("期待！"));
		assertEquals(1, java.util.Collections.frequency(App.texts(again), "评论10"));
	}

	@Test
	public void applyToOfflineShow() throws Exception {
		App.begin();
		App.login(3);
		ServeShowContent content = App.open(ServeShowContent.class, new Intent().putExtra("did", 4));
		// 「申请」在标题栏里看得见
		App.waitFor(() -> App.texts(content).contains("申请") && Element.getById("main-right").getWrapperView().getGlobalVisibleRect(new android.graphics.Rect()));
		App.tap("main-right");
		ServeShowApply apply = App.next(content);
		App.waitFor(() -> App.texts(apply).contains("798 青年艺术展"));
		// The show form uses the real_name, phone and submit ids: first an empty name, then a
		// five-digit phone, then a valid entry.
		type("real_name", "");
		App.tap("submit");
		toast("请输入联系人");
		type("real_name", "阿木");
		type("phone", "12345");
		App.tap("submit");
		toast("请输入正确的手机号码");
		type("phone", "13912345678");
		App.tap("submit");
		toast("申请成功！");
		assertTrue(apply.isFinishing());
		// A successful application finishes the form and starts ShowList.
		App.started(apply, ShowList.class);
		App.settle();
		// did selects which list ServeMyApplication shows; here 1 lists the show application just
		// made.
		ServeMyApplication mine = App.open(ServeMyApplication.class, new Intent().putExtra("did", 1));
		App.waitFor(() -> App.texts(mine).contains("798 青年艺术展"));
		assertTrue(App.texts(mine).containsAll(java.util.List.of("联系人：阿木", "电话：13912345678", "审核中")));
		// 断网时申请：不说成功，留在表单
		ServeShowApply offline = App.open(ServeShowApply.class, new Intent().putExtra("did", 5));
		App.waitFor(() -> App.texts(offline).contains("江南水墨 邀请展"));
		type("real_name", "阿木");
		type("phone", "13912345678");
		// Going offline after typing means only the submit request meets the dropped connection.
		App.offline();
		App.tap("submit");
		App.settle();
		assertFalse(offline.isFinishing());
	}
}
