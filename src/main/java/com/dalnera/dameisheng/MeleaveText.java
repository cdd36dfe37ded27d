/*
 * Lets a logged-in student leave a text message for the user given by the did parameter. onLoad
 * adds a label to main-right and makes a release on main-right send the leave-text content as a
 * GET query under the load_del mission. When that mission completes, the page redirects to the
 * MeLeaveWord list for the same user.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeLeavewordBodyText;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

import java.net.URLEncoder;

public class MeleaveText extends Page{
	Student student=null;
	BindEvent bind=null;
	/**
	 * The receiving user's id from did, used both as toid in the request and as did for the
	 * redirect.
	 */
	public int user_id=0;
	@Override
	public boolean isLogin()
	{
		return true;
	}
	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeLeavewordBodyText.generate();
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
	protected void onLoad() {
		try{
			student=new Student();
			bind=new BindEvent();
			user_id=getInt("did");
			bind.BindBack();
			bind.SpanText((Span)Element.getById("main-title"), "留言");
			Div parent=(Div)Element.getById("main-right");
			parent.append(new Span().setText("留言").setSize(18).setColor(Attribute.color(0x89ff)));
			Element.getById("main-right").onTouch(new TouchEvent(){

				@Override
				public void down(Page page, Element el) {
					
				}

				@Override
				public void up(Page page, Element el) {
					String content=((Textarea)Element.getById("leave-text")).getText();
					try{
						// The content is URL-encoded as UTF-8 so characters such as & cannot break
						// the query; for example a&b is sent as a%26b. An exception while building
						// or sending is only logged, and no redirect follows.
						new JsonRequestor("load_del", "http://api.example/index.php?module=dms&act=space&m=leaveword&getid=" + student.getUserId()+"&toid="+user_id+"&content="+URLEncoder.encode(content,"UTF-8")).go();
					}catch (Exception e){
						log(e);
					}
				}

				@Override
				public void move(Page page, Element el) {
					
				}

				@Override
				public void cancel(Page page, Element el) {
					
				}
				
			});
		}catch (Exception e){
			
		}
		
	}
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if ("load_del".equals(mission)){
			// Only load_del leads to the redirect, which passes the same user id on as did.
			PageManager.getInstance().redirect(MeLeaveWord.class, parameter("did",user_id), true);
		}
	}

}
