/*
 * Runs a page where a logged-in user applies to sell through an organization, either one named by
 * a positive "did" page parameter or one picked from a paged grid of tiles. Both paths hide the
 * list, show the apply form, set sid, request the organization's details and bind the submit
 * button, so sid always holds the target id when submit is pressed. Each JsonRequestor reply comes
 * back through complete under the mission name it was started with, and error hides the loading
 * indicator.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlServeServeSaleApply;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServeSaleApply extends Page
{ 
	Student student=null;
	BindEvent bind=null;
	/**
	 * sid stays 0 while the grid is showing; once a form is opened it becomes nonzero and stops
	 * further paging. countpage is replaced by the "message" field of every load_org reply.
	 */
	public int sid=0,currpage=1,countpage=1;
	@Override
	public boolean isLogin()
	{ 
		return true;  
	}		
	@Override
	protected Element createBody() throws Exception  
	{ 
		return HtmlServeServeSaleApply.generate(); 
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
	@Override
	  public int exitTransition()
	  { 
		  return 0;
	  }
	@Override
	protected void onLoad()
	{  
		try
		{   
			student=new Student(); 
			bind=new BindEvent();
			bind.showLoading();
			ShowSoft("real_name");
			ShowSoft("phone");
			bind.SpanText((Span)Element.getById("main-title"), "申请代售");
			
			// Example: did=12 skips the grid entirely and opens the form for organization 12; with
			// did absent or 0 the grid path below runs instead.
			if(this.getInt("did")>0)
			{
				((Div)Element.getById("list")).setDisplay("none");
				((Div)Element.getById("apply")).setDisplay("shown"); 
				this.sid=this.getInt("did");
			    // The load_org_info reply fills the logo, description and title in complete.
			    new JsonRequestor("load_org_info","http://app-server.example/index.php?module=dms&act=serve&m=details&id="+this.getInt("did")).go();
			    // The submit handler reads sid only when touched, so setting sid before this call
			    // is what fixes the target of the application.
			    this.ApplyOpusSubmit();
				((Input)Element.getById("real_name")).setText(student.getUsername()); 

			}
			else 
			{
				// The first page is requested without a page parameter; later pages add
				// page=currpage in the over-scroll handler.
				new JsonRequestor("load_org","http://app-server.example/index.php?module=dms&act=serve&m=org&kind=2,7,10&k=2&user_id="+student.getUserId()).go();
			
				((Div)Element.getById("sale-list")).onBottomOverScroll(new OverScrollEvent(){
		            @Override
		            public void on(Page page, Element e)
		            {    
		                    // With a form already open (sid set), scrolling the hidden grid to its
		                    // bottom requests nothing.
		                    if(sid<=0)
		                    {
		                            // Example: countpage=3 lets two more over-scrolls fetch pages
		                            // 2 and 3; a third only shows the tip.
		                            if(currpage==countpage){
		                                    tip("没有更多了...");
		                            }else{
		                                    currpage++; 
		                                    bind.showLoading();
		                                    new JsonRequestor("load_org","http://app-server.example/index.php?module=dms&act=serve&m=org&kind=2,7,10&page="+currpage+"&k=2&user_id="+student.getUserId()).go();
		                            }
		                    }
		            }
		        });
			}
			bind.BindDiv("sale-1");
			bind.BindBack();
		} 
		catch (Exception e)
		{    

		}
	}
	public void ShowSoft(String id)
	{
		Element.getById(id).onFocus(new FocusEvent(){  

			@Override
			public void focus(Page page, Element e) 
			{ 
				page.showSoftInput();  
			}  
			@Override
			public void blur(Page page, Element e)
			{  

			}
		}); 
	}
	/**
	 * Binds a tile's touch release: isapply==1 only shows a tip, any other value opens the form
	 * for id exactly as the did path in onLoad does; id and isapply are final so the anonymous
	 * handler can capture them.
	 */
	public void SelectOrg(String divid,final int id,final int isapply)
	{
		Element.getById(divid).onTouch(new TouchEvent(){ 
			@Override
			public void down(Page page, Element e) 
			{ 

			}
			@Override
			public void up(Page page, Element e)
			{ 
				if(isapply==1)
				{
					tip("已申请");
				}
				else
				{
					((Div)Element.getById("list")).setDisplay("none");
					((Div)Element.getById("apply")).setDisplay("shown"); 
					// Setting sid here also disables the grid's over-scroll paging.
					sid=id;
				    new JsonRequestor("load_org_info","http://app-server.example/index.php?module=dms&act=serve&m=details&id="+id).go();
				    ApplyOpusSubmit();
					((Input)Element.getById("real_name")).setText(student.getUsername());
				}
			}
			@Override
			public void move(Page page, Element e) 
			{  

			}
			@Override
			public void cancel(Page page, Element e)
			{  

			}
		}); 

	}
	public void ApplyOpusSubmit()
	{
		Element.getById("submit").onTouch(new TouchEvent(){ 
			@Override
			public void down(Page page, Element e) 
			{
			}
			@Override
			public void up(Page page, Element e)
			{ 
				// Name is checked for emptiness before the phone is checked with bind.isMobile, so
				// only the first failing field produces a tip.
				String name=((Input)Element.getById("real_name")).getText();
				String phone=((Input)Element.getById("phone")).getText();  
				if("".equals(name))
				{
					page.tip("请输入联系人");
				}
				else
				{  
					if(!bind.isMobile(phone))
						page.tip("请输入正确的手机号码");
					else
					{
						try
						{
							// Only the name is URL-encoded; the phone goes in as typed once
							// isMobile has accepted it. URLEncoder.encode declares a checked
							// exception, hence the try with logging.
							new JsonRequestor("apply_submit","http://app-server.example/index.php?module=dms&act=serve&m=application&kind=2&obj_id="+sid+"&user_id="+student.getUserId()+"&phone="+phone+"&name="+URLEncoder.encode(name, "UTF-8")).go(); 
						}
						catch (Exception e1)
						{ 
							log(e1);
						} 
					} 
				}
			}
			@Override
			public void move(Page page, Element e) 
			{ 
			}
			@Override
			public void cancel(Page page, Element e)
			{  

			}
		}); 
	}
	@Override
	public void complete(String mission, Object data) throws Exception  
	{ 
		super.complete(mission, data);
		if("load_org".equals(mission)) 
		{
			JSONObject json = (JSONObject )data;
			JSONArray items=json.getJSONObject("data").getJSONArray("list");  
			bind.hideLoading();
			// countpage comes from the reply's "message" string; a non-numeric value makes
			// parseInt throw out of complete.
			countpage =Integer.parseInt(json.getString("message"));    
			
			for (int i = 0; i < items.length(); i++)
			{ 
				JSONObject result = items.getJSONObject(i); 
				
				// Each organization becomes a one-third-width tile appended to "lsititme", so
				// later pages add to the end of the grid; its id "sale-<mid>" is what SelectOrg
				// looks up next.
				Element.getById("lsititme").append(new Div().setWidth(0.33f).setHeight(130).setId("sale-"+result.getInt("mid")).setAlign(5, 2)
						.append(new Div().setHeight(100).setAlign(5, 2)
								.append(new Image().setSrc(result.getString("logo")).setWidth(90).setHeight(90).setRadius(4)))
						.append(new Div().setHeight(25).setMargin(5).setAlign(5, 2)
								.append(new Span().setSize(16).setText(result.getString("name")).setColor(Attribute.color(0x454545)))));
			
				
				SelectOrg("sale-"+result.getInt("mid"),result.getInt("mid"),result.getInt("isapply"));
			}
		}
		else if("load_org_info".equals(mission)) 
		{
			bind.hideLoading();
			JSONObject result = ((JSONObject )data).getJSONObject("data").getJSONObject("details"); 
			
			// The logo image is appended to the "logo" element rather than replacing what is
			// already there.
			Element.getById("logo").append(new Image().setSrc(result.getString("logo")).setWidth(1f));
			
			((Span)Element.getById("desc")).setText(result.getString("desc")); 
			
			bind.SpanText((Span)Element.getById("main-title"), result.getString("name"));
		}
		else if("apply_submit".equals(mission))
		{
			// 后台收下申请才算成功
			if("ok".equals(((JSONObject)data).getString("message")))
			{
				// Reached only when the reply's "message" equals "ok"; any other value shows the
				// failure tip instead.
				bind.BindHref("ServeMyApplication","true","2");
				tip("申请成功！");
			}
			else
				tip("申请失败，请重试！");
		}
	}
	/**
	 * Hides the loading indicator on any failed mission so it does not stay visible after an
	 * error.
	 */
	public void error(String mission, Exception e) throws Exception
	{
		super.error(mission, e);
		bind.hideLoading();
	}
}
