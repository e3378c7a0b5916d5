/*
 * Lists the workout types for the connected machine kind and records the user's choice in the
 * shared WorkoutType. Quick start sets work type 0 and returns RESULT_OK at once. Duration,
 * distance and calories open a DurationPickerDialog whose positive button calls back
 * positiveButtonClick with a type code and a value. Any later row opens WorkoutChartActivity for
 * that program. The picker's type code is also the work type, except code 4, the imperial distance
 * entry, which is converted and stored as type 2.
 */
package com.obnonor.fitconsole.app.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calromex.fitconsole.R;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDevice;
import com.calromex.lib.utils.UnitUtil;
import com.obnonor.fitconsole.FitConsole;
import com.obnonor.fitconsole.WorkoutType;

import java.util.ArrayList;
import java.util.Arrays;

public class WorkoutTypeActivity extends FragmentActivity implements
		DurationPickerDialog.DialogButtonListener {

	private final static String TAG = "WorkoutTypeActivity";
	private ListView mTypeList;

	private WorkoutTypeAdapter mTypeAdapter;
	private WorkoutType mWorkoutType;
	private FitnessHwApiDevice mDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workout_type);
		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

		mDevice = FitConsole.getInstance().getDeviceManager();
		mWorkoutType = FitConsole.getInstance().getWorkoutType();

		mTypeList = (ListView) findViewById(R.id.workout_type_list);

		// The two branches differ only in which string array feeds the adapter.
		if (mDevice.isTreadmill()) {
			String[] typeArray = getResources().getStringArray(R.array.workout_type_treadmill);
			ArrayList<String> typeList = new ArrayList<String>(Arrays.asList(typeArray));
			mTypeAdapter = new WorkoutTypeAdapter (this, typeList);
			
			
		} else {
			String[] typeArray = getResources().getStringArray(R.array.workout_type_bike);
			ArrayList<String> typeList = new ArrayList<String>(Arrays.asList(typeArray));
			mTypeAdapter = new WorkoutTypeAdapter (this, typeList);

		}
		mTypeList.setAdapter(mTypeAdapter);
		mTypeList.setOnItemClickListener(workoutTypeSelected);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	private AdapterView.OnItemClickListener workoutTypeSelected = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row positions match the adapter's icon order: 0 quick start, 1 duration, 2 distance,
			// 3 calories, then programs.
			switch (position) {
			case 0:
				if (mDevice.isTreadmill()) {
					mWorkoutType.setTreadmillWorkType(0);
				} else {
					mWorkoutType.setBikeWorkType(0);
				}
				WorkoutTypeActivity.this.setResult(RESULT_OK);
				WorkoutTypeActivity.this.finish();
				break;

			case 1:

					// Type code 1 comes back through positiveButtonClick and sets a target
					// duration in minutes.
					DurationPickerDialog durationPicker = DurationPickerDialog.newInstance(
							getString(R.string.dialog_set_duration),
							1);
					durationPicker.show(getSupportFragmentManager(),
							TAG);

				break;

			case 2:
				// The unit setting decides the code, and with it whether positiveButtonClick
				// converts the value before storing it.
				if (FitConsole.getInstance().getUserManager().isMetric()) {
					DurationPickerDialog distancePicker = DurationPickerDialog
							.newInstance(
									getString(R.string.dialog_set_distance),
									2);
					distancePicker.show(getSupportFragmentManager(), TAG);

				} else {
					// type 4 asks for the distance in miles
					DurationPickerDialog distancePicker = DurationPickerDialog
							.newInstance(
									getString(R.string.dialog_set_distance),
									4);
					distancePicker.show(getSupportFragmentManager(), TAG);

				}
				break;

			case 3:

					DurationPickerDialog caloriesPicker = DurationPickerDialog
							.newInstance(
									getString(R.string.dialog_set_calories),
									3);
					caloriesPicker
							.show(getSupportFragmentManager(),
							TAG);

				break;
			// The row position itself is passed on as the program number, which the chart activity
			// uses as an index into the same workout type array.
			default:
				Intent intentToChart = new Intent(WorkoutTypeActivity.this,
						WorkoutChartActivity.class);
				intentToChart.putExtra("programNumber", position);
				startActivity(intentToChart);
				break;
			}
		}
	};

	@Override
	public void positiveButtonClick(int type, int value) {
		if (mDevice.isTreadmill()) {
			mWorkoutType.setTreadmillWorkType(type);
		} else {
			mWorkoutType.setBikeWorkType(type);
		}
		switch (type) {
		case 3:
			mWorkoutType.setTargetCalories(value);
			Log.e(TAG, mWorkoutType.getTargetCalories() + "kcal");
			break;
		case 2:
			mWorkoutType.setTargetDistance(value);
			Log.e(TAG, mWorkoutType.getTargetDistance() + "km");
			break;
		case 1:
			mWorkoutType.setTargetDuration(value);
			Log.e(TAG, mWorkoutType.getTargetDuration() + "Minutes");
			break;
		case 4:
			// miles are stored as km under the distance work type
			mWorkoutType.setTargetDistance(UnitUtil.mile2km(value));
			Log.e(TAG, mWorkoutType.getTargetDistance() + "km");
			if (mDevice.isTreadmill()) {
				mWorkoutType.setTreadmillWorkType(2);
			} else {
				mWorkoutType.setBikeWorkType(2);
			}
			break;

		default:
			break;
		}
		WorkoutTypeActivity.this.setResult(RESULT_OK);
		WorkoutTypeActivity.this.finish();
	}

	@Override
	public void negativeButtonClick(int type, int value) {
		
	}

}
