/*
 * Lets the user pick which workout statistic to display and returns the choice to the calling
 * activity. The list labels come from a treadmill or a bike string array, chosen by asking the
 * shared device manager, and DisplayTypeAdapter draws them together with live values. While the
 * activity is in the foreground it registers a device listener whose updates are posted to the
 * main thread and pushed into the adapter. Tapping a row finishes with RESULT_OK and the row index
 * in EXTRA_DISPLAY_TYPE, while the home button finishes with RESULT_CANCELED.
 */
package com.obnonor.fitconsole.app.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calromex.fitconsole.R;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDevice;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDeviceFeedback;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDeviceListener;
import com.obnonor.fitconsole.FitConsole;

import java.util.ArrayList;
import java.util.Arrays;

public class DisplayTypeActivity extends Activity{

	/**
	 * Intent extra key under which the chosen row position, an int, is returned in the result
	 * intent.
	 */
	static public String EXTRA_DISPLAY_TYPE = "display_type";
	
	private DisplayTypeAdapter mTypeAdapter;
	private ListView mTypeList;

	private FitnessHwApiDevice mDeviceManager;
	
	/**
	 * Returns the tapped row's position itself, so its meaning follows the adapter's row order:
	 * position 3 is speed on a treadmill but heart rate on a bike.
	 */
	private AdapterView.OnItemClickListener displayTypeSelected = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DISPLAY_TYPE, position);

			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};
	
	/**
	 * Created while the activity is constructed, so posted work runs on the main thread, where
	 * adapter changes must happen, whichever thread delivers the device callback.
	 */
	private Handler mHandler = new Handler();	
	/**
	 * Only onDeviceUpdate does anything; all other callbacks are empty.
	 */
	private FitnessHwApiDeviceListener mDeviceManagerListener = new FitnessHwApiDeviceListener() {
		public void onDevicePaused() {
		}

		public void onDeviceResumed() {
		}

		public void onDeviceStopped(boolean safeKey) {
		}

		public void onDeviceStarted() {
		}

		public void onDeviceDisconnected() {
		}

		public void onDeviceConnected(String name) {
		}

		public void onDeviceConnectFailed() {
		}

		public void onDeviceManufacturer(String manufacturer) {
		}

		public void onDeviceBrand(String brand) {
		}

		@Override
		public void onDeviceUpdate(final FitnessHwApiDeviceFeedback statistic) {
			// Posting rather than calling refreshList directly keeps notifyDataSetChanged on the
			// main thread.
			mHandler.post(new Runnable() {
				public void run() {
					mTypeAdapter.refreshList(statistic);
				}
			});
		}

		public void onDeviceSpeedLimit(double minSpeed, double maxSpeed) {
		}

	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_type);
        
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | 
        		ActionBar.DISPLAY_SHOW_TITLE);
        
        mTypeList=(ListView)findViewById(R.id.display_type_list);
        
        // Get device manager
        mDeviceManager = FitConsole.getInstance().getDeviceManager();

        // The chosen array must hold at least as many labels as DisplayTypeAdapter.getCount
        // reports (6 for a treadmill, 7 for a bike), because getView indexes it by position.
        if (mDeviceManager.isTreadmill()){
        	String[] typeArray = getResources().getStringArray(R.array.info_type_treadmill);
    		ArrayList<String> typeList = new ArrayList<String>(Arrays.asList(typeArray));
    		mTypeAdapter = new DisplayTypeAdapter(this, typeList);
        }else{
        	String[] typeArray = getResources().getStringArray(R.array.info_type_bike);
    		ArrayList<String> typeList = new ArrayList<String>(Arrays.asList(typeArray));   
    		mTypeAdapter = new DisplayTypeAdapter(this, typeList);
        }
        
		mTypeList.setAdapter(mTypeAdapter);
		mTypeList.setOnItemClickListener(displayTypeSelected);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Listening only between onResume and onPause stops updates from reaching the adapter
		// while the screen is not in the foreground.
		mDeviceManager.addListener(mDeviceManagerListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mDeviceManager.removeListener(mDeviceManagerListener);
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item returns true, marking it handled; only home ends the activity, and it sends
		// no result data.
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
		return true;
	}
	
	
}
