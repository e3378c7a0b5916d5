/*
 * Home screen that sums up the current month's workouts and drives connecting to a fitness machine
 * and starting a workout. On each resume it fetches the device, workout-type, history and user
 * managers from the FitConsole singleton and registers a device listener, which onPause removes
 * again. It then fills in the month totals and shows either the connect button or the machine and
 * workout rows with the start button, depending on whether a device is connected. Choosing a
 * device comes back through onActivityResult, which calls connect and shows a progress dialog that
 * the listener's connected or failed callback dismisses. The start button chooses a start call
 * from the stored work-type index and then opens RunningActivity.
 */
package com.obnonor.fitconsole.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calromex.fitconsole.DeviceListActivity;
import com.calromex.fitconsole.R;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDevice;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDeviceFeedback;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDeviceListener;
import com.calromex.lib.utils.UnitUtil;
import com.obnonor.fitconsole.FitConcoleUser;
import com.obnonor.fitconsole.FitConsole;
import com.obnonor.fitconsole.FitConsoleHistory;
import com.obnonor.fitconsole.WorkoutType;
import com.obnonor.fitconsole.app.activity.RunningActivity;
import com.obnonor.fitconsole.app.activity.WorkoutTypeActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment implements View.OnClickListener {

	/**
	 * Request codes that tell onActivityResult which launched activity is returning.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_WORKOUT_TYPE = 2;

	private TextView mDistance, mDuration, mAverageSpeed, mCalories,
			mDistanceUnit, mAverageSpeedUnit;

	private Button mConnect, mChoose, mStart;

	private TextView mMachineText, mWorkoutText;

	private LinearLayout mMachineType, mWorkoutType;

	private FitnessHwApiDevice mDeviceManager;

	private FitConsoleHistory mHistoryManager;

	private FitConcoleUser mUserManager;

	private WorkoutType mWorkoutTypeManager;

	private ProgressDialog mProgressDialog;

	/**
	 * Only the first seven characters of this pattern are used: the zero-padded year-month prefix
	 * that showMonthHistory slices.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Shows at most two fraction digits and drops trailing zeros, so 3.333 prints as "3.33" and
	 * 10.0 prints as "10".
	 */
	DecimalFormat df = new DecimalFormat("#.##");

	/**
	 * Both constants are 30, so the default branch of goRunPage passes 30 for any machine type.
	 */
	private static final int NUMBER_OF_LEVELS = 30;
	private static final int NUMBER_OF_SEGMENTS = 30;

	private String[] treadmillTypeArray;
	private String[] bikeTypeArray;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Loaded in onAttach because getResources needs an attached activity. setWorkoutText
		// indexes these arrays with the stored work-type number, so that number must be a valid
		// index into the matching array.
		treadmillTypeArray = getResources().getStringArray(
				R.array.workout_type_treadmill);
		bikeTypeArray = getResources().getStringArray(R.array.workout_type_bike);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.fragment_main, container, false);

		mDistance = (TextView) layout.findViewById(R.id.main_distance);
		mDuration = (TextView) layout.findViewById(R.id.main_duration);
		mAverageSpeed = (TextView) layout.findViewById(R.id.main_average_speed);
		mCalories = (TextView) layout.findViewById(R.id.main_calories);

		mDistanceUnit = (TextView) layout.findViewById(R.id.main_unit_diatance);
		mAverageSpeedUnit = (TextView) layout
				.findViewById(R.id.main_average_speed_unit);

		mConnect = (Button) layout.findViewById(R.id.main_connect);
		mChoose = (Button) layout.findViewById(R.id.main_choose);
		mStart = (Button) layout.findViewById(R.id.main_start);

		mMachineText = (TextView) layout
				.findViewById(R.id.main_machine_type_text);
		mWorkoutText = (TextView) layout
				.findViewById(R.id.main_workout_type_text);

		mMachineType = (LinearLayout) layout
				.findViewById(R.id.main_machine_type);
		mWorkoutType = (LinearLayout) layout
				.findViewById(R.id.main_workout_type);

		return layout;

	}

	@Override
	public void onResume() {
		super.onResume();

		// Fetched again on each resume rather than kept from an earlier one.
		mDeviceManager = FitConsole.getInstance().getDeviceManager();
		mWorkoutTypeManager = FitConsole.getInstance().getWorkoutType();
		mHistoryManager = FitConsole.getInstance().getHistoryManager();
		mUserManager = FitConsole.getInstance().getUserManager();

		System.out.println(mDeviceManager);
		System.out.println(mDeviceManagerListener);
		// Paired with removeListener in onPause, so callbacks reach this fragment only while it is
		// resumed.
		mDeviceManager.addListener(mDeviceManagerListener);
		mConnect.setOnClickListener(this);
		mChoose.setOnClickListener(this);
		mStart.setOnClickListener(this);

		mMachineType.setOnClickListener(this);
		mWorkoutType.setOnClickListener(this);

		showMonthHistory();

		// The visible controls follow the current connection state, because a connect or
		// disconnect may have happened while the fragment was paused.
		if (mDeviceManager.isConnected()) {
			setWorkoutText();
			setCanStart();
		} else {
			setCannotStart();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		mDeviceManager.removeListener(mDeviceManagerListener);
	}

	/**
	 * Fills the four summary views from the history manager's totals for the current month.
	 * Distance is treated as kilometres and converted to miles for non-metric users.
	 */
	private void showMonthHistory() {

		if (mUserManager.isMetric()) {
			mDistanceUnit.setText(getString(R.string.unit_km));
			mAverageSpeedUnit.setText(getString(R.string.unit_kph));
		} else {
			mDistanceUnit.setText(getString(R.string.unit_mi));
			mAverageSpeedUnit.setText(getString(R.string.unit_mph));
		}

		Date current = new Date(System.currentTimeMillis());

		// Characters 0 to 3 of the prefix are the year and characters 5 to 6 are the month,
		// skipping the dash at index 4.
		String thisMonth = sdf.format(current).substring(0, 7);

		String year = thisMonth.substring(0, 4);
		String month = thisMonth.substring(5, 7);

		JSONObject monthHistory;

		try {
			monthHistory = mHistoryManager.getMonthHistory(year, month);

			double totalDistance = monthHistory.getDouble(FitConsoleHistory.JSON_DISTANCE);

			if (!mUserManager.isMetric())
				totalDistance = UnitUtil.km2mile(totalDistance);

			int totalDuration = monthHistory.getInt(FitConsoleHistory.JSON_DURATION);

			// The average is computed only when both totals are positive, which avoids dividing by
			// zero hours. Example: 10 km over 10800 s is 3 h, giving 3.333..., which displays as
			// "3.33".
			if (totalDistance > 0 && totalDuration > 0) {

				double totalDurationInHr = (double) totalDuration / 60 / 60;

				double average = totalDistance / totalDurationInHr;

				String averageInString = df.format(average);

				mAverageSpeed.setText(averageInString);

			} else {
				mAverageSpeed.setText("0");
			}

			mDistance.setText(df.format(totalDistance));

			mCalories.setText(monthHistory.getString(FitConsoleHistory.JSON_CALORIES));

			int duration = monthHistory.getInt(FitConsoleHistory.JSON_DURATION);
			mDuration.setText(com.obnonor.fitconsole.UnitUtil
					.secToTime(duration));

		} catch (JSONException e) {
			// A missing or malformed key skips the remaining setText calls, so those views keep
			// their previous text.
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// Each row layout opens the same screen as the button next to it: the machine row opens
		// the device list and the workout row opens the type chooser.
		switch (v.getId()) {
		case R.id.main_machine_type:
		case R.id.main_connect:
			Intent deviceListIntent = new Intent(getActivity(),
					DeviceListActivity.class);
			startActivityForResult(deviceListIntent, REQUEST_CONNECT_DEVICE);

			break;
		case R.id.main_workout_type:
		case R.id.main_choose:
			Intent typeIntent = new Intent(getActivity(),
					WorkoutTypeActivity.class);
			startActivityForResult(typeIntent, REQUEST_WORKOUT_TYPE);
			break;
		case R.id.main_start:
			// A start press without a connection does nothing.
			if (mDeviceManager.isConnected()) {
				goRunPage();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			if (resultCode == Activity.RESULT_OK) {
				// The chosen device's address comes back as an extra of the result intent.
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);

				mDeviceManager.connect(address);

				// The null check keeps a second dialog from being stacked on top of the first. The
				// dialog is indeterminate and not cancelable, so only the listener's connected or
				// failed callback dismisses it.
				if (mProgressDialog == null) {
					String message = getActivity().getString(
							R.string.dialog_connecting);
					mProgressDialog = ProgressDialog.show(getActivity(), null,
							message, true, false);
				}
			}

			break;

		case REQUEST_WORKOUT_TYPE:

			if (resultCode == Activity.RESULT_OK) {
				setWorkoutText();
			}

			break;
		}

	}

	/**
	 * Created along with the fragment and tied to the thread that constructs it; the listener
	 * callbacks post their view and Toast work through it.
	 */
	private Handler mHandler = new Handler();

	private FitnessHwApiDeviceListener mDeviceManagerListener = new FitnessHwApiDeviceListener() {

		@Override
		public void onDeviceUpdate(FitnessHwApiDeviceFeedback statistic) {
		}

		@Override
		public void onDeviceStarted() {

		}

		@Override
		public void onDeviceStopped(boolean safeKey) {

		}

		@Override
		public void onDevicePaused() {

		}

		@Override
		public void onDeviceResumed() {

		}

		@Override
		public void onDeviceDisconnected() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(),
							getString(R.string.machine_disconnected),
							Toast.LENGTH_LONG).show();
					setCannotStart();
				}
			});
		}

		@Override
		public void onDeviceConnected(String deviceTitle) {

			// Resetting the field to null lets the guard in onActivityResult show a new dialog on
			// the next connect attempt.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(),
							getString(R.string.machine_connected),
							Toast.LENGTH_LONG).show();
					setWorkoutText();
					setCanStart();
					mDeviceManager.queryManufacturer();
				}
			});
		}

		@Override
		public void onDeviceManufacturer(String manufacturer) {
			Log.e("manufacturer", manufacturer);
		}

		@Override
		public void onDeviceBrand(String brand) {

			Log.e("brand", brand);

			// Spaces are removed and the text is upper-cased before matching, so "ab cd" becomes
			// "ABCD". The contains tests run top to bottom and the first match wins.
			String s = brand.replace(" ", "").toUpperCase();

			if (s.contains("BH")) {
				mUserManager.setDeviceBrand(0);
			} else if (s.contains("DYACO")) {
				mUserManager.setDeviceBrand(1);
			} else if (s.contains("SPIRIT")) {
				mUserManager.setDeviceBrand(2);
			} else if (s.contains("GOODFAMILY")) {
				mUserManager.setDeviceBrand(3);
			} else if (s.contains("CALROMEX-TESTBURN")) {
				mUserManager.setDeviceBrand(5);
			} else if (s.contains("CALROMEX")) {
				mUserManager.setDeviceBrand(4);
			} else if (s.contains("TST")) {
				mUserManager.setDeviceBrand(6);
			} else if (s.contains("EXERPEUTIC")) {
				mUserManager.setDeviceBrand(7);
			} else if (s.contains("PARADIGM")) {
				mUserManager.setDeviceBrand(8);
			} else if (s.contains("EVERLAST")) {
				mUserManager.setDeviceBrand(9);
			}else{
				mUserManager.setDeviceBrand(4);
			}

			// The normalized text is stored next to the numeric index.
			mUserManager.setDeviceBrandString(s);

			Log.e("brand", Integer.toString(mUserManager.getDeviceBrand()));
		}

		@Override
		public void onDeviceConnectFailed() {

			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(),
							getString(R.string.machine_connect_failed),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		public void onDeviceSpeedLimit(double minSpeed, double maxSpeed) {

		}

	};

	/**
	 * Hides the connect button and shows the machine row, the workout row and the start button;
	 * setCannotStart below does the exact reverse.
	 */
	private void setCanStart() {
		mConnect.setVisibility(View.INVISIBLE);

		mMachineType.setVisibility(View.VISIBLE);
		mWorkoutType.setVisibility(View.VISIBLE);

		mStart.setVisibility(View.VISIBLE);
	}

	private void setCannotStart() {
		mConnect.setVisibility(View.VISIBLE);

		mMachineType.setVisibility(View.INVISIBLE);
		mWorkoutType.setVisibility(View.INVISIBLE);

		mStart.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the machine description and a workout summary: the work-type name from the resource
	 * arrays followed by the target for types 1 to 3. If the device is neither a treadmill nor a
	 * bike or elliptical, typeNum stays 0 and the summary is empty.
	 */
	private void setWorkoutText() {

		// Set Machine Text

		int typeNum = 0;
		String typeString = "";

		if (mDeviceManager.isTreadmill()) {

			mMachineText.setText(R.string.machine_type_treadmill_description);

			typeNum = mWorkoutTypeManager.getTreadmillWorkType();

			typeString = treadmillTypeArray[typeNum] + "  ";

		} else if (mDeviceManager.isBikeOrElliptical()) {

			if (mDeviceManager.isBike()) {

				mMachineText.setText(R.string.machine_type_bike_description);

			} else if (mDeviceManager.isElliptical()) {

				mMachineText
						.setText(R.string.machine_type_ellptical_description);

			}

			typeNum = mWorkoutTypeManager.getBikeWorkType();

			typeString = bikeTypeArray[typeNum] + "  ";

		}

		// Type 0 shows only the type name; the other cases append the target value and its unit.
		switch (typeNum) {
		case 0:

			break;

		case 1: // duration

			typeString += mWorkoutTypeManager.getTargetDurationString()
					+ " " + getString(R.string.unit_minute);

			break;

		case 2: // distance

			double targetDistance = mWorkoutTypeManager.getTargetDistance();

			if (mUserManager.isMetric()) {
				// Metric targets use Double.toString, so 5 prints as "5.0". Imperial targets are
				// converted and pass through df, so 5 km prints as about "3.11".
				typeString += Double.toString(targetDistance) + " "
						+ getString(R.string.unit_km);
			} else {
				targetDistance = UnitUtil.km2mile(targetDistance);
				typeString += df.format(targetDistance) + " "
						+ getString(R.string.unit_mi);
			}

			break;

		case 3: // calories

			typeString += mWorkoutTypeManager.getTargetCaloriesString() + " "
					+ getString(R.string.unit_kcal);

			break;

		}

		mWorkoutText.setText(typeString);
	}

	private void goRunPage() {

		int worktype;

		if (mDeviceManager.isTreadmill()) {
			worktype = mWorkoutTypeManager.getTreadmillWorkType();
		} else {
			worktype = mWorkoutTypeManager.getBikeWorkType();
		}

		// Type 0 calls startQuick. Types 1 to 3 call startCustom with only the duration, distance
		// or calories argument set and the other two left at zero.
		switch (worktype) {

		case 0:

			mDeviceManager.startQuick(mUserManager.getAge(),
					mUserManager.isMale(), mUserManager.getHeight(),
					mUserManager.getWeight(), true);

			break;

		case 1:

			mDeviceManager.startCustom(
					(int) mWorkoutTypeManager.getTargetDuration(), 0.0, 0,
					mUserManager.getAge(), mUserManager.isMale(),
					mUserManager.getHeight(), mUserManager.getWeight(), true);

			break;

		case 2:

			mDeviceManager.startCustom(0,
					mWorkoutTypeManager.getTargetDistance(), 0,
					mUserManager.getAge(), mUserManager.isMale(),
					mUserManager.getHeight(), mUserManager.getWeight(), true);

			break;

		case 3:

			mDeviceManager.startCustom(0, 0.0,
					(int) mWorkoutTypeManager.getTargetCalories(),
					mUserManager.getAge(), mUserManager.isMale(),
					mUserManager.getHeight(), mUserManager.getWeight(), true);

			break;

		default:
			// Any other work-type index passes 30 as the first argument, because both constants
			// hold that value.
			int maxLevel = mDeviceManager.isTreadmill() ? NUMBER_OF_SEGMENTS
					: NUMBER_OF_LEVELS;
			mDeviceManager.startCustom(maxLevel, 0.0, 0, mUserManager.getAge(),
					mUserManager.isMale(), mUserManager.getHeight(),
					mUserManager.getWeight(), true);

			break;

		}

		// RunningActivity opens right after the start call, without waiting for onDeviceStarted,
		// which is empty in this listener.
		Intent startRun = new Intent(getActivity(), RunningActivity.class);
		startActivity(startRun);
	}

}
