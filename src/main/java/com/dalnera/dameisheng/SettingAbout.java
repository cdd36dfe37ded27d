/*
 * About page whose one interactive row, "detection", turns grey while pressed. On release it shows
 * a tip saying the installed version is the latest. No request is sent, so the tip is always the
 * same.
 */
package com.dalnera.dameisheng;

import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.gen.HtmlMainTitle;
import com.dalnera.xiaobao.gen.HtmlSettingSettingAboutBody;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

public class SettingAbout extends Page {
    BindEvent bind=null;

    @Override
    protected Element createBody() throws Exception {
        // body
        return HtmlSettingSettingAboutBody.generate();
    }

    @Override
    protected Element createTitle() throws Exception {
        // title
        return HtmlMainTitle.generate();
    }

    @Override
    protected Element createNavigator() throws Exception {
        // navigator
        return null;
    }

    @Override
    protected void onLoad() {
        try
        {
            bind = new BindEvent();
            bind.BindBack();
            bind.SpanText((Span) Element.getById("main-title"), "关于大美生");

            Element.getById("detection").onTouch(new TouchEvent()
            { 
                @Override public void down(Page page, Element element)
                {
                    Div div = (Div)element;
                    div.setBackgroundColor(Attribute.color(0xAFAFAF));
                }
                @Override  public void up(Page page, Element element)
                {
                    // up and move both call cancel to restore the white background. Dragging off
                    // the row clears the highlight without showing the tip.
                    cancel(page,element);
                    tip("当前已是最新版本");
                }
                @Override  public void move(Page page, Element element)
                {
                    cancel(page,element);
                }
                @Override  public void cancel(Page page, Element element)
                {
                    Div div = (Div)element;
                    div.setBackgroundColor(Attribute.color(0xFFFFFF));
                }
            });

        }catch (Exception ex) {}
    }
}
