/*
 * Robolectric tests for the service pages: the sale listing, the show listing, sale-agency and
 * auction applications, auction houses and push-notification routing. Each test starts with
 * App.begin and calls App.login where a user is needed. It taps elements by id, waits with
 * App.waitFor for texts or toasts, and reaches the page a tap opened with App.next or App.started.
 * Paging checks add ten rows with App.add, then pull the list with SocialTest.pull and -20000 so
 * the next page loads. Offline checks call App.offline before submitting, then expect no success
 * toast and a form that stays open.
 */
package com.dalnera.dameisheng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalnera.dameisheng.show.MeShow;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServeTest {

	/** 填写联系人和电话后点申请 */
	static void apply(String name, String phone) {
		((Input) Element.getById("real_name")).setText(name);
		((Input) Element.getById("phone")).setText(phone);
		// Validation runs on this tap, so callers read the latest toast right after apply returns;
		// both casts throw ClassCastException if the current page's real_name or phone element is
		// not an Input.
		App.tap("submit");
	}

	@Test
	public void saleListShowsWorksAndOpensOne() throws Exception {
		App.begin();
		Index index = App.open(Index.class);
		App.tap("index-2");
		// App.next(index) returns the page the tab tap started, here ServeSale.
		ServeSale sale = App.next(index);
		App.waitFor(() -> App.texts(sale).contains("晨雾"));
		assertTrue(App.texts(sale).containsAll(java.util.Arrays.asList("所有代售", "静物·苹果", "山水长卷")));
		// 校园一角 is a work that must not appear in the sale list.
		assertFalse(App.texts(sale).contains("校园一角"));
		App.tap("goods-4");
		// goods-4 must start MeOpusDetails with did 4, the same number as the element's suffix.
		assertEquals(4, App.started(sale, MeOpusDetails.class).getIntExtra("did", 0));
		// 再有10件代售：拉到底，第2页接在第1页后面
		for (int i = 1; i <= 10; i++)
			App.add("opus", "id", "{user_id:2, name:'代售" + i + "', sale:1, images:['http://img.example/images/opus1.png']}");
		// A fresh ServeSale is opened after the ten adds; its first page shows 代售10 but not 晨雾,
		// which has moved to page 2.
		ServeSale more = App.open(ServeSale.class);
		App.waitFor(() -> App.texts(more).contains("代售10"));
		assertFalse(App.texts(more).contains("晨雾"));
		// -20000 scrolls sale-list far past its end, which makes it load page 2.
		SocialTest.pull("sale-list", -20000);
		App.waitFor(() -> App.texts(more).contains("晨雾"));
		// frequency counts exact matches, so exactly one 代售10 shows that page 2 was appended
		// rather than page 1 being loaded again.
		assertEquals(1, java.util.Collections.frequency(App.texts(more), "代售10"));
	}

	@Test
	public void showTabsPageFromTheirFirstPage() throws Exception {
		App.begin();
		App.login(1);
		for (int i = 1; i <= 10; i++) // 再有10个可申请的线下展览：两个标签各有两页
			App.add("shows", "sid", "{user_id:2, show_name:'线下展" + i + "', type:1, show_type:2, applyis:1, people_numeber:5, opus_numeber:2, banner:'http://img.example/images/show1.png'}");
		ServeShow show = App.open(ServeShow.class);
		App.waitFor(() -> App.texts(show).contains("线下展10"));
		// Pulling the first tab to its end brings its page-2 entry 江南水墨 邀请展.
		SocialTest.pull("show-list", -20000);
		App.waitFor(() -> App.texts(show).contains("江南水墨 邀请展"));
		// 换到「申请展览」，拉到底是它的第2页
		App.tap("navigator-2");
		// The tab switch counts as done only when the second tab's text shows and 798 青年艺术展 has
		// gone, meaning the list restarted at that tab's page 1.
		App.waitFor(() -> App.texts(show).contains("我要申请") && !App.texts(show).contains("798 青年艺术展"));
		SocialTest.pull("show-list", -20000);
		App.waitFor(() -> App.texts(show).contains("798 青年艺术展"));
		// Page 2 of the second tab must not carry the first tab's page-2 entry.
		assertFalse(App.texts(show).contains("江南水墨 邀请展"));
	}

	@Test
	public void applyToSaleAgencyListsTheApplication() throws Exception {
		App.begin();
		App.login(1);
		ServeSale sale = App.open(ServeSale.class);
		App.tap("sale-2");
		// Tapping sale-2 finishes ServeSale as it opens the application page.
		assertTrue(sale.isFinishing());
		ServeSaleApply apply = App.next(sale);
		App.waitFor(() -> App.texts(apply).contains("艺术品代售中心"));
		// sale-1 picks the agency whose description and name are checked next.
		App.tap("sale-1");
		App.waitFor(() -> App.texts(apply).contains("专注青年艺术家作品代售。"));
		assertTrue(App.texts(apply).contains("墨香画廊"));
		apply("", "13900001111");
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
		apply("小美", "1390000");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// After the two rejected submits, no page has been started.
		assertNull(shadowOf(apply).getNextStartedActivity());
		apply("小美", "13900001111");
		App.waitFor(() -> "申请成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(apply.isFinishing());
		// settle lets the finishing form start ServeMyApplication before App.next reads it.
		App.settle();
		ServeMyApplication mine = App.next(apply);
		App.waitFor(() -> App.texts(mine).contains("墨香画廊"));
		assertTrue(App.texts(mine).containsAll(java.util.Arrays.asList("代售申请", "联系人：小美", "电话：13900001111", "审核中")));
		// 再次申请同一机构
		ServeSaleApply again = App.open(ServeSaleApply.class);
		App.waitFor(() -> App.texts(again).contains("墨香画廊"));
		// A second application to the same agency is refused at selection with 已申请.
		App.tap("sale-1");
		assertEquals("已申请", ShadowToast.getTextOfLatestToast());
		// 断网时申请：不说成功，留在表单
		ServeSaleApply offline = App.open(ServeSaleApply.class, new Intent().putExtra("did", 2));
		App.waitFor(() -> App.texts(offline).contains("线上线下同步代售。"));
		App.offline();
		apply("小美", "13900001111");
		App.settle();
		// Offline, the latest toast may be anything except the success text.
		assertNotEquals("申请成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(offline.isFinishing());
	}

	@Test
	public void auctionHousesSessionsAndWorks() throws Exception {
		App.begin();
		Index index = App.open(Index.class);
		App.tap("index-3");
		ServeAuction auction = App.next(index);
		App.waitFor(() -> App.texts(auction).contains("大美生拍卖行"));
		assertTrue(App.texts(auction).contains("嘉艺拍卖"));
		// org-3 opens the sessions of 嘉艺拍卖.
		App.tap("org-3");
		ServeAuctionSite site = App.next(auction);
		App.waitFor(() -> App.texts(site).contains("国画专场"));
		assertTrue(App.texts(site).containsAll(java.util.Arrays.asList("嘉艺拍卖", "油画专场")));
		// Tapping a session replaces the session rows with its works, so 国画专场 disappears.
		App.tap("row-l1");
		App.waitFor(() -> App.texts(site).contains("青花瓷"));
		assertTrue(App.texts(site).contains("城市印象"));
		assertFalse(App.texts(site).contains("国画专场"));
		App.tap("row-o6");
		// row-o6 starts MeOpusDetails with did 6.
		assertEquals(6, App.started(site, MeOpusDetails.class).getIntExtra("did", 0));
	}

	@Test
	public void applyToAuctionAndEndedAuction() throws Exception {
		App.begin();
		App.login(1);
		ServeAuctionApply ended = App.open(ServeAuctionApply.class);
		App.waitFor(() -> App.texts(ended).contains("春季拍卖会"));
		// row-a2 is an ended auction: the page shows 报名已结束 and finishes.
		App.tap("row-a2");
		App.waitFor(() -> ended.isFinishing());
		assertEquals("报名已结束", ShadowToast.getTextOfLatestToast());

		ServeAuction auction = App.open(ServeAuction.class);
		// auction-2 opens the application page from the auction screen.
		App.tap("auction-2");
		ServeAuctionApply apply = App.next(auction);
		App.waitFor(() -> App.texts(apply).contains("青年艺术家专场"));
		App.tap("row-a1");
		// Selecting row-a1 fills in the place, organiser and time lines that are checked before
		// the form is used.
		App.waitFor(() -> App.texts(apply).contains("拍卖地点：北京国际饭店"));
		assertTrue(App.texts(apply).containsAll(java.util.Arrays.asList("拍卖机构：嘉艺拍卖", "拍卖时间：2014-07-10-2014-07-12")));
		apply("小美", "13900001111");
		App.waitFor(() -> "申请成功！".equals(ShadowToast.getTextOfLatestToast()));
		App.settle();
		ServeMyApplication mine = App.next(apply);
		App.waitFor(() -> App.texts(mine).contains("青年艺术家专场"));
		assertTrue(App.texts(mine).containsAll(java.util.Arrays.asList("拍卖申请", "联系人：小美")));
		// 再有10场拍卖：第2页的也带着已申请
		for (int i = 1; i <= 10; i++)
			App.add("auctions", "id", "{mid:3, title:'拍卖" + i + "', banner:'http://img.example/images/show1.png', address:'北京', start_time:'2014-08-01', end_time:'2014-08-02', isend:0}");
		ServeAuctionApply more = App.open(ServeAuctionApply.class);
		App.waitFor(() -> App.texts(more).contains("拍卖10"));
		// 青年艺术家专场 comes in on page 2 of ad-list; tapping it still reports 已申请, so the applied
		// state also covers rows from later pages.
		SocialTest.pull("ad-list", -20000);
		App.waitFor(() -> App.texts(more).contains("青年艺术家专场"));
		App.tap("row-a1");
		assertEquals("已申请", ShadowToast.getTextOfLatestToast());
		// 断网时申请：不说成功，留在表单
		App.tap("row-a3");
		App.waitFor(() -> App.texts(more).contains("拍卖地点：北京"));
		App.offline();
		apply("小美", "13900001111");
		App.settle();
		assertNotEquals("申请成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(more.isFinishing());
	}

	@Test
	public void pushNotificationOpensItsPage() throws Exception {
		App.begin();
		App.login(1);
		// 点开推送：带推送内容的Intent打开首页
		Index index = App.open(Index.class, new Intent().putExtra("notification", "{\"extra\":\"2\"}"));
		ServeMyApplication mine = App.next(index);
		assertEquals(2, mine.getIntent().getIntExtra("did", 0));
		App.waitFor(() -> App.texts(mine).contains("代售申请"));
		// 首页已打开时
		ActivityController<Index> shown = Robolectric.buildActivity(Index.class).setup();
		String[] extras = { "1", "3", "4", "5" };
		// Extras 1, 3, 4 and 5 map by index to MeShow, ServeMyApplication, ChatAd and, for the
		// null entry, an intent whose data string is the download address.
		Class<?>[] pages = { MeShow.class, ServeMyApplication.class, ChatAd.class, null };
		for (int i = 0; i < extras.length; i++) {
			shown.newIntent(new Intent().putExtra("notification", "{\"extra\":\"" + extras[i] + "\"}"));
			if (pages[i] != null) {
				Intent intent = App.started(shown.get(), pages[i]);
				// Only extra "3" is also checked for a did, which must be 3.
				if (i == 1)
					assertEquals(3, intent.getIntExtra("did", 0));
			} else
				assertEquals("http://download.app.example/download.jsp?app=dameisheng", shadowOf(shown.get()).getNextStartedActivity().getDataString());
		}
	}
}
