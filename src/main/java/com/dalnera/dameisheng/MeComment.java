/*
 * Lists and posts comments for one target. onLoad reads the "parameter" extra as "toid@kind", adds
 * a post button to the title bar and requests page 1 as "get_leaveword". Scrolling past the bottom
 * requests the next page until currpage equals countpage, the page count the server sends in its
 * message field. A post sends the URL-encoded text as "set_comment"; its completion resets to page
 * 1 and reloads, which clears the draft and rebuilds the list.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeComment;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeComment extends Page{
	
	BindEvent bind = null;
	Student student = null;
	/**
	 * Both hold the raw strings from the parameter and go into every request URL unchanged.
	 */
	String toid = null;
	String kind = null;
	public int currpage = 1;//当前页
	public int countpage = 1;//总页数
	public boolean isLogin()
	{
		return true;
	}
	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeComment.generate();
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
			   bind.BindBack();
			   bind.SpanText((Span)Element.getById("main-title"),"评论");
			   //parameter is "toid@kind"
			   String[] parameter = this.getString("parameter").split("@");
			   // Example: "12@3" gives toid "12" and kind "3"; "12@" splits into a single element,
			   // because split drops trailing empty strings, so it falls through to the error tip.
			   if(parameter.length>1&&!"".equals(parameter[0])&&!"".equals(parameter[1])){
				  toid = parameter[0];
				  kind = parameter[1];
				  Div titleDiv = (Div)Element.getById("main-right");
				  // The span has to exist before SubComment runs, since SubComment looks it up by
				  // this id.
				  titleDiv.append(new Span().setText("发表").setSize(18).setColor(Attribute.color(0x79FF)).setId("sub_comment"));
				  SubComment();
				  Textarea sendtext = (Textarea)Element.getById("send-text");
				  sendtext.onFocus(new FocusEvent(){
					//获取焦点
					@Override
					public void focus(Page page, Element el) {
						page.showSoftInput();
					} 
					//失去焦点  
					@Override
					public void blur(Page page, Element el) {
					}}); 
				  
				   //调用加载评论url
				   bind.showLoading();
				   new JsonRequestor("get_leaveword","http://api.sample.example/index.php?module=dms&act=space&m=comments&kind="+kind+"&toid="+toid).go();
				   Div currDiv = (Div)Element.getById("comments-body");
				  //到底部加载更多
				  currDiv.onBottomOverScroll(new OverScrollEvent(){
					@Override
					public void on(Page page, Element el) {
						// countpage comes from the last get_leaveword completion; with countpage
						// 3, later overscrolls fetch pages 2 and 3 and after that only show the
						// tip.
						if(currpage == countpage){
					    	tip("没有更多了...");
					    }else{
					    	currpage++;
					    	bind.showLoading();
					    	new JsonRequestor("get_leaveword","http://api.sample.example/index.php?module=dms&act=space&m=comments&kind="+kind+"&toid="+toid+"&page="+currpage).go();
					      }
							
					}});		   
			   }else{
				  tip("参数异常...");
			   }
		} catch (Exception e) {}	
	}
	public void SubComment()
	{
		 Element sub_comment = Element.getById("sub_comment");
		 sub_comment.onTouch(new TouchEvent() {
				@Override
				public void down(Page page, Element el) {
				}

				@Override
				public void up(Page page, Element el) {
					Textarea sendtext = (Textarea)Element.getById("send-text");
					// An empty box only shows a tip and sends nothing; text made of spaces still
					// counts as text.
					if(sendtext.getText().equals(""))
					{
						tip("说点什么吧");
					}else{
						bind.showLoading();
						//发表评论
						try {
							// UTF-8 URL encoding keeps spaces, & and non-ASCII text from breaking
							// the query. The loading indicator shown above is hidden once the
							// reload after set_comment completes, or by error().
							new JsonRequestor("set_comment","http://api.sample.example/index.php?module=dms&act=space&m=comments&kind="+kind+"&getid="+student.getUserId()+"&toid="+toid+"&content="+URLEncoder.encode(sendtext.getText(), "UTF-8")).go();
						} catch (Exception e) {
							log(e);
						} 
					}
				}

				@Override
				public void move(Page page, Element el) {
				}

				@Override
				public void cancel(Page page, Element el) {
				}
			});
	}
	public void complete(String mission, Object data) throws Exception {
		    super.complete(mission, data);
			if("get_leaveword".equals(mission)){
				if(currpage == 1)//发表后清空草稿，加载更多时保留
					((Textarea)Element.getById("send-text")).setText("");
				bind.hideLoading();
				JSONObject jsonobject = (JSONObject)data;
				// A message that is not a number throws out of complete() before the list is
				// touched.
				countpage = Integer.parseInt(jsonobject.getString("message"));
				JSONArray comments = jsonobject.getJSONObject("data").getJSONArray("list");
				Div body = (Div)Element.getById("body");
				if(currpage == 1){//第1页重建列表，以后的页接在后面
				    body.removeChild(Element.getById("body-item"));	
				    body.append(new Div().setId("body-item"));	
				}
				// Template rows are added to body-item. The loop then fills each row's text and
				// picture through ids built from le_id, so each le_id must be unique in the list.
				UIFactory.build(Schema.parse("assets://me/me.leaveword.body.foreach.html"),comments,Element.getById("body-item"));		
				for(int i = 0; i<comments.length(); i++){
				    JSONObject json = comments.getJSONObject(i);
			        // Content arrives URL-encoded and is decoded as UTF-8 before it is shown.
			        String content = URLDecoder.decode(json.getString("content"), "UTF-8");
			        ((Span)Element.getById("content-"+json.getInt("le_id"))).setText(content);
			        ((Image)Element.getById("headpic-img-"+json.getInt("le_id"))).setSrc(json.getString("headpic"));
				} 
			}else if("set_comment".equals(mission)){
				// Going back to page 1 makes the reload below clear the draft and replace the list
				// instead of appending to it.
				currpage = 1;
				new JsonRequestor("get_leaveword","http://api.sample.example/index.php?module=dms&act=space&m=comments&kind="+kind+"&toid="+toid).go();
			}
	}
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		// Runs for every mission, so the indicator shown before a load or a post is hidden when
		// either fails.
		bind.hideLoading();
	}
}
