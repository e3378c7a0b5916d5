package com.obnonor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A SectionListView that keeps the header of the section at the top of the list pinned while the
 * list scrolls. The next section's header pushes the pinned one up as it arrives.
 */
public class FloatingSectionListView extends SectionListView {

	// The pinned header is built once per section and rebuilt after each layout pass, since the
	// adapter may inflate a new view on every call.
	private View mHeaderView;
	private int mHeaderSection = -1;

	public FloatingSectionListView(Context context) {
		super(context);
	}

	public FloatingSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatingSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Data or size may have changed, so the pinned header is rebuilt on the next draw.
		mHeaderSection = -1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		SectionListAdapter adapter = getSectionAdapter();
		if (adapter == null || getChildCount() == 0) return;

		int first = getFirstVisiblePosition();
		int top = getPaddingTop();

		// A header row fully shown at the top needs no pinned copy.
		if (adapter.isSection(first) && getChildAt(0).getTop() >= top) return;

		int section = adapter.getSectionPosition(first);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();

		if (mHeaderView == null || section != mHeaderSection) {
			mHeaderView = adapter.getSectionView(section, mHeaderView, this);
			mHeaderSection = section;

			mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
		}
		int headerHeight = mHeaderView.getHeight();

		// Push the pinned header up when the next section's header reaches it.
		int offset = 0;
		if (section + 1 < adapter.getSectionCount()) {
			int nextIndex = adapter.getSectionHeaderPosition(section + 1) - first;
			if (nextIndex >= 0 && nextIndex < getChildCount()) {
				int nextTop = getChildAt(nextIndex).getTop();
				if (nextTop < top + headerHeight) offset = nextTop - (top + headerHeight);
			}
		}

		canvas.save();
		canvas.translate(getPaddingLeft(), top + offset);
		canvas.clipRect(0, 0, width, headerHeight);
		mHeaderView.draw(canvas);
		canvas.restore();
	}
}
