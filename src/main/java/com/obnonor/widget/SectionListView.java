package com.obnonor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows are grouped in sections. Each section shows a header row followed by its
 * child rows, and clicks are reported as (section, child) pairs instead of flat positions.
 */
public class SectionListView extends ListView {

	public SectionListView(Context context) {
		super(context);
	}

	public SectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The section adapter that setAdapter was given.
	 */
	protected SectionListAdapter getSectionAdapter() {
		return (SectionListAdapter) getAdapter();
	}

	/**
	 * Clicks on a section header go to onSectionItemClick, clicks on a child row to
	 * onChildItemClick.
	 */
	public void setOnItemClickListener(final OnSectionItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SectionListAdapter adapter = getSectionAdapter();
				int section = adapter.getSectionPosition(position);
				if (adapter.isSection(position)) {
					listener.onSectionItemClick(parent, view, section,
							adapter.getSectionItemId(section));
				} else {
					int child = adapter.getChildPosition(position);
					listener.onChildItemClick(parent, view, section, child,
							adapter.getChildItemId(section, child));
				}
			}
		});
	}

	public interface OnSectionItemClickListener {
		void onSectionItemClick(AdapterView<?> parent, View view, int sectionPosition, long sectionItemId);

		void onChildItemClick(AdapterView<?> parent, View view, int sectionPosition, int childPosition, long sectionItemId);
	}

	/**
	 * Flattens sections into list rows: section 0's header, its children, section 1's header, and
	 * so on. A section with n children takes n + 1 rows.
	 */
	public static abstract class SectionListAdapter extends BaseAdapter {

		private static final int VIEW_TYPE_SECTION = 0;
		private static final int VIEW_TYPE_CHILD = 1;

		public abstract int getSectionCount();

		public abstract Object getSectionItem(int sectionPosition);

		public abstract long getSectionItemId(int sectionPosition);

		public abstract View getSectionView(int sectionPosition, View convertView, ViewGroup parent);

		public abstract int getChildCount(int sectionPosition);

		public abstract Object getChildItem(int sectionPosition, int childPosition);

		public abstract long getChildItemId(int sectionPosition, int childPosition);

		public abstract View getChildView(int sectionPosition, int childPosition, View convertView, ViewGroup parent);

		@Override
		public int getCount() {
			int count = 0;
			for (int s = 0; s < getSectionCount(); s++) {
				count += 1 + getChildCount(s);
			}
			return count;
		}

		/**
		 * The section that flat row position belongs to.
		 */
		public int getSectionPosition(int position) {
			for (int s = 0; s < getSectionCount(); s++) {
				int rows = 1 + getChildCount(s);
				if (position < rows) return s;
				position -= rows;
			}
			return -1;
		}

		/**
		 * The child index of flat row position within its section, or -1 for a section header.
		 */
		public int getChildPosition(int position) {
			for (int s = 0; s < getSectionCount(); s++) {
				int rows = 1 + getChildCount(s);
				if (position < rows) return position - 1;
				position -= rows;
			}
			return -1;
		}

		public boolean isSection(int position) {
			return getChildPosition(position) == -1;
		}

		/**
		 * The flat row position of the header of section sectionPosition.
		 */
		public int getSectionHeaderPosition(int sectionPosition) {
			int position = 0;
			for (int s = 0; s < sectionPosition; s++) {
				position += 1 + getChildCount(s);
			}
			return position;
		}

		@Override
		public Object getItem(int position) {
			int section = getSectionPosition(position);
			if (isSection(position)) return getSectionItem(section);
			return getChildItem(section, getChildPosition(position));
		}

		@Override
		public long getItemId(int position) {
			int section = getSectionPosition(position);
			if (isSection(position)) return getSectionItemId(section);
			return getChildItemId(section, getChildPosition(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int section = getSectionPosition(position);
			if (isSection(position)) return getSectionView(section, convertView, parent);
			return getChildView(section, getChildPosition(position), convertView, parent);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return isSection(position) ? VIEW_TYPE_SECTION : VIEW_TYPE_CHILD;
		}

		// Headers are disabled: they are a section's summary and take no tap or long press.
		@Override
		public boolean isEnabled(int position) {
			return !isSection(position);
		}
	}
}
