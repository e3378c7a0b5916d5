/*
 * Supplies the rows of the workout type list. Each row shows the name at its position and an icon
 * chosen by position: quick start, duration, distance and calories for positions 0 to 3, and the
 * program icon for every later position. The names must therefore come in the same order the
 * activity's click handler assumes.
 */
package com.obnonor.fitconsole.app.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calromex.fitconsole.R;

import java.util.ArrayList;

public class WorkoutTypeAdapter extends BaseAdapter {

	private ArrayList<String> mTypeList; /* workout type names */
	private WorkoutTypeActivity mContext; /* context is workout type activity */

	public WorkoutTypeAdapter(WorkoutTypeActivity context, ArrayList<String> list) {
		mContext = context;
		mTypeList = list;
	}

	@Override
	public int getCount() {
		return mTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, which is what the click handler switches on.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is ignored, so no row view is
		// recycled.
		View row = LayoutInflater.from(mContext).inflate(
				R.layout.list_workout_type_item, null);
		ImageView typeImage = (ImageView) row.findViewById(R.id.type_image);
		TextView typeText = (TextView) row.findViewById(R.id.type_text);

		// Any position above 3 is a program entry and gets the shared program icon.
		switch (position) {
		case 0:
			typeImage.setImageResource(R.drawable.type_quick_start);
			break;

		case 1:
			typeImage.setImageResource(R.drawable.type_duration_lg);

			break;
		case 2:
			typeImage.setImageResource(R.drawable.type_distance_lg);
			break;
		case 3:
			typeImage.setImageResource(R.drawable.type_calories_lg);
			break;

		default:
			typeImage.setImageResource(R.drawable.type_program_lg);
			break;
		}

		typeText.setText(mTypeList.get(position));

		return row;
	}

}
