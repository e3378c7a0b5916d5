/*
 * Loads one workout into fields, either from the live FitConsoleWorkout or from a history entry's
 * JSON, then builds a label and value list and a two-series graph from them. onCreate does the
 * reading first. Everything after it (showList, showGraph, saving and sharing) works only on those
 * fields, so the two readers must fill the same fields in the same units. The share handler reuses
 * strings that showList has already formatted into mDataList, so it depends on that list's order.
 * Saving hands the fields to the history manager and returns to MainActivity.
 */
package com.obnonor.fitconsole.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.calromex.fitconsole.R;
import com.calromex.lib.utils.UnitUtil;
import com.obnonor.fitconsole.FitConcoleUser;
import com.obnonor.fitconsole.FitConsole;
import com.obnonor.fitconsole.FitConsoleHistory;
import com.obnonor.fitconsole.FitConsoleWorkout;
import com.obnonor.lib.graph.BlockAndBrokenLineGraph;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a workout's figures and graph: the one just run, from FitConsoleWorkout, which can be
 * saved, or a saved one, from the history entry's JSON text in the "data" extra when "history" is
 * true. Distances are kept in km and speeds in km/h, and shown in the user's units.
 */
public class ResultActivity extends Activity implements View.OnClickListener {

	private static final int NUMBER_OF_SEGMENTS = 30;

	/**
	 * Indexed by FitConsoleWorkout's device: 0 treadmill, 1 bike, 2 elliptical.
	 */
	private static final int[] mMachineTypeIds = { R.string.machine_type_treadmill,
			R.string.machine_type_bike, R.string.machine_type_ellptical };

	/**
	 * The four share buttons; onCreate makes this activity their click listener, and onClick tells
	 * them apart by id.
	 */
	private static final int[] mShareIds = { R.id.result_to_facebook, R.id.result_to_twitter,
			R.id.result_to_weibo, R.id.result_to_wechat };

	/**
	 * Up to two decimals with no trailing zeros: 5.0 gives "5" and 3.456 gives "3.46".
	 */
	DecimalFormat df = new DecimalFormat("#.##");

	private FitConcoleUser mUserManager;
	private boolean mHistory;

	private String mMachineType;
	private String mStartTime;
	private int mDuration;
	private double mDistance;
	private double mCalories;
	private int mMaxHr;
	private double mAvgSpeed;
	private double mMaxSpeed;
	private int mMaxRpm;
	/**
	 * Per minute: inclines and speeds, or levels and RPMs on a bike or an elliptical.
	 */
	private Double[] mInclines;
	private Double[] mSpeeds;

	/**
	 * Values in the order of R.array.result_data. share reads duration, distance and calories from
	 * indexes 2, 3 and 4, so inserting a row before them changes what is shared.
	 */
	private ArrayList<String> mDataList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		mUserManager = FitConsole.getInstance().getUserManager();
		// Defaults to false, so a plain start shows the workout just run and offers the save menu.
		mHistory = getIntent().getBooleanExtra("history", false);

		if (mHistory) {
			readHistory(getIntent().getStringExtra("data"));
		} else {
			readWorkout(FitConsole.getInstance().getWorkoutManager());
		}

		// Both sources give the machine as a localized string, so the type is recovered by
		// comparing text; it matches only when the stored name equals the current treadmill
		// string.
		boolean treadmill = mMachineType.equals(getString(R.string.machine_type_treadmill));
		showList(treadmill);
		showGraph(treadmill);

		for (int id : mShareIds) {
			findViewById(id).setOnClickListener(this);
		}
	}

	private void readWorkout(FitConsoleWorkout workout) {
		// getDevice indexes mMachineTypeIds, so it must be 0, 1 or 2, as RunningActivity sets it.
		mMachineType = getString(mMachineTypeIds[workout.getDevice()]);
		mStartTime = workout.getStartTime();
		mDuration = workout.getDuration();
		mDistance = workout.getDistance();
		mCalories = workout.getCalories();
		mMaxHr = workout.getMaximumHR();
		mAvgSpeed = workout.getAverageSpeed();
		mMaxSpeed = workout.getMaximumSpeed();
		mMaxRpm = workout.getMaximumRPM();
		// Off the treadmill, levels and RPMs go into the same two fields, so the graph and save
		// code need no branch on the machine.
		if (workout.getDevice() == 0) {
			mInclines = workout.getIncline();
			mSpeeds = workout.getSpeeds();
		} else {
			mInclines = workout.getLevel();
			mSpeeds = workout.getRPMs();
		}
	}

	/**
	 * Reads the keys written through FitConsoleHistory. A missing key or wrong type throws at that
	 * key, and the fields after it keep their previous values.
	 */
	private void readHistory(String data) {
		try {
			JSONObject workout = new JSONObject(data);
			mMachineType = workout.getString(FitConsoleHistory.JSON_MACHINE_TYPE);
			mStartTime = workout.getString(FitConsoleHistory.JSON_START_TIME);
			mDuration = workout.getInt(FitConsoleHistory.JSON_DURATION);
			mDistance = workout.getDouble(FitConsoleHistory.JSON_DISTANCE);
			mCalories = workout.getDouble(FitConsoleHistory.JSON_CALORIES);
			mMaxHr = workout.getInt(FitConsoleHistory.JSON_MAX_HR);
			mAvgSpeed = workout.getDouble(FitConsoleHistory.JSON_AVG_SPEED);
			mMaxSpeed = workout.getDouble(FitConsoleHistory.JSON_MAX_SPEED);
			mMaxRpm = workout.getInt(FitConsoleHistory.JSON_MAX_RPM);
			mInclines = toArray(workout.getJSONArray(FitConsoleHistory.JSON_INCLINES));
			mSpeeds = toArray(workout.getJSONArray(FitConsoleHistory.JSON_SPEEDS));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Minutes never recorded are JSON nulls and come back as null.
	 */
	private Double[] toArray(JSONArray array) throws JSONException {
		Double[] values = new Double[array.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.isNull(i) ? null : array.getDouble(i);
		}
		return values;
	}

	private void showList(boolean treadmill) {
		boolean metric = mUserManager.isMetric();
		String distanceUnit = getString(metric ? R.string.unit_km : R.string.unit_mi);
		String speedUnit = getString(metric ? R.string.unit_kph : R.string.unit_mph);

		// In the order of R.array.result_data.
		mDataList.add(mMachineType);
		mDataList.add(mStartTime);
		// Fully qualified because the imported UnitUtil is the other package's class, which
		// supplies only km2mile here.
		mDataList.add(com.obnonor.fitconsole.UnitUtil.secToTime(mDuration));
		// Values are stored in km and km/h, so km2mile converts distance and both speeds alike
		// when the user is not metric.
		mDataList.add(df.format(metric ? mDistance : UnitUtil.km2mile(mDistance)) + " " + distanceUnit);
		mDataList.add(df.format(mCalories) + " " + getString(R.string.unit_kcal));
		mDataList.add(mMaxHr + " " + getString(R.string.unit_bpm));
		mDataList.add(df.format(metric ? mAvgSpeed : UnitUtil.km2mile(mAvgSpeed)) + " " + speedUnit);
		mDataList.add(df.format(metric ? mMaxSpeed : UnitUtil.km2mile(mMaxSpeed)) + " " + speedUnit);
		// The RPM row is added only off the treadmill, so on a treadmill the value list is one
		// entry shorter.
		if (!treadmill) {
			mDataList.add(mMaxRpm + " " + getString(R.string.unit_rpm));
		}

		ArrayList<String> typeList = new ArrayList<String>(Arrays.asList(getResources()
				.getStringArray(R.array.result_data)));
		ListView resultList = (ListView) findViewById(R.id.result_list);
		resultList.setAdapter(new ResultAdapter(this, typeList, mDataList));
	}

	private void showGraph(boolean treadmill) {
		// Minutes with no record are dropped, so the graph gets only the recorded values in order,
		// and a gap closes up rather than showing as zero.
		ArrayList<Double> blocks = recorded(mInclines);
		ArrayList<Double> lines = recorded(mSpeeds);

		BlockAndBrokenLineGraph graph = (BlockAndBrokenLineGraph) findViewById(R.id.result_graph);
		graph.setNumberOfSegment(NUMBER_OF_SEGMENTS);
		graph.setNumberOfLevels(1);
		graph.setBlockTitle(getString(treadmill ? R.string.info_type_incline : R.string.info_type_level));
		graph.setBrokenLineTitle(getString(treadmill ? R.string.info_type_speed : R.string.info_type_rpm));
		// The scales top out one above the largest value, as on the running page.
		graph.setMaxBlockData(getMax(blocks) + 1);
		graph.setMinBlockData(0);
		graph.setMaxBrokenLineData(getMax(lines) + 1);
		graph.setMinBrokenLineData(0);
		graph.setBlockData(blocks);
		graph.setBrokenLineData(lines);
	}

	private ArrayList<Double> recorded(Double[] values) {
		ArrayList<Double> list = new ArrayList<Double>();
		for (Double value : values) {
			if (value != null)
				list.add(value);
		}
		return list;
	}

	private double getMax(ArrayList<Double> values) {
		double max = 0;
		for (Double value : values) {
			max = Math.max(max, value);
		}
		return max;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A saved workout has nothing to save.
		if (!mHistory)
			getMenuInflater().inflate(R.menu.result, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			// Saves the fields as read, in km and km/h, whatever units were displayed.
			FitConsole.getInstance().getHistoryManager().addHistory(mMachineType, mStartTime,
					mDuration, mDistance, mCalories, mMaxHr, mAvgSpeed, mMaxSpeed, mInclines,
					mSpeeds, mMaxRpm);
			MainActivity.goBack(this);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.result_to_facebook:
			share(mUserManager.canShareFb(), R.string.share_facebook_msg, R.string.share_turn_on_facebook);
			break;
		case R.id.result_to_twitter:
			share(mUserManager.canShareTwitter(), R.string.share_twitter_msg, R.string.share_turn_on_twitter);
			break;
		case R.id.result_to_weibo:
			share(mUserManager.canShareWeibo(), R.string.share_weibo_msg, R.string.share_turn_on_weibo);
			break;
		case R.id.result_to_wechat:
			share(mUserManager.canShareWechat(), R.string.share_wechat_msg, R.string.share_turn_on_wechat);
			break;
		}
	}

	/**
	 * Sends the duration, distance and calories as text when the network is switched on in the
	 * sharing settings, else asks for it to be switched on.
	 */
	private void share(boolean canShare, int messageId, int turnOnId) {
		if (canShare) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// Indexes 2, 3 and 4 hold the formatted duration, distance and calories with their
			// units; showList fills them in onCreate, before any click can arrive.
			intent.putExtra(Intent.EXTRA_TEXT,
					getString(messageId, mDataList.get(2), mDataList.get(3), mDataList.get(4)));
			startActivity(intent);
		} else {
			// When the network is switched off, nothing is sent; the toast names the setting to
			// turn on.
			Toast.makeText(this, turnOnId, Toast.LENGTH_LONG).show();
		}
	}
}
