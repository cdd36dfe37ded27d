/*
 * Holds three static lookup tables, each filled once in a static initializer, that turn markup
 * attribute text into UI values: tag names to element classes, alignment words to int codes, and
 * upper-case color names to ARGB ints. FormatterNodeValue reads the alignment and color tables
 * directly, since the maps are package-visible mutable HashMaps.
 */
package com.dalnera.xiaobao.html;

import com.dalnera.xiaobao.ui.Button;

import com.dalnera.xiaobao.ui.Div;
import com.dalnera.xiaobao.ui.File;
import com.dalnera.xiaobao.ui.Gif;
import com.dalnera.xiaobao.ui.Hidden;
import com.dalnera.xiaobao.ui.Hr;
import com.dalnera.xiaobao.ui.Image;
import com.dalnera.xiaobao.ui.Input;
import com.dalnera.xiaobao.ui.Password;
import com.dalnera.xiaobao.ui.Slideshow;
import com.dalnera.xiaobao.ui.Span;
import com.dalnera.xiaobao.ui.Textarea;

import java.util.HashMap;

public class AttributeStorage {
	/**
	 * 
	 * class type mapping to html tag name<br>
	 * 
	 */
	static HashMap<String, Class<?>> nodeToClassMap = new HashMap<String, Class<?>>();
	static {
		// Keys are tag names as written in the markup, so password, hidden, file, gif and
		// slideshow are looked up as tags of their own.
		nodeToClassMap.put("div", Div.class);
		nodeToClassMap.put("span", Span.class);
		nodeToClassMap.put("img", Image.class);
		nodeToClassMap.put("input", Input.class);
		nodeToClassMap.put("button", Button.class);
		nodeToClassMap.put("password", Password.class);
		nodeToClassMap.put("hr", Hr.class);
		nodeToClassMap.put("textarea", Textarea.class);
		nodeToClassMap.put("hidden", Hidden.class);
		nodeToClassMap.put("file", File.class);
		nodeToClassMap.put("gif", Gif.class);
		nodeToClassMap.put("slideshow", Slideshow.class);
	}
	/**
	 * 
	 * mapping alignment to static int<br>
	 *
	 */
	static HashMap<String, Integer> alignMap = new HashMap<String, Integer>();
	static {
		// Horizontal words map to 4 to 6 and vertical words to 1 to 3, so a code alone tells which
		// axis it belongs to.
		alignMap.put("left", 0x4);
		alignMap.put("center", 0x5);
		alignMap.put("right", 0x6);
		alignMap.put("top", 0x1);
		alignMap.put("middle", 0x2);
		alignMap.put("bottom", 0x3);
	}

	/**
	 * 
	 * mapping color to int value<br>
	 *
	 */
	static HashMap<String, Integer> colorMap = new HashMap<String, Integer>();
	static {
		// Lookups are exact apart from trimming in FormatterNodeValue, so "red" finds nothing;
		// every value here has alpha 0xff.
		colorMap.put("RED", 0xffff0000);
		colorMap.put("BLUE", 0xff0000ff);
		colorMap.put("YELLOW", 0xffffff00);
		colorMap.put("BLACK", 0xff000000);
		colorMap.put("WHITE", 0xffffffff);
		colorMap.put("PINK", 0xffffc0cb);
		colorMap.put("GRAY", 0xffcccccc);
		colorMap.put("GREEN", 0xff00ff00);
	}

  
}
