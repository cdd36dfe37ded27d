/*
 * Shows the signed-in user's profile page. On load and on each resume it requests the user's info
 * as "get_info". complete() then fills nickname, school and head picture, binds the menu and share
 * divs, and asks for the unread-message count as "load_msg". A "-600" message logs the user out
 * and opens StudentLogin instead. Tapping the head area opens a one-picture chooser; onResult
 * previews the picture, appends it as a File element and calls submit(), which posts to
 * createForm()'s address, and the "form-submit" completion removes that element again.
 */
package com.dalnera.dameisheng;

import android.content.Intent;
import android.os.Bundle;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.dameisheng.user.StudentLogin;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainNavigator;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeBody;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.File;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Me extends Page {
	Student student = null;
	BindEvent bind = null;
	public int uid = 0;//用户ID
	/**
	 * Taken from the info response's id and put into the share text; it stays 0 until a get_info
	 * succeeds.
	 */
	public int id = 0;//大美生ID
	/**
	 * 0 on the first load and 1 once resume has run; complete() sets the head picture from the
	 * server only while it is 0.
	 */
	public int back = 0;
	@Override
	public boolean isLogin() {
		return true;
	}
	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeBody.generate();
	}
	@Override
	protected Element createTitle() throws Exception {
		return HtmlMainTitle.generate();
	}
	@Override
	protected Element createNavigator() throws Exception {
		return HtmlMainNavigator.generate();
	}
	@Override
	public int exitTransition() {
		return 0;
	}
	protected void onLoad() { 
		try {
			student = new Student();
			bind = new BindEvent();
			//导航栏选中状态
			bind.BindNav(4);
			bind.SpanText((Span)Element.getById("main-title"),"我");
			// The reply comes back to complete() under the mission name "get_info", and failures
			// reach error() with the same name; any exception here is swallowed, leaving the page
			// without data.
			new JsonRequestor("get_info","http://api.sample.example/index.php?module=dms&act=user&user_id="+student.getUserId()).go();
			
		} catch (Exception e) {}
	}
	@Override
	public void resume()
	{
		try {
			super.resume();
			// Marks later get_info results as coming after a resume, so complete() keeps the head
			// picture that is already shown.
			this.back=1;
			new JsonRequestor("get_info","http://api.sample.example/index.php?module=dms&act=user&user_id="+student.getUserId()).go();	
		}catch (Exception e) {}
	}
    public void EditHead()
    {
    	Div me_headDiv = (Div)Element.getById("me-head");
 		// Only the up event acts: it opens the picture chooser for one image, and the choice
 		// arrives in onResult.
 		me_headDiv.onTouch(new TouchEvent() {
			@Override
			public void down(Page page, Element el) {
			}

			@Override
			public void up(Page page, Element el) {
				page.choosePictures(1);
			}

			@Override
			public void move(Page page, Element el) {}

			@Override
			public void cancel(Page page, Element el) {
			}
 			
 		});
    }
	@Override
	protected void onResult(int requestCode, Bundle data) {
		Div me_headDiv = (Div)Element.getById("me-head");
		String img = null;
		//several pictures were selected
		if(requestCode == PICTURES) {
			// A multi-picture result carries an array and only its first entry is used; any other
			// request code is read as a single path under "selected-image".
			String[] imgs = data.getStringArray("selected-images");	
			Image headpic = (Image)Element.getById("info-headpic");
			// The preview adds a type=micro query to the path, while the File element below gets
			// the bare path.
			headpic.setSrcLazyLoad(imgs[0]+"?type=micro");
			img = imgs[0];
		}else{
			img = data.getString("selected-image");
			Image headpic = (Image)Element.getById("info-headpic");
			headpic.setSrcLazyLoad(img+"?type=micro");
		}
		// The File element with id "file" is what submit() sends; it stays inside me-head until
		// the form-submit completion finds it by that id and removes it.
		File file = new File().setSrc(img).setId("file");
		me_headDiv.append(file);
		bind.showLoading();
		submit();
	}
	@Override
	protected String createForm() throws Exception {
		// Upload target for submit(); the user id comes from a fresh Student, not from the student
		// field.
		return "http://api.sample.example/index.php?module=dms&act=user&m=headpic&user_id="+new Student().getUserId();
	}
	public void complete(String mission, Object data) {
		try {	
			super.complete(mission, data);
			if("get_info".equals(mission)){
				JSONObject jsonobject = (JSONObject)data;
				JSONObject info = jsonobject.getJSONObject("data");
				String message = jsonobject.getString("message");
				// The data object is read before this check, so a response without it throws, and
				// the catch at the end of the method stops the call silently.
				if(!"-600".equals(message)){
				  this.id = info.getInt("id");
				  //未读消息
					new JsonRequestor("load_msg", "http://api.sample.example/index.php?module=dms&act=user&m=newmsg&kind=3&user_id="+Global.getLoginUser().getUserId()).go();
				  
					//绑定事件
					for(int i=0 ;i<=8 ; i++)
					{
						// Covers me-0 through me-8 inclusive, nine divs in all.
						bind.BindDiv("me-"+i);
					}
					//分享
					bind.BindShare("me-6","大美生","Hi,我在使用大美生我的ID是:"+id,"http://api.sample.example/index.php?module=dms&act=soft","http://api.sample.example/external/modules/dms/templates/img/dameisheng.png");
					//修改头像
					EditHead();
					if(this.back==0)
					{
						SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd"); 
					    Image me_head = (Image)Element.getById("info-headpic");
						// The query is today's date in yyyy-MM-dd form, so the picture URL stays
						// the same within a day and changes on the next.
						me_head.setSrc(info.getString("headpic")+"?"+dateformat.format(new Date())).setWidth(60).setHeight(60);
					}
					((Span)Element.getById("info-nikename")).setText(info.getString("nikename"));
					((Span)Element.getById("info-school")).setText(info.getString("school"));	
				}else{
						 // A "-600" message takes this path: login state is cleared, StudentLogin
						 // is started with CLEAR_TOP and this page finishes.
						 this.tip("用户信息验证失败，请重新登录！");
						 Global.logout();
						 student.ValidationFails();
						 Intent intent = new Intent();
						 intent.setClass(this,StudentLogin.class);
						 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						 this.startActivity(intent);
						 this.finish();
					  }
			}else if("form-submit".equals(mission)) {	
				Div me_headDiv = (Div)Element.getById("me-head");
				Element file = Element.getById("file");
				me_headDiv.removeChild(file);
				bind.hideLoading();	
				this.tip("头像上传成功！");
			}else if("load_msg".equals(mission)){
				JSONObject jsonobject = (JSONObject)data;
				// The data field holds the unread count; any count above zero shows the marker on
				// navigator item 3, and nothing here hides it again.
				if(jsonobject.getInt("data")>0)
				{
					Image newimg = (Image)Element.getById("navigator-3-new");
					newimg.setDisplay("shown");
				}
			}
		} catch (Exception ex) {
		}
	}
	public void error(String mission,Exception ex) throws Exception{
		super.error(mission,ex);
		if("get_info".equals(mission)){
			// Only get_info failures are checked, and the tip appears only when the device reports
			// network type 0.
			if(Device.getNetworkType()==0){
				this.tip("网络未链接");
			}
		}
		
	}

}
