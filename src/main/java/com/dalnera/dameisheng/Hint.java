/*
 * Builds and reuses one overlay on the page's "mask-layer" that shows either a titled option list
 * or a loading GIF. Two flags record whether the "hint" and "loading" children exist. The
 * constructor seeds them from the page, so a fresh Hint reuses nodes left by an earlier one.
 * hintlist and Loading each remove the other's node before showing the layer. listCount remembers
 * how many option rows were added so clear() can remove them, and hide() clears and then vanishes
 * the layer.
 */
package com.dalnera.dameisheng;

import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.ui.Attribute;
import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Gif;
import com.dalnera.xiaobao.ui.Span;

public class Hint {
	
	private boolean hintcreated = false;
	private boolean loadingcreated = false;
	/**
	 * -1 means this instance has not built a list, so clear() does nothing.
	 */
	private int listCount = -1;
	
	public Hint()
	{
		hintcreated = (Element.getById("hint")!=null);
		loadingcreated = (Element.getById("loading")!=null);
	}
	
	public void hintlist(String title,String[] list)
	{
		// "mask-layer" must already be on the page; both hintlist and Loading cast and use it
		// without a null check.
		Div layer = (Div)Element.getById("mask-layer");
		layer.setBackgroundColor(0x10000000).setWidth(1.0f).setHeight(1.0f);
		layer.setAlign(5, 2);
		if(loadingcreated)
		{
			layer.removeChild(Element.getById("loading"));
		}
		if(!hintcreated)
		{			
			// The "hint" box and its title span are built only once; later calls reuse them and
			// just change the title text.
			layer.append(new Div().setId("hint").setWidth(0.8f).setHeight(-2).setAlign(5, 2)
					.setBackgroundColor(Attribute.color(0xffffff))
					.append(new Div().setWidth(0.9f).setHeight(55).setBorderColor(Attribute.color(0XBFBFBF)).setBorderWidth(0, 0, 1, 0).setAlign(4,2)
							.append(new Span().setSize(18).setColor(Attribute.color(0xCD66)).setText(title).setId("hintSubject").setWidth(1.0f))));
		}	
		((Span)Element.getById("hintSubject")).setText(title);
		Div hintDiv = (Div)Element.getById("hint");
		hintDiv.setPadding(0, 0, 5, 0);
		listCount = list.length;
		// Each option row gets id "row-i", its index as an attribute and "downbc"/"upbc" colour
		// strings. Every row but the last gets a bottom border; with two options, "row-0" has a
		// border and "row-1" does not.
		for(int i=0;i<list.length;i++)
		{
			hintDiv.append(new Div().setWidth(0.9f).setHeight(50).setAlign(4,2).setId("row-"+i).setAttribute("downbc", "DFDFDF").setAttribute("upbc", "FFFFFF").setAttribute("index", Integer.toString(i))
					.append(new Span().setSize(18).setColor(Attribute.color(0x454545)).setText(list[i])));
			Div rowDiv = (Div)Element.getById("row-"+i);
			if(i!=(list.length-1))
				rowDiv.setBorderColor(Attribute.color(0xDFDFDF)).setBorderWidth(0, 0, 1, 0);
		}
		// Tapping the mask itself dismisses the list; hide() calls clear() again, which is
		// harmless because removed rows are no longer found.
		layer.onClick(new ClickEvent() {
			
			@Override
			public void on(Page page, Element element) {
				clear();
				hide();
			}
		});
		// Set after the build so later calls know the "hint" node exists.
		hintcreated = true;
		layer.show();
	}
	
	public void clear()
	{
		if(listCount>-1&&hintcreated)
		{
			Div hintDiv = (Div)Element.getById("hint");
			for(int i=0;i<listCount;i++)
			{
				// Skips rows that are already gone, e.g. on the second clear() that a mask tap
				// causes.
				if(Element.getById("row-"+i)!=null)
				{
					hintDiv.removeChild(Element.getById("row-"+i));
				}
			}
		}
	}
	
	/**
	 * Shows only the GIF box: removes the list box if one exists and adds the "loading" box the
	 * first time.
	 */
	public void Loading()
	{
		Div layer = (Div)Element.getById("mask-layer");
		layer.setBackgroundColor(0xFFFFFF).setWidth(1.0f).setHeight(1.0f);
		layer.setAlign(5, 2);
		if(hintcreated)
		{
			layer.removeChild(Element.getById("hint"));
		}
		if(!loadingcreated)
		{
			layer.append(new Div().setId("loading").setWidth(60).setHeight(60).setAlign(5, 2)
				.append(new Gif().setWidth(50).setHeight(50)));
		}
		loadingcreated = true;
		layer.show();
	}
	
	/**
	 * Removes the option rows before hiding, so the next hintlist starts from the title alone.
	 */
	public void hide()
	{		
		clear();
		Element.getById("mask-layer").vanish();
		
	}
}
