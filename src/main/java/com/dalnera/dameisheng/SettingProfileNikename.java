/*
 * Lets the user view and change a nickname kept by a remote service. onLoad builds the header and
 * fetches the current value with a get_nikename request. It also wires the right header area so
 * that a touch checks the nikename input and sends a set_nikename request. complete routes each
 * finished request by its mission name: the fetch fills the input and the Student, and the save
 * closes the page. showLoading runs before each request and is matched by hideLoading in complete
 * or error.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlSettingSettingProfileNikenameBody;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SettingProfileNikename extends Page {
	Student student = null;
	BindEvent bind = null;
	@Override
	protected Element createBody() throws Exception {
		return HtmlSettingSettingProfileNikenameBody.generate();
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
		bind.SpanText((Span)Element.getById("main-title"), "昵称");
		Div mainright = (Div)Element.getById("main-right");
		// The confirm label is appended into main-right, and the touch handler below is attached
		// to main-right itself, so a touch anywhere in that area submits.
		mainright.append(new Span().setText("确定").setSize(18).setColor(Attribute.color(0x89FF)));
		bind.showLoading();
		new JsonRequestor(
				"get_nikename",
				"http://api.example/index.php?module=dms&act=user&m=nikename&user_id="+student.getUserId()
				).go();
		Element.getById("main-right").onTouch(new TouchEvent() {
				
				public void up(Page page, Element el) {
					String content = ((Input)Element.getById("nikename")).getText();
					// The checks run in order and only the first failing one shows a tip. For
					// example, a one-character name stops at the minimum-length check, and a
					// three-character name containing a backslash passes the quote checks and
					// stops at the last one. Only text that passes every check is sent.
					if(content.length()>20){
						SettingProfileNikename.this.tip("昵称不能超过8个字！");
					}else if(content.length()<2){
						SettingProfileNikename.this.tip("昵称不能小于2个字！");
					}else if(content.indexOf("'")>=0){
						SettingProfileNikename.this.tip("昵称中不允许出现“'”字符");
					}else if(content.indexOf("\"")>=0){
						SettingProfileNikename.this.tip("昵称中不允许出现“\"”字符");
					}else if(content.indexOf("\\")>=0){
						SettingProfileNikename.this.tip("昵称中不允许出现“\\”字符");
					}else{
						try{
						bind.showLoading();
						// URL-encoding as UTF-8 lets non-ASCII text and reserved characters such
						// as & travel as one query value. The encode call declares a checked
						// exception, which is why it sits inside this try.
						new JsonRequestor(
								"set_nikename",
								"http://api.example/index.php?module=dms&act=user&m=nikename&user_id="+student.getUserId()+"&nikename=" +URLEncoder.encode(content,"UTF-8")
								).go();
						}
						catch(Exception e){
							log(e);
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
		Element.getById("nikename").onFocus(new FocusEvent() {
			public void blur(Page page,Element el){
			}
			public void focus(Page page,Element el){
			}
		});
		}
		catch(Exception e){
			log(e);
			bind.hideLoading();
		}
	}
		@Override
		public void complete(String mission, Object data) throws Exception {
			super.complete(mission, data);
			if ("get_nikename".equals(mission)) {
				bind.hideLoading();
				// The response must have the shape data.nikename.nikename; a missing key makes the
				// JSON getter throw out of complete.
				JSONObject info = ((JSONObject) data).getJSONObject("data").getJSONObject("nikename");
				((Input)Element.getById("nikename")).setText(info.getString("nikename"));
				student.setUsername(info.getString("nikename"));
			}
			else if("set_nikename".equals(mission)){
				bind.hideLoading();
				this.finish();
				}
		}

		public void error(String mission, Exception e) throws Exception {
			super.error(mission, e);
			bind.hideLoading();
		}
	}
