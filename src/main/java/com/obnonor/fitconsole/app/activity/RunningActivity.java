package com.obnonor.fitconsole.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calromex.fitconsole.R;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDevice;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDeviceFeedback;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDeviceListener;
import com.obnonor.fitconsole.FitConsole;
import com.obnonor.fitconsole.FitConsoleProgramArray;
import com.obnonor.fitconsole.FitConsoleWorkout;
import com.obnonor.fitconsole.WorkoutType;
import com.obnonor.fitconsole.app.fragment.BikePauseDialog;
import com.obnonor.fitconsole.app.fragment.BikeStartDialog;
import com.obnonor.fitconsole.app.fragment.CountDownFragment;
import com.obnonor.fitconsole.app.fragment.RunningInclineFragment;
import com.obnonor.fitconsole.app.fragment.RunningMainFragment;
import com.obnonor.fitconsole.app.fragment.TreadmillPauseDialog;
import com.obnonor.fitconsole.app.fragment.TreadmillStartDialog;
import com.obnonor.fitconsole.app.fragment.TreadmillStopDialog;

/**
 * Runs one workout: the countdown, then the live pages (tiles, the incline or level blocks and the
 * speed or RPM line) until the machine stops, then the result. Every update of the machine goes
 * into FitConsoleWorkout, also while another screen is in front.
 */
public class RunningActivity extends FragmentActivity {

	private static final String DIALOG_TAG = "running_dialog";

	private static final int[] mTitleIds = { R.string.title_section1,
			R.string.title_section2, R.string.title_section3 };
	private static final int[] mBikeTitleIds = { R.string.bike_title_section1,
			R.string.bike_title_section2, R.string.bike_title_section3 };

	private FitnessHwApiDevice mDeviceManager;
	private FitConsoleWorkout mWorkoutManager;
	private WorkoutType mWorkoutType;

	/**
	 * The minute of the program last sent to the machine.
	 */
	private int mProgramMinute = -1;
	private DialogFragment mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_running);

		mDeviceManager = FitConsole.getInstance().getDeviceManager();
		mWorkoutManager = FitConsole.getInstance().getWorkoutManager();
		mWorkoutType = FitConsole.getInstance().getWorkoutType();

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// Every page stays alive: each adds its tiles as child fragments when its view is made.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new RunningPagerAdapter(getSupportFragmentManager()));

		findViewById(R.id.running_btn_stop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(new TreadmillStopDialog());
				mDeviceManager.stop();
			}
		});

		// Device 0 is a treadmill, 1 a bike and 2 an elliptical.
		mWorkoutManager.resetWorkout();
		mWorkoutManager.setStartTime();
		mWorkoutManager.setDevice(mDeviceManager.isTreadmill() ? 0 : (mDeviceManager.isBike() ? 1 : 2));

		mDeviceManager.addListener(mDeviceManagerListener);
		showDialog(mDeviceManager.isTreadmill() ? new TreadmillStartDialog() : new BikeStartDialog());
		((CountDownFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_count_down)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDeviceManager.removeListener(mDeviceManagerListener);
	}

	/**
	 * The machine may change state while another screen is in front, so the dialogs allow state
	 * loss.
	 */
	private void showDialog(DialogFragment dialog) {
		dismissDialog();
		mDialog = dialog;
		getSupportFragmentManager().beginTransaction().add(dialog, DIALOG_TAG).commitAllowingStateLoss();
	}

	private void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismissAllowingStateLoss();
			mDialog = null;
		}
	}

	/**
	 * In a program (work type 4 and up), each new minute sends that minute's speed and incline, or
	 * level on a bike, to the machine.
	 */
	private void followProgram(int time) {
		int minute = time / 60;
		if (minute == mProgramMinute || minute >= 30)
			return;

		if (mDeviceManager.isTreadmill()) {
			int program = mWorkoutType.getTreadmillWorkType();
			if (program < 4)
				return;
			mDeviceManager.setSpeed(FitConsoleProgramArray.getTreadmillSpeeds(program)[minute]);
			mDeviceManager.setIncline((byte) FitConsoleProgramArray.getTreadmillInclines(program)[minute]);
		} else {
			int program = mWorkoutType.getBikeWorkType();
			if (program < 4)
				return;
			mDeviceManager.setIncline((byte) FitConsoleProgramArray.getBikeLevel(program)[minute]);
		}
		mProgramMinute = minute;
	}

	private FitnessHwApiDeviceListener mDeviceManagerListener = new FitnessHwApiDeviceListener() {

		@Override
		public void onDeviceUpdate(FitnessHwApiDeviceFeedback statistic) {
			mWorkoutManager.setStatistic(statistic);
			followProgram(statistic.time);
		}

		@Override
		public void onDeviceStarted() {
			dismissDialog();
		}

		@Override
		public void onDeviceStopped(boolean safeKey) {
			dismissDialog();
			startActivity(new Intent(RunningActivity.this, ResultActivity.class));
			finish();
		}

		@Override
		public void onDevicePaused() {
			showDialog(mDeviceManager.isTreadmill() ? new TreadmillPauseDialog() : new BikePauseDialog());
		}

		@Override
		public void onDeviceResumed() {
			dismissDialog();
		}

		@Override
		public void onDeviceSpeedLimit(double minSpeed, double maxSpeed) {
		}

		@Override
		public void onDeviceConnected(String name) {
		}

		@Override
		public void onDeviceConnectFailed() {
		}

		@Override
		public void onDeviceDisconnected() {
		}

		@Override
		public void onDeviceManufacturer(String manufacturer) {
		}

		@Override
		public void onDeviceBrand(String brand) {
		}
	};

	/**
	 * Page 0 holds the tiles, page 1 the incline (level) blocks and page 2 the speed (RPM) line.
	 */
	private class RunningPagerAdapter extends FragmentPagerAdapter {

		public RunningPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0)
				return new RunningMainFragment();

			Fragment fragment = new RunningInclineFragment();
			Bundle args = new Bundle();
			args.putInt(RunningInclineFragment.ARG_TYPE, position - 1);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(mDeviceManager.isTreadmill() ? mTitleIds[position] : mBikeTitleIds[position]);
		}
	}
}
