/*
 * Builds a page for writing a log entry with a subject, content and one attached picture, then
 * sends it as a form. onLoad sets the title and adds a send span whose touch release calls submit.
 * It also makes both text areas raise the soft keyboard on focus, and makes the add-image button
 * open a picture chooser whose answer arrives in onResult. onSubmit blocks empty fields and
 * otherwise shows loading, createForm supplies the target URL, and complete or error for the
 * form-submit mission hide the loading again, closing the page on success.
 */
package com.dalnera.dameisheng;

import android.os.Bundle;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeSpaceLogBody;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.File;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

public class MeSpaceLog extends Page{
	/**
	 * Read from the did parameter in onLoad.
	 */
	public int user_id=0;
	/**
	 * Created in onLoad; onSubmit, complete and error all call it, so they rely on onLoad having
	 * run first.
	 */
	BindEvent bind=null;
	Student student=null;
	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeSpaceLogBody.generate();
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
			Div parent=null;
			user_id=getInt("did");
			bind=new BindEvent();
			student=new Student();
			bind.BindBack();
			bind.SpanText((Span)Element.getById("main-title"), "写日志");
			parent=(Div)Element.getById("main-right");
			// The send span gets the id space-send so the next line can look it up and attach its
			// touch handler.
			parent.append(new Span().setText("发表").setSize(18).setColor(Attribute.color(0x79ff)).setId("space-send"));
			// Only the release does anything: it calls submit on the page, and onSubmit below
			// decides whether the entry is valid.
			Element.getById("space-send").onTouch(new TouchEvent(){

				@Override
				public void down(Page page, Element el) {
					
				}

				@Override
				public void up(Page page, Element el) {
					page.submit();
				}
				
				@Override
				public void move(Page page, Element el)
				{
					return;
				}

				@Override
				public void cancel(Page page, Element el)
				{
					return;
				}
									
			});
			ShowSoft("log_subject");
			ShowSoft("log_content");
			Element.getById("addimg").onTouch(new TouchEvent(){
				// Tracks whether the button is currently showing its pressed picture, so cancel
				// swaps back only once per press.
				boolean pressed=false; //按下的图片显示中

				@Override
				public void cancel(Page page, Element el) {
					Image img=null;
					String down=null;
					img=(Image) el;
					// The down attribute holds the other picture, and each swap exchanges it with
					// src: src a, down b becomes src b, down a on press, and cancel turns it back
					// to src a, down b.
					down=img.getAttribute("down");
					if(down!=null&&pressed){
						pressed=false;
						img.setAttribute("down", img.getSrc());
						img.setSrc(down);
					}
					
				}

				@Override
				public void down(Page page, Element el) {
					Image img=null;
					String down=null;
					img=(Image) el;
					down=img.getAttribute("down");
					if(down!=null){
						pressed=true;
						img.setAttribute("down", img.getSrc());
						img.setSrc(down);
					}
				}

				@Override
				public void move(Page page, Element el) {
					// Any move undoes the pressed look, so a drag off the button does not leave it
					// swapped.
					cancel(page, el);
					
				}

				@Override
				public void up(Page page, Element el) {
					// Asks for a single picture; the choice comes back through onResult, and the
					// pressed look is then restored.
					page.choosePictures(1);
					cancel(page, el);
					
				}
				
				
			});
		}catch (Exception e){
			
		}
		
		
	}
	/**
	 * Attaches a focus handler to the element with this id that raises the soft keyboard; blur
	 * does nothing.
	 */
	public void ShowSoft(String id){
		Element.getById(id).onFocus(new FocusEvent(){

			@Override
			public void blur(Page page, Element el) {
				
			}

			@Override
			public void focus(Page page, Element el) {
				page.showSoftInput();
			}
			
		});

	}
	
	@Override
	protected void onResult(int request, Bundle data) {
		Div parent=null;
		parent=(Div)Element.getById("images");
		// The images div is resized to 70 by 70 with margins each time a result arrives.
		parent.setWidth(70).setHeight(70).setMargin(10, 0, 0, 10);
		// For PICTURES only the first entry of the returned array is used; any other request reads
		// a single selected-image string.
		if(request==PICTURES){
			String[] uris=data.getStringArray("selected-images");
			// The thumbnail loads lazily from the uri with the micro type suffix and goes in at
			// index 0, while the File element keeps the full uri for the form.
			parent.appendAt(0, new Image().setSrcLazyLoad(uris[0]+"?type=micro").setMargin(5).setWidth(1.0f));
			parent.append(new File().setSrc(uris[0]).setId("file"));
			
		}else{
			String uri=data.getString("selected-image");
			parent.appendAt(0, new Image().setSrcLazyLoad(uri+"?type=micro").setMargin(5).setWidth(1.0f));
			parent.append(new File().setSrc(uri).setId("file"));
		}
	}

	@Override
	protected boolean onSubmit() throws Exception {
		boolean flag=false;
		String subject=((Textarea)Element.getById("log_subject")).getText();
		String content=((Textarea)Element.getById("log_content")).getText();
		// Subject is checked before content, so when both are empty only the subject tip shows;
		// text of spaces only passes, since it is compared to the empty string.
		if(subject.equals("")){
			tip("标题不能为空！");
			flag=false;
		}else if(content.equals("")){
			tip("内容不能为空！");
			flag=false;
		}else{
			// Loading is shown only for a valid entry, and complete or error hides it.
			bind.showLoading();
			flag=true;
		}
		return flag;
	}
	@Override
	protected String createForm() throws Exception {
		// The user id in the form URL comes from a new Student, not from the did parameter.
		return "http://api.example/index.php?module=dms&act=space&m=addlog&duser_id="+new Student().getUserId();
	}
	public void complete(String mission,Object data)throws Exception{
		super.complete(mission, data);
		// The super call runs first; only the form-submit mission shows the success tip, hides
		// loading and closes the page.
		if ("form-submit".equals(mission)){
			tip("发表成功！");
			bind.hideLoading();
			finish();
		}
		
	}
	public void error(String mission,Exception e)throws Exception{
		super.error(mission, e);
		// On a failed submit the exception message is shown and the page stays open, so the entry
		// can be sent again.
		if ("form-submit".equals(mission)){
			tip(e.getMessage());
			bind.hideLoading();
		}
	}

}
