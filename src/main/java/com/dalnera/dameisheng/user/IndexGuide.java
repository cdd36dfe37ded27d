/*
 * Feeds the guide-page base class five bundled images, a1 to a5, shown in list order, then opens
 * Index as the next page over an opaque background color.
 */
package com.dalnera.dameisheng.user;

import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.page.GuidePage;

import java.util.ArrayList;

public class IndexGuide extends GuidePage
{

	@Override
	public ArrayList<String> guidePages() {
		ArrayList<String> pages = new ArrayList<String>();
		pages.add("res://a1.png");
		pages.add("res://a2.png");
		pages.add("res://a3.png");
		pages.add("res://a4.png");
		pages.add("res://a5.png");
		return pages;
	}

	@Override
	public int dimension() {
		return -1;
	}

	@Override
	public Schema.Uri indexPage() {
		return Schema.parse("page://com.dalnera.dameisheng.Index");
	}

	@Override
	public int backgroundColor() {
		return 0xffecf1eb;
	}
}
