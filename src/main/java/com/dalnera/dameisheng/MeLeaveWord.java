/*
 * Shows a paged message board for one user. onLoad takes the board owner from the "did" extra, or
 * the signed-in user if none is given, points the title bar's right div at the message form for
 * that owner, and requests page 1 as "get_leaveword". Each completion appends template rows and,
 * on the user's own board, shows and binds a delete control per message. A delete asks for
 * confirmation in a Hint list, then sends "load_del" and removes the row. Bottom overscroll loads
 * more pages until currpage reaches countpage.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeLeavewordBody;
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

public class MeLeaveWord extends Page{
	/**
	 * Owner of the board shown; it decides both what is loaded and whether delete controls appear.
	 */
	public int user_id = 0;
	Student student = null;
	BindEvent bind = null;
	public int currpage = 1;
	public int countpage = 1;
	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeLeavewordBody.generate();
	}

	@Override 
	protected Element createTitle() throws Exception {
		return HtmlMainTitle.generate();
	}
	@Override
	protected Element createNavigator() throws Exception {
		return null;
	}

	protected void onLoad() {
		try {
			student = new Student();
			bind = new BindEvent();
			// A did of 0 or below means the signed-in user's own board.
			if(this.getInt("did")>0)
			{
				user_id = this.getInt("did");
			}else{
				user_id = student.getUserId();
			}
			bind.BindBack();
			bind.SpanText((Span)Element.getById("main-title"),"留言板");
			Div titleDiv = (Div) Element.getById("main-right");
			// The href, finish and parameter attributes, with parameter carrying the owner id, are
			// set before BindDiv is called on this div below.
			titleDiv.setAttribute("href", "MeleaveText");
			titleDiv.setAttribute("finish", "true");
			titleDiv.setAttribute("parameter", Integer.toString(user_id));
			titleDiv.append(new Span().setText("留言").setSize(18).setColor(Attribute.color(0x89FF)));
			 
			bind.BindDiv("main-right");
			bind.showLoading();		
			new JsonRequestor("get_leaveword","http://api.sample.example/index.php?module=dms&act=space&m=leaveword&getid="+user_id+"&page="+currpage).go();
			Div currDiv = (Div)Element.getById("word-body");
			//到底部加载更多
		    currDiv.onBottomOverScroll(new OverScrollEvent(){
				@Override
				public void on(Page page, Element el) {
					// With countpage 2, the first overscroll loads page 2 and every later one only
					// shows the tip.
					if(currpage == countpage){
				    	tip("没有更多了...");
				    }else{
				    	currpage++;
				    	bind.showLoading();
				    	new JsonRequestor("get_leaveword","http://api.sample.example/index.php?module=dms&act=space&m=leaveword&getid="+user_id+"&page="+currpage).go();
				      }
						
				}});	
		} catch (Exception e) {}	
	}
	public void complete(String mission, Object data) throws Exception {
		    super.complete(mission, data);
			if("get_leaveword".equals(mission)){
				bind.hideLoading();
				JSONObject jsonobject = (JSONObject)data;
				// countpage is parsed from the message field; a value that is not a number throws
				// out of complete().
				countpage = Integer.parseInt(jsonobject.getString("message"));
				JSONArray words = jsonobject.getJSONObject("data").getJSONArray("list");
				// Rows are appended to word on every page, so later pages add to the list, and the
				// loop reaches each row through ids ending in its le_id.
				UIFactory.build(Schema.parse("assets://me/me.leaveword.body.foreach.html"),words,Element.getById("word"));		
				for(int i = 0; i<words.length(); i++){
				    JSONObject json = words.getJSONObject(i);
			        String content = URLDecoder.decode(json.getString("content"), "UTF-8");
			        ((Span)Element.getById("content-"+json.getInt("le_id"))).setText(content);
			        ((Image)Element.getById("headpic-img-"+json.getInt("le_id"))).setSrc(json.getString("headpic"));
					report(json.getInt("le_id"));
					//only the owner of the board may delete messages
					if(user_id == student.getUserId()){
						((Div)Element.getById("del_"+json.getInt("le_id"))).setDisplay("shown");
						// The handler is bound as each row arrives, so each page's delete controls
						// are bound once.
						del(json.getInt("le_id"));
					}
				} 
			}
	}
	public void del(int leaveId)
	{
		Element.getById("del_"+leaveId).onTouch(new TouchEvent() {
			@Override
			public void down(Page page, Element el) {}

			@Override
			public void up(Page page, Element el) {
				// A new Hint is made on each tap, and row-0 and row-1, one per option, are looked
				// up by id right after hintlist is called.
				final Hint hint = new Hint();
				String[] options = {"确定","取消"};
				hint.hintlist("确认删除？", options);				
				for(int i =0 ; i<options.length;i++)
				{
					 final Div rowDiv = (Div)Element.getById("row-"+i);
					 rowDiv.onTouch(new TouchEvent() {
						@Override
						public void down(Page page, Element el) {
							 Div div = (Div)el;
							 // down, up and cancel change the row's background through DivSetBC to
							 // show the press.
							 new BindEvent().DivSetBC(div, "down");
						}

						@Override
						public void up(Page page, Element el) {
							 Div div = (Div)el;
							 new BindEvent().DivSetBC(div, "up");
							 //row 0 is the confirm button
							 if(div.getAttribute("index").equals("0")){
								 // The row del_row_ plus the id is removed from word right after
								 // the request is sent, without waiting for the server's reply.
								 new JsonRequestor("load_del","http://api.sample.example/index.php?module=dms&act=space&m=leaveword&getid="+user_id+"&del="+leaveId).go();
								 Div word = (Div)Element.getById("word");
								 Div leave = (Div)Element.getById("del_row_"+leaveId);
								 word.removeChild(leave);
							 }
							 // The hint closes after a tap on either row.
							 hint.hide();
						}

						@Override
						public void move(Page page, Element el) {}

						@Override
						public void cancel(Page page, Element el) {
							 Div div = (Div)el;
							 new BindEvent().DivSetBC(div, "up");
						}});
				}
			}

			@Override
			public void move(Page page, Element el) {}

			@Override
			public void cancel(Page page, Element el) {}
			});
	} 
	public void report(int id)
	{
		
	}
	public void error(String mission, Exception e) throws Exception {
		    super.error(mission, e);
		    // Hides the loading indicator after any failed mission.
		    bind.hideLoading();
	}
}
