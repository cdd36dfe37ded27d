/*
 * Shows one exhibition's details and a paged list of its works. onLoad reads the exhibition id,
 * sends two JSON requests tagged by mission name, and registers a bottom over-scroll handler that
 * asks for the next page. complete dispatches on that mission name to render each response into
 * the layout. The fields currpage and countpage are shared by the scroll handler and complete:
 * complete overwrites countpage from each list response, and the handler stops once currpage
 * reaches it. The fields title, content and img keep the name, note and banner of the last loaded
 * exhibition.
 */
package com.dalnera.dameisheng;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServeShowContent extends Page
{
     /**
      * Exhibition id taken from the "did" extra in onLoad; every request on this page reuses it.
      */
     public int  sid     = 0;
     BindEvent bind          = null;
     Student   student     = null;
     /**
      * Starts at 1 because the first list request sends no page parameter. With countpage also at
      * 1, a scroll before the first list response only shows the no-more tip.
      */
     public int  currpage        = 1;
     public int  countpage       = 1;
     public String  title     = "";
     public String  content     = "";
     public String  img     = "";

     @Override
     protected Element createBody() throws Exception {
          return UIFactory.build(Schema.uri("assets://serve/serve.show.content.body.html"));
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
          try {
               student  = new Student();
               bind = new BindEvent();
               // The key "did" carries the exhibition id into this page.
               sid = getInt("did");
               bind.BindBack();

               // The mission names tie each response to its branch in complete. Only the info
               // request sends the user id.
               new JsonRequestor("load_info", "http://dms.app.gallery.example/index.php?module=dms&act=show&m=show&sid=" + sid + "&user_id=" + student.getUserId()).go();
               new JsonRequestor("load_show_opus", "http://dms.app.gallery.example/index.php?module=dms&act=opus&m=opus_list&sid=" + sid).go();
               ((Div) Element.getById("opus-list")).onBottomOverScroll(new OverScrollEvent()
                  {
                     @Override
                     public void on(Page page, Element element)
                     {
                         // Example: with countpage 3, currpage 3 only shows the tip, while
                         // currpage 2 becomes 3 and page 3 is requested.
                         if(currpage>=countpage)
                         {
                              tip("没有更多了...");
                         }else{
                              currpage+=1;
                              // The loading indicator shown here is hidden again in complete or in
                              // error.
                              bind.showLoading();
                              new JsonRequestor("load_show_opus", "http://dms.app.gallery.example/index.php?module=dms&act=opus&m=opus_list&sid=" + sid + "&page=" + currpage).go();
                         }
                    }
               });
               bind.SpanText((Span) Element.getById("main-title"), "展览详情");
          } catch (Exception ex) {}
     }
     
     
     @Override
     public void complete(String mission, Object data) throws Exception
     {
          super.complete(mission, data);
          if ("load_show_opus".equals(mission)){
               bind.hideLoading();
               JSONObject json = (JSONObject) data;
               // The response's "message" field is read as the total page count. A non-numeric
               // value makes parseInt throw out of complete before the list is rendered.
               countpage = Integer.parseInt(json.getString("message"));
               JSONArray opus  = json.getJSONObject("data").getJSONArray("list");
               // Renders the works with the foreach template into salelist. An empty list then
               // hides the show_list section.
               UIFactory.build(Schema.parse("assets://serve/serve.sale.body.foreach.html"), opus, Element.getById("salelist") );
               if(opus.length()<=0){
                    ((Div) Element.getById("show_list")).setDisplay("none");
               }
               for (int i = 0; i < opus.length(); i++) 
               {
                    JSONObject info = opus.getJSONObject(i);
                    // The template must yield ids goods-<id> and name-<id> for each work. Each
                    // card gets its id as its "parameter" attribute, and its name is URL-decoded
                    // as UTF-8 before display.
                    Div div = (Div) Element.getById("goods-"+info.getInt("id"));
                    div.setAttribute("parameter", Integer.toString(info.getInt("id")));
                    String name  = URLDecoder.decode(info.getString("name"), "UTF-8");
                    ((Span) Element.getById("name-"+info.getInt("id"))).setText(name);
                    bind.BindDiv("goods-"+info.getInt("id"));
               }
          } else if("load_info".equals(mission)){
               final JSONArray show = ((JSONObject) data).getJSONObject("data").getJSONArray("list");
               UIFactory.build(Schema.parse("assets://serve/serve.show.info.html"), show, Element.getById("show_info") );
               // Only the first entry drives the header, the share button and the apply link, so
               // an empty list throws here.
               JSONObject info = show.getJSONObject(0);
               ((Div) Element.getById("main-tit")).setWidth(0.53f);
               Div mainRight = (Div) Element.getById("main-right");
               mainRight.setAlign(6, 2);
               mainRight.setMargin(0, 3, 0, 0);
               mainRight.setWidth(0.3f);
               // Adds a share icon area, ShareSpace, to main-right. BindShare passes it the
               // exhibition name, note, banner and a link built from sid.
               mainRight.append(new Div().setWidth(0.5f).setHeight(0.9f).setAlign(5, 2).setId("ShareSpace")
                  .append(new Image().setSrc("res://share.png").setWidth(25)));
                  bind.BindShare("ShareSpace", info.getString("show_name"), info.getString("note"), "http://dms.app.gallery.example/index.php?module=dms&act=mine&m=exhibit&sid="+info.getInt("sid"), info.getString("banner")); 
               // The apply link appears only when applyis is 1 and isapply is 0. It points
               // main-right at ServeShowApply, with sid as its parameter.
               if(info.getInt("applyis") == 1 && info.getInt("isapply")==0){
                    Div right = (Div) Element.getById("main-right");
                    right.append(new Span().setText("申请").setSize(18).setColor(Attribute.color(0x79FF)));
                    right.setAttribute("href", "ServeShowApply");
                    right.setAttribute("parameter", info.getInt("sid")+""); 
                    bind.BindDiv("main-right");
               }
               title = info.getString("show_name");
               content = info.getString("note");
               img = info.getString("banner");
          }
     }
     /**
      * Hides the loading indicator so that a failed page request does not leave it showing.
      */
     public void error(String mission, Exception e) throws Exception
     {
          super.error(mission, e);
          bind.hideLoading();
     }
}
