/*
 * Lets the user pick one of three friend-verification options; the chosen one is marked by a check
 * image inside verify-N-div. onLoad binds the three rows and asks the service for the stored
 * choice. complete marks the matching row, and a touch moves the mark and saves the new choice.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlSettingSettingVerifyBody;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONObject;

public class SettingVerify extends Page {

	BindEvent bind = null;
	Student student = null;

	@Override
	protected Element createBody() throws Exception {
		return HtmlSettingSettingVerifyBody.generate();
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
		student = new Student();
		bind = new BindEvent();
		bind.BindBack();
		bind.SpanText((Span)Element.getById("main-title"), "好友验证");
		for(int i = 1;i <= 3;i++){
			bind(i);
		}
		new JsonRequestor(
				"get_verify",
				"http://api.example/index.php?module=dms&act=setting&m=get&row=verify&user_id="+student.getUserId()
				).go();
		}
		catch(Exception e){
			
		}
		
	}
	
	protected void bind(final int option){
		Element.getById("verify-"+option).onTouch(new TouchEvent() {

			public void up(Page page, Element el) {
				Div div = (Div)Element.getById("verify-"+option);
				// Walks all three rows. The touched row gets a check image only if it has none,
				// and that is also the only case in which set_verify is sent, so touching the row
				// that is already selected sends nothing. Every other row loses its image.
				for(int i = 1;i <= 3;i ++){
					Div vdiv = (Div)Element.getById("verify-"+i+"-div");
					Image img = (Image)Element.getById("verify-"+i+"-div-img");
					if(i == option){
						if(img==null){
						vdiv.append(new Image().setWidth(15).setSrc("res://ic_check_checked.png").setId("verify-"+i+"-div-img"));
						// The type sent is read from the touched row's type attribute, not from
						// the option number.
						new JsonRequestor(
								"set_verify",
								"http://api.example/index.php?module=dms&act=setting&m=verify&user_id="+student.getUserId()+"&type="+div.getAttribute("type")
								).go();
						}
					}
					else{
						vdiv.removeChild(img);
					}
				}
			}

			public void down(Page page, Element el) {
				
			}

			public void move(Page page, Element el) {
				
			}

			@Override
			public void cancel(Page page, Element el) {
			}
		});
	}
	
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		if("get_verify".equals(mission)){
			// The stored message is zero-based while row ids start at 1; for example, a message of
			// "2" marks verify-3-div.
			int msg = Integer.parseInt(((JSONObject) data).getString("message"))+1;
			((Div)Element.getById("verify-"+msg+"-div")).append(new Image().setWidth(15).setSrc("res://ic_check_checked.png").setId("verify-"+msg+"-div-img"));
		}
	}

}
