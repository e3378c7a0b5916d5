/*
 * Presents stored workout history in a sectioned list grouped by month, newest first. The
 * constructor reads the array from the history manager and generateSectionList derives month
 * headers and per-month counts; the view and lookup methods map display positions back to array
 * indexes by counting from the end. deleteItem removes one entry, rebuilds the sections and hands
 * the array back.
 */
package com.obnonor.fitconsole.app.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calromex.fitconsole.R;
import com.calromex.lib.utils.UnitUtil;
import com.obnonor.fitconsole.FitConcoleUser;
import com.obnonor.fitconsole.FitConsole;
import com.obnonor.fitconsole.FitConsoleHistory;
import com.obnonor.widget.SectionListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * History is stored oldest first and shown newest first. mSections holds the yyyy-MM months in
 * stored order, and mDataIndex holds the entry count of each section in the same order.
 */
public class HistoryAdapter extends SectionListView.SectionListAdapter {
	/**
	 * At most two decimals, no trailing zeros: 3.14159 gives 3.14 and 5.0 gives 5.
	 */
	DecimalFormat df = new DecimalFormat("#.##");
	private JSONArray mHistoryList = new JSONArray();
	private ArrayList<String> mSections = new ArrayList<String>();
	private ArrayList<Integer> mDataIndex = new ArrayList<Integer>();
	private FitConcoleUser mUserManager;
	private FitConsoleHistory mHistoryManager;

	public HistoryAdapter() {
		mUserManager = FitConsole.getInstance().getUserManager();
		mHistoryManager = FitConsole.getInstance().getHistoryManager();

		mHistoryList = mHistoryManager.getHistory();
		generateSectionList();
	}

	/**
	 * Each month's entries must be contiguous; a month that reappears later becomes a second
	 * section. Trace for months A, A, B: dataCount goes 0, 1, then 2 when B starts, storing 2 for
	 * A and resetting to 0; the final add stores 0 + 1 = 1 for B. With an empty history mSections
	 * stays empty and mDataIndex holds one 0.
	 */
	private void generateSectionList(){
		String section = null;
		Integer dataCount = -1;

		mSections.clear();
		mDataIndex.clear();

		for(int i = 0; i < mHistoryList.length(); i++){
			try {
				dataCount++;

				// A start time shorter than seven characters throws
				// StringIndexOutOfBoundsException here.
				String month = ((JSONObject) mHistoryList.get(i)).getString(FitConsoleHistory.JSON_START_TIME).substring(0,7);//yyyy-MM

				if(!month.equals(section)){//change to another section
					mSections.add(month);
					section = month;
					// A section's count is stored only when the next section starts, so the first
					// section adds nothing here.
					if(i > 0)mDataIndex.add(dataCount);
					dataCount = 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mDataIndex.add(dataCount + 1);
	}

	@Override
	public int getSectionCount() {
		return mSections.size();
	}

	@Override
	public Object getSectionItem(int sectionPosition) {
		return null;
	}

	@Override
	public long getSectionItemId(int sectionPosition) {
		return 0;
	}

	@Override
	public View getSectionView(int sectionPosition, View convertView,
			ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(FitConsole.getInstance());
		View row = inflater.inflate(R.layout.list_history_section, null);

		TextView dateText = (TextView) row.findViewById(R.id.history_date);
		TextView durationText = (TextView) row.findViewById(R.id.history_duration);
		TextView distanceText = (TextView) row.findViewById(R.id.history_distance);
		TextView caloriesText = (TextView) row.findViewById(R.id.history_calories);

		try {
			// Display section 0 is the last stored month, so the newest month is drawn first.
			String yearMonth = mSections.get(mSections.size() - 1 - sectionPosition);
			dateText.setText(yearMonth);

			// Expects yyyy-MM, with the year at characters 0-4 and the month at 5-7.
			String year = yearMonth.substring(0, 4);
			String month = yearMonth.substring(5, 7);

			// Monthly totals come from the history manager, not from summing the rows in
			// mHistoryList.
			JSONObject monthHistory = mHistoryManager.getMonthHistory(year, month);
			
			double distance = monthHistory.getDouble(FitConsoleHistory.JSON_DISTANCE); 
			String distanceUnit = "";
			if(mUserManager.isMetric()){
				distanceUnit = parent.getContext().getString(R.string.unit_km);
			}else{
				// When the user is not metric, the distance goes through km2mile and is labelled
				// in miles.
				distance = UnitUtil.km2mile(distance);
				distanceUnit = parent.getContext().getString(R.string.unit_mi);
			}
			
			durationText.setText(com.obnonor.fitconsole.UnitUtil.secToTime(monthHistory.getInt(FitConsoleHistory.JSON_DURATION)));
			distanceText.setText(df.format(distance) + " " + distanceUnit);
			caloriesText.setText(monthHistory.getString(FitConsoleHistory.JSON_CALORIES) + " " + parent.getContext().getString(R.string.unit_kcal));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return row;
	}

	@Override
	public int getChildCount(int sectionPosition) {
		// Reversed the same way as getSectionView so counts line up with the headers drawn.
		return mDataIndex.get(mDataIndex.size() - 1 - sectionPosition);
	}

	@Override
	public JSONObject getChildItem(int sectionPosition, int childPosition) {
		// Sums the counts of the sections shown above, then counts from the array's end. Trace for
		// A1, A2, B1 with A older: section 1 child 0 gives 1 + 0 = 1, so index 3 - 1 - 1 = 1,
		// which is A2.
		int position = 0;
		for(int i = 0; i < sectionPosition; i++){
			position += getChildCount(i);
		}
		position += childPosition;
		JSONObject object;
		try {
			object = (JSONObject) mHistoryList.get(mHistoryList.length() -1 - position);
		} catch (JSONException e) {
			e.printStackTrace();
			// A failed read yields null rather than an exception.
			object = null;
		}

		return object;
	}

	@Override
	public long getChildItemId(int sectionPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int sectionPosition, int childPosition,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(FitConsole.getInstance());
		View row = inflater.inflate(R.layout.list_history_item, null);

		ImageView machineImage = (ImageView) row.findViewById(R.id.history_machine_type);
		TextView dateText = (TextView) row.findViewById(R.id.history_date);
		TextView durationText = (TextView) row.findViewById(R.id.history_duration);
		TextView distanceText = (TextView) row.findViewById(R.id.history_distance);
		TextView caloriesText = (TextView) row.findViewById(R.id.history_calories);

		// Same mapping from display position to array index as getChildItem.
		int position = 0;
		for(int i = 0; i < sectionPosition; i++){
			position += getChildCount(i);
		}
		position += childPosition;

		try {
			JSONObject workoutData = (JSONObject) mHistoryList.get(mHistoryList.length() -1 - position);
			dateText.setText( workoutData.getString(FitConsoleHistory.JSON_START_TIME));

			double distance = workoutData.getDouble(FitConsoleHistory.JSON_DISTANCE); 
			String distanceUnit = "";
			if(mUserManager.isMetric()){
				distanceUnit = parent.getContext().getString(R.string.unit_km);
			}else{
				distance = UnitUtil.km2mile(distance);
				distanceUnit = parent.getContext().getString(R.string.unit_mi);
			}
			
			durationText.setText(com.obnonor.fitconsole.UnitUtil.secToTime(workoutData.getInt(FitConsoleHistory.JSON_DURATION)));
			distanceText.setText(df.format(distance) + " " + distanceUnit);
			caloriesText.setText(workoutData.getString(FitConsoleHistory.JSON_CALORIES) + " " + parent.getContext().getString(R.string.unit_kcal));
			String type = workoutData.getString(FitConsoleHistory.JSON_MACHINE_TYPE); 


			// The stored type is compared to localized resource strings; a type matching none
			// leaves the image at its layout default.
			if (type.equals(parent.getContext().getString(R.string.machine_type_treadmill))) {
				machineImage.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.machine_treadmill));
			} else if(type.equals(parent.getContext().getString(R.string.machine_type_ellptical))){
				machineImage.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.machine_ellptical));
			} else if(type.equals(parent.getContext().getString(R.string.machine_type_bike))){
				machineImage.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.machine_bike));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return row;
	}
	
	public void deleteItem(int position){
		// Taken before the array changes, since reversePosition reads the current section counts.
		int reversePosition = reversePosition(position);
		
		Log.e("deleteItem", Integer.toString(reversePosition));
		try {
			Log.e("deleteItem", ((JSONObject) mHistoryList.get(reversePosition)).getString(FitConsoleHistory.JSON_START_TIME));
			JSONArray list = new JSONArray();
			for(int i = 0; i < mHistoryList.length(); i++){
				if(i != reversePosition){
					list.put(mHistoryList.getJSONObject(i));
				}
			}
			
			mHistoryList = list;
			
			// Sections are rebuilt before notifyDataSetChanged so the list asks for counts that
			// match the shorter array.
			generateSectionList();
			
			mHistoryManager.setHistory(mHistoryList);
			this.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns a flat list position, where each header takes one slot, into an array index; pos must
	 * be a row, not a header. Trace for B, B1, A, A2, A1 with counts 1 and 2: pos 3 becomes 2,
	 * exceeds 1 and drops to 1, then becomes 0 in section 1; adding 1 gives index 3 - 1 - 1 = 1,
	 * A2.
	 */
	private int reversePosition(int pos){
		int section = -1;
		
		//we reverse the position, before start, we need get section first
		//each section header takes one list position
		while(--pos > getChildCount(++section)){
			pos -= getChildCount(section);
		}
		
		int position = 0;
		for(int i = 0; i < section; i++){
			position += getChildCount(i);
		}
		position += pos;
		
		return mHistoryList.length() - 1 - position;
	}
}
