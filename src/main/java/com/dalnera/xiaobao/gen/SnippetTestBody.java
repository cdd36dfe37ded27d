/*
 * Builds a scrollable, rounded box that foreach fills with one {$text} span per entry of the
 * item's "list", then appends a div holding a {$name} span.
 */
package com.dalnera.xiaobao.gen;

import com.dalnera.xiaobao.html.Snippet;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Span;

import org.json.JSONObject;

public class SnippetTestBody extends Snippet {
	@Override
	public Element copy(int index, Object item) throws Exception {
		JSONObject testObject = (JSONObject) item;
		Div listBox = new Div();
		// The anonymous snippet is the per-entry template handed to foreach; its index and item
		// parameters shadow the outer ones.
		Snippet snippet = new Snippet() {
			@Override
			public Element copy(int index, Object item) throws Exception {
				return new Span().setText("{$text}");
			}
		};
		// The id built by format(index, item, "abc") is set on both the appended name div and the
		// outer box.
		return ((Div) foreach(listBox, snippet, testObject.get("list"))).append(new Div().append(new Span().setText("{$name}")).setId(format(index, item, "abc"))).setRadius(5).setScrollable(true).setId(format(index, item, "abc"));
	}

}
