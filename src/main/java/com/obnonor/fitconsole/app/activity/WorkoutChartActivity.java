/*
 * Previews a numbered workout program as a 30-segment graph and starts it on the connected
 * machine. onCreate reads the program number from the intent. For a treadmill it loads speed and
 * incline profiles and draws speed as a line over incline blocks; for a bike it loads level blocks
 * only. In both cases the graph is scaled to the profile's maximum. The start button records the
 * program as the current work type in the shared WorkoutType, and when the device is connected it
 * starts a custom session with the user's profile and opens RunningActivity.
 */
package com.obnonor.fitconsole.app.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calromex.fitconsole.R;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDevice;
import com.obnonor.fitconsole.FitConcoleUser;
import com.obnonor.fitconsole.FitConsole;
import com.obnonor.fitconsole.FitConsoleProgramArray;
import com.obnonor.fitconsole.WorkoutType;
import com.obnonor.lib.graph.BlockAndBrokenLineGraph;

import java.util.ArrayList;

public class WorkoutChartActivity extends FragmentActivity implements
		View.OnClickListener {

	private FitnessHwApiDevice mDeviceManager;
	private WorkoutType mWorkoutType;
	private FitConcoleUser mUserManager;

	private static final int NUMBER_OF_LEVELS = 30;
	/**
	 * The program arrays from FitConsoleProgramArray must hold at least this many entries, since
	 * the first 30 are copied and scanned by index.
	 */
	private static final int NUMBER_OF_SEGMENTS = 30;

	private TextView mProgram;
	private TextView mStart;

	private BlockAndBrokenLineGraph mGraph;
	private int programNum = 0;
	private String[] typeArray = null;

	/**
	 * Only one set of lists is filled per run: speed and incline for a treadmill, level for a
	 * bike.
	 */
	private ArrayList<Double> mSpeedLines = new ArrayList<Double>();
	private ArrayList<Double> mInclineBlocks = new ArrayList<Double>();
	private ArrayList<Double> mLevelBlocks = new ArrayList<Double>();

	private Handler mHandler = new Handler();

	/**
	 * Posted rather than called directly, so the data is handed to the graph on a later pass of
	 * the main thread's message loop, after onCreate has set the graph's segments and ranges.
	 */
	private Runnable assignAllData = new Runnable() {

		@Override
		public void run() {
			mGraph.setBlockData(mInclineBlocks);
			mGraph.setBrokenLineData(mSpeedLines);
		}
	};

	private Runnable assignBikeData = new Runnable() {

		@Override
		public void run() {
			mGraph.setBlockData(mLevelBlocks);
			// Null line data means a bike shows only the level blocks.
			mGraph.setBrokenLineData(null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workout_chart);
		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

		mProgram = (TextView) findViewById(R.id.chart_program);
		mGraph = (BlockAndBrokenLineGraph) findViewById(R.id.chart_graph);
		mStart = (TextView) findViewById(R.id.chart_btn_start);
		mStart.setOnClickListener(this);

		mDeviceManager = FitConsole.getInstance().getDeviceManager();
		mWorkoutType = FitConsole.getInstance().getWorkoutType();
		mUserManager = FitConsole.getInstance().getUserManager();

		// Falls back to program 4 when no extra is given. The number indexes the type name array
		// and the program arrays, so it must be valid for both.
		programNum = getIntent().getIntExtra("programNumber", 4);

		if (mDeviceManager.isTreadmill()) {
			typeArray = getResources().getStringArray(
					R.array.workout_type_treadmill);
			mProgram.setText(typeArray[programNum]);

			// The data is loaded before the graph is configured because initGraph takes its maxima
			// from the filled lists.
			initData();
			initGraph();
			mHandler.post(assignAllData);
		} else {
			typeArray = getResources().getStringArray(R.array.workout_type_bike);
			mProgram.setText(typeArray[programNum]);

			initBikeData();
			initBikeGraph();
			mHandler.post(assignBikeData);
		}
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
			// Leaving through the home button reports RESULT_CANCELED to any caller waiting for a
			// result.
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Copies the first 30 values of each profile into the lists the graph draws.
	 */
	private void initData() {
		double speeds[] = FitConsoleProgramArray.getTreadmillSpeeds(programNum);
		double inclines[] = FitConsoleProgramArray
				.getTreadmillInclines(programNum);
		for (int i = 0; i < NUMBER_OF_SEGMENTS; i++) {
			mSpeedLines.add(speeds[i]);
		}

		for (int i = 0; i < NUMBER_OF_SEGMENTS; i++) {
			mInclineBlocks.add(inclines[i]);
		}
	}

	private void initBikeData() {
		double levels[] = FitConsoleProgramArray.getBikeLevel(programNum);
		for (int i = 0; i < NUMBER_OF_SEGMENTS; i++) {
			mLevelBlocks.add(levels[i]);
		}
	}

	/**
	 * Each axis reaches one unit above the profile's peak, so the top bar does not touch the edge:
	 * a maximum incline of 12 gives a range of 0 to 13.
	 */
	private void initGraph() {
		mGraph.setNumberOfSegment(NUMBER_OF_SEGMENTS);
		mGraph.setNumberOfLevels(1);
		mGraph.setBlockTitle(getString(R.string.info_type_incline));
		mGraph.setMaxBlockData(getMaxIncline() + 1);
		mGraph.setMinBlockData(0);
		mGraph.setBrokenLineTitle(getString(R.string.info_type_speed));
		mGraph.setMaxBrokenLineData(getMaxSpeed() + 1);
		mGraph.setMinBrokenLineData(0);
	}

	private void initBikeGraph() {
		mGraph.setNumberOfSegment(NUMBER_OF_SEGMENTS);
		mGraph.setNumberOfLevels(1);
		mGraph.setBlockTitle(getString(R.string.info_type_level));
		mGraph.setMaxBlockData(getMaxLevel() + 1);
		mGraph.setMinBlockData(0);
		mGraph.setBrokenLineTitle(getString(R.string.info_type_rpm));
		// With no line data on a bike, the line axis gets a nominal 0 to 1 range.
		mGraph.setMaxBrokenLineData(1);
		mGraph.setMinBrokenLineData(0);
	}

	/**
	 * The scan starts from 0, so all-negative speeds give a maximum of 0. The same pattern is used
	 * for incline and level.
	 */
	private Double getMaxSpeed() {
		double max = 0;
		for (int i = 0; i < NUMBER_OF_SEGMENTS; i++) {
			if (mSpeedLines.get(i) > max) {
				max = mSpeedLines.get(i);
			}
		}
		return max;
	}

	private Double getMaxIncline() {
		double max = 0;
		for (int i = 0; i < NUMBER_OF_SEGMENTS; i++) {
			if (mInclineBlocks.get(i) > max) {
				max = mInclineBlocks.get(i);
			}
		}
		return max;
	}

	private Double getMaxLevel() {
		double max = 0;
		for (int i = 0; i < NUMBER_OF_SEGMENTS; i++) {
			if (mLevelBlocks.get(i) > max) {
				max = mLevelBlocks.get(i);
			}
		}
		return max;
	}

	/**
	 * The work type is recorded even when no device is connected; in that case the tap does
	 * nothing else.
	 */
	@Override
	public void onClick(View v) {
		if (mDeviceManager.isTreadmill()) {
			mWorkoutType.setTreadmillWorkType(programNum);

		} else {
			mWorkoutType.setBikeWorkType(programNum);

		}

		if (mDeviceManager.isConnected()) {
			goRunPage();
		}

	}

	private void goRunPage() {
		if (mDeviceManager.isTreadmill()) {

		}
		// The session uses the user manager's stored height and weight (kept in cm and kg by the
		// profile screen), its age and its gender.
		mDeviceManager.startCustom(NUMBER_OF_SEGMENTS, 0.0, 0,
				mUserManager.getAge(), mUserManager.isMale(),
				mUserManager.getHeight(), mUserManager.getWeight(), true);
		Intent startRun = new Intent(this, RunningActivity.class);
		startActivity(startRun);
	}

}
