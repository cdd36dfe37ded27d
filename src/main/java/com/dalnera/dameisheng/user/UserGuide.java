/*
 * Profile-completion page, opened after login or registration when nikename is empty. Its body
 * comes from user.guide.html, and onLoad wires elements by id. The school picker is a two-step
 * overlay in mask-layer: SelectProvince lists provinces and attaches LoadSchool to each. A
 * province tap sends get_school, and complete lists the schools and attaches SelectSchool, which
 * fills the hidden school-id. onSubmit validates, createForm supplies the URL, and the form-submit
 * reply opens Index on ok.
 */
package com.dalnera.dameisheng.user;

import android.content.Intent;
import android.os.Bundle;

import com.dalnera.dameisheng.BindEvent;
import com.dalnera.dameisheng.Config;
import com.dalnera.dameisheng.Index;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.File;
import com.dalnera.xiaobao.ui.Gif;
import com.dalnera.xiaobao.ui.Hidden;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGuide extends Page
{
	BindEvent bind = null;
	Student student = null;
	
	@Override
	protected Element createBody() throws Exception 
	{
		return UIFactory.build(Schema.uri("assets://user/user.guide.html"));
	}

	@Override
	protected Element createTitle() throws Exception 
	{
		return HtmlMainTitle.generate();
	}

	@Override
	protected Element createNavigator() throws Exception 
	{
		return null;
	}

	protected void onLoad()
	{
		student = new Student();
		bind = new BindEvent();
		bind.SpanText((Span) Span.getById("main-title"), "完善资料");
		
		// Releasing a touch on the avatar asks for one picture; the choice comes back through
		// onResult.
		Element.getById("headpic").onTouch(new TouchEvent()
		{
			public void down(Page page, Element el) {}
			
			public void up(Page page, Element el)
			{
				page.choosePictures(1);
			}
			
			public void move(Page page, Element el) {}
			
            public void cancel(Page page, Element el) {}
		});
		
		Element.getById("nikename").onFocus(new FocusEvent()
		{
			public void focus(Page page, Element el)
			{
				page.showSoftInput();
			}
			
			public void blur(Page page, Element el){}	
		});
		
		// Wires both sex options. Each handler redraws both images, so the two always show
		// opposite states.
		sex(1);
		sex(2);
		
		Element.getById("select-school").onTouch(new TouchEvent()
		{	
            public void down(Page page, Element el) {}
            
            public void up(Page page, Element el) 
            {
                // Failures while building the picker, such as parsing the province JSON, are
                // printed and swallowed, so the touch handler itself does not throw.
                try {
                    SelectProvince();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            public void move(Page page, Element el) {}
            
            public void cancel(Page page, Element el) {}
		});
		
		Element.getById("save-info").onClick(new ClickEvent()
		{
			public void on(Page page, Element el)
			{
				// Hands off to the base page's submit. The field checks live in onSubmit, and the
				// reply is handled as form-submit in complete.
				page.submit();
			}
		});
	}
	
	/**
	 * 设置性别择取栏
	 * @param id 性别ID
	 */
	protected void sex(final int id)
	{
		Element.getById("sex-" + id).onTouch(new TouchEvent()
		{
            public void down(Page page, Element el) {}
            
            public void up(Page page, Element el)
            {
				Image sex1 = (Image) Image.getById("sex-img-1");
				Image sex2 = (Image) Image.getById("sex-img-2");
                // Option 1 stores 2 in the hidden sex field and marks the boy image. Any other id
                // stores 1 and marks the girl image, so the stored value is not the option id.
                if(id == 1) {
                	((Hidden) Hidden.getById("sex")).setValue("2");
                    sex1.setSrc("res://rb_boy_yes.png");
                    sex2.setSrc("res://rb_girl_no.png");
                }
                else {
                	((Hidden) Hidden.getById("sex")).setValue("1");
                    sex1.setSrc("res://rb_boy_no.png");
                    sex2.setSrc("res://rb_girl_yes.png");
                }
            }
            
            public void move(Page page, Element el) {}
            
            public void cancel(Page page, Element el) {}
		});
	}
	
	/**
	 * A multi-pick result uses only its first path; any other result reads the single path. The
	 * image shows the path with ?type=micro appended, so /sdcard/a.jpg becomes
	 * /sdcard/a.jpg?type=micro, while the file element keeps the plain path.
	 */
	protected void onResult(int requestCode, Bundle extras)
	{
		String path;
		// PICTURES: 多图选择结果
		if(requestCode == PICTURES)
		{
			String[] paths = extras.getStringArray("selected-images");
			Image img =  (Image) Image.getById("headpic-img");
			img.setSrcLazyLoad(paths[0]+"?type=micro");
			path = paths[0];
		}
		else
		{
			path = extras.getString("selected-image");
			Image img =  (Image) Image.getById("headpic-img");
			img.setSrcLazyLoad(path+"?type=micro");
		}
		// The first pick creates a File element with id file inside headpic. Later picks only
		// change its source, so at most one exists.
		if(File.getById("file") == null) {
			Div headpic = (Div) Div.getById("headpic");
			File file = new File();
			file.setSrc(path).setId("file");
			headpic.append(file);
		} else {		
			((File) File.getById("file")).setSrc(path);
		}
	}
	
	@Override
	protected String createForm() throws Exception 
	{
		String url = "http://api.example/index.php?module=dms&act=user&m=guide";
		Student user = new Student();
		// The id is read from Configuration at submit time, so a stored id of 42 gives
		// …&m=guide&user_id=42.
		url += "&user_id=" + user.getUserId();
		return url;
	}
	
	@Override
	protected boolean onSubmit() throws Exception 
	{
		// Returning false stops the submit with a tip. The nickname must be 1 to 20 chars as
		// counted by String.length. school-id must be non-empty, and in this code only a
		// SelectSchool tap sets it.
		String schoolid = ((Hidden) Element.getById("school-id")).getValue();
		String nikename = ((Input) Input.getById("nikename")).getValue();
		if(nikename.equals("")) {
			this.tip("请填写昵称");
			return false;
		} else if (nikename.length() > 20) {
			this.tip("昵称不能超过20个字");
			return false;
		}
		if(schoolid.equals("")) {
			this.tip("请选择所在院校");
			return false;
		}
		return true;
	}
	
	/**
	 * Opens the picker overlay in mask-layer. Any earlier parent container is removed first, so
	 * reopening starts from a fresh province list and an empty school list instead of stacking.
	 */
	protected void SelectProvince() throws Exception
	{
		Div layer = (Div) Div.getById("mask-layer");
		layer.show();
		layer.setBackgroundColor(0xffffff).setWidth(1.0f).setHeight(1.0f);
		layer.setAlign(5, 2);
		// 创建省份列表父容器
		if(Div.getById("parent") != null)
			layer.removeChild(Div.getById("parent"));
		layer.append(new Div().setWidth(0.95f).setHeight(350).setScrollDirection(1).setBorderColor(Attribute.color(0xf0ffff)).setBorderWidth(1).setBackgroundColor(Attribute.color(0x80f0ffff))
				.setId("parent")
				.append(new Div().setId("title").setWidth(1.0f).setHeight(50).setBorderColor(Attribute.color(0xefefef)).setBorderWidth(0,0,1,0).setAlign(5, 2)
						.append(new Div().setWidth(0.9f).setHeight(1.0f).setAlign(5, 2)
								.append(new Span().setText("请选择院校所在省份").setSize(16).setId("title-text"))
								.append(new Gif().setWidth(18).setHeight(18).setMargin(0,0,0,4).setId("search-loading").setDisplay("none")))
						.append(new Div().setWidth(0.1f).setHeight(1.0f).setAlign(5, 2).setId("close-layer")
								.append(new Image().setSrc("res://notification_cancel.png").setWidth(15))))
				.append(new Div().setId("province"))
				.append(new Div().setId("school"))
				);
		Element.getById("close-layer").onClick(new ClickEvent()
		{
			public void on(Page page, Element el)
			{
				((Div) Div.getById("mask-layer")).setDisplay("none");
			}
		});
		// 加载省份
		JSONObject data = new JSONObject(new Config().province());
		// Province rows come from Config's JSON through the shared foreach template. LoadSchool
		// and SelectSchool look up city-<cid> and name-<cid>, so each rendered row must carry
		// those ids.
		JSONArray list = data.getJSONArray("data");
		UIFactory.build(
				Schema.parse("assets://setting/setting.profile.location.body.foreach.html"), list, Div.getById("province"));
		for(int k = 0 ; k < list.length() ; k++) {
			LoadSchool(list.getJSONObject(k).getInt("cid"));
		}
	}
    
	/**
	 * Each tap on a province changes the prompt, shows the spinner and sends a new get_school
	 * request for that province id.
	 */
	protected void LoadSchool(final int pid)
	{
		Element.getById("city-" + pid).onTouch(new TouchEvent()
		{
            public void down(Page page, Element el) {}
            
            public void up(Page page, Element el) 
            {
            	((Span) Span.getById("title-text")).setText("请选择院校");
            	((Gif) Gif.getById("search-loading")).show();
				new JsonRequestor("get_school", "http://api.example/index.php?module=dms&act=user&m=school&pid=" + pid).go();
            }
            
            public void move(Page page, Element el) {}
            
            public void cancel(Page page, Element el) {}
		});	
	}
    
	/**
	 * A tap on a school row hides the overlay, copies the row's name into school-select in a dark
	 * color, and stores the id as a decimal string, so 1203 becomes "1203".
	 */
	protected void SelectSchool(final int sid)
	{
		Element.getById("city-" + sid).onTouch(new TouchEvent()
		{
            public void down(Page page, Element el) {}
            
            public void up(Page page, Element el)
            {
            	((Div) Div.getById("mask-layer")).setDisplay("none");
				String name = ((Span) Span.getById("name-" + sid)).getText();
				Span schoolSelect = (Span) Span.getById("school-select");
				schoolSelect.setText(name);
				schoolSelect.setColor(Attribute.color(0x1e1e1e));
				((Hidden) Hidden.getById("school-id")).setValue(Integer.toString(sid));
            }
            
            public void move(Page page, Element el) {}
            
            public void cancel(Page page, Element el) {}
		});
	}
	
	public void complete(String mission, Object data) throws Exception 
	{		
		super.complete(mission, data);
        if("get_school".equals(mission))
        {
        	((Gif) Gif.getById("search-loading")).setDisplay("none");
			JSONObject result = (JSONObject) data;
			// Schools are read from data.list. The province list is hidden, the same template
			// renders the schools into the school div, and each row gets a SelectSchool handler.
			JSONArray school =  result.getJSONObject("data").getJSONArray("list");
			((Div) Div.getById("province")).setDisplay("none");
			UIFactory.build(
					Schema.parse("assets://setting/setting.profile.location.body.foreach.html"), school, Div.getById("school"));
			for(int k = 0 ; k < school.length() ; k++) {
				SelectSchool(school.getJSONObject(k).getInt("cid"));
			}
        }
        else if("form-submit".equals(mission))
        {
			String message = ((JSONObject) data).getString("message");
			// Only a message of ok counts as saved, and it opens Index with the top cleared. Any
			// other message shows a retry tip.
			if("ok".equals(message))
			{
				Intent intent = new Intent();
				intent.setClass(this, Index.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
				this.finish();
			}
			else
				this.tip("信息保存失败，请稍后重试...");
        }
	}
}
