/*
 * Workout history kept as a JSON array, stored in SharedPreferences as one string of the form
 * {"data":[...]}. The constructor loads and parses that string. addHistory appends one record and
 * setHistory replaces the list, and both re-serialize and commit the whole list each time.
 * getMonthHistory scans the in-memory array and totals duration, distance and calories for records
 * whose start_time begins with a given year-month.
 */
package com.obnonor.fitconsole;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FitConsoleHistory {
  public static final String FITCONSOLE_HISTORY_KEY = "fitconsole_history";
  public static final String FITCONSOLE_HISTORY_DATA = "fitconsole_history_data";

  public static final String JSON_DATA = "data";
  public static final String JSON_MACHINE_TYPE = "machine_type";
  public static final String JSON_START_TIME = "start_time";
  public static final String JSON_DURATION = "duration";
  public static final String JSON_DISTANCE = "distance";
  public static final String JSON_MONTH = "month";
  public static final String JSON_CALORIES = "calories";
  public static final String JSON_MAX_HR = "max_hr";
  public static final String JSON_AVG_SPEED = "avg_speed";
  public static final String JSON_MAX_SPEED = "max_speed";
  public static final String JSON_INCLINES = "inclines";
  public static final String JSON_SPEEDS = "speeds";
  public static final String JSON_MAX_RPM = "max_rpm";
  
  private String mListString;
  /**
   * The live list. getHistory hands out this same object, so edits made through it change memory
   * but are not saved until setHistory or addHistory writes.
   */
  private JSONArray mList;
  private Context mContext;
  SharedPreferences mPrefs;

  public FitConsoleHistory(Context context) {
    mListString = null;
    mList = new JSONArray();
    mContext = context;

    mPrefs =
        mContext.getSharedPreferences(FITCONSOLE_HISTORY_KEY,
            Context.MODE_PRIVATE);

    mListString = mPrefs.getString(FITCONSOLE_HISTORY_DATA, null);

    // If the stored string fails to parse, mList stays the empty array. The next write then
    // replaces the unreadable stored value.
    if (mListString != null) {
      try {
        JSONObject mainObject = new JSONObject(mListString);
        mList = mainObject.getJSONArray(JSON_DATA);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public JSONArray getHistory() {
    return mList;
  }

  /**
   * Keeps the given array itself, not a copy, then commits the full serialized list.
   */
  public void setHistory(JSONArray list) {
    mList = list;

    try {
      JSONObject inputInJson = new JSONObject();
      inputInJson.put(JSON_DATA, mList);
      mListString = inputInJson.toString();

      mPrefs =
          mContext.getSharedPreferences(FITCONSOLE_HISTORY_KEY,
              Context.MODE_PRIVATE);
      mPrefs.edit().putString(FITCONSOLE_HISTORY_DATA, mListString).commit();
      Log.e("history", mListString);

    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  public void addHistory(String machineType, String startTime, int duration,
      double distance, double calories, int maxHR, double avgSpeed,
      double maxSpeed, Double[] inclines, Double[] speeds, int maxRPM) {
    // Every field is put before the record is appended to mList. A non-finite double such as NaN
    // makes put throw JSONException, so the record is neither added nor saved.
    JSONObject jsonObject = new JSONObject();
    try {

      // Each Double element becomes one JSON number in input order.
      JSONArray inclineArray = new JSONArray(Arrays.asList(inclines));
      JSONArray speedArray = new JSONArray(Arrays.asList(speeds));

      jsonObject.put(JSON_MACHINE_TYPE, machineType);
      jsonObject.put(JSON_START_TIME, startTime);
      jsonObject.put(JSON_DURATION, duration);
      jsonObject.put(JSON_DISTANCE, distance);
      jsonObject.put(JSON_CALORIES, calories);
      jsonObject.put(JSON_MAX_HR, maxHR);
      jsonObject.put(JSON_AVG_SPEED, avgSpeed);
      jsonObject.put(JSON_MAX_SPEED, maxSpeed);
      jsonObject.put(JSON_INCLINES, inclineArray);
      jsonObject.put(JSON_SPEEDS, speedArray);
      jsonObject.put(JSON_MAX_RPM, maxRPM);
      
      mList.put(jsonObject);

      JSONObject inputInJson = new JSONObject();
      inputInJson.put(JSON_DATA, mList);
      mListString = inputInJson.toString();

      mPrefs =
          mContext.getSharedPreferences(FITCONSOLE_HISTORY_KEY,
              Context.MODE_PRIVATE);
      mPrefs.edit().putString(FITCONSOLE_HISTORY_DATA, mListString).commit();
      Log.e("history", mListString);

    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  public JSONObject getMonthHistory(String year, String month)
      throws JSONException {
    int duration = 0;
    double distance = 0;
    double calories = 0;

    // Matched against the first seven characters of start_time, so month must be two digits. A
    // month of "6" gives a six-character key that never equals a seven-character prefix, and the
    // totals stay zero.
    String total = year + "-" + month;
    Log.d("year-month", total);
    for (int index = 0; index < mList.length(); index++) {
      JSONObject history = mList.getJSONObject(index);

      String date = history.getString(JSON_START_TIME);
      // start_time begins with "yyyy-MM"
      String target = date.substring(0, 7);

      if (target.equals(total)) {
        duration += history.getInt(JSON_DURATION);
        distance += history.getDouble(JSON_DISTANCE);
        calories += history.getDouble(JSON_CALORIES);
      }
    }

    // Always returns an object with all four keys. A month with no matching records yields zeros
    // for duration, distance and calories.
    JSONObject monthHistory = new JSONObject();
    monthHistory.put(JSON_MONTH, total);
    monthHistory.put(JSON_DURATION, duration);
    monthHistory.put(JSON_DISTANCE, distance);
    monthHistory.put(JSON_CALORIES, calories);

    return monthHistory;
  }
}
