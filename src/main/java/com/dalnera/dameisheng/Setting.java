/*
 * Settings page. onLoad binds the back action, sets the title and sends a get_info request that
 * checks the stored user. It also wires two logout rows: setting-6 logs out at once and opens the
 * login page, and setting-7 asks for confirmation first and then opens Index. complete binds the
 * remaining rows only when the user check passes; otherwise it shows a tip and marks validation as
 * failed.
 */
package com.dalnera.dameisheng;

import android.content.Intent;

import com.dalnera.dameisheng.user.Student;
import com.dalnera.dameisheng.user.StudentLogin;
import com.dalnera.xiaobao.common.Global;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlSettingSettingBody;
import com.dalnera.xiaobao.mission.JsonRequestor;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONObject;

public class Setting extends Page {
    Student student=null;
    BindEvent bind=null;

    @Override
    protected Element createBody() throws Exception {
        return HtmlSettingSettingBody.generate();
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
        try
        {
            student = new Student();
            bind = new BindEvent();
            bind.BindBack();
            bind.SpanText((Span) Element.getById("main-title"), "设置");
            // Its answer is handled in complete, which decides whether the other setting rows
            // become clickable.
            new JsonRequestor("get_info", "http://dms.app.gallery.example/index.php?module=dms&act=user&user_id=" + student.getUserId()).go(); 

            // Logs out with no confirmation. FLAG_ACTIVITY_CLEAR_TOP with finish() drops this
            // page, so back does not return to settings.
            Element.getById("setting-6").onClick(new ClickEvent()
            {
                @Override
                public void on(Page page, Element el)
                { 
                    Global.logout();
                    student.ValidationFails();
                    Intent intent = new Intent();
                    intent.setClass(Setting.this, StudentLogin.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });

            Element.getById("setting-7").onClick(new ClickEvent()
            {
                @Override
                public void on(Page page, Element el)
                { 
                    final Hint hint = new Hint();
                    String[] choices = new String[]{"退出","取消"};
                    // hintlist builds the dialog rows, and they are then looked up as row-0 and
                    // row-1 in the order of choices.
                    hint.hintlist("退出登录？", choices);
                    for(int i=0;i<choices.length;i++)
                    {
                        Element.getById("row-"+i).onTouch(new TouchEvent()
                        {
                            @Override
                            public void down(Page page, Element element)
                            {
                                Div div = (Div)element;
                                // Each touch creates a fresh BindEvent only to switch the row's
                                // pressed and released background.
                                new BindEvent().DivSetBC(div,"down");
                            }
                            @Override
                            public void up(Page page, Element element)
                            {
                                Div div = (Div)element;
                                new BindEvent().DivSetBC(div,"up");
                                // Only the row whose "index" attribute is "0", the first choice,
                                // logs out. Both rows close the dialog afterwards.
                                if(div.getAttribute("index").equals("0"))
                                {
                                    out();
                                } 
                                hint.hide();   
                            }
                            @Override
                            public void move(Page page, Element element)
                            {
            
                            }
                            @Override
                            public void cancel(Page page, Element element)
                            {
                                // A cancelled touch restores the background without logging out or
                                // closing the dialog.
                                Div div = (Div)element;
                                new BindEvent().DivSetBC(div,"up");
                            }
                        });
                    }
                }
            });  
        }catch (Exception e){}
    }

    /**
     * Same logout steps as setting-6, but lands on Index instead of the login page.
     */
    private void out()
    {
        Global.logout();
        student.ValidationFails();
        Intent intent = new Intent();
        intent.setClass(this, Index.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void complete(String mission, Object data) throws Exception
    {
        super.complete(mission, data);
        if ("get_info".equals(mission)){
            // The message "-600" marks a failed user check; any other message counts as valid.
            if(!"-600".equals(((JSONObject) data).getString("message")))
            {
                // Rows 6 and 7 were already bound in onLoad, so only rows 1–5 and 8 are bound
                // here.
                for(int i=1;i<=5;i++){
                    bind.BindDiv("setting-"+i);
                }
                bind.BindDiv("setting-8");
            }else{
                tip("用户信息验证失败，请重新登录！");
                student.ValidationFails();
            } 
        }
    }
}
