package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.html.Snippet;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;

import org.json.JSONObject;

public class SnippetAbc extends Snippet {
    @Override
    public Element copy(int index, Object object) throws Exception {
        JSONObject json = (JSONObject) object;
        // object must be a JSONObject, or the cast throws ClassCastException. json.get throws
        // JSONException when "pictures" is absent.
        return ((Div) this.foreach(new Div(), new Snippet() {

            @Override
            public Element copy(int index, Object object) throws Exception {
                // Each item in "pictures" becomes one Image. index and object here refer to that
                // item, not to the outer ones.
                return new Image().setSrc(format(index, object, "{$url}"));
            }
        }, json.get("pictures"))).setRadius(2).setWidth(1.0f).setId(format(index, object, "abc"));
    }
}
