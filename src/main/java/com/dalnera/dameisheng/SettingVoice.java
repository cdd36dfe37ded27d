/*
 * Shows two on/off voice switches as images and saves each change. onLoad binds both rows and
 * fetches the stored state. complete sets the switch images from that reply, and each touch flips
 * one image and sends the new state for that type. The page reads the current state back from the
 * image source, so the image is the only record of it here.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONObject;

public class SettingVoice extends Page {

	BindEvent bind = null;
	Student student = null;

	@Override
	protected Element createBody() throws Exception {
		return UIFactory.build(Schema.uri("assets://setting/setting.voice.body.html"));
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
		student = new Student();
		bind = new BindEvent();
		bind.BindBack();
		bind.SpanText((Span)Element.getById("main-title"), "声音");
		for(int i = 1;i <= 2;i++){
			bind(i);
		}
		new JsonRequestor(
				"get_voice",
				"http://api.example/index.php?module=dms&act=setting&m=get&row=voice&user_id="+student.getUserId()
				).go();
	}
	
	protected void bind(final int type){
		Element.getById("voice-" + type).onTouch(new TouchEvent() {

			public void up(Page page, Element el) {
				Image img = (Image)Element.getById("voice-" + type+"-img");
				// Only the on image counts as on. Any other source, including one not yet set by
				// complete, counts as off, so a touch turns the switch on.
				if(img.getSrc().equals("res://ic_switch_on.png")){
					img.setSrc("res://ic_switch_off.png");
					img.setWidth(50);
					// Both branches send under the mission name set_verify, which complete does
					// not handle.
					new JsonRequestor(
							"set_verify",
							"http://api.example/index.php?module=dms&act=setting&m=voice&select=off&user_id="+student.getUserId()+"&type="+type
							).go();
				}
				else{
					img.setSrc("res://ic_switch_on.png");
					img.setWidth(50);
					new JsonRequestor(
							"set_verify",
							"http://api.example/index.php?module=dms&act=setting&m=voice&select=on&user_id="+student.getUserId()+"&type="+type
							).go();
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
		if("get_voice".equals(mission)){
			// Message 0 turns both switches on, 1 turns on only the first, and 2 turns on only the
			// second. Any other value leaves the images as the body template set them.
			int msg = Integer.parseInt(((JSONObject) data).getString("message"));
			Image img1 = (Image)Element.getById("voice-1-img");
			Image img2 = (Image)Element.getById("voice-2-img");
			if(msg == 0){
				img1.setSrc("res://ic_switch_on.png");
				img2.setSrc("res://ic_switch_on.png");
			}
			else if(msg == 1)
			{
				img1.setSrc("res://ic_switch_on.png");
				}
			else if(msg == 2)
			{
				img2.setSrc("res://ic_switch_on.png");
				}
		}
	}

}
