/*
 * Lets a logged-in user pick some of their own works and apply to enter them in a show. onLoad
 * requests the show as the get_show mission. complete then either closes the page, if this user
 * has already applied, or stores the owner id and the per-person work limit and requests the first
 * page of works. Each load_opus reply appends rows and binds a touch toggle for each work into the
 * shared selected map. Bottom overscroll fetches further pages until currpage reaches countpage,
 * and the submit button sends the chosen ids as the apply mission, whose reply message picks the
 * tip.
 */
package com.dalnera.dameisheng.show;

import com.dalnera.dameisheng.BindEvent;
import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlShowShowApply;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeShowApply extends Page {
	Student student = null;
	BindEvent bind = null;
	/**
	 * Show id, read from the page parameter did and sent as sid and obj_id.
	 */
	public int sid = 0;
	public int currpage = 1;
	public int countpage = 1;
	/**
	 * Owner user id and maximum works per applicant, both taken from the get_show reply. show_num
	 * stays 0 until then, so any selection made earlier is rejected.
	 */
	public int show_uid = 0;
	public int show_num = 0;
	/**
	 * Chosen work ids, each stored as both key and value, so size() is the number of chosen works.
	 */
	public HashMap<String, String> selected = new HashMap<String, String>();
	@Override
	public boolean isLogin() {
		return true;
	}
	@Override
	protected Element createBody() throws Exception {
		return HtmlShowShowApply.generate();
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
	protected void onLoad(){
		try {
			student = new Student();
			bind = new BindEvent();
			sid = this.getInt("did");
			bind.showLoading();
			bind.SpanText((Span)Element.getById("main-title"), "参展作品");
			Div right = (Div)Element.getById("main-right");
			right.append(new Span().setText("提交")
				.setSize(18)
				.setColor(Attribute.color(0x79ff))
			);
			// The submit handler is bound before any data arrives, because it reads selected and
			// show_num only at tap time.
			toSubmit();
			// Only the show is requested here. The first page of works is requested from complete
			// after get_show, so show_num is set before any row can be tapped.
			new JsonRequestor("get_show","http://api.exhibit.example/index.php?module=dms&act=show&m=show&sid="+sid+"&user_id="+student.getUserId()).go();
			((Div)Element.getById("show-body")).onBottomOverScroll(new OverScrollEvent() {
				@Override
				public void on(Page page, Element element) {
					// countpage is the page count from the last load_opus reply. For example, with
					// countpage 3 this requests pages 2 and 3, then shows the no-more tip.
					if(currpage == countpage){
						tip("没有更多了...");
					}else{
						currpage++;
						bind.showLoading();
						new JsonRequestor("load_opus","http://api.exhibit.example/index.php?module=dms&act=opus&m=opus_list&type=1&user_id="+student.getUserId()+"&page="+currpage).go();
					}
				}
			});
		} catch (Exception e) {
			
		}
		
	}
	/**
	 * Binds a tap on row-<oid> that toggles oid in selected and shows or hides the select-<oid>
	 * mark. Adding is tentative: the id is put first and removed again if the count then exceeds
	 * show_num. For example, with show_num 2 and two works chosen, a third tap leaves two chosen
	 * and only shows the limit tip.
	 */
	public void selectopus(final int oid){
		Element.getById("row-"+oid).onTouch(new TouchEvent() {
			
			@Override
			public void up(Page page, Element element) {
				String id = Integer.toString(oid);
				Image img = (Image)Element.getById("select-"+id);
				if(selected.get(id) == null){
					selected.put(id,id);
					if(selected.size() > show_num){
						tip("每人只能选择"+show_num+"副参展作品");
						selected.remove(id);
					}else{
						img.setDisplay("shown");
					}
				}else{
					img.setDisplay("none");
					selected.remove(id);
				}
				
			}
			
			@Override
			public void move(Page page, Element element) {
			}
			
			@Override
			public void down(Page page, Element element) {
			}
			
			@Override
			public void cancel(Page page, Element element) {
			}
		});
		
	}
	/**
	 * Binds the submit button in main-right. A submission needs between 1 and show_num works. The
	 * ids are joined with a trailing comma in HashMap iteration order, for example 5 and 9 give
	 * 5,9, and the decode step leaves digits and commas unchanged.
	 */
	public void toSubmit(){
		Element.getById("main-right").onTouch(new TouchEvent() {
			
			@Override
			public void up(Page page, Element element) {
				if(selected.size() == 0){
					tip("请选择作品");
				}else if(selected.size() > show_num){
					tip("每人只能选择"+show_num+"副参展作品");
				}else{
					bind.showLoading();
					try {
						String opus = "";
						for (Object s: selected.values()) {
						    opus += s + ",";
						}
						new JsonRequestor("apply","http://api.exhibit.example/index.php?module=dms&act=show&m=setapply&type=1&user_id="+student.getUserId()+"&obj_id="+sid+"&opus="+URLDecoder.decode(opus, "UTF-8")).go();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void move(Page page, Element element) {
				
			}
			
			@Override
			public void down(Page page, Element element) {
				
			}
			
			@Override
			public void cancel(Page page, Element element) {
				
			}
		});
	}
	@Override
	public void complete(final String mission, Object data) throws Exception {
		// Base handling runs first, then the mission name picks the branch; other missions are
		// ignored here.
		super.complete(mission, data);
		if("load_opus".equals(mission)){
			bind.hideLoading();
			JSONObject json = (JSONObject)data; 
			// The total page count arrives as a string in message; a non-numeric value makes
			// parseInt throw out of complete.
			countpage = Integer.parseInt(json.getString("message"));
			JSONArray opus = json.getJSONObject("data").getJSONArray("list");
			// Rows from the template are appended to listitme, so earlier pages stay. Each row's
			// goods- and name- elements are then found by the work id.
			UIFactory.build(Schema.parse("assets://me/me.opus.body.foreach.html"), opus, Element.getById("listitme"));
			for (int i = 0; i < opus.length(); i++) {
				JSONObject info = opus.getJSONObject(i);
				Div div = (Div)Element.getById("goods-"+info.getInt("id"));
				div.setAttribute("parameter", Integer.toString(info.getInt("id")));
				String name = URLDecoder.decode(info.getString("name"), "UTF-8");
				((Span)Element.getById("name-"+info.getInt("id"))).setText(name);
				selectopus(info.getInt("id"));
			}
		}else if("apply".equals(mission)){
			bind.hideLoading();
			JSONObject json = (JSONObject)data;
			String msg = json.getString("message");
			// Each known message code maps to a tip. Only ok closes the page, and an unrecognised
			// code does nothing.
			if(msg.equals("isApply")){
				tip("已申请");
			}else if(msg.equals("opusEmpty")){
				tip("请选择作品");
			}else if(msg.equals("error")){
				tip("提交失败，请稍后重试");
			}else if(msg.equals("ok")){
				// When the applicant owns the show, the tip omits the wait-for-review note.
				if(student.getUserId() == show_uid){
					tip("提交成功");
				}else{
					tip("提交成功，请等待审核");
				}
				finish();
			}
		}else if("get_show".equals(mission)){
			JSONObject json = (JSONObject)data;
			JSONArray show = json.getJSONObject("data").getJSONArray("list");
			// Only the first list entry is read; an empty list makes getJSONObject throw.
			JSONObject info = show.getJSONObject(0);
			// isapply 1 means this user has already applied, so the page closes without loading
			// any works.
			if(info.getInt("isapply") == 1){
				tip("已报名");
				finish();
			}else{
				show_uid = info.getInt("user_id");
				show_num = info.getInt("opus_numeber");
				new JsonRequestor("load_opus","http://api.exhibit.example/index.php?module=dms&act=opus&m=opus_list&type=1&user_id="+student.getUserId()+"&page="+currpage).go();
			}
		}
	}
	/**
	 * Hides the loading indicator after base error handling for any failed mission: show, page,
	 * submit or list load.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
