/*
 * Shows a paged list of log entries for the user given by the "did" extra. onLoad requests page 1
 * as "load_log", and bottom overscroll requests more pages until currpage equals countpage from
 * the server's message field. Each completion appends template rows to logbody and binds each row
 * with its log_id as parameter. resume swaps logbody for an empty div and reloads from page 1.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeLogBody;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeLog extends Page{
	Student student = null;
	public int user_id = 0;
	public BindEvent bind = null;
	public int currpage = 1;//当前页
	public int countpage = 1;//总页数
	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeLogBody.generate();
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
			bind= new BindEvent();
			// Unlike the message board, there is no fallback to the signed-in user's id here.
			user_id = this.getInt("did");
			
			bind.BindBack();
			bind.SpanText((Span)Element.getById("main-title"),"日志");
			bind.showLoading();
			new JsonRequestor("load_log","http://api.sample.example/index.php?module=dms&act=space&m=logs&getid="+user_id+"&page="+currpage).go();
			
			Div currDiv = (Div)Element.getById("log-body");
			//到底部加载更多
		    currDiv.onBottomOverScroll(new OverScrollEvent(){
				@Override
				public void on(Page page, Element el) {
					if(currpage == countpage){
				    	tip("没有更多了...");
				    }else{
				    	currpage++;
				    	bind.showLoading();
				    	new JsonRequestor("load_log","http://api.sample.example/index.php?module=dms&act=space&m=logs&getid="+user_id+"&page="+currpage).go();
				      }		
				}});			
		} catch (Exception e) {}	
	}
	@Override
	public void resume(){
		try {
			super.resume();
			Div log = (Div)Element.getById("log");
			// The old rows are dropped so the reload does not append a second copy, and currpage
			// goes back to 1 so paging restarts.
			log.removeChild(Element.getById("logbody"));	
			log.append(new Div().setId("logbody"));
			currpage = 1;
		    new JsonRequestor("load_log","http://api.sample.example/index.php?module=dms&act=space&m=logs&getid="+user_id+"&page="+currpage).go();
		}catch(Exception e){}
	}
	public void complete(String mission, Object data) throws Exception {
	    super.complete(mission, data);
		if("load_log".equals(mission)){
			bind.hideLoading();
			JSONObject jsonobject = (JSONObject)data;
			countpage = Integer.parseInt(jsonobject.getString("message"));
			JSONArray logs = jsonobject.getJSONObject("data").getJSONArray("list");
			// Rows go into logbody, the div that resume replaces.
			UIFactory.build(Schema.parse("assets://me/me.log.body.foreach.html"),logs,Element.getById("logbody"));		
			for(int i = 0; i<logs.length(); i++){
			    JSONObject json = logs.getJSONObject(i);
		        String subject = URLDecoder.decode(json.getString("subject"), "UTF-8");
		        ((Span)Element.getById("subject-"+json.getInt("log_id"))).setText(subject);
		        Div divclick = (Div)Element.getById("log-"+json.getInt("log_id"));
		        // Each row gets its log_id as parameter before BindDiv binds it.
		        divclick.setAttribute("parameter",Integer.toString(json.getInt("log_id")));
		        bind.BindDiv("log-"+json.getInt("log_id"));
			} 
		}
	}
	public void error(String type,Exception ex) throws Exception{
		super.error(type,ex);
		// Only load_log failures hide the indicator and show the exception text in an alert.
		if("load_log".equals(type)){
			bind.hideLoading();
			alert("",ex.toString());
		}
	}
}
