/*
 * Hosts the settings screen: a list whose rows come from the setting_item string array and are
 * drawn by SettingAdapter. onResume fetches the device manager, registers a listener and builds a
 * fresh adapter. onPause removes that listener and relies on onResume having set mDeviceManager.
 * Row taps open the user profile or sharing screens, or disconnect the machine. Of all the
 * listener's callbacks, only onDeviceDisconnected does anything: it shows a toast.
 */
package com.obnonor.fitconsole.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calromex.fitconsole.R;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDevice;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDeviceFeedback;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDeviceListener;
import com.obnonor.fitconsole.FitConsole;
import com.obnonor.fitconsole.app.activity.SharingActivity;
import com.obnonor.fitconsole.app.activity.UserProfileActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingFragment extends Fragment
{
	/**
	 * Assigned in onResume rather than onAttach, so it stays null until the fragment first
	 * resumes.
	 */
	private FitnessHwApiDevice mDeviceManager;
	
	private ListView mSettingList;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.fragment_setting, container, false);
		
		mSettingList = (ListView) layout.findViewById(R.id.setting_list);
		
		return layout;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();		
		
		mDeviceManager = FitConsole.getInstance().getDeviceManager();
		mDeviceManager.addListener(mDeviceManagerListener);
		
		String[] settingArray = getResources().getStringArray(R.array.setting_item);
		
		ArrayList<String> settingList = new ArrayList<String>(Arrays.asList(settingArray));
			
		// Building a new adapter on each resume makes the unit row read the current unit type
		// again.
		mSettingList.setAdapter(new SettingAdapter(settingList));
		mSettingList.setOnItemClickListener(settingSelected);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		mDeviceManager.removeListener(mDeviceManagerListener);
	}
	
	private AdapterView.OnItemClickListener settingSelected = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent goSetUser;
			Intent goSetSharing;
			// Positions follow the order of the setting_item array; row 2 is the unit row, whose
			// toggle is handled inside SettingAdapter, so a tap on the row itself does nothing.
			switch(position)
			{
				case 0:
					goSetUser = new Intent(getActivity(),UserProfileActivity.class);
					startActivity(goSetUser);
					break;
				case 1:
					goSetSharing = new Intent(getActivity(),SharingActivity.class);
					startActivity(goSetSharing);
					break;
					
				case 2:
					break;
				case 3:
					// When no machine is connected, the disconnected message is shown straight
					// away instead of calling disconnect.
					if(mDeviceManager.isConnected())
						mDeviceManager.disconnect();
					else
						Toast.makeText(getActivity(), getString(R.string.machine_disconnected), Toast.LENGTH_LONG).show();
					break;
				
			}			
		}		
	};
	
	private Handler				mHandler				= new Handler();
	
	private FitnessHwApiDeviceListener mDeviceManagerListener = new FitnessHwApiDeviceListener()
	{
		@Override
		public void onDeviceUpdate(FitnessHwApiDeviceFeedback statistic)
		{
		}
		
		@Override
		public void onDeviceStopped(boolean safeKey)
		{
		}
		
		@Override
		public void onDeviceStarted()
		{
		}
		
		@Override
		public void onDeviceSpeedLimit(double minSpeed, double maxSpeed)
		{
		}
		
		@Override
		public void onDeviceResumed()
		{
		}
		
		@Override
		public void onDevicePaused()
		{
		}
		
		@Override
		public void onDeviceManufacturer(String manufacturer)
		{
		}
		
		@Override
		public void onDeviceDisconnected()
		{
			// The toast is shown from mHandler's looper rather than from whatever thread delivers
			// the callback.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// The fragment may have left its activity since the post.
					if(isAdded())
						Toast.makeText(getActivity(), getString(R.string.machine_disconnected), Toast.LENGTH_LONG).show();
				}
			});
		}
		
		@Override
		public void onDeviceConnected(String name)
		{
		}
		
		@Override
		public void onDeviceConnectFailed()
		{
		}
		
		@Override
		public void onDeviceBrand(String brand)
		{
		}
	};

}
