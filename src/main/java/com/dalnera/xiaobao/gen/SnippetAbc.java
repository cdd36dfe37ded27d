package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.html.Snippet;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Image;

import org.json.JSONObject;

public class SnippetAbc extends Snippet {
    @Override
    public Element copy(int index, Object item) throws Exception {
        JSONObject json = (JSONObject) item;
        // item must be a JSONObject, or the cast throws ClassCastException. json.get throws
        // JSONException when "pictures" is absent.
        return ((Div) this.foreach(new Div(), new Snippet() {

            @Override
            public Element copy(int index, Object item) throws Exception {
                // Each item in "pictures" becomes one Image. index and item here refer to that
                // item, not to the outer ones.
                return new Image().setSrc(format(index, item, "{$url}"));
            }
        }, json.get("pictures"))).setRadius(2).setWidth(1.0f).setId(format(index, item, "abc"));
    }
}
