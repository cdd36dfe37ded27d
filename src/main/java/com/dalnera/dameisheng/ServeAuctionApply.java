/*
 * Runs the auction application screen, which takes one of two paths in onLoad. When the page is
 * opened with a positive "did", it goes straight to the application form for that auction.
 * Otherwise it lists auctions of kind 3 page by page, and a tap on a row that is not yet applied
 * switches to the form. Every server reply arrives in complete, keyed by mission name ("load_org",
 * "load_auction" or "apply_submit"). The fields aid, currpage and countpage are shared between the
 * touch and scroll handlers and those replies.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlServeServeAuctionApplyBody;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServeAuctionApply extends Page {
	/**
	 * Supplies the user id sent with every request and the username that pre-fills the contact
	 * name field.
	 */
	Student student = null;
	BindEvent bind = null;
	/**
	 * Starts at 1 and goes up by one before each further list request; countpage is overwritten by
	 * the "message" of each "load_org" reply.
	 */
	public int currpage = 1;// 当前页数
	public int countpage = 1;// 总页数
	/**
	 * Stays 0 while the list is shown and holds the chosen auction id once the form opens; the
	 * over-scroll handler checks it so scrolling in the form asks for no list pages.
	 */
	public int aid = 0;
	@Override
	public boolean isLogin() {
		return true;
	}

	@Override
	protected Element createBody() throws Exception {
		return HtmlServeServeAuctionApplyBody.generate();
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
	public int exitTransition() {
		return 0;
	}

	@Override
	protected void onLoad() {
		try {
			student = new Student();
			bind = new BindEvent();
			bind.showLoading();
			ShowSoft("real_name");
			ShowSoft("phone");
			bind.SpanText((Span) Element.getById("main-title"), "申请拍卖");
			// A positive "did" is an auction id handed in by the caller; any other value takes the
			// list path below.
			if(getInt("did")>0){
				((Div) Element.getById("list")).setDisplay("none");
				((Div) Element.getById("apply")).setDisplay("shown");
				aid = getInt("did");
				// The details reply is handled under "load_auction" in complete, which fills the
				// banner, title and time spans of the form.
				new JsonRequestor("load_auction", "http://app.example/index.php?module=dms&act=auction&m=details&aid=" + getInt("did")+ "&user_id=" + student.getUserId()).go();
				// Binds the submit button to the same auction id so the application goes to the
				// auction whose details are shown.
				ApplyOpusSubmit(getInt("did"));
				((Input)Element.getById("real_name")).setText(student.getUsername());
			}else{
				new JsonRequestor("load_org", "http://app.example/index.php?module=dms&act=auction&m=ad&kind=3&user_id=" + student.getUserId()).go();
				// The paging handler is registered only on the list path, so a page opened
				// directly on the form never pages.
				OverScroll();
			}
			bind.BindBack();
			bind.BindDiv("auction-1");
		} catch (Exception e) {
		}
	}
	// 拍卖列表下拉加载更多
	public void OverScroll() {
		((Div) Element.getById("ad-list")).onBottomOverScroll(new OverScrollEvent() {
			@Override
			public void on(Page sender, Element element) {
				if(aid>0){
					
				}else{
					// With countpage 3, the first two bottom scrolls request pages 2 and 3, and
					// the third only shows the tip.
					if (currpage == countpage) {
						tip("没有更多了...");
					} else {
						currpage++;
						bind.showLoading();
						new JsonRequestor("load_org","http://app.example/index.php?module=dms&act=auction&m=ad&kind=3&user_id=" + student.getUserId() + "&page=" + currpage).go();
					}
				}
			}
		});
	}
	//点击文本框时弹出键盘
	public void ShowSoft(String name){
		Element.getById(name).onFocus(new FocusEvent() {
			@Override
			public void focus(Page sender, Element element) {
				sender.showSoftInput();
			}
			@Override
			public void blur(Page sender, Element element) {
			}
		});
	}
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("load_org".equals(mission)) {
			bind.hideLoading();
			JSONObject json = (JSONObject) data;
			// The "message" field carries the total page count as a string; a non-numeric value
			// makes parseInt throw out of complete before any rows are built.
			countpage = Integer.parseInt(json.getString("message"));
			JSONArray auction = json.getJSONObject("data").getJSONArray("list");
				// SelectAuction below looks up "row-a" plus each auction id, so every row built
				// from this template must carry that id.
				UIFactory.build(Schema.parse("assets://serve/serve.auction.body.foreach.html"), auction, Element.getById("list"));
				for (int i = 0; i < auction.length(); i++) {
					JSONObject  info = auction.getJSONObject(i);
					// Passes the isapply flag so a row the user has already applied to only shows
					// a tip when tapped.
					SelectAuction(info.getInt("id"),info.getInt("isapply"));
				}
		}else if("load_auction".equals(mission)){
			((Div) Element.getById("ad-list")).setOverScroll(0);
			bind.hideLoading();
			JSONObject  info = ((JSONObject) data).getJSONObject("data").getJSONObject("details");
			// A finished registration closes the page right after the tip, and the form is never
			// filled.
			if(info.getInt("isend")==1){
				tip("报名已结束");
				finish();
			}else{
				// Any positive isapply hides the submit area, while SelectAuction treats only the
				// value 1 as applied.
				if(info.getInt("isapply")>0){
					((Div) Element.getById("apply-div")).setDisplay("none");
				}
				Element.getById("banner").append(new Image().setSrc(info.getString("banner")).setWidth(1.0f));
				bind.SpanText((Span)Element.getById("title"),info.getString("title"));
				bind.SpanText((Span)Element.getById("org"),"拍卖机构："+info.getString("name"));
				bind.SpanText((Span)Element.getById("address"),"拍卖地点："+info.getString("address"));
				bind.SpanText((Span)Element.getById("date"),"拍卖时间："+info.getString("start_time")+"-"+info.getString("end_time"));
				
			}
		}else if("apply_submit".equals(mission)){
			// 后台收下申请才算成功
			if("ok".equals(((JSONObject) data).getString("message"))){
				bind.BindHref("ServeMyApplication", "true","3");
				tip("申请成功！");
			}else{
				tip("申请失败，请重试！");
			}
		}
		
	}
	//选择某拍卖会申请
	public void SelectAuction(final int id,final int isapply) {
		// Only the up phase of the touch acts; down, move and cancel are empty.
		Element.getById("row-a" + id).onTouch(new TouchEvent() {
			public void down(Page sender, Element element) {

			}

			public void up(Page sender, Element element) {
				if(isapply==1){
					tip("已申请");
				}else{
					((Div) Element.getById("list")).setDisplay("none");
					((Div) Element.getById("apply")).setDisplay("shown");
					// Recording the id switches the over-scroll handler into its form mode.
					aid = id;
					new JsonRequestor("load_auction", "http://app.example/index.php?module=dms&act=auction&m=details&aid=" + id + "&user_id=" + student.getUserId()).go();
					ApplyOpusSubmit(id);
					((Input)Element.getById("real_name")).setText(student.getUsername());
				}
			}

			public void move(Page sender, Element element) {

			}

			public void cancel(Page sender, Element element) {

			}
		});
	}
	//提交申请
	public void ApplyOpusSubmit(final int aid){
		// The aid parameter shadows the field, so the request uses the id captured when this
		// handler was bound.
		Element.getById("submit").onTouch(new TouchEvent() {
			@Override
			public void down(Page sender, Element element) {
			}

			@Override
			public void up(Page sender, Element element) {
				String name = ((Input) Element.getById("real_name")).getText();
				String phone = ((Input) Element.getById("phone")).getText();
				// Only an empty name is rejected; a name of spaces passes this check.
				if ("".equals(name)) {
					sender.tip("请输入联系人");
				} else if (bind.isMobile(phone) == false) {
					sender.tip("请输入正确的手机号码");
				} else {
					try {
						// Only the name is URL-encoded as UTF-8; the phone is appended as typed
						// once isMobile has accepted it.
						new JsonRequestor("apply_submit", "http://app.example/index.php?module=dms&act=serve&m=application&kind=3&obj_id="+ aid + "&user_id=" + student.getUserId()
								+ "&phone=" + phone + "&name=" + URLEncoder.encode(name,"UTF-8")).go();
					} catch (Exception e) {
						// An encoding failure is logged and no request is sent.
						log(e);
					}
				}

			}

			@Override
			public void move(Page sender, Element element) {

			}

			@Override
			public void cancel(Page sender, Element element) {

			}
		});
	}
	
	public void error(String mission, Exception e) throws Exception {
		// Hides the loading indicator whichever mission failed, since list, detail and paging
		// requests all show it.
		super.error(mission, e);
		bind.hideLoading();
	}
}
