/*
 * Builds the rows of the display-type list, each pairing a label from the given list with an icon
 * and the current value from the latest device feedback. The row set depends on the machine: a
 * treadmill shows six rows (time, distance, calories, speed, heart rate, incline) and anything
 * else shows seven (time, distance, calories, heart rate, level, RPM, watts). DisplayTypeActivity
 * calls refreshList on each device update, which swaps in the new feedback and redraws; until then
 * a freshly constructed feedback object supplies the values. Distance and speed follow the user's
 * metric setting at draw time.
 */
package com.obnonor.fitconsole.app.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calromex.fitconsole.R;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDevice;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDeviceFeedback;
import com.obnonor.fitconsole.FitConcoleUser;
import com.obnonor.fitconsole.FitConsole;
import com.obnonor.fitconsole.UnitUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DisplayTypeAdapter extends BaseAdapter {

	private DisplayTypeActivity mContext;
	private ArrayList<String> mTypeList;

	private FitnessHwApiDevice mDeviceManager;
	private FitConcoleUser mUserManager;
	
	/**
	 * A default feedback object gives getView values to show before the first refreshList.
	 */
	private FitnessHwApiDeviceFeedback mStatistic = new FitnessHwApiDeviceFeedback();
	
	/**
	 * Formats to at most two decimals with no trailing zeros, so 3.456 becomes "3.46" and 5.0
	 * becomes "5".
	 */
	DecimalFormat df = new DecimalFormat("#.##");

	
	public DisplayTypeAdapter(DisplayTypeActivity context, ArrayList<String> list) {
		mContext = context;
		mTypeList = list;
		
		// Get user manager
		mUserManager = FitConsole.getInstance().getUserManager();
		// Get device manager
		mDeviceManager = FitConsole.getInstance().getDeviceManager();
	}
	
	@Override
	public int getCount() {
		// The count is fixed rather than taken from mTypeList.size(), so the label list passed in
		// must be at least this long or mTypeList.get in getView throws IndexOutOfBoundsException.
		return (mDeviceManager.isTreadmill() ? 6 : 7);
	}

	/**
	 * Returns null and 0 because callers use the row position itself, as DisplayTypeActivity does.
	 */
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

		// The machine type is checked on every call, so the rows match what getCount reports for
		// the same device state.
		if (mDeviceManager.isTreadmill()){
			switch (position) {
			case 0:	// 時間
				typeImage.setImageResource(R.drawable.type_duration_lg);
				typeData.setText(UnitUtil.secToTime(mStatistic.time));
				break;
			case 1:	// 哩程
				typeImage.setImageResource(R.drawable.type_distance_lg);
				
				// The feedback distance is treated as kilometres: it is shown as it is in metric
				// mode, and otherwise converted with km2mile before formatting.
				double distance = mStatistic.distance;
				
				if (mUserManager.isMetric()){
					typeData.setText(df.format(distance) + " " + parent.getResources().getString(R.string.unit_km));
				}else{
					distance = com.calromex.lib.utils.UnitUtil.km2mile(distance);
					typeData.setText(df.format(distance) + " " + parent.getResources().getString(R.string.unit_mi));
				}
							
				break;
			case 2:	// 卡路里
				typeImage.setImageResource(R.drawable.type_calories_lg);
				typeData.setText(Short.toString(mStatistic.calorie) + " " + parent.getResources().getString(R.string.unit_kcal));
				break;
			case 3:	// 時速
				typeImage.setImageResource(R.drawable.type_speed_lg);
				
				// Speed follows the same rule: in imperial mode it passes through km2mile before
				// "mph" is appended.
				double speed = mStatistic.speed;
				if (mUserManager.isMetric()){
					typeData.setText(df.format(speed) + " " + parent.getResources().getString(R.string.unit_kph));
				}else{
					speed = com.calromex.lib.utils.UnitUtil.km2mile(speed);
					typeData.setText(df.format(speed) + " " + parent.getResources().getString(R.string.unit_mph));
				}
				
				break;
			case 4:	// 心跳
				typeImage.setImageResource(R.drawable.type_hr_lg);
				typeData.setText(Integer.toString(mStatistic.pulse) + " " + parent.getResources().getString(R.string.unit_bpm));
				break;
			case 5:	// 坡度
				typeImage.setImageResource(R.drawable.type_incline_lg);
				// Incline is a byte and is printed without a unit.
				typeData.setText(Byte.toString(mStatistic.incline));
				break;
			}
		}
		else {
			switch (position) {
			case 0:	// 時間
				typeImage.setImageResource(R.drawable.type_duration_lg);
				typeData.setText(UnitUtil.secToTime(mStatistic.time));
				break;
			case 1:	// 哩程
				typeImage.setImageResource(R.drawable.type_distance_lg);
				
				double distance = mStatistic.distance;
				
				if (mUserManager.isMetric()){
					typeData.setText(df.format(distance) + " " + parent.getResources().getString(R.string.unit_km));
				}else{
					distance = com.calromex.lib.utils.UnitUtil.km2mile(distance);
					typeData.setText(df.format(distance) + " " + parent.getResources().getString(R.string.unit_mi));
				}
							
				break;
			case 2:	// 卡路里
				typeImage.setImageResource(R.drawable.type_calories_lg);
				typeData.setText(Short.toString(mStatistic.calorie) + " " + parent.getResources().getString(R.string.unit_kcal));
				break;
			case 3:	// 心跳
				typeImage.setImageResource(R.drawable.type_hr_lg);
				typeData.setText(Integer.toString(mStatistic.pulse) + " " + parent.getResources().getString(R.string.unit_bpm));
				break;
			case 4:	// 阻力
				// The bike's level row reuses the feedback's incline field, shown with a level
				// icon.
				typeImage.setImageResource(R.drawable.type_level);
				typeData.setText(Byte.toString(mStatistic.incline));
				break;
			case 5:	// RPM
				typeImage.setImageResource(R.drawable.type_rpm);
				typeData.setText(Integer.toString(mStatistic.rpm));
				break;
			case 6:	// 瓦數
				typeImage.setImageResource(R.drawable.type_watt);
				typeData.setText(Short.toString(mStatistic.watt));
				break;
			}
		}

		// Labels come from the list in order, so position N shows the Nth array entry, whatever
		// icon the switch chose.
		typeText.setText(mTypeList.get(position));

		return row;
	}
	
	/**
	 * Keeps the given feedback by reference rather than copying it, then asks the list to redraw;
	 * because that touches views, callers must be on the main thread, which DisplayTypeActivity
	 * ensures through its Handler.
	 */
	public void refreshList(FitnessHwApiDeviceFeedback statistic){
		mStatistic = statistic;
		this.notifyDataSetChanged();
	}

}
