/*
 * Builds a user's space page that shows the owner's profile, activity counts and a paged feed of
 * activity items, and lets the viewer like, favourite, comment on and share items and change the
 * cover image. The "did" parameter picks the mode: 0 opens the signed-in student's own space with
 * its navigator and cover picker, and any other value is the id of another user whose space is
 * viewed. onLoad and the touch handlers send named JSON requests, and complete routes each
 * response by that same name, so request names and branch names must match. getid, user_id,
 * currpage, countpage and speakId are shared between the request URLs, the scroll and touch
 * handlers and the response branches.
 */
package com.dalnera.dameisheng;

import android.os.Bundle;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlMeMeSpaceBody;
import com.dalnera.xiaobao.gen.HtmlMeMeSpaceNavigator;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.ConfirmHandler;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.File;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeSpace extends Page{
	/**
	 * Created in onLoad and then used by complete and error, so it stays null until onLoad has
	 * run.
	 */
	BindEvent bind = null;
	Student student = null;
	/**
	 * Id of the feed item whose like or favourite button was tapped last; the load_zan and
	 * clear_zan branches use it to find the icon and counter, and each tap overwrites it.
	 */
	public String speakId = null;
	/**
	 * Id of the user whose space is shown: the signed-in user's id when did is 0, otherwise the
	 * value of did.
	 */
	public int     getid = 0;
	/**
	 * Set only in own-space mode and stays 0 when viewing another user; it is sent as user_id with
	 * every trends request.
	 */
	public int user_id=0;
	/**
	 * Current feed page; pages start at 1, and countpage is replaced by the message field of each
	 * trends response.
	 */
	public int currpage=1;
	public int countpage=1;
	/**
	 * The share fields below are filled from the get_info response.
	 */
	public String title=null;
	public String content=null;
	public String headpic=null;
	public int uid=0;
	@Override
	protected Element createBody() throws Exception {
		return HtmlMeMeSpaceBody.generate();
	}
	@Override
	protected Element createTitle() throws Exception{
		return HtmlMainTitle.generate();
	}
	@Override
	protected Element createNavigator() throws Exception
    {
		// The navigator is built only in own-space mode; for any other did, null is returned
		// instead.
		if(this.getInt("did")==0){
			return HtmlMeMeSpaceNavigator.generate();
		}
		else return null;
    }
	@Override
	protected void onLoad() {
		// All setup runs in one try block, so an exception at any step skips every later step,
		// including the requests and scroll handlers.
		try{
			student = new Student();
			bind = new BindEvent();
			bind.BindBack();
			((Div)Element.getById("main-tit")).setWidth(0.53f);
			// The right-hand header area receives the share button with id ShareSpace, which
			// BindShare wires up only after get_info arrives.
			Div setting = ((Div)Element.getById("main-right"));
			setting.setAlign(6,2);
			setting.setMargin(0,3,0,0);
			setting.setWidth(0.3f);
			setting.append(new Div().setWidth(0.5f).setHeight(0.9f).setAlign(5,2)
		                .setId("ShareSpace")
		                .append(new Image().setSrc("res://share.png").setWidth(25)));
			//直接进个人主页
			if(this.getInt("did")==0){
				// Own-space mode: both the shown user and user_id become the signed-in user's id.
				getid = student.getUserId();
				user_id = student.getUserId();
				((Div)Element.getById("space_nav")).setDisplay("shown");
				// navigator-1 to navigator-3 get the owner's id as their parameter attribute
				// before each is bound.
				for(int i=1;i<=3;i++){
					((Div)Element.getById("navigator-"+i)).setAttribute("parameter", Integer.toString(getid));
					bind.BindDiv("navigator-"+i);
				}
				// The comment-bar reset and the cover picker are set up only in own-space mode.
				commentsnone();
				poster();
			}
			//从朋友主页进来
			else{
				// Other user's space: getid is taken from did, and user_id stays 0.
				getid =  this.getInt("did");
			}
			bind.SpanText((Span)Element.getById("main-title"),"我的主页");
			// me-nav-1 to me-nav-5 are set up in both modes and carry getid as their parameter.
			for(int i=1;i<=5;i++){
				((Div)Element.getById("me-nav-"+i)).setAttribute("parameter", Integer.toString(getid));
				bind.BindDiv("me-nav-"+i);
			}
			// The loading indicator is hidden again by the get_info and space_trends branches of
			// complete, or by error.
			bind.showLoading();
			new JsonRequestor("get_info","http://service.example/index.php?module=dms&act=user&user_id="+getid).go();
			new JsonRequestor("space_total","http://service.example/index.php?module=dms&act=space&m=total&getid="+getid).go();
			// The first trends request asks for page currpage, which is 1 here; myid is always the
			// viewer's own id, even in the other-user mode.
			new JsonRequestor("space_trends","http://service.example/index.php?module=dms&act=space&m=gettrends&getid="+getid+"&user_id="+user_id+"&page="+currpage+"&myid="+student.getUserId()).go();
			//下拉刷新
			((Div)Element.getById("main-space")).onTopOverScroll(new OverScrollEvent() {
				// Pull-down refresh resets to page 1 and replaces space_speak with a new empty
				// container, so the reloaded first page starts in an empty list.
				public void on(Page page, Element top) {
				  bind.showLoading();
				  currpage = 1; //从第1页重新加载
				  Div opspeak = ((Div)Element.getById("opspeak"));
				  // The replacement must keep the id space_speak, because the trends branch and
				  // delSpeak look the list up by that id.
				  opspeak.removeChild(Element.getById("space_speak"));
				  opspeak.append(new Div().setId("space_speak").setBackgroundColor(Attribute.color(0xdfdfdf))
			                .setWidth(1.0f).setHalign(5));
				  new JsonRequestor("space_trends","http://service.example/index.php?module=dms&act=space&m=gettrends&getid="+getid+"&user_id="+user_id+"&page="+currpage+"&myid="+student.getUserId()).go();
				}
			  });
			//上拉加载更多
			((Div)Element.getById("main-space")).onBottomOverScroll(new OverScrollEvent() {
				public void on(Page page, Element bottom) {
				    // Push-up paging stops at countpage; for example, with countpage 3 and pages 1
				    // to 3 already loaded, a further pull only shows the tip and sends nothing.
				    if(currpage==countpage) tip("没有更多了...");
				    else {
				    	 // currpage is raised before the request so the URL carries the next page
				    	 // number; the trends branch then adds that page's items.
				    	 currpage = currpage + 1;
			    		 bind.showLoading();
				    	 new JsonRequestor("space_trends","http://service.example/index.php?module=dms&act=space&m=gettrends&getid="+getid+"&user_id="+user_id+"&page="+currpage+"&myid="+student.getUserId()).go();
				      }
				}
              
			  });
		}
		catch(Exception ex){
		}
	}
	//设置背景
	public void poster(){
		// Lifting a finger on the cover opens the picker for one picture, and the choice comes
		// back through onResult.
		Element.getById("poster").onTouch(new TouchEvent() {
			  @Override
			  public void down(Page page, Element element) {}
			  @Override
			  public void up(Page page, Element element) {
				  page.choosePictures(1);
			  }
			  @Override
			  public void move(Page page, Element element) {}
			  @Override
			  public void cancel(Page page, Element element) {}
			});
	}
	@Override
	protected void onResult(int requestCode, Bundle data) {
			String imgurl = "";
			// A PICTURES result carries an array under "selected-images"; any other request code
			// is read as a single path under "selected-image".
			if (requestCode == PICTURES) {
				// 选取到的照片
				String[] imageUrls = data.getStringArray("selected-images");
				((Image)Element.getById("posterimg")).setSrc(imageUrls[0]);
				// Only the first path is used, which matches the single picture asked for in
				// poster.
				imgurl = imageUrls[0];
			} else
			{
				String imageUrl = data.getString("selected-image");
				((Image)Element.getById("posterimg")).setSrc(imageUrl);
				imgurl = imageUrl;
			}
			// The chosen path is wrapped in a File element with id file inside poster, and submit
			// then posts it to the address from createForm; the form-submit branch later removes
			// this element.
			File file = new File().setSrc(imgurl).setId("file");
			((Div)Element.getById("poster")).append(file);
			//submit表单触发上传事件，提交至form-submit
			submit();
			
		}
	@Override
	protected String createForm() throws Exception { 
	        // The upload address uses the id of a newly created Student, so the cover always goes
	        // to the signed-in user.
	        return "http://service.example/index.php?module=dms&act=user&m=poster&user_id="+new Student().getUserId();
	}
	@Override
	protected boolean onSubmit() throws Exception {
	        // Returns true on every submit, with no checks.
	        return true;
	}
	@Override
	public void resume() {
		// On resume only the counts and the cover are requested again; the feed is not reloaded.
		super.resume();
		new JsonRequestor("space_total","http://service.example/index.php?module=dms&act=space&m=total&getid="+getid).go();
	}

	@Override
	public void complete(String name, Object data) throws Exception {
		// Superclass handling runs first, then the branch whose name matches the request; any
		// other name passes through unchanged.
		super.complete(name, data);
		//获取主人信息
		if("get_info".equals(name)){
			bind.hideLoading();
			JSONObject json = (JSONObject)data;
			// The data object holds the owner's profile; the user id is appended as a query to the
			// head picture address.
			JSONObject info = json.getJSONObject("data");
			((Image)Element.getById("headpic")).setSrc(info.getString("headpic")+"?"+info.getInt("user_id"));
			((Image)Element.getById("posterimg")).setSrc(info.getString("poster"));
			((Span)Element.getById("nikename")).setText(info.getString("nikename"));
			((Span)Element.getById("dmsid")).setText("ID："+info.getInt("id"));
			//分享设置
			uid = info.getInt("user_id");
			// The share card is titled with the nickname followed by the suffix for "'s space",
			// and it links to the space of getid.
			title = info.getString("nikename");
			content = info.getString("school");
			headpic = info.getString("headpic");
			bind.BindShare("ShareSpace",title+"的主页","点击查看详情","http://service.example/index.php?module=dms&act=mine&uid="+getid, headpic);
		}
		//背景修改
		else if("form-submit".equals(name)){
			// Removing the temporary File element added in onResult means the next upload again
			// has exactly one element with id file.
			tip("背景修改成功！");
			((Div)Element.getById("poster")).removeChild(Element.getById("file"));
		}
		//统计
		else if("space_total".equals(name)){
			JSONObject json = (JSONObject)data;
			// The counts are shown as received, as strings, and the poster value becomes the
			// background of the poster container.
			JSONObject total = json.getJSONObject("data").getJSONObject("total");
			((Div)Element.getById("poster")).setBackgroundImage(total.getString("poster"));
			((Span)Element.getById("opus-num")).setText(total.getString("opus"));
			((Span)Element.getById("photo-num")).setText(total.getString("photo"));
			((Span)Element.getById("video-num")).setText(total.getString("video"));
			((Span)Element.getById("log-num")).setText(total.getString("log"));
			((Span)Element.getById("leave-num")).setText(total.getString("leave"));
		}
		//获取个人或朋友主页动态
		else if("space_trends".equals(name)){
			bind.hideLoading();
			JSONObject json = (JSONObject)data;
			// The page count comes from the message field; a non-numeric message makes parseInt
			// throw, and the rest of this branch is skipped.
			countpage = Integer.parseInt(json.getString("message"));
			JSONArray trends = json.getJSONObject("data").getJSONArray("list");
			if(getid==student.getUserId()){
				 
			}
			//是否为空
			if(trends.length()>0){
				//页面加载
				UIFactory.build(Schema.parse("assets://me/me.space.body.foreach.html"), trends, Element.getById("space_speak"));
				for (int i = 0; i < trends.length(); ++i) {
					JSONObject info = trends.getJSONObject(i);
					final Div speak = ((Div)Element.getById("speak-"+info.getString("id")));
					final Div user = ((Div)Element.getById("user-"+info.getString("id")));
					final Div mainimg = ((Div)Element.getById("mainimg-"+info.getString("id")));
					final Image images = ((Image)Element.getById("image-"+info.getString("id")));
					final Span type = (Span)Element.getById("type-"+info.getString("id"));
					final Div title_a = ((Div)Element.getById("title-a-"+info.getString("id")));
					final Span title_a_text = ((Span)Element.getById("title-a-"+info.getString("id")+"-text"));
					final Div title_b = ((Div)Element.getById("title-b-"+info.getString("id")));
					final Span title_b_text = ((Span)Element.getById("title-b-"+info.getString("id")+"-text"));
					final Span zandiv = (Span)Element.getById("zan-num-"+info.getString("id"));
					final Div commdiv = ((Div)Element.getById("comment-"+info.getString("id")));
					final Div sharediv = ((Div)Element.getById("share-"+info.getString("id")));
					final Div zan = ((Div)Element.getById("zan-"+info.getString("id")));
					final Div like = ((Div)Element.getById("like"+info.getString("id")));
					
					// Items the viewer has already liked or favourited (a flag above 0) start with
					// the "on" icon.
					if(info.getInt("iszan")>0){
						((Image)Element.getById("zan-img-"+info.getString("id"))).setSrc("res://dashboard_recommand_on_default.png");
					}
					
					if(info.getInt("islike")>0){
						((Image)Element.getById("like-img-"+info.getString("id"))).setSrc("res://dashboard_like_on_default.png");
					}
					
					//跳转到朋友主页页面
					if(info.getInt("user_id")!=student.getUserId()){
						user.setAttribute("parameter", Integer.toString(info.getInt("user_id")));
						user.setAttribute("href", "MeSpace");
						user.setAttribute("finish", "true");
						bind.BindDiv("user-"+info.getString("id"));
					}
					//判断动态的几种类型
					final int SpeakType = info.getInt("type");	
					// Comment target passed to MeComment as "did@type"; for example, did 42 with
					// type 2 gives "42@2".
					final String parameter = Integer.toString(info.getInt("did")) + "@" + SpeakType;
					//评论
					Element.getById("comment-"+info.getString("id")).onTouch(new TouchEvent() {
					  @Override
					  public void down(Page page, Element element) {
						 
					  }
					  @Override
					  public void up(Page page, Element element) {
						  PageManager.getInstance().redirect(MeComment.class, Page.parameter("parameter",parameter),false);
					  }
					  @Override
					  public void move(Page page, Element element) {}
					  @Override
					  public void cancel(Page page, Element element) {}
					}); 
					//点赞
					zanSpeak("zan-"+info.getString("id"), SpeakType,info.getInt("did"),0,info.getString("id"));
					//喜欢
					zanSpeak("like-"+info.getString("id"), SpeakType,info.getInt("did"),1,info.getString("id"));
					//说说类型
					if(SpeakType==1){
						// Text fields arrive URL-encoded and are decoded as UTF-8; a malformed
						// escape throws and ends this response's handling.
						String content = URLDecoder.decode(info.getString("content"),"UTF-8");
						mainimg.setDisplay("none");
						title_b.setDisplay("none");
						type.setText("说说");
						title_a_text.setText(content);
						//分享
						bind.BindShare("share-"+info.getString("id"),"说说", content,"http://service.example/index.php?module=dms&act=mine&uid="+info.getInt("user_id"),"http://service.example/external/modules/dms/templates/img/dameisheng.png");
					}
					//作品类型
					else if(SpeakType==2){
						// Work items link their image to MeOpusDetails with did, and share using
						// the item's images value.
						String opus_name = URLDecoder.decode(info.getString("opus_name"),"UTF-8");
						mainimg.setAttribute("href","MeOpusDetails");
						mainimg.setAttribute("parameter",Integer.toString(info.getInt("did")));
						title_a_text.setText(opus_name);
						bind.BindDiv("mainimg-"+info.getString("id"));
						title_b.setDisplay("none");
						type.setText("作品");
						//分享
						bind.BindShare("share-"+info.getString("id"),opus_name, "","http://service.example/index.php?module=dms&act=mine&m=opus&id="+info.getInt("did"),info.getString("images"));
					}
					//视频类型
					else if(SpeakType==3){
						// Video items bind the image area to the video url instead of a page link.
						title_a_text.setText(info.getString("name"));
						title_b_text.setText(info.getString("desc"));
						type.setText("视频");
						bind.BindVideo("mainimg-"+info.getString("id"),info.getString("url"));
						//分享
						bind.BindShare("share-"+info.getString("id"),info.getString("name"), info.getString("desc"),"http://service.example/index.php?module=dms&act=mine&m=video&uid="+info.getInt("user_id"),info.getString("images"));
					}
					//日志类型
					else if(SpeakType==5){
						// Log items show the decoded subject in bold and the content below it, and
						// both the text and the image open MeLogContent.
						String subject = URLDecoder.decode(info.getString("subject"),"UTF-8");
						String desc = URLDecoder.decode(info.getString("content"),"UTF-8");
						title_a_text.setText(subject).setBold(true);;
						title_b_text.setText(desc);
						title_b.setAttribute("href","MeLogContent");
						title_b.setAttribute("parameter",Integer.toString(info.getInt("did")));
						bind.BindDiv("title-b-"+info.getString("id"));
						mainimg.setAttribute("href","MeLogContent");
						mainimg.setAttribute("parameter",Integer.toString(info.getInt("did")));
						bind.BindDiv("mainimg-"+info.getString("id"));
						// When images is empty, the image block is hidden.
						if("".equals(info.getString("images"))){
							mainimg.setDisplay("none");	
						}
						type.setText("日志");
						//分享
						bind.BindShare("share-"+info.getString("id"),subject,desc,"http://service.example/index.php?module=dms&act=mine&m=blog&id="+info.getInt("did"),info.getString("images"));
					}
					//相片类型
					else if(SpeakType==4){
						// Photo items show a text like "uploaded 3 photos to 《group》" and link by
						// group_id rather than did.
						String photo_name = URLDecoder.decode(info.getString("group_name"),"UTF-8");
						title_a_text.setText("上传"+info.getString("count")+"张相片到《"+photo_name+"》");
						type.setText("相片");
						title_b.setDisplay("none");
						mainimg.setAttribute("href","MePhotoCon");
						mainimg.setAttribute("parameter",Integer.toString(info.getInt("group_id")));
						bind.BindDiv("mainimg-"+info.getString("id"));
						//分享
						bind.BindShare("share-"+info.getString("id"),photo_name, "","http://service.example/index.php?module=dms&act=mine&m=photo&uid="+info.getInt("user_id"),info.getString("images"));
					}
					//展览
					else if(SpeakType==6){
						// Types 6 to 8 link the image to their apply page with did and share using
						// a banner or logo from the item.
						mainimg.setAttribute("href","ServeShowApply");
						mainimg.setAttribute("parameter",Integer.toString(info.getInt("did")));
						bind.BindDiv("mainimg-"+info.getString("id"));
						title_a_text.setText("申请了《"+info.getString("show_name")+"》");	
						title_b.setDisplay("none");		
						type.setText("展览");
						//分享
						bind.BindShare("share-"+info.getString("id"),info.getString("show_name"),"","http://service.example/index.php?module=dms&act=mine&m=exhibit&sid="+info.getInt("sid"),info.getString("banner"));
					}
					//代售
					else if(SpeakType==7){
						mainimg.setAttribute("href","ServeSaleApply");
						mainimg.setAttribute("parameter",Integer.toString(info.getInt("did")));
						bind.BindDiv("mainimg-"+info.getString("id"));
						title_a_text.setText("申请了《"+info.getString("name")+"》");
						title_b.setDisplay("none");				
						type.setText("代售");
						//分享
						bind.BindShare("share-"+info.getString("id"),info.getString("name"),"","http://service.example/index.php?module=dms&act=mine&m=org&mid="+info.getInt("mid"),info.getString("logo"));
					}
					//拍卖
					else if(SpeakType==8){
						mainimg.setAttribute("href","ServeAuctionApply");
						mainimg.setAttribute("parameter",Integer.toString(info.getInt("did")));
						bind.BindDiv("mainimg-"+info.getString("id"));
						title_a_text.setText("申请了《"+info.getString("title")+"》");
						title_b.setDisplay("none");				
						type.setText("拍卖");
						//分享
						bind.BindShare("share-"+info.getString("id"),info.getString("title"),"","http://service.example/index.php?module=dms&act=mine&m=auction&aid="+info.getInt("aid"),info.getString("banner"));
					}
					//采访
					else if(SpeakType==9){
						// Types 9, 10 and 11 set the logo as the image and bind no share button.
						mainimg.setAttribute("href","ServeInterviewApply");
						mainimg.setAttribute("parameter",Integer.toString(info.getInt("did")));
						bind.BindDiv("mainimg-"+info.getString("id"));
						images.setSrc(info.getString("logo"));
						title_a_text.setText("申请了《"+info.getString("name")+"》");
						title_b.setDisplay("none");				
						type.setText("采访");
					}
					//签约
					else if(SpeakType==10){
						mainimg.setAttribute("href","ServeSigningApply");
						mainimg.setAttribute("parameter",Integer.toString(info.getInt("did")));
						bind.BindDiv("mainimg-"+info.getString("id"));
						images.setSrc(info.getString("logo"));
						title_a_text.setText("申请了《"+info.getString("name")+"》");
						title_b.setDisplay("none");				
						type.setText("签约");
					}
					//报名
					else if(SpeakType==11){
						mainimg.setAttribute("href","ServeToApply");
						mainimg.setAttribute("parameter",Integer.toString(info.getInt("did")));
						bind.BindDiv("mainimg-"+info.getString("id"));
						images.setSrc(info.getString("logo"));
						// Sign-up items put the mename value before the quoted name.
						title_a_text.setText("申请了："+info.getString("mename")+"《"+info.getString("name")+"》");
						title_b.setDisplay("none");				
						type.setText("报名");
					}
				}
			}
			else{
				//空的列表显示
				((Div)Element.getById("space_speak")).setAlign(5, 2).setHeight(200).setWidth(1.0f).append(new Span().setText("此人比较懒，什么也没留下...").setColor(Attribute.color(0xafafaf)));
			}
			
		}
		//触发点赞,获取点赞人
		else if("speak_zan".equals(name)){
			// Likers are grouped by to_id into the zan_<to_id> container of each item. At most 10
			// names are shown: with 14 likers, the first 10 are joined by "、" and the last is
			// followed by a suffix carrying the total 14; with 3 likers, all 3 are shown with no
			// suffix.
			JSONObject json = (JSONObject)data;
			JSONArray zans = json.getJSONObject("data").getJSONArray("list");
			int Count=0;
			if(zans.length()>10)
				Count=10;
			else
				Count=zans.length();
			
			if(zans.length()>0){
				
				for(int i=0;i<Count;i++){
					JSONObject zan = zans.getJSONObject(i);
					((Div)Element.getById("parent_zan_"+zan.getInt("to_id"))).setDisplay("shown"); 
					Div comm_div = ((Div)Element.getById("zan_"+zan.getInt("to_id")));
					// The last shown name gets no separator, and the total suffix only when more
					// than 10 were returned.
					if(i==Count-1){
						comm_div.append(new Span().setSize(14).setHeight(20).setColor(Attribute.color(0x57698d)).setText(zan.getString("nikename")));
						if(zans.length()>10)
						   comm_div.append(new Span().setText("等"+zans.length()+"觉得赞"));
					}
					else{
						comm_div.append(new Span().setSize(14).setHeight(20).setColor(Attribute.color(0x57698d)).setText(zan.getString("nikename"))).append(new Span().setText("、"));
					}
				}
			}
		}
		//获取评论
		else if("speak_comment".equals(name)){
			// Each comment is appended as "nickname:" plus its content to comm_<to_id>, which is
			// made visible first.
			JSONObject json = (JSONObject)data;
			JSONArray comments = json.getJSONObject("data").getJSONArray("list");
			
			if(comments.length()>0){
				for(int i=0;i<comments.length();i++){
					JSONObject comment = comments.getJSONObject(i);
					Div comm_div = ((Div)Element.getById("comm_"+comment.getInt("to_id")));
					comm_div.setDisplay("shown");
					comm_div.append(new Div().setWidth(1.0f).setAlign(4, 1)
                            .append(new Span().setSize(14).setColor(Attribute.color(0x57698d)).setText(comment.getString("nikename")+":"))
                            .append(new Span().setSize(14).setWidth(-3).setText(comment.getString("content"))));
				}
			}
		}
		else if("load_zan".equals(name)){
			//判断赞还是喜欢
			JSONObject json = (JSONObject)data;
			// data echoes the ztype that was sent, so 0 switches the like icon on and any other
			// value the favourite icon.
			if(json.getInt("data")==0){
				((Image)Element.getById("zan-img-"+speakId)).setSrc("res://dashboard_recommand_on_default.png");
			}
			else{
				((Image)Element.getById("like-img-"+speakId)).setSrc("res://dashboard_like_on_default.png");
			}
			// "ok" means a new like or favourite was stored and the shared counter goes up, for
			// example from "5" to "6"; any other message is taken as the id of an existing one and
			// sent to clear_zan to undo it.
			if("ok".equals(json.getString("message"))){
				Span zan_num = ((Span)Element.getById("zan-num-"+speakId));
				int zannumber = Integer.parseInt(zan_num.getText());
				zan_num.setText(Integer.toString(zannumber+1));
			}
			else{
				new JsonRequestor("clear_zan","http://service.example/index.php?module=dms&act=space&m=clearzan&getid="+student.getUserId()+"&zan_id="+json.getString("message")+"&ztype="+json.getInt("data")).go();
			}
		}
		else if("clear_zan".equals(name)){
			JSONObject json = (JSONObject)data;
			// Undo switches the same icon off and lowers the counter, for example from "6" to "5";
			// the counter text must be numeric, or parseInt throws.
			if(json.getInt("data")==0){
				((Image)Element.getById("zan-img-"+speakId)).setSrc("res://dashboard_recommand_off_default.png");
			}
			else{
				((Image)Element.getById("like-img-"+speakId)).setSrc("res://dashboard_like_off_default.png");
			}
			
			Span zan_num = ((Span)Element.getById("zan-num-"+speakId));
			int zannumber = Integer.parseInt(zan_num.getText());
			zan_num.setText(Integer.toString(zannumber-1));
		}
	}
	public void del(){
		alert("","a");
	}
	//删除动态
	public void delSpeak(int id){
		final int Id = id;
		Element.getById("delspeak_"+id).onTouch(new TouchEvent() {
			  @Override
			  public void down(Page page, Element element) {}
			  @Override
			  public void up(Page page, Element element) {
				  MeSpace.this.confirm("", "确认删除？", new ConfirmHandler() {
					  @Override
					  public void confirm(){
					      new JsonRequestor("load_del","http://service.example/index.php?module=dms&act=space&m=trends&getid="+getid+"&del="+Id).go();
					      Div space_speak = ((Div)Element.getById("space_speak"));
					      Div del_div =((Div)Element.getById("speak_"+Id));
					      space_speak.removeChild(del_div);
					      
					      // The space_trends span holds the activity count and must contain a
					      // number for the decrement.
					      Span space_trends =(Span)Element.getById("space_trends");
					      int num = Integer.parseInt(space_trends.getText());
					      num = num -1;
					      space_trends.setText(Integer.toString(num));
					  }
					  @Override
					  public void cancel() {
					  }
					});
			  }
			  @Override
			  public void move(Page page, Element element) {}
			  @Override
			  public void cancel(Page page, Element element) {}
			}); 
	}
	//点赞
	protected void zanSpeak(String allid,int type,int toid,int ztype,final String obid) {
		final int SpeakType = type;
		final int ToId = toid;
		final int Ztype = ztype;
		final String objid = obid;
		Element.getById(allid).onTouch(new TouchEvent() {
		  @Override
		  public void down(Page page, Element element) {}
		  
		  @Override
		  public void up(Page page, Element element) {
			  if(student.getUserId()<=0) tip("请先登录或注册");
			  else{
                new JsonRequestor("load_zan","http://service.example/index.php?module=dms&act=space&m=zan&toid="+ToId+"&kind="+SpeakType+"&getid="+student.getUserId()+"&ztype="+Ztype).go();
				speakId=objid;
			  }
		  }
		  
		  @Override
		  public void move(Page page, Element element) {}
		  
		  @Override
		  public void cancel(Page page, Element element) {}
		});
	}
	//评论
	protected void commSpeak(int id) {
		final  int Id= id;
		Element.getById("commspeak_"+id).onTouch(new TouchEvent() {
		  @Override
		  public void down(Page page, Element element) {}
		  
		  @Override
		  public void up(Page page, Element element) {
			  if(student.getUserId()<=0) tip("请先登录或注册");
			  else{
				((Div)Element.getById("send_menu")).setDisplay("none");
				((Div)Element.getById("send_comm")).setDisplay("shown");
				((Div)Element.getById("space_nav")).setDisplay("shown");
				((Textarea)Element.getById("send-text")).setAttribute("objid",Integer.toString(Id));
				// The send button is wired on every comment tap, and the objid attribute decides
				// which item the text goes to.
				commsend();
			  }
		  }
		  
		  @Override
		  public void move(Page page, Element element) {}
		  
		  @Override
		  public void cancel(Page page, Element element) {}
		});
	}
	//评论提交
	protected void commsend() {
		 Element.getById("comm-send").onTouch(new TouchEvent() {
		 @Override
		 public void down(Page page, Element element) {}
		 @Override
		 public void up(Page page, Element element) {
		     Textarea textarea = ((Textarea)Element.getById("send-text"));
		     String text=textarea.getText();
		     String objid = textarea.getAttribute("objid");
		     try{
		    	 // The kind is fixed at 1, and the text is URL-encoded as UTF-8 so spaces and
		    	 // non-ASCII characters survive in the query.
		    	 new JsonRequestor("load_comm","http://service.example/index.php?module=dms&act=space&m=comments&getid="+student.getUserId()+"&toid="+objid+"&kind=1&content="+URLEncoder.encode(text,"UTF-8")).go();
		     }
		     catch(Exception ex)
		     {
		    	 // An encoding failure is only logged, and the redirect below still runs.
		    	 log(ex);
		     }
		     // After sending, the page is opened again with did set to getid.
		     PageManager.getInstance().redirect(MeSpace.class,
			    		Page.parameter("did",getid), true);
		 }
		  
		  @Override
	      public void move(Page page, Element element) {}
	      @Override
	      public void cancel(Page page, Element element) {}
	    });
	}
	//取消评论
	protected void commentsnone() {
		// Any touch phase on the feed list resets the bottom bar: the menu is shown and the
		// composer is hidden, which is why down, up and move all delegate to cancel.
		Element.getById("space_speak").onTouch(new TouchEvent() {
		  @Override
		  public void down(Page page, Element element) {
			  cancel(page,element);
		  }
		  
		  @Override
		  public void up(Page page, Element element) {
			  cancel(page,element);
		  }
		  
		  @Override
		  public void move(Page page, Element element) {
			  cancel(page,element);
		  }
		  
		  @Override
		  public void cancel(Page page, Element element) {
			  ((Div)Element.getById("send_menu")).setDisplay("shown");
			  ((Div)Element.getById("send_comm")).setDisplay("none");
		  }
		});
	}
	

	/**
	 * Hides the loading indicator after the superclass has handled the failed request, so a failed
	 * trends or get_info request does not leave it showing.
	 */
	public void error(String mission, Exception e) throws Exception {
		super.error(mission, e);
		bind.hideLoading();
	}
}
