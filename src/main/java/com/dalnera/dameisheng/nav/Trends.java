package com.dalnera.dameisheng.nav;

import com.dalnera.dameisheng.BindEvent;
import com.dalnera.dameisheng.MeComment;
import com.dalnera.dameisheng.user.Student;
import com.dalnera.xiaobao.common.Device;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.OverScrollEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainNavigator;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlNavTrends;
import com.dalnera.xiaobao.html.UIFactory;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Span;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Trends extends Page {
	BindEvent bind = null;
	Student student = null;
	public String speakId = null;
	public int getid = 0;
	public int user_id = 0;
	
	public int currpage = 1;
	public int countpage = 1;
	
	public int currmenu = 1;
	
	public String title = "";
	public String content = "";
	public String headpic = "";
	public int uid = 0;
	
	@Override
	protected Element createBody() throws Exception {
        return HtmlNavTrends.generate();
	}

	@Override
	protected Element createTitle() throws Exception {
		return HtmlMainTitle.generate();
	}

	@Override
	protected Element createNavigator() throws Exception {
		return HtmlMainNavigator.generate();
	}
	
	public int exitTransition() {
		return 0;
	}

	@Override
	protected void onLoad() {
		try{
			student = new Student();
			
			bind = new BindEvent();
			
			bind.SpanText((Span) Element.getById("main-title"), "动态");
			
			bind.BindNav(2);
			
			menu(1);
			menu(2);
			
			bind.showLoading();
			new JsonRequestor("space_trends", "http://app.example/index.php?module=dms&act=space&m=gettrends&page="+currpage+"&myid="+student.getUserId()+"&o="+currmenu).go();
			
			((Div)Element.getById("main-space")).onBottomOverScroll(new OverScrollEvent() {
				public void on(Page page,Element element) {
					if(currpage == countpage){
						tip("没有更多了...");
					}else{
						currpage++;
						bind.showLoading();
						new JsonRequestor("space_trends", "http://app.example/index.php?module=dms&act=space&m=gettrends&page="+currpage+"&myid="+student.getUserId()+"&o="+currmenu).go();
					}
				}
			});
		}catch(Exception e){}
	}
	
	public void menu(final int id){
		Element.getById("trends-"+id).onTouch(new TouchEvent(){
			public void down(Page page,Element element){}
	        public void up(Page page,Element element){
	        	bind.showLoading();
	        	currpage = 1; // 换栏从第1页起
	        	Div trends1 = (Div) Element.getById("trends-1");
	        	Div trends2 = (Div) Element.getById("trends-2");
	        	if(id == 1){
	        		currmenu = 1;
	        		new JsonRequestor("space_trends", "http://app.example/index.php?module=dms&act=space&m=gettrends&page="+currpage+"&myid="+student.getUserId()+"&o="+currmenu).go();
	    			trends1.setBorderWidth(0, 0,3, 0);
	    			trends2.setBorderWidth(0);
	    			
	        	}else if(id==2){
	        		currmenu = 2;
	        		new JsonRequestor("space_trends", "http://app.example/index.php?module=dms&act=space&m=gettrends&page="+currpage+"&myid="+student.getUserId()+"&o="+currmenu).go();
	        		trends2.setBorderWidth(0, 0, 3, 0);
	    			trends1.setBorderWidth(0);
	        	}
	        }
	        public void move(Page page,Element element){}
	        public void cancel(Page page,Element element){}
		});
	}
	
	protected void zanSpeak(String name,final int type,final int toid,final int ztype,final String obid){
		Element.getById(name).onTouch(new TouchEvent(){
			public void down(Page page,Element element){}
	        public void up(Page page,Element element){
	        	if(student.getUserId() <= 0){
	        		tip("请先登录或注册");
	        	}else{
	        		new JsonRequestor("load_zan", "http://app.example/index.php?module=dms&act=space&m=zan&toid="+toid+"&kind="+type+"&getid="+student.getUserId()+"&ztype="+ztype).go();
	        		speakId = obid;
	        	}
	        }
	        public void move(Page page,Element element){}
	        public void cancel(Page page,Element element){}
		});
	}
	
	
	
	
	@Override
	public void complete(String mission, Object data) {
		try{
			super.complete(mission, data);
			if("space_trends".equals(mission)){
				bind.hideLoading();
				
				new JsonRequestor("load_msg", "http://app.example/index.php?module=dms&act=user&m=newmsg&kind=3&user_id="+student.getUserId()).go();
				
				JSONObject json = (JSONObject) data;
				countpage = Integer.parseInt(json.getString("message"));
				
				JSONArray trends = json.getJSONObject("data").getJSONArray("list");
				Div opspeak = (Div) Element.getById("opspeak");
				if(currpage == 1){ // 以后的页接在后面
					opspeak.removeChild(Element.getById("space_speak"));
					opspeak.append(new Div().setId("space_speak").setWidth(1.0f).setHalign(5));
				}
				if(trends.length() >0){
					UIFactory.build(Schema.parse("assets://me/me.space.body.foreach.html"), trends, Element.getById("space_speak"));
					for(int i=0;i<trends.length();i++){
						JSONObject info = trends.getJSONObject(i);
						final Div speakDiv = (Div)Element.getById("speak-"+info.getString("id"));
						Div user = (Div)Element.getById("user-"+info.getString("id"));
						Div mainimg = (Div)Element.getById("mainimg-"+info.getString("id"));
						
						Image image = (Image)Element.getById("image-"+info.getString("id"));
						Span type = (Span)Element.getById("type-"+info.getString("id"));
						Div titleADiv = (Div)Element.getById("title-a-"+info.getString("id"));
						Span titleAtext = (Span)Element.getById("title-a-"+info.getString("id")+"-text");
						Div titleB = (Div)Element.getById("title-b-"+info.getString("id"));
						Span titleBtext = (Span)Element.getById("title-b-"+info.getString("id")+"-text");
						Span zanNum = (Span)Element.getById("zan-num-"+info.getString("id"));
						
						Div commentDiv = (Div)Element.getById("comment-"+info.getString("id"));
						Div shareDiv = (Div)Element.getById("share-"+info.getString("id"));
						
						if(info.getInt("iszan") > 0){
							Image img = (Image)Element.getById("zan-img-"+info.getString("id"));
			        		img.setSrc("res://dashboard_recommand_on_default.png");
						}
						if(info.getInt("islike") > 0){
							Image img = (Image)Element.getById("like-img-"+info.getString("id"));
			        		img.setSrc("res://dashboard_like_on_default.png");
						}
						Div zanDiv = (Div)Element.getById("zan-"+info.getString("id"));
						Div likeDiv = (Div)Element.getById("like"+info.getString("id"));
						
						if(info.getInt("user_id") != student.getUserId()){
							user.setAttribute("parameter", Integer.toString(info.getInt("user_id")));
							user.setAttribute("href", "MeSpace");
							bind.BindDiv("user-"+info.getString("id"));
						}
						
						final int speakType = info.getInt("type");
						
						// comment page parameter: "<did>@<type>"
						final String parameter = Integer.toString(info.getInt("did")) + "@" + speakType;
						
						Element.getById("comment-"+info.getString("id")).onTouch(new TouchEvent(){
							public void down(Page page,Element element){}
					        public void up(Page page,Element element){
					        	if(student.getUserId() <= 0){
					        		tip("请先登录或注册");
					        	}else{
					        		PageManager.getInstance().redirect(MeComment.class,Page.parameter("parameter", parameter),false);
					        	}
					        }
					        public void move(Page page,Element element){}
					        public void cancel(Page page,Element element){}
						});
						
						
						zanSpeak("zan-"+info.getString("id"), speakType,info.getInt("did"), 0, info.getString("id"));
						zanSpeak("like-"+info.getString("id"), speakType,info.getInt("did"), 1, info.getString("id"));
						
						if(speakType == 1){
							String content = java.net.URLDecoder.decode(info.getString("content"),"UTF-8");
							mainimg.setDisplay("none");
							titleB.setDisplay("none");
							type.setText("说说");
							titleAtext.setText(content);
							bind.BindShare("share-"+info.getString("id"),"说说",content,"http://app.example/index.php?module=dms&act=mine&uid="+info.getInt("user_id"),"http://app.example/external/modules/app/templates/img/logo.png");
						}else if(speakType == 2){
							String opus_name = java.net.URLDecoder.decode(info.getString("opus_name"),"UTF-8");
							
							mainimg.setAttribute("href", "MeOpusDetails");
							mainimg.setAttribute("parameter", Integer.toString(info.getInt("did")));
							titleAtext.setText(opus_name);
							bind.BindDiv("mainimg-"+info.getString("id"));
							titleB.setDisplay("none");
							type.setText("作品");
							
							bind.BindShare("share-"+info.getString("id"),opus_name,"","http://app.example/index.php?module=dms&act=mine&m=opus&id="+info.getInt("did"),info.getString("images"));
							
						}else if(speakType == 3){
							titleAtext.setText(info.getString("name"));
							titleBtext.setText(info.getString("desc"));
							type.setText("视频");
							bind.BindVideo("mainimg-"+info.getString("id"), info.getString("url"));
							
							bind.BindShare("share-"+info.getString("id"),info.getString("name"),info.getString("desc"),"http://app.example/index.php?module=dms&act=mine&m=video&uid="+info.getInt("user_id"),info.getString("images"));
						}else if(speakType == 4){
							String group_name = java.net.URLDecoder.decode(info.getString("group_name"),"UTF-8");
							titleAtext.setText("上传"+info.getString("count")+"张相片到《"+group_name+"》");
							type.setText("相片");
							titleB.setDisplay("none");
							mainimg.setAttribute("href", "MePhotoCon");
							mainimg.setAttribute("parameter", Integer.toString(info.getInt("group_id")));
							bind.BindDiv("mainimg-"+info.getString("id"));
							bind.BindShare("share-"+info.getString("id"),group_name,"","http://app.example/index.php?module=dms&act=mine&m=photo&uid="+info.getInt("user_id"),info.getString("images"));
						}else if(speakType == 5){
							String subject = java.net.URLDecoder.decode(info.getString("subject"),"UTF-8");
							String content = java.net.URLDecoder.decode(info.getString("content"),"UTF-8");
							titleAtext.setText(subject).setBold(true);
							titleBtext.setText(content);
							
							titleB.setAttribute("href", "MeLogContent");
							titleB.setAttribute("parameter", Integer.toString(info.getInt("did")));
							bind.BindDiv("title-b-"+info.getString("id"));
							
							mainimg.setAttribute("href", "MeLogContent");
							mainimg.setAttribute("parameter", Integer.toString(info.getInt("did")));
							bind.BindDiv("mainimg-"+info.getString("id"));
							
							if("".equals(info.getString("images"))){
								mainimg.setDisplay("none");
							}
							
							type.setText("日志");
							
							bind.BindShare("share-"+info.getString("id"),subject,content,"http://app.example/index.php?module=dms&act=mine&m=blog&id="+info.getInt("did"),info.getString("images"));
							
						}else if(speakType == 6){
							mainimg.setAttribute("href", "ServeShowApply");
							mainimg.setAttribute("parameter", Integer.toString(info.getInt("did")));
							bind.BindDiv("mainimg-"+info.getString("id"));
							titleAtext.setText("申请了《"+ info.getString("show_name") +"》");
							titleB.setDisplay("none");
							type.setText("展览");
							bind.BindShare("share-"+info.getString("id"),info.getString("show_name"),"","http://app.example/index.php?module=dms&act=mine&m=exhibit&sid="+info.getInt("sid"),info.getString("banner"));
						}else if(speakType == 7){
							mainimg.setAttribute("href", "ServeSaleApply");
							mainimg.setAttribute("parameter", Integer.toString(info.getInt("did")));
							bind.BindDiv("mainimg-"+info.getString("id"));
							titleAtext.setText("申请了《"+ info.getString("name") +"》");
							titleB.setDisplay("none");
							type.setText("代售");
							bind.BindShare("share-"+info.getString("id"),info.getString("name"),"","http://app.example/index.php?module=dms&act=mine&m=org&mid="+info.getInt("mid"),info.getString("logo"));
						}else if(speakType == 8){
							mainimg.setAttribute("href", "ServeAuctionApply");
							mainimg.setAttribute("parameter", Integer.toString(info.getInt("aid")));
							bind.BindDiv("mainimg-"+info.getString("id"));
							titleAtext.setText("申请了《"+ info.getString("title") +"》");
							titleB.setDisplay("none");
							type.setText("拍卖");
							bind.BindShare("share-"+info.getString("id"),info.getString("title"),"","http://app.example/index.php?module=dms&act=mine&m=auction&aid="+info.getInt("aid"),info.getString("banner"));
						}else if(speakType == 9){
							mainimg.setAttribute("href", "ServeInterviewApply");
							mainimg.setAttribute("parameter", Integer.toString(info.getInt("did")));
							bind.BindDiv("mainimg-"+info.getString("id"));
							image.setSrc(info.getString("logo"));
							titleAtext.setText("申请了《"+ info.getString("name") +"》");
							titleB.setDisplay("none");
							type.setText("采访");
						}else if(speakType == 10){
							mainimg.setAttribute("href", "ServeSigningApply");
							mainimg.setAttribute("parameter", Integer.toString(info.getInt("did")));
							bind.BindDiv("mainimg-"+info.getString("id"));
							image.setSrc(info.getString("logo"));
							titleAtext.setText("申请了《"+ info.getString("name") +"》");
							titleB.setDisplay("none");
							type.setText("签约");
						}else if(speakType == 11){
							mainimg.setAttribute("href", "ServeToApply");
							mainimg.setAttribute("parameter", Integer.toString(info.getInt("did")));
							bind.BindDiv("mainimg-"+info.getString("id"));
							image.setSrc(info.getString("logo"));
							titleAtext.setText("申请了："+ info.getString("mename") + "《"+info.getString("name") +"》");
							titleB.setDisplay("none");
							type.setText("报名");
						}

						
					}
					
					
				}
			}else if("load_zan".equals(mission)){
				JSONObject json = (JSONObject) data;
				if(json.getInt("data") == 0){
					Image img = (Image)Element.getById("zan-img-"+speakId);
	        		img.setSrc("res://dashboard_recommand_on_default.png");
				}else{
					Image img = (Image)Element.getById("like-img-"+speakId);
	        		img.setSrc("res://dashboard_like_on_default.png");
				}
				if("ok".equals(json.getString("message"))){
					Span zan = (Span)Element.getById("zan-num-"+speakId);
					int zannumber = Integer.parseInt(zan.getText());
					zan.setText(Integer.toString(zannumber + 1));
				}else{
					new JsonRequestor("clear_zan", "http://app.example/index.php?module=dms&act=space&m=clearzan&getid="+student.getUserId()+"&zan_id="+json.getString("message")+"&ztype="+json.getInt("data")).go();
				}
			}else if("clear_zan".equals(mission)){
				JSONObject json = (JSONObject) data;
				
				if(json.getInt("data") == 0){
					Image img = (Image)Element.getById("zan-img-"+speakId);
	        		img.setSrc("res://dashboard_recommand_off_default.png");
				}else{
					Image img = (Image)Element.getById("like-img-"+speakId);
	        		img.setSrc("res://dashboard_like_off_default.png");
				}
				
				Span zan = (Span)Element.getById("zan-num-"+speakId);
				int zannumber = Integer.parseInt(zan.getText());
				zan.setText(Integer.toString(zannumber - 1));
			}else if("load_msg".equals(mission)){
				JSONObject json = (JSONObject) data;
				if(json.getInt("data") > 0){
					Image newimg = (Image)Element.getById("navigator-3-new");
					newimg.setDisplay("shown");
				}
			}
		}catch(Exception e){
			log(e);
		}
	}
	
	@Override
	public void error(String mission, Exception ex) throws Exception {
		super.error(mission, ex);
		if("space_trends".equals(mission)){
			bind.hideLoading();
			if(Device.getNetworkType() == 0){
				tip("网络未链接");
			}
		}
	}
	
}
