/*
 * Shows auction organisations as a grid of tiles loaded page by page. onLoad sends the first
 * "load_org" request and shows the loading indicator, and the bottom over-scroll handler requests
 * further pages until currpage reaches countpage. complete turns each returned organisation into a
 * tile linked to "ServeAuctionSite" with its mid as the parameter. error hides the indicator when
 * a request fails.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlServeServeAuctionOrgBody;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServeAuction extends Page {
  Student student = null;
  BindEvent bind = null; // 封装的Event
  public int currpage = 1; // 当前页码
  public int countpage = 1; // 总页数
  @Override
  protected Element createBody() throws Exception {
    return HtmlServeServeAuctionOrgBody.generate();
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
  public int exitTransition(){
    return 0;
  }

  @Override
  protected void onLoad() {
    try{
	    student = new Student();
	    
	    bind = new BindEvent();
	    
	    Span title = (Span)Element.getById("main-title");
	    bind.SpanText(title,"拍卖");
	    
	    // The first request carries no page parameter; over-scroll requests start from page 2.
	    new JsonRequestor(
	        "load_org",
	        "http://dms.example/index.php?module=dms&act=serve&m=org&"
	         + "kind=" + "4,10")
	        .go();
	    
	    bind.BindBack();
	    bind.BindDiv("auction-2");
	    
	    // The indicator is hidden again in complete or error when the reply or failure arrives.
	    bind.showLoading();
	    /*拍卖列表滚动刷新*/
	    ((Div)Element.getById("auction-list")).onBottomOverScroll(new OverScrollEvent(){

	      @Override
	      public void on(Page page, Element element) {
	        // currpage is raised before the request so the next page is fetched; at the last page
	        // only a tip appears.
	        if(currpage==countpage){
	          tip("没有更多了...");
	        }
	        else{
	          currpage += 1;
	          bind.showLoading();
	          new JsonRequestor(
		            "load_org",
		            "http://dms.example/index.php?module=dms&act=serve&m=org&"
		            + "kind=4,10" 
		            + "&page=" + currpage)
		            .go();
	        }
	      }
	      
	    });
    }catch(Exception e){
      log(e);
    }
  }
  
  // 菜单切换
  public void menu(final int id){
    // id 1 underlines tab 1 and clears tab 2; id 2 does the reverse and also calls BindHref for
    // the apply page; other ids change nothing.
    Element.getById("auction-" + id).onTouch(new TouchEvent(){

      @Override
      public void down(Page page, Element element) {
        
      }

      @Override
      public void up(Page page, Element element) {
        Div auction1 = (Div)Element.getById("auction-1");
        Div auction2 = (Div)Element.getById("auction-2");
        if(id == 1){
          auction1.setBorderWidth(0,0,3,0);
          auction2.setBorderWidth(0);
        }else if(id == 2){
          auction2.setBorderWidth(0,0,3,0);
          auction1.setBorderWidth(0);
          bind.BindHref("ServeAuctionApply", "false","");
        }
      }

      @Override
      public void move(Page page, Element element) {
        
      }

      @Override
      public void cancel(Page page, Element element) {
        
      }
      
    });
  }

  @Override
  public void complete(final String mission, Object data) throws Exception {
    super.complete(mission, data);
    if("load_org".equals(mission)){
        JSONObject json = (JSONObject)data;
        JSONArray orgs = json.getJSONObject("data").getJSONArray("list");
        
        bind.hideLoading();
        // countpage is parsed from the "message" string, so a non-numeric value throws before any
        // tile is built.
        countpage = Integer.parseInt(json.getString("message"));
        
        for (int i = 0; i < orgs.length(); i++) {
          JSONObject org = orgs.getJSONObject(i);
          
          // Tiles are appended to "lsititme" without clearing it, so each page's tiles follow the
          // ones already shown.
          Element.getById("lsititme").append(
            new Div()
              .setWidth(0.33f).setHeight(130).setId("org-"+org.getInt("mid"))
              .setAttribute("parameter", Integer.toString(org.getInt("mid")))
              .setAttribute("href", "ServeAuctionSite")
              .setAlign(5, 2)
              .append(
                new Div().setHeight(100).setAlign(5, 2)
                .append(
                  new Image().setSrc(org.getString("logo")).setWidth(90).setHeight(90).setRadius(4))
              )
              .append(
                new Div().setHeight(25).setMargin(5).setAlign(5, 2)
                .append(
                  new Span().setSize(16).setText(org.getString("name")).setColor(Attribute.color(0x454545))
                )
              )
            );
          // Each tile gets its id, parameter and href before BindDiv is called for it.
          bind.BindDiv("org-"+org.getInt("mid"));
        }
     }
  }
  /**
   * Hides the loading indicator after a failed request so it does not stay visible.
   */
  public void error(String mission, Exception e) throws Exception {
    super.error(mission, e);
    bind.hideLoading();
  }
}
