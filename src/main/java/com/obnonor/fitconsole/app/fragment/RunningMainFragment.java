/*
 * Shows seven tiles, each a child RunningInfoFragment placed in one layout slot, and feeds them
 * live readings from the shared device manager. onAttach fetches the device manager. onCreateView
 * then builds or reuses the tiles and gives each a treadmill or bike info type, chosen by
 * isTreadmill. onResume and onPause register and unregister the listener, and each device update
 * is posted to the handler's thread and passed to every tile. Tapping a tile stores its index in
 * selectedFragment and opens DisplayTypeActivity, and onActivityResult applies the returned type
 * to that tile.
 */
package com.obnonor.fitconsole.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calromex.fitconsole.R;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDevice;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDeviceFeedback;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDeviceListener;
import com.obnonor.fitconsole.FitConsole;
import com.obnonor.fitconsole.app.activity.DisplayTypeActivity;

public class RunningMainFragment extends Fragment
{	
	/**
	 * Set in onAttach, so onCreateView, onResume and onPause all rely on onAttach having run
	 * first.
	 */
	private FitnessHwApiDevice	mDeviceManager;

	/**
	 * Layout slot ids for the seven tiles; index i here matches index i in mInfoLayout and
	 * mInfoFragment, whose fixed size of 7 must stay equal to this array's length.
	 */
	private int[]				mInfoLayoutIds	= { R.id.running_main_info0,
			R.id.running_main_info1, R.id.running_main_info2,
			R.id.running_main_info3, R.id.running_main_info4,
			R.id.running_main_info5, R.id.running_main_info6 };

	private final static int				REQUEST_DISPLAY_TYPE	= 1;
	/**
	 * Index of the tile last tapped: chooseInfo sets it before launching the picker, and
	 * onActivityResult reads it to know which tile to change.
	 */
	private int 								selectedFragment;
	
	private LinearLayout[] mInfoLayout;
	private RunningInfoFragment[] mInfoFragment;

	public RunningMainFragment()
	{
		selectedFragment = 0;
		mInfoLayout = new LinearLayout[7];
		mInfoFragment = new RunningInfoFragment[7];
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mDeviceManager = FitConsole.getInstance().getDeviceManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.fragment_running_main,
				container, false);
		
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		for (int i = 0; i < mInfoLayoutIds.length; i++) {
			mInfoLayout[i] = (LinearLayout) layout.findViewById(mInfoLayoutIds[i]);
			// On a bike, tile 0 (set to the level type below) gets no click listener and cannot be
			// reassigned; on a treadmill every tile is clickable.
			if(mDeviceManager.isTreadmill()||(i!=0))
				mInfoLayout[i].setOnClickListener(chooseInfo);
			// A tile kept from an earlier view (or restored after a restart) stays in its slot.
			mInfoFragment[i] = (RunningInfoFragment) getChildFragmentManager().findFragmentById(mInfoLayoutIds[i]);
			if (mInfoFragment[i] == null) {
				mInfoFragment[i] = new RunningInfoFragment();
				fragmentTransaction.add(mInfoLayoutIds[i], mInfoFragment[i]);
			}
		}
		// One commit adds all newly created tiles together; when every slot already held a tile,
		// the transaction adds nothing.
		fragmentTransaction.commit();
		
		// Types are set on the fragment objects right after the commit, whether they are new or
		// reused; on a treadmill, tile 5 is given no type here.
		if(mDeviceManager.isTreadmill()) {
			mInfoFragment[0].setInfoType(RunningInfoFragment.INFO_TYPE_DURATION);
			mInfoFragment[1].setInfoType(RunningInfoFragment.INFO_TYPE_DISTANCE);
			mInfoFragment[2].setInfoType(RunningInfoFragment.INFO_TYPE_SPEED);
			mInfoFragment[3].setInfoType(RunningInfoFragment.INFO_TYPE_CALORIE);
			mInfoFragment[4].setInfoType(RunningInfoFragment.INFO_TYPE_HEARTRATE);
			mInfoFragment[6].setInfoType(RunningInfoFragment.INFO_TYPE_INCLINE);
		} else {
			mInfoFragment[0].setBikeInfoType(RunningInfoFragment.BIKE_INFO_TYPE_LEVEL);
			mInfoFragment[1].setBikeInfoType(RunningInfoFragment.BIKE_INFO_TYPE_DURATION);
			mInfoFragment[2].setBikeInfoType(RunningInfoFragment.BIKE_INFO_TYPE_DISTANCE);
			mInfoFragment[3].setBikeInfoType(RunningInfoFragment.BIKE_INFO_TYPE_RPM);
			mInfoFragment[4].setBikeInfoType(RunningInfoFragment.BIKE_INFO_TYPE_CALORIE);
			mInfoFragment[5].setBikeInfoType(RunningInfoFragment.BIKE_INFO_TYPE_HEARTRATE);
			mInfoFragment[6].setBikeInfoType(RunningInfoFragment.BIKE_INFO_TYPE_WATT);
		}

		return layout;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Listening only between onResume and onPause means tiles get no device updates while the
		// fragment is in the background.
		mDeviceManager.addListener(mDeviceManagerListener);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mDeviceManager.removeListener(mDeviceManagerListener);
	}
	
	/**
	 * Lets a host register or drop the listener outside onResume and onPause; the null check
	 * covers calls made before onAttach has set the device manager.
	 */
	public void addListener()
	{
		if(mDeviceManager!=null) {
			mDeviceManager.addListener(mDeviceManagerListener);
			Log.d("main_addListener", "main_addListener");
		}
	}
	
	public void removeListener()
	{
		if(mDeviceManager!=null) {
			mDeviceManager.removeListener(mDeviceManagerListener);
			Log.d("main_removeListener", "main_removeListener");
		}
	}

	private Handler	mHandler	= new Handler();

	private FitnessHwApiDeviceListener	mDeviceManagerListener	= new FitnessHwApiDeviceListener()
	{
		@Override
		public void onDeviceUpdate(final FitnessHwApiDeviceFeedback statistic)
		{
			// The callback thread is not fixed, so the tile update is posted to mHandler, which is
			// bound to the looper of the thread that constructed this fragment.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// isTreadmill is checked on every update, so each tile gets the treadmill or
					// bike form of the same statistic, matching how onCreateView typed it.
					if (mDeviceManager.isTreadmill())
					{
						for (int i = 0; i < mInfoLayoutIds.length; i++)
							mInfoFragment[i].updateInfoData(statistic);
					} else {
						for (int i = 0; i < mInfoLayoutIds.length; i++)
							mInfoFragment[i].updateBikeInfoData(statistic);
					}
				}
			});
		}

		@Override
		public void onDeviceStarted()
		{
		}

		@Override
		public void onDeviceStopped(boolean safeKey)
		{
		}

		@Override
		public void onDevicePaused()
		{
		}

		@Override
		public void onDeviceResumed()
		{
		}

		@Override
		public void onDeviceSpeedLimit(double minSpeed, double maxSpeed)
		{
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
		public void onDeviceDisconnected()
		{
		}

		@Override
		public void onDeviceBrand(String brand)
		{
		}

		@Override
		public void onDeviceManufacturer(String manufacturer)
		{
		}
	};

	private View.OnClickListener				chooseInfo				= new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Maps the tapped view back to its slot index; a view matching none of the ids leaves
			// selectedFragment unchanged.
			for(int i=0;i<mInfoLayoutIds.length;i++)
				if(v.getId() == mInfoLayoutIds[i])
					selectedFragment = i;
				
			Intent intentToChoose = new Intent(getActivity(), DisplayTypeActivity.class);
			// Started from the fragment rather than the activity, so the result comes back to this
			// fragment's onActivityResult under REQUEST_DISPLAY_TYPE.
			startActivityForResult(intentToChoose,
					REQUEST_DISPLAY_TYPE);
		}
			
	};
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		int displayType;
		switch (requestCode)
		{
			case REQUEST_DISPLAY_TYPE:
			{
				// A cancelled pick leaves the tile unchanged; otherwise the type from the extra is
				// applied as a treadmill or bike type, following isTreadmill as onCreateView did.
				if (resultCode == Activity.RESULT_OK)
				{
					Bundle bundle = data.getExtras();
					displayType = bundle.getInt(DisplayTypeActivity.EXTRA_DISPLAY_TYPE);

					if(mDeviceManager.isTreadmill())
						mInfoFragment[selectedFragment].setInfoType(displayType);
					else
						mInfoFragment[selectedFragment].setBikeInfoType(displayType);
				}
			}
			default:
				break;
		}
	}

}
