/*
 * Lists the summary rows of a finished workout, each combining a label, a value string and an icon
 * chosen by position. Labels and values arrive as two parallel lists from ResultActivity, and the
 * value list decides how many rows appear.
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

public class ResultAdapter extends BaseAdapter{

	private ResultActivity mContext;
	private ArrayList<String> mTypeList;
	private ArrayList<String> mDataList;

	public ResultAdapter(ResultActivity context, ArrayList<String> type, ArrayList<String> data) {
		mContext = context;
		mTypeList = type;
		mDataList = data;
	}
	
	@Override
	public int getCount() {
		// The row count follows mDataList, so mTypeList must be at least as long or mTypeList.get
		// in getView throws.
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = LayoutInflater.from(mContext).inflate(
				R.layout.list_workout_type_item, null);

		ImageView typeImage = (ImageView) row.findViewById(R.id.type_image);
		TextView typeText = (TextView) row.findViewById(R.id.type_text);
		TextView typeData = (TextView) row.findViewById(R.id.data_text);
		
		typeData.setVisibility(View.VISIBLE);
		
		// Icons are tied to fixed positions, so both lists must follow this order; positions 6 and
		// 7 share the speed icon, and every position from 8 up gets the RPM icon.
		switch (position) {
		case 0:	// 運動型式
			typeImage.setImageResource(R.drawable.type_machine_type);
			break;
		case 1:	// 開始時間
			typeImage.setImageResource(R.drawable.type_start_time);
			break;
		case 2:	// 運動時間
			typeImage.setImageResource(R.drawable.type_duration_lg);
			break;
		case 3:	// 運動距離
			typeImage.setImageResource(R.drawable.type_distance_lg);
			break;
		case 4:	// 卡路里
			typeImage.setImageResource(R.drawable.type_calories_lg);
			break;
		case 5:	// 運動強度
			typeImage.setImageResource(R.drawable.type_hr_lg);
			break;
		case 6:	// 即時速度
			typeImage.setImageResource(R.drawable.type_speed_lg);
			break;
		case 7:	// 平均時速度
			typeImage.setImageResource(R.drawable.type_speed_lg);
			break;
		default:
			typeImage.setImageResource(R.drawable.type_rpm);
			break;
		}
		
		typeText.setText(mTypeList.get(position));
		// Values are shown exactly as given, so the caller formats them and adds their units.
		typeData.setText(mDataList.get(position));

		return row;
	}

}
