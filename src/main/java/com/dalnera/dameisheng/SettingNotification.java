/*
 * Shows two notification switches and keeps them in step with a setting stored on the server.
 * onLoad attaches a touch handler to each switch row and requests the stored value; complete turns
 * that value into the matching "on" image. Tapping a switch flips its image at once and sends a
 * "set_notice" request with the switch's type attribute and on or off, without waiting for the
 * reply. A switch's state is held only in its image's src, which the handler reads to decide which
 * way to flip.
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

//消息设置
public class SettingNotification extends Page {

	BindEvent bind = null;
	Student student = null;

	@Override
	protected Element createBody() throws Exception {
		return UIFactory.build(Schema.uri("assets://setting/setting.notification.body.html"));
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

			bind.SpanText((Span) Element.getById("main-title"), "消息通知");

			// Binds the ids notification-1 and notification-2; a third switch would need this
			// bound raised and the pairing logic in bind extended.
			for (int i = 1; i <= 2; i++) {

				bind("notification-" + i);
			}
			
			new JsonRequestor("get_notice", "http://api.example/index.php?module=dms&act=setting&m=get&row=notice&user_id="
					+ student.getUserId()).go();
	}

	/**
	 * Each handler captures name, so one method serves both rows; the image id is name plus
	 * "-img", e.g. "notification-2" gives "notification-2-img".
	 */
	protected void bind(final String name) {

		Element.getById(name).onTouch(new TouchEvent() {

			@Override
			public void up(Page page, Element div) {

				cancel(page, div);

				Image img = (Image) Element.getById(name + "-img");
				// Taken from the markup and sent unchanged as the type query parameter.
				String type = img.getAttribute("type");

				// Only this exact src counts as on; any other src is treated as off, so the tap
				// turns that switch on.
				if (img.getSrc().equals("res://ic_switch_on.png")) {
					img.setSrc("res://ic_switch_off.png.png");
					img.setWidth(50);
					
					new JsonRequestor("set_notice",
							"http://api.example/index.php?module=dms&act=setting&m=notice&select=off&user_id="
									+ student.getUserId() + "&type=" + type).go();
				} else {

					// only one of the two switches can be on at a time
					if ("0".equals(type)) {
						// Type "0" clears notification-1 and any other type clears notification-2,
						// matching complete, where 0 lights notification-2 and 1 lights
						// notification-1.
						Image other = (Image) Element.getById("notification-1-img");
						other.setSrc("res://ic_switch_off.png.png") ;
					}else {
						Image other = (Image) Element.getById("notification-2-img");
						other.setSrc("res://ic_switch_off.png.png") ;
					}
					
					
					// The other switch changes only on screen; only the tapped switch's type is
					// sent to the server.
					img.setSrc("res://ic_switch_on.png");
					img.setWidth(50);
					
					new JsonRequestor("set_notice",
							"http://api.example/index.php?module=dms&act=setting&m=notice&select=on&&user_id="
									+ student.getUserId() + "&type=" + type).go();

				}

			}

			@Override
			public void down(Page page, Element div) {

			
			}

			@Override
			public void move(Page page, Element div) {

			}

			@Override
			public void cancel(Page page, Element div) {

			}
		});
	}
	
	@Override
	public void complete(String mission, Object data) throws Exception {
		super.complete(mission, data);
		
		if ("get_notice".equals(mission)) {
		
			// The stored value comes as a numeric string in message; parseInt throws
			// NumberFormatException on other text, and a number other than 0 or 1 leaves both
			// images as the markup drew them.
			int notice = Integer.parseInt(((JSONObject)data).getString("message"));
			
			if(notice==0){
				Image img2 = (Image) Element.getById("notification-2-img");
				img2.setSrc("res://ic_switch_on.png");
			}else if (notice==1) {
				
				Image img1 = (Image) Element.getById("notification-1-img");
				img1.setSrc("res://ic_switch_on.png");
			}
		}
	}
}
