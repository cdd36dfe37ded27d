/*
 * Lays out children in left-to-right rows that wrap when a child no longer fits. Sizes may be
 * fixed pixels, fill (-1), wrap (-2), rest (-3) or fractions of the parent. Measuring runs in
 * passes: ordinary children first, then rest widths shared within each row, then rest heights
 * given what the other rows leave, with rows rebuilt after each pass. Pinned children are measured
 * last against the final size and are placed apart from the rows. Rows and each child's x are
 * cached for onLayout, and when scroll is set the view also handles dragging and reports pulls
 * past either end.
 */
package com.dalnera.xiaobao.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Div的视图：子元素从左到右排列，放不下时换行。
 * 尺寸：整数为像素，-1充满，-2包裹内容，-3占用剩余空间；fw/fh为父元素的比例(含外边距)。
 * top/left/right/bottom设定后，子元素钉在父元素的那条边上，不参与排列；-100001/-100002为居中。
 */
public class FlowLayout extends ViewGroup {
	/**
	 * Marks a pin edge as not set; pinned() tests all four edges against it.
	 */
	public static final int UNSET = Integer.MIN_VALUE;
	public static final int REST = -3;

	/** 水平对齐4/5/6，垂直对齐1/2/3，行内对齐(0为跟随valign) */
	public int halign = 4, valign = 1, rowAlign = 0;
	/** -1不滚动，0横向，1纵向 */
	public int scroll = -1;
	/** 拉动超过这个距离(像素)才触发，0为关闭 */
	public int overScroll = 0;
	public Runnable onTopOverScroll, onBottomOverScroll;

	/**
	 * Extent of all rows from the latest layoutRows call, used for the measured size, vertical
	 * alignment and scroll range.
	 */
	private int contentW, contentH;
	/** 本元素不限宽/高时(在滚动的父元素里)，包裹内容的子元素也不限 */
	private boolean freeW, freeH;
	private final ArrayList<int[]> rows = new ArrayList<int[]>();
	/**
	 * Last pointer position and accumulated over-pull, which is negative past the start and
	 * positive past the end.
	 */
	private float lastX, lastY, pull;
	private boolean dragging;

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public float fw = -1, fh = -1;
		public int top = UNSET, left = UNSET, right = UNSET, bottom = UNSET;
		/**
		 * The child's x offset within its row, written by layoutRows and read by onLayout.
		 */
		int x, y;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public boolean pinned() {
			return top != UNSET || left != UNSET || right != UNSET || bottom != UNSET;
		}
	}

	public FlowLayout(Context context) {
		super(context);
		setClipToPadding(true);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Foreign params keep their size and margins, but fractions and pins are left unset.
		LayoutParams lp = new LayoutParams(p.width, p.height);
		if (p instanceof MarginLayoutParams) {
			MarginLayoutParams m = (MarginLayoutParams) p;
			lp.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
		}
		return lp;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(-2, -2);
	}

	private static LayoutParams lp(View v) {
		return (LayoutParams) v.getLayoutParams();
	}

	/** 子元素在一个方向上的尺寸；-3和-2由调用者处理 */
	private static int size(int px, float f, int avail, int margins) {
		// A fraction wins over the pixel size: f 0.5 with avail 300 and margins 20 gives 130. Wrap
		// (-2) and rest (-3) pass through unchanged.
		if (f >= 0)
			return Math.max(0, (int) (f * avail) - margins);
		if (px == -1)
			return Math.max(0, avail - margins);
		return px;
	}

	/** 不限宽时，充满即为包裹内容 */
	private int width(LayoutParams p, int iw) {
		return freeW && p.fw < 0 && p.width == -1 ? -2 : size(p.width, p.fw, iw, p.leftMargin + p.rightMargin);
	}

	private static int height(LayoutParams p, int ih) {
		return size(p.height, p.fh, ih, p.topMargin + p.bottomMargin);
	}

	/**
	 * A non-negative size is exact. A negative one becomes AT_MOST of the space left after
	 * margins, or UNSPECIFIED when that axis is free.
	 */
	private static int spec(int size, int avail, boolean free) {
		if (size >= 0)
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		return free ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, avail), MeasureSpec.AT_MOST);
	}

	private void measure(View c, int w, int h, int iw, int ih) {
		LayoutParams p = lp(c);
		c.measure(spec(w, iw - p.leftMargin - p.rightMargin, freeW),
				spec(h, ih - p.topMargin - p.bottomMargin, freeH));
	}

	private static int outerW(View c) {
		return c.getMeasuredWidth() + lp(c).leftMargin + lp(c).rightMargin;
	}

	private static int outerH(View c) {
		return c.getMeasuredHeight() + lp(c).topMargin + lp(c).bottomMargin;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// The available inner size comes from the spec sizes whatever their mode.
		int W = MeasureSpec.getSize(widthSpec), H = MeasureSpec.getSize(heightSpec);
		int iw = W - getPaddingLeft() - getPaddingRight(), ih = H - getPaddingTop() - getPaddingBottom();
		int n = getChildCount();
		// An axis is free when this layout scrolls along it or the parent sets no limit.
		freeW = scroll == 0 || MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED;
		freeH = scroll == 1 || MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED;
		// 先量出固定、比例和包裹的子元素，-3的留到排好行之后
		for (int i = 0; i < n; i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE || lp(c).pinned())
				continue;
			LayoutParams p = lp(c);
			int w = width(p, iw);
			int h = height(p, ih);
			// Rest children are first measured at zero, so they always fit and do not affect where
			// rows break.
			measure(c, w == REST ? 0 : w, h == REST ? 0 : h, iw, ih);
		}
		// Rows must exist before rest widths can be shared out per row.
		layoutRows(iw);
		// 行内剩余宽度分给-3宽的子元素
		for (int[] row : rows) {
			int used = 0, rest = 0;
			for (int k = 1; k < row.length; k++) {
				View c = getChildAt(row[k]);
				// A child with a fraction takes that size even when its width is -3.
				if (lp(c).width == REST && lp(c).fw < 0) rest++;
				else used += outerW(c);
			}
			if (rest == 0)
				continue;
			for (int k = 1; k < row.length; k++) {
				View c = getChildAt(row[k]);
				LayoutParams p = lp(c);
				if (p.width == REST && p.fw < 0) {
					int h = height(p, ih);
					// With iw 300, 100 pixels used and two rest children whose margins total 10
					// each: (300 - 100) / 2 - 10 = 90 pixels wide each.
					measure(c, Math.max(0, (iw - used) / rest - p.leftMargin - p.rightMargin), h == REST ? 0 : h, iw, ih);
				}
			}
		}
		// Widths have changed, so rows are rebuilt before heights are shared.
		layoutRows(iw);
		// 其余行之外的高度分给-3高的子元素
		int total = 0;
		for (int[] row : rows) total += row[0];
		for (int[] row : rows) {
			for (int k = 1; k < row.length; k++) {
				View c = getChildAt(row[k]);
				LayoutParams p = lp(c);
				if (p.height == REST && p.fh < 0)
					measure(c, c.getMeasuredWidth(), Math.max(0, ih - (total - row[0]) - p.topMargin - p.bottomMargin), iw, ih);
			}
		}
		// Row heights have changed, so rows are rebuilt once more for the final content size.
		layoutRows(iw);
		int w = resolve(contentW + getPaddingLeft() + getPaddingRight(), widthSpec);
		int h = resolve(contentH + getPaddingTop() + getPaddingBottom(), heightSpec);
		setMeasuredDimension(w, h);
		// Pinned children use the final inner size, so their fractions and fill refer to the box
		// this view actually takes.
		iw = w - getPaddingLeft() - getPaddingRight();
		ih = h - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < n; i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE || !lp(c).pinned())
				continue;
			LayoutParams p = lp(c);
			measure(c, width(p, iw), height(p, ih), iw, ih);
		}
	}

	/**
	 * EXACTLY returns the spec size, AT_MOST 200 with content 250 gives 200, and UNSPECIFIED gives
	 * the content size.
	 */
	private static int resolve(int content, int spec) {
		int s = MeasureSpec.getSize(spec);
		switch (MeasureSpec.getMode(spec)) {
		case MeasureSpec.EXACTLY: return s;
		case MeasureSpec.AT_MOST: return Math.min(content, s);
		default: return content;
		}
	}

	/** 排行：rows的每项为{行高, 子元素下标...}，并记下每个子元素在行内的x */
	private void layoutRows(int iw) {
		rows.clear();
		contentW = 0;
		contentH = 0;
		ArrayList<Integer> row = new ArrayList<Integer>();
		int x = 0, rowH = 0;
		// Runs one step past the last child with c set to null, which flushes the final row.
		for (int i = 0; i <= getChildCount(); i++) {
			View c = i < getChildCount() ? getChildAt(i) : null;
			if (c != null && (c.getVisibility() == GONE || lp(c).pinned()))
				continue;
			// 右外边距可以超出行尾，元素本身放不下才换行
			if (c == null || (!row.isEmpty() && !freeW && x + lp(c).leftMargin + c.getMeasuredWidth() > iw)) {
				if (!row.isEmpty()) {
					int[] r = new int[row.size() + 1];
					r[0] = rowH;
					for (int k = 0; k < row.size(); k++) r[k + 1] = row.get(k);
					rows.add(r);
					// x includes the last child's right margin, so contentW does as well.
					contentW = Math.max(contentW, x);
					contentH += rowH;
				}
				row.clear();
				x = 0;
				rowH = 0;
			}
			if (c == null)
				break;
			lp(c).x = x;
			row.add(i);
			x += outerW(c);
			rowH = Math.max(rowH, outerH(c));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int pl = getPaddingLeft(), pt = getPaddingTop();
		int iw = r - l - pl - getPaddingRight(), ih = b - t - pt - getPaddingBottom();
		// valign 1, 2 or 3 gives an offset of none, half or all of the spare height; with ih 400,
		// contentH 100 and valign 2 this gives 150. Negative spare height is clamped to 0.
		int y = pt + Math.max(0, (ih - contentH) * (valign - 1) / 2);
		for (int[] row : rows) {
			int rowW = 0;
			for (int k = 1; k < row.length; k++) rowW += outerW(getChildAt(row[k]));
			// halign is clamped to 4..6 and maps to left, centre and right in the same way.
			int x = pl + Math.max(0, (iw - rowW) * (Math.min(Math.max(halign, 4), 6) - 4) / 2);
			int va = rowAlign > 0 ? rowAlign : valign;
			for (int k = 1; k < row.length; k++) {
				View c = getChildAt(row[k]);
				LayoutParams p = lp(c);
				int cx = x + p.x + p.leftMargin;
				// Each child is aligned inside its row's height with the same 1..3 scheme,
				// clamped.
				int cy = y + p.topMargin + (row[0] - outerH(c)) * (Math.min(Math.max(va, 1), 3) - 1) / 2;
				c.layout(cx, cy, cx + c.getMeasuredWidth(), cy + c.getMeasuredHeight());
			}
			y += row[0];
		}
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			LayoutParams p = lp(c);
			if (c.getVisibility() == GONE || !p.pinned())
				continue;
			int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
			int cx = pl + pin(p.left, p.right, iw, cw) + p.leftMargin;
			int cy = pt + pin(p.top, p.bottom, ih, ch) + p.topMargin;
			c.layout(cx, cy, cx + cw, cy + ch);
		}
	}

	/** 钉在起边或终边；-100001、-100002为居中 */
	private static int pin(int start, int end, int avail, int size) {
		// An edge at -100001 or below centres the child. Otherwise start wins over end, and with
		// neither set the offset is 0; for example avail 300, size 100 and end 20 gives 180.
		if (start != UNSET && start <= -100001 || end != UNSET && end <= -100001)
			return (avail - size) / 2;
		if (start != UNSET)
			return start;
		if (end != UNSET)
			return avail - end - size;
		return 0;
	}

	/**
	 * How far the content plus padding exceeds the view along the scroll axis, never negative.
	 */
	private int maxScroll() {
		return scroll == 0 ? Math.max(0, contentW + getPaddingLeft() + getPaddingRight() - getWidth())
				: Math.max(0, contentH + getPaddingTop() + getPaddingBottom() - getHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes the gesture from the children only once a move along the scroll axis, measured
		// from the down position, exceeds the touch slop.
		if (scroll < 0)
			return false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			lastY = ev.getY();
			dragging = false;
			pull = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float d = scroll == 0 ? ev.getX() - lastX : ev.getY() - lastY;
			dragging = Math.abs(d) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scroll < 0)
			return super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			pull = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up or left scrolls forward.
			float d = scroll == 0 ? lastX - ev.getX() : lastY - ev.getY();
			lastX = ev.getX();
			lastY = ev.getY();
			int pos = (scroll == 0 ? getScrollX() : getScrollY()) + (int) d;
			// The scroll is clamped to 0..maxScroll and the clamped-off part adds to pull: at 0, a
			// 30-pixel drag downward gives pos -30, to 0 and pull -30.
			int to = Math.max(0, Math.min(maxScroll(), pos));
			pull += pos - to;
			if (scroll == 0) scrollTo(to, 0);
			else scrollTo(0, to);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, a pull of at least overScroll past the start runs onTopOverScroll and
			// past the end runs onBottomOverScroll; at most one of them runs, and pull is reset.
			if (overScroll > 0 && pull <= -overScroll && onTopOverScroll != null)
				onTopOverScroll.run();
			else if (overScroll > 0 && pull >= overScroll && onBottomOverScroll != null)
				onBottomOverScroll.run();
			pull = 0;
			return true;
		}
		return true;
	}
}
