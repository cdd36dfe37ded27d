package com.dalnera.xiaobao.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnera.xiaobao.common.FileSystem;
import com.dalnera.xiaobao.common.Schema;
import com.dalnera.xiaobao.event.ClickEvent;
import com.dalnera.xiaobao.event.FocusEvent;
import com.dalnera.xiaobao.event.PressEvent;
import com.dalnera.xiaobao.event.TouchEvent;
import com.dalnera.xiaobao.page.Page;
import com.dalnera.xiaobao.page.PageManager;
import com.dalnera.xiaobao.page.Resolution;
import com.dalnera.xiaobao.view.BoxDrawable;
import com.dalnera.xiaobao.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 所有元素的基类。整数尺寸为dip，浮点尺寸为父元素的比例，-2包裹内容，-3占用剩余空间。
 * 元素的视图用创建它时的当前页面创建；id在该页面内查找，同一id后设定的有效。
 */
@SuppressWarnings("unchecked")
public abstract class Element<T extends Element<T>> {
	/**
	 * Id tables keyed by page, so the same id can be used on different pages without clashing.
	 */
	private static final WeakHashMap<Page, HashMap<String, Element>> ids = new WeakHashMap<Page, HashMap<String, Element>>();
	/**
	 * Shared by all elements, so at most three image loads run at the same time.
	 */
	private static final ExecutorService loader = Executors.newFixedThreadPool(3);

	protected final Page page;
	protected final View view;
	/**
	 * The view holds this same object as its layout params, so the setters change it in place and
	 * then call requestLayout.
	 */
	protected final FlowLayout.LayoutParams layout = new FlowLayout.LayoutParams(-2, -2);
	private BoxDrawable box;
	private Element parent;
	private final ArrayList<Element> children = new ArrayList<Element>();
	private final HashMap<String, String> attributes = new HashMap<String, String>();
	private String id;
	protected String src = "";

	protected Element() {
		// Needs PageManager's current page to be set, since it becomes the Context for createView.
		// createView runs inside this constructor, before any subclass field initialisers, so
		// overrides must not rely on the subclass's own fields.
		page = PageManager.getInstance().getCurrent();
		view = createView(page);
		view.setLayoutParams(layout);
	}

	protected abstract View createView(Context context);

	protected T self() {
		return (T) this;
	}

	protected static int px(int dip) {
		// Negative values pass through unchanged as layout constants (-2 stays -2), while 10
		// becomes 10 dip in pixels.
		return dip < 0 ? dip : Resolution.pixels(dip);
	}

	public static Element getById(String id) {
		// Searches the page current now, not the page of any particular element.
		HashMap<String, Element> map = ids.get(PageManager.getInstance().getCurrent());
		return map == null ? null : map.get(id);
	}

	public T setId(String id) {
		this.id = id;
		HashMap<String, Element> map = ids.get(page);
		if (map == null)
			ids.put(page, map = new HashMap<String, Element>());
		// Replaces any earlier element registered under this id on the same page; that earlier
		// element still keeps the id in its own field.
		map.put(id, this);
		return self();
	}

	public String getId() {
		return id;
	}

	private void forget() {
		HashMap<String, Element> map = ids.get(page);
		// Removes the entry only while it still points at this element, so a newer element that
		// took over the id stays findable.
		if (id != null && map != null && map.get(id) == this)
			map.remove(id);
		for (Element c : children)
			c.forget();
	}

	// ---- 树

	public T append(Element e) {
		return appendAt(children.size(), e);
	}

	public T appendAt(int index, Element e) {
		// Moving an element detaches it from its old parent first, but its ids stay registered.
		if (e.parent != null)
			e.parent.detach(e);
		e.parent = this;
		ViewGroup group = (ViewGroup) view;
		// Maps the list index to a view index through the child now at that position, and -1 means
		// add at the end. With 3 children, appendAt(3, e) adds e's view last, while appendAt(1, e)
		// inserts it before children.get(1)'s view.
		group.addView(e.view, index < children.size() ? group.indexOfChild(children.get(index).view) : -1);
		children.add(index, e);
		return self();
	}

	private void detach(Element e) {
		children.remove(e);
		((ViewGroup) view).removeView(e.view);
		e.parent = null;
	}

	public T removeChild(Element e) {
		if (e != null && e.parent == this) {
			detach(e);
			// Unregisters ids for the whole removed subtree. A plain move through append does not
			// do this.
			e.forget();
		}
		return self();
	}

	public ArrayList<Element> getChildren() {
		// Returns a copy, so changing the returned list does not change the tree.
		return new ArrayList<Element>(children);
	}

	public Element getParentNode() {
		return parent;
	}

	public View getWrapperView() {
		return view;
	}

	public FlowLayout.LayoutParams getLayout() {
		return layout;
	}

	// ---- 尺寸与位置

	public T setWidth(int width) {
		layout.width = px(width);
		// A dip width resets fw to -1, and a fractional width resets width to -1, so only the kind
		// set last takes effect.
		layout.fw = -1;
		view.requestLayout();
		return self();
	}

	public T setWidth(float width) {
		layout.fw = width;
		layout.width = -1;
		view.requestLayout();
		return self();
	}

	public T setHeight(int height) {
		layout.height = px(height);
		layout.fh = -1;
		view.requestLayout();
		return self();
	}

	public T setHeight(float height) {
		layout.fh = height;
		layout.height = -1;
		view.requestLayout();
		return self();
	}

	public T setMargin(int margin) {
		return setMargin(margin, margin, margin, margin);
	}

	/** 上、右、下、左 */
	public T setMargin(int top, int right, int bottom, int left) {
		// The arguments come as top, right, bottom, left, but setMargins expects left, top, right,
		// bottom, hence the reordering. Unlike width, negative margins are scaled as dip too.
		layout.setMargins(Resolution.pixels(left), Resolution.pixels(top), Resolution.pixels(right), Resolution.pixels(bottom));
		view.requestLayout();
		return self();
	}

	public T setPadding(int padding) {
		return setPadding(padding, padding, padding, padding);
	}

	public T setPadding(int top, int right, int bottom, int left) {
		// Same reordering into Android's left, top, right, bottom order.
		view.setPadding(Resolution.pixels(left), Resolution.pixels(top), Resolution.pixels(right), Resolution.pixels(bottom));
		return self();
	}

	private static int pin(int v) {
		// Values at or below -100001 pass through unscaled. Any other value, including a negative
		// one, is dip: -10 becomes -20 px at density 2.
		return v <= -100001 ? v : Resolution.pixels(v);
	}

	public T setTop(int top) {
		layout.top = pin(top);
		view.requestLayout();
		return self();
	}

	public T setLeft(int left) {
		layout.left = pin(left);
		view.requestLayout();
		return self();
	}

	public T setRight(int right) {
		layout.right = pin(right);
		view.requestLayout();
		return self();
	}

	public T setBottom(int bottom) {
		layout.bottom = pin(bottom);
		view.requestLayout();
		return self();
	}

	/** 内容的对齐：水平4左5中6右，垂直1上2中3下 */
	public T setAlign(int halign, int valign) {
		return setHalign(halign).setValign(valign);
	}

	public T setHalign(int halign) {
		// A FlowLayout stores the code unchanged. A TextView gets gravity instead, keeping its
		// vertical bits: 5 gives CENTER_HORIZONTAL, 6 gives RIGHT, and any other value gives LEFT.
		// Other views are left as they are.
		if (view instanceof FlowLayout)
			((FlowLayout) view).halign = halign;
		else if (view instanceof TextView)
			((TextView) view).setGravity((((TextView) view).getGravity() & Gravity.VERTICAL_GRAVITY_MASK)
					| (halign == 5 ? Gravity.CENTER_HORIZONTAL : halign == 6 ? Gravity.RIGHT : Gravity.LEFT));
		view.requestLayout();
		return self();
	}

	public T setValign(int valign) {
		// For a TextView, 2 gives CENTER_VERTICAL, 3 gives BOTTOM, and any other value gives TOP;
		// the horizontal bits are kept.
		if (view instanceof FlowLayout)
			((FlowLayout) view).valign = valign;
		else if (view instanceof TextView)
			((TextView) view).setGravity((((TextView) view).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK)
					| (valign == 2 ? Gravity.CENTER_VERTICAL : valign == 3 ? Gravity.BOTTOM : Gravity.TOP));
		view.requestLayout();
		return self();
	}

	public T setRowAlign(int align) {
		if (view instanceof FlowLayout)
			((FlowLayout) view).rowAlign = align;
		view.requestLayout();
		return self();
	}

	// ---- 外观

	private BoxDrawable box() {
		// The first styling call installs a BoxDrawable as the background, replacing any earlier
		// one; later calls reuse it.
		if (box == null)
			view.setBackground(box = new BoxDrawable());
		return box;
	}

	public T setBackgroundColor(int color) {
		box().color = color;
		view.invalidate();
		return self();
	}

	public T setBorderColor(int color) {
		box().borderColor = color;
		view.invalidate();
		return self();
	}

	public T setBorderWidth(int width) {
		return setBorderWidth(width, width, width, width);
	}

	public T setBorderWidth(int top, int right, int bottom, int left) {
		// Stored as top, right, bottom, left, in pixels.
		box().border = new int[] { Resolution.pixels(top), Resolution.pixels(right), Resolution.pixels(bottom), Resolution.pixels(left) };
		view.invalidate();
		return self();
	}

	public T setRadius(int radius) {
		return setRadius(radius, radius);
	}

	/** 上边两角、下边两角 */
	public T setRadius(int top, int bottom) {
		box().radiusTop = Resolution.pixels(top);
		box().radiusBottom = Resolution.pixels(bottom);
		view.invalidate();
		return self();
	}

	public T setBackgroundImage(String src) {
		// Captured now so the callback can write to this element's box when the load finishes
		// later.
		final BoxDrawable b = box();
		load(src, new Loaded() {
			public void on(Bitmap bitmap) {
				// An empty src or a failed load passes null here, which clears any earlier image.
				b.image = bitmap;
				view.invalidate();
			}
		});
		return self();
	}

	/** 背景图片的宽高(dip)，-1充满，-2按比例 */
	public T setBackgroundSize(int width, int height) {
		// Goes through px, so -1 and -2 keep their meaning and other values become pixels.
		box().imageW = px(width);
		box().imageH = px(height);
		view.invalidate();
		return self();
	}

	public T setBackgroundRepeat(boolean x, boolean y) {
		box().repeatX = x;
		box().repeatY = y;
		view.invalidate();
		return self();
	}

	// ---- 显示

	public T setDisplay(String display) {
		// Only "none" hides the view; any other string, including null, shows it.
		view.setVisibility("none".equals(display) ? View.GONE : View.VISIBLE);
		return self();
	}

	public T show() {
		view.setVisibility(View.VISIBLE);
		return self();
	}

	public T vanish() {
		view.setVisibility(View.GONE);
		return self();
	}

	/** 不可见但仍占位 */
	public T hide() {
		view.setVisibility(View.INVISIBLE);
		return self();
	}

	public int getVisibility() {
		return view.getVisibility();
	}

	// ---- 属性与文字

	public T setAttribute(String name, String value) {
		attributes.put(name, value);
		return self();
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public T setText(String text) {
		// Views that are not text views ignore the text, and getText then returns "".
		if (view instanceof TextView)
			((TextView) view).setText(text);
		return self();
	}

	public String getText() {
		return view instanceof TextView ? ((TextView) view).getText().toString() : "";
	}

	public String getValue() {
		return getText();
	}

	/** 文字大小(dip) */
	public T setSize(int size) {
		if (view instanceof TextView)
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		return self();
	}

	public T setTextSize(int size) {
		return setSize(size);
	}

	public T setColor(int color) {
		if (view instanceof TextView)
			((TextView) view).setTextColor(color);
		return self();
	}

	public T setTextColor(int color) {
		return setColor(color);
	}

	public T setBold(boolean bold) {
		return style(Typeface.BOLD, bold);
	}

	public T setItalic(boolean italic) {
		return style(Typeface.ITALIC, italic);
	}

	private T style(int flag, boolean on) {
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			// Starts from the current style bits so bold and italic can be changed separately. For
			// example, style 1 (bold) with italic turned on becomes 3.
			int s = t.getTypeface() == null ? 0 : t.getTypeface().getStyle();
			t.setTypeface(Typeface.create(t.getTypeface(), on ? s | flag : s & ~flag));
		}
		return self();
	}

	/** 输入框为空时的提示 */
	public T setDefaultText(String text) {
		if (view instanceof TextView)
			((TextView) view).setHint(text);
		return self();
	}

	public T setSrc(String src) {
		// After this call getSrc gives "" rather than null. The value is only stored here and is
		// not loaded.
		this.src = src == null ? "" : src;
		return self();
	}

	public String getSrc() {
		return src;
	}

	// ---- 事件

	public T onClick(final ClickEvent event) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The handler receives the page the element was built on, not the page that is
				// current when the click happens.
				event.on(page, Element.this);
			}
		});
		return self();
	}

	/** 再次设定会替换之前的 */
	public T onTouch(final TouchEvent event) {
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getActionMasked()) {
				case MotionEvent.ACTION_DOWN: event.down(page, Element.this); break;
				case MotionEvent.ACTION_MOVE: event.move(page, Element.this); break;
				case MotionEvent.ACTION_UP: event.up(page, Element.this); break;
				case MotionEvent.ACTION_CANCEL: event.cancel(page, Element.this); break;
				}
				// Consumes every touch event, including actions not handled above, so the view's
				// own click and long-press handling no longer receive them.
				return true;
			}
		});
		return self();
	}

	public T onPress(final PressEvent event) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				event.on(page, Element.this);
				// Returning true marks the long press as handled, so no click follows when the
				// finger lifts.
				return true;
			}
		});
		return self();
	}

	public T onFocus(final FocusEvent event) {
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean focus) {
				if (focus) event.focus(page, Element.this);
				else event.blur(page, Element.this);
			}
		});
		return self();
	}

	// ---- 图片

	interface Loaded {
		void on(Bitmap bitmap);
	}

	/** res://直接读取，其余(http、content、assets)在后台读取后回到界面线程 */
	static void load(final String src, final Loaded done) {
		// A null or empty src calls back at once with null, on the caller's thread.
		if (src == null || src.length() == 0) {
			done.on(null);
			return;
		}
		if (src.startsWith("res://")) {
			try {
				done.on(BitmapFactory.decodeStream(Schema.parse(src).getReader()));
			} catch (Exception e) {
				done.on(null);
			}
			return;
		}
		// Bound to the main looper, so the result is delivered on the UI thread whichever thread
		// called load.
		final Handler ui = new Handler(Looper.getMainLooper());
		loader.execute(new Runnable() {
			public void run() {
				Bitmap b = null;
				try {
					// Reads all the bytes first, then decodes them. Any exception leaves b null,
					// and an undecodable image also gives null.
					byte[] bytes = FileSystem.read(Schema.parse(src).getReader());
					b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				} catch (Exception e) {
				}
				final Bitmap bitmap = b;
				ui.post(new Runnable() {
					public void run() {
						// Runs on the main thread whether decoding succeeded or not.
						done.on(bitmap);
					}
				});
			}
		});
	}
}
