/*
 * Lists the applications for one show id, read from the "did" parameter, and lets the viewer
 * approve or reject each one. onLoad sets up the header and sends the "get_apply" request.
 * complete renders the returned list from a template, then binds handlers to each row, keyed by
 * the item's mid. Pass and reject open a two-option confirmation whose first option sends a state
 * request, and the "set_pass" and "set_reject" replies update that row's buttons and status badge
 * in place. The shared bind helper shows a loading indicator before each request, and complete or
 * error hides it.
 */
package com.dalnera.dameisheng.show;

import com.dalnera.dameisheng.BindEvent;
import com.dalnera.dameisheng.Hint;
import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlShowShowMaster;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeShowMaster extends Page {
	/**
	 * Used only to compare each applicant's uid with the current user's id when deciding whether
	 * to show the chat button.
	 */
	Student student = null;
	/**
	 * Created in onLoad; complete, error and every touch handler call it, so they depend on onLoad
	 * having run first.
	 */
	BindEvent bind = null;
	
	/**
	 * Read from the "did" page parameter and sent as sid in the list request and in the pass
	 * request.
	 */
	public int sid = 0;
	public int currpage = 1;
	public int countpage = 1;
	@Override
	protected Element createBody() throws Exception {
		return HtmlShowShowMaster.generate();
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
			
			sid = getInt("did");
			
			Div mainback = (Div) Element.getById("main-back");
			mainback.append(new Image().setSrc("res://back_icon.png").setWidth(20));
			// The page is closed on release (up); down, move and cancel do nothing.
			Element.getById("main-back").onTouch(new TouchEvent(){
				@Override
				public void down(Page page, Element target) {}
				@Override
				public void up(Page page, Element target) {
					finish();
				}
				@Override
				public void move(Page page, Element target) {}
				@Override
				public void cancel(Page page, Element target) {}
			});
			bind.SpanText((Span) Element.getById("main-title"), "报名管理");
			
			// Hidden again in complete on the "get_apply" reply, or in error if the request fails.
			bind.showLoading();
			
			// The reply comes back to complete under the mission name "get_apply"; for sid 7 the
			// query ends in m=middle&sid=7.
			new JsonRequestor("get_apply","http://app.example/index.php?module=dms&act=show&m=middle&sid="+sid).go();
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Makes look-opus-<id> open show.MeShowApplyOpus with the application id as its parameter;
	 * complete calls it after the template has created that element.
	 */
	public void lookopus(int id){
		Element.getById("look-opus-"+id).onTouch(new TouchEvent(){
			@Override
			public void down(Page page, Element target) {}
			@Override
			public void up(Page page, Element target) {
				bind.BindHref("show.MeShowApplyOpus", "false", Integer.toString(id));
			}
			@Override
			public void move(Page page, Element target) {}
			@Override
			public void cancel(Page page, Element target) {}
		});
	}
	/**
	 * Binds pass-<id>. On release it shows a two-option confirmation and binds touch handlers to
	 * the elements row-0 and row-1, one per option index.
	 */
	public void pass(int id){
		Element.getById("pass-"+id).onTouch(new TouchEvent(){
			@Override
			public void down(Page page, Element target) {}
			@Override
			public void up(Page page, Element target) {
				final Hint hint = new Hint();
				String[] options = new String[]{"确定","取消"};
				hint.hintlist("确定通过？", options);
				for(int i=0;i<options.length;i++){
					Element.getById("row-"+i).onTouch(new TouchEvent(){
						@Override
						public void down(Page page, Element target) {
							// down, up and cancel each switch the option's background through
							// DivSetBC, so the row is highlighted while pressed and restored on
							// release or cancel.
							Div item = (Div)target;
							BindEvent event = new BindEvent();
							event.DivSetBC(item, "down");
						}
							
						@Override
						public void up(Page page, Element target) {
							Div item = (Div)target;
							BindEvent event = new BindEvent();
							event.DivSetBC(item, "up");
							
							// The hint closes for either option, but only the element whose index
							// attribute is "0" (the first option) sends the request.
							hint.hide();
							if(item.getAttribute("index").equals("0")){
								
								bind.showLoading();
								// Sends state 1 for this application; for sid 7 and id 42 the
								// query ends in sta=1&sid=7&mid=42. The reply is handled under
								// "set_pass".
								new JsonRequestor("set_pass","http://app.example/index.php?module=dms&act=show&m=state&sta=1&sid="+sid+"&mid="+id).go();
							}
							
						}
						
						@Override
						public void move(Page page, Element target) {}
						@Override
						public void cancel(Page page, Element target) {
							Div item = (Div)target;
							BindEvent event = new BindEvent();
							event.DivSetBC(item, "up");
						}
					});
				}
			}
			@Override
			public void move(Page page, Element target) {}
			@Override
			public void cancel(Page page, Element target) {}
		});
	}
	
	/**
	 * Same flow as pass, using the reject-<id> button, its own prompt text and the "set_reject"
	 * mission.
	 */
	public void reject(int id){
		Element.getById("reject-"+id).onTouch(new TouchEvent(){
			@Override
			public void down(Page page, Element target) {}
			@Override
			public void up(Page page, Element target) {
				final Hint hint = new Hint();
				String[] options = new String[]{"确定","取消"};
				hint.hintlist("确定拒绝？", options);
				for(int i=0;i<options.length;i++){
					Element.getById("row-"+i).onTouch(new TouchEvent(){
						@Override
						public void down(Page page, Element target) {
							Div item = (Div)target;
							BindEvent event = new BindEvent();
							event.DivSetBC(item, "down");
						}
							
						@Override
						public void up(Page page, Element target) {
							Div item = (Div)target;
							BindEvent event = new BindEvent();
							event.DivSetBC(item, "up");
							
							hint.hide();
							if(item.getAttribute("index").equals("0")){
								
								bind.showLoading();
								// For id 42 the query ends in sta=2&mid=42.
								new JsonRequestor("set_reject","http://app.example/index.php?module=dms&act=show&m=state&sta=2&mid="+id).go();
							}
							
						}
						
						@Override
						public void move(Page page, Element target) {}
						@Override
						public void cancel(Page page, Element target) {
							Div item = (Div)target;
							BindEvent event = new BindEvent();
							event.DivSetBC(item, "up");
						}
					});
				}
			}
			@Override
			public void move(Page page, Element target) {}
			@Override
			public void cancel(Page page, Element target) {}
		});
	}
	
	/**
	 * The button is looked up by the application id, but the Chat page is opened with the
	 * applicant's user id uid.
	 */
	public void chat(int uid,int id){
		Element.getById("chat-"+id).onTouch(new TouchEvent(){
			@Override
			public void down(Page page, Element target) {}
			@Override
			public void up(Page page, Element target) {
				bind.BindHref("Chat", "false", Integer.toString(uid));
			}
			@Override
			public void move(Page page, Element target) {}
			@Override
			public void cancel(Page page, Element target) {}
		});
	}
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		
		if("get_apply".equals(mission)){
			bind.hideLoading();
			
			JSONObject json = (JSONObject)data;
			// countpage takes the numeric "message" field; a non-numeric value makes parseInt
			// throw out of complete.
			countpage = Integer.parseInt(json.getString("message"));
			JSONArray datajson = json.getJSONObject("data").getJSONArray("list");
			
			// Creates one row per list entry inside "apply"; every per-mid lookup below depends on
			// the ids this template produces.
			UIFactory.build(Schema.parse("assets://show/show.master.foreach.html"), datajson, Element.getById("apply"));
			
			// With an empty list, "apply" becomes a 200-high placeholder with grey text, and no
			// row handlers are bound.
			if(datajson.length() == 0){
				((Div)Element.getById("apply")).setWidth(1.0f).setHeight(200).setAlign(5, 2).append(new Span().setSize(18).setText("暂无报名").setColor(Attribute.color(0xafafaf)));
			}else{
				for(int i=0;i<datajson.length();i++){
					JSONObject item = datajson.getJSONObject(i);
					((Image)Element.getById("headpic-"+item.getInt("mid"))).setSrc(item.getString("headpic"));
					
					lookopus(item.getInt("mid"));
					
					pass(item.getInt("mid"));
					reject(item.getInt("mid"));
					chat(item.getInt("uid"),item.getInt("mid"));
					
					Div chat = (Div)Element.getById("chat-"+item.getInt("mid"));
					Div pass =(Div) Element.getById("pass-"+item.getInt("mid"));
					Div reject = (Div)Element.getById("reject-"+item.getInt("mid"));
					Div state = (Div)Element.getById("state-"+item.getInt("mid"));
					Span stateText = (Span)Element.getById("state-text-"+item.getInt("mid"));
					
					// Chat is revealed only for entries whose uid differs from the current
					// student's id.
					if(item.getInt("uid") != student.getUserId()){
						chat.setDisplay("shown");
					}
					
					// State 1 shows a green badge and state 2 a gold one, and both hide the pass
					// and reject buttons. Any other state shows both buttons so the entry can
					// still be decided.
					if(item.getInt("state") == 1){
						reject.setDisplay("none");
						pass.setDisplay("none");
						state.setDisplay("shown");
						state.setBackgroundColor(Attribute.color(0x32cd32));
						stateText.setText("已通过");
					}else if(item.getInt("state") == 2){
						reject.setDisplay("none");
						pass.setDisplay("none");
						state.setDisplay("shown");
						state.setBackgroundColor(Attribute.color(0xffd700));
						stateText.setText("已拒绝");
					}else{
						reject.setDisplay("shown");
						pass.setDisplay("shown");
					}
				}
			}
		}else if("load_opus".equals(mission)){
			bind.hideLoading();
			
			JSONObject json = (JSONObject)data;
			countpage = Integer.parseInt(json.getString("message"));
			JSONArray datajson = json.getJSONObject("data").getJSONArray("list");
			
			UIFactory.build(Schema.parse("assets://me/me.opus.body.foreach.html"), datajson, Element.getById("opus-list"));
			for(int i=0;i<datajson.length();i++){
				JSONObject item = datajson.getJSONObject(i);
				
				Div gdiv = (Div)Element.getById("goods-"+item.getInt("id"));
				gdiv.setAttribute("parameter", Integer.toString(item.getInt("id")));
				
				
				// Names arrive URL-encoded and are decoded as UTF-8 before being shown in
				// name-<id>.
				String name = URLDecoder.decode(item.getString("name"),"UTF-8");
				((Span)Element.getById("name-"+item.getInt("id"))).setText(name);
			}
		}else if("set_pass".equals(mission)){
			bind.hideLoading();
			JSONObject json = (JSONObject)data;
			
			// A message of "ok" only shows a tip and leaves the row unchanged. Any other message
			// is taken as the application id: that row's buttons are hidden and its badge turns
			// green.
			if(json.getString("message").equals("ok")){
				tip("参展名额已满");
			}else{
				((Div)Element.getById("reject-"+json.getString("message"))).setDisplay("none");
				((Div)Element.getById("pass-"+json.getString("message"))).setDisplay("none");
				
				((Div)Element.getById("state-"+json.getString("message"))).setDisplay("shown").setBackgroundColor(Attribute.color(0x32cd32));
				((Span)Element.getById("state-text-"+json.getString("message"))).setText("已通过");
			}
			
		}else if("set_reject".equals(mission)){
			// The reply's message is taken as the application id; its pass and reject buttons are
			// hidden and its badge turns gold.
			bind.hideLoading();
			JSONObject json = (JSONObject)data;
			
			((Div)Element.getById("reject-"+json.getString("message"))).setDisplay("none");
			((Div)Element.getById("pass-"+json.getString("message"))).setDisplay("none");
			
			((Div)Element.getById("state-"+json.getString("message"))).setDisplay("shown").setBackgroundColor(Attribute.color(0xffd700));
			((Span)Element.getById("state-text-"+json.getString("message"))).setText("已拒绝");
		}
	}
	/**
	 * Hides the loading indicator so that a failed request, for any mission, does not leave it on
	 * screen.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
