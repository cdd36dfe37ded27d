/*
 * Turns a small HTML-like markup into ui elements in two passes. parse builds a tree of Node
 * objects holding raw tags, attributes and text, and make walks that tree to instantiate the
 * Element class AttributeStorage maps to each tag. Placeholders and entities are resolved only in
 * make, so one parsed tree can be built once per JSON item. A foreach attribute repeats a node's
 * children over an array field of the current item. Each attribute reaches a setter found by
 * reflection, with its value first converted to numbers, colors or booleans, or else lands in
 * setAttribute.
 */
package com.dalnera.xiaobao.html;

import com.dalnera.xiaobao.common.FileSystem;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.ui.Element;
import com.dalnera.xiaobao.ui.Input;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds ui elements from a small HTML subset (templates in assets or inline text).
 * {$field} in attribute values and text is replaced by the current JSON item's field;
 * a tag with foreach="field" repeats its children for each item of that array field.
 */
public class UIFactory {
	/**
	 * Field names are letters, digits and underscores only, so {$a-b} is left untouched.
	 */
	private static final Pattern FIELD = Pattern.compile("\\{\\$([A-Za-z0-9_]+)\\}");
	/**
	 * These tags are never pushed onto the parse stack, so they cannot hold children even without
	 * a closing slash.
	 */
	private static final List<String> VOID = Arrays.asList("img", "input", "hr", "hidden", "file", "password", "gif");

	/** one parsed tag: raw attribute values and text, substituted at copy time */
	private static class Node {
		String tag;
		Map<String, String> attrs = new LinkedHashMap<String, String>();
		/**
		 * Collects every character directly inside the tag, also between children:
		 * <div>a<img>b</div> gives the div the text ab.
		 */
		StringBuilder text = new StringBuilder();
		List<Node> children = new ArrayList<Node>();
	}

	/** page template → its root element */
	public static Element build(Schema.Uri uri) throws Exception {
		List<Node> roots = parse(read(uri));
		if (roots.isEmpty())
			throw new Exception("empty template " + uri);
		// Only the first top-level node is built, with no item, so {$field} placeholders stay as
		// written while entities are still decoded.
		return make(roots.get(0), null);
	}

	/** foreach template: one copy per item of data, appended to parent */
	public static void build(Schema.Uri uri, JSONArray data, Element parent) throws Exception {
		build(read(uri), data, parent);
	}

	public static void build(String html, JSONArray data, Element parent) throws Exception {
		// The markup is parsed once; for each item every top-level node is built, so two roots and
		// three items append six elements in item order, and null data appends nothing.
		List<Node> roots = parse(html);
		for (int i = 0; data != null && i < data.length(); i++)
			for (Node n : roots)
				parent.append(make(n, data.opt(i)));
	}

	/** replaces {$field} with the item's field; a missing field gives "" */
	static String fill(String s, Object item) {
		// Text without {$, or an item that is not a JSONObject, comes back unchanged.
		if (s.indexOf("{$") < 0 || !(item instanceof JSONObject))
			return s;
		Matcher m = FIELD.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Object v = ((JSONObject) item).opt(m.group(1));
			// A missing field or JSON null becomes empty text, and quoteReplacement keeps dollar
			// signs and backslashes in values literal; {$name} ({$age}) with name Li and age 3
			// gives Li (3).
			m.appendReplacement(sb, Matcher.quoteReplacement(v == null || v == JSONObject.NULL ? "" : v.toString()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String read(Schema.Uri uri) throws Exception {
		return new String(FileSystem.read(uri.getReader()), "UTF-8");
	}

	/** parses the markup into nodes; returns the top-level ones */
	private static List<Node> parse(String s) throws Exception {
		// The stack starts with a tagless top node whose children are the result; its last entry
		// receives new text and child tags.
		Node top = new Node();
		ArrayList<Node> stack = new ArrayList<Node>();
		stack.add(top);
		int i = 0, n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			char d = i + 1 < n ? s.charAt(i + 1) : ' ';
			Node cur = stack.get(stack.size() - 1);
			// A < not followed by a letter, /, ! or ? is ordinary text, so a < b parses as text.
			if (c != '<' || !(Character.isLetter(d) || d == '/' || d == '!' || d == '?')) {
				cur.text.append(c);
				i++;
			} else if (d == '!' || d == '?') { // comment, doctype
				int e = s.startsWith("<!--", i) ? s.indexOf("-->", i) + 3 : s.indexOf('>', i) + 1;
				// A missing terminator makes indexOf return -1, giving e of 2 or 0, which ends
				// parsing; a found terminator gives more than 2 because it lies after the <! or
				// <!-- at i.
				i = e <= 2 ? n : e;
			} else if (d == '/') { // end tag: close up to the matching open tag
				int e = s.indexOf('>', i);
				String tag = s.substring(i + 2, e < 0 ? n : e).trim().toLowerCase();
				// Searches downward but stops above the tagless top node; the matching tag and
				// everything opened after it are closed, and an end tag with no open match is
				// ignored.
				for (int k = stack.size() - 1; k > 0; k--)
					if (stack.get(k).tag.equals(tag)) {
						while (stack.size() > k)
							stack.remove(stack.size() - 1);
						break;
					}
				// Without > the rest of the input was taken as the tag name and parsing ends.
				i = e < 0 ? n : e + 1;
			} else {
				Node node = new Node();
				int j = i + 1;
				while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '-'))
					j++;
				node.tag = s.substring(i + 1, j).toLowerCase();
				boolean closed = false;
				while (true) {
					while (j < n && Character.isWhitespace(s.charAt(j)))
						j++;
					if (j >= n)
						throw new Exception("unclosed <" + node.tag);
					if (s.charAt(j) == '>') {
						j++;
						break;
					}
					if (s.startsWith("/>", j)) {
						closed = true;
						j += 2;
						break;
					}
					int k = j;
					// An attribute name ends at =, >, / or whitespace, and is lowercased.
					while (k < n && "=>/ \t\r\n".indexOf(s.charAt(k)) < 0)
						k++;
					String name = s.substring(j, k).toLowerCase(), value = "";
					j = k;
					while (j < n && Character.isWhitespace(s.charAt(j)))
						j++;
					if (j < n && s.charAt(j) == '=') {
						j++;
						while (j < n && Character.isWhitespace(s.charAt(j)))
							j++;
						char q = j < n ? s.charAt(j) : ' ';
						// Quoted values run to the next same quote with no escapes; an unquoted
						// value runs to > or whitespace, so in <div id=x/> the id is x/ and the
						// div stays open.
						if (q == '\'' || q == '"') {
							k = s.indexOf(q, j + 1);
							if (k < 0)
								throw new Exception("unclosed attribute " + name + " in <" + node.tag);
							value = s.substring(j + 1, k);
							j = k + 1;
						} else {
							k = j;
							while (k < n && "> \t\r\n".indexOf(s.charAt(k)) < 0)
								k++;
							value = s.substring(j, k);
							j = k;
						}
					}
					// A stray = or a / not followed by > leaves an empty name and is rejected; a
					// repeated attribute keeps its first position but takes the later value.
					if (name.length() == 0)
						throw new Exception("bad attribute in <" + node.tag);
					node.attrs.put(name, value);
				}
				cur.children.add(node);
				// Self-closed and void tags stay leaves; other tags become the parent of what
				// follows until their end tag.
				if (!closed && !VOID.contains(node.tag))
					stack.add(node);
				i = j;
			}
		}
		return top.children;
	}

	/** creates the element of a node for one item */
	private static Element make(Node node, Object item) throws Exception {
		Class<?> type = AttributeStorage.nodeToClassMap.get(node.tag);
		if (type == null)
			throw new Exception("unknown tag <" + node.tag + ">");
		// Every mapped class needs a public no-argument constructor.
		Element e = (Element) type.getConstructor().newInstance();
		String loop = null;
		// Attributes are applied in source order; foreach is held back, and each other value is
		// filled from the item before entities are decoded, so an &amp; inside a data value also
		// turns into &.
		for (Map.Entry<String, String> a : node.attrs.entrySet()) {
			if (a.getKey().equals("foreach"))
				loop = a.getValue();
			else
				apply(e, a.getKey(), decode(fill(a.getValue(), item)));
		}
		String text = node.text.toString().trim();
		if (text.length() > 0)
			e.setText(decode(fill(text, item)));
		// foreach: the children repeat for each entry of the item's array field
		JSONArray list = item instanceof JSONObject && loop != null ? ((JSONObject) item).optJSONArray(loop) : null;
		// Without foreach the children run once with the same item. With foreach they run once per
		// array entry, taking it as their item, or zero times when the item is not an object or
		// the field is not an array: item {tags:[{n:a},{n:b}]} with <div
		// foreach=tags><span>{$n}</span></div> yields spans a and b.
		for (int i = 0; i < (loop == null ? 1 : list == null ? 0 : list.length()); i++)
			for (Node c : node.children)
				e.append(make(c, loop == null ? item : list.opt(i)));
		return e;
	}

	/** attribute → setter by reflection (set + camel case name), else setAttribute */
	private static void apply(Element e, String name, String value) throws Exception {
		// background-color becomes setBackgroundColor; empty segments from doubled hyphens are
		// skipped.
		StringBuilder m = new StringBuilder("set");
		for (String w : name.split("-"))
			if (w.length() > 0)
				m.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
		// args stays null when no conversion fits; the tests run in a fixed order (align names,
		// WRAP_CONTENT as -2, percentages, colors, pixel sizes, one to four integers, then
		// true/false words) and the first match wins.
		Object[] args = null;
		// An empty setter name skips reflection, so type goes straight to setAttribute.
		if (name.equals("type") && !(e instanceof Input)) // type is a plain attribute except on inputs
			m.setLength(0);
		else if (name.endsWith("align")) {
			// For align itself a single code above 3 selects setHalign, otherwise setValign; a
			// pair whose first code is below 4 is passed reversed.
			args = FormatterNodeValue.changeAlign(value.trim().replaceAll("\\s+", " "));
			if (name.equals("align") && args.length == 1 && args[0] != null) // one word: its value tells the axis
				m = new StringBuilder((Integer) args[0] > 3 ? "setHalign" : "setValign");
			else if (args.length == 2 && args[0] != null && (Integer) args[0] < 4)
				args = new Object[] { args[1], args[0] };
		} else if (value.equals("WRAP_CONTENT"))
			args = new Object[] { -2 };
		else if (value.matches("-?\\d+(\\.\\d+)?%"))
			args = FormatterNodeValue.changeFloatNumber(value);
		else if (FormatterNodeValue.isColor(value))
			args = FormatterNodeValue.changeColor(value);
		else if (FormatterNodeValue.isNumber_Px(value) && FormatterNodeValue.changeNumberPx(value) != null)
			args = FormatterNodeValue.changeNumberPx(value);
		else if (value.trim().matches("-?\\d+(\\s+-?\\d+){0,3}")) {
			args = FormatterNodeValue.changeMargin(value.trim().replaceAll("\\s+", " "));
			int k = 4;
			// The array is cut after its last non-null slot, so the argument count follows the
			// numbers changeMargin filled in.
			while (args[k - 1] == null)
				k--;
			args = Arrays.copyOf(args, k);
		} else if (value.matches("(true|false)(\\s+(true|false))*")) {
			// true false becomes two Boolean arguments.
			String[] w = value.split("\\s+");
			args = new Object[w.length];
			for (int i = 0; i < w.length; i++)
				args[i] = Boolean.valueOf(w[i]);
		}
		Method set = m.length() == 0 ? null : find(e, m.toString(), args);
		// Without an exact match, two or three values expand CSS style to four: 10 20 becomes 10
		// 20 10 20, and 1 2 3 becomes 1 2 3 2.
		if (set == null && args != null && (args.length == 2 || args.length == 3)) // css short forms
			set = find(e, m.toString(), args = new Object[] { args[0], args[1], args[args.length == 3 ? 2 : 0], args[1] });
		// The last reflective try passes the value as one String; if that also fails the attribute
		// is stored with setAttribute.
		if (set == null && m.length() > 0)
			set = find(e, m.toString(), args = new Object[] { value });
		if (set != null)
			set.invoke(e, args);
		else
			e.setAttribute(name, value);
	}

	/** the public method name(args) with primitive parameter types, or null */
	private static Method find(Element e, String name, Object[] args) {
		if (args == null)
			return null;
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			// A null conversion slot means no setter can match.
			if (args[i] == null)
				return null;
			Class<?> c = args[i].getClass();
			// Boxed Integer, Float and Boolean map to their primitives and other values keep their
			// own class; getMethod needs exact parameter types, so a setter taking Integer or
			// Object is not found.
			types[i] = c == Integer.class ? int.class : c == Float.class ? float.class : c == Boolean.class ? boolean.class : c;
		}
		try {
			return e.getClass().getMethod(name, types);
		} catch (NoSuchMethodException ex) {
			return null;
		}
	}

	/** numeric entities and &lt; &gt; &amp; &quot; &apos; &nbsp; */
	private static String decode(String s) {
		if (s.indexOf('&') < 0)
			return s;
		Matcher m = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|lt|gt|amp|quot|apos|nbsp);").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String g = m.group(1);
			// Named entities index into the character string and numbers are read as decimal or
			// hex: &lt; gives <, &#65; and &#x41; both give A. Unknown names such as &copy; stay
			// as written; a number too large for int or beyond Unicode throws.
			int c = g.charAt(0) != '#' ? "<>&\"'\u00a0".charAt(Arrays.asList("lt", "gt", "amp", "quot", "apos", "nbsp").indexOf(g))
					: g.charAt(1) == 'x' || g.charAt(1) == 'X' ? Integer.parseInt(g.substring(2), 16) : Integer.parseInt(g.substring(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(c))));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
