/*
 * Shows a workout graph of per-segment speed or incline (RPM or level on a bike) above four tiles
 * of live readings. The device and workout managers come from the FitConsole singleton in
 * onAttach. onCreateView builds the graph and the tile slots. The device listener, registered
 * between onResume and onPause, drives every refresh: each feedback update reloads the segment
 * lists from the workout manager, rescales the graph, shows either blocks or the line depending on
 * the graph_type argument, and passes the statistic to all four tiles. Tapping a tile opens
 * DisplayTypeActivity, and its result changes the type of the tile that was tapped.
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
import com.obnonor.fitconsole.FitConsoleWorkout;
import com.obnonor.fitconsole.app.activity.DisplayTypeActivity;
import com.obnonor.lib.graph.BlockAndBrokenLineGraph;

import java.util.ArrayList;

public class RunningInclineFragment extends Fragment{
	/**
	 * Bundle key for the graph mode read in onCreateView: 0 shows the block series only, and any
	 * other value shows the line series only.
	 */
	public static final String ARG_TYPE="graph_type";
	private FitConsoleWorkout mWorkoutManager; 
	private FitnessHwApiDevice mDeviceManager; 
	private BlockAndBrokenLineGraph mGraph;
	/**
	 * Count of workout segments read from the workout manager's arrays and passed to the graph;
	 * those arrays must hold at least this many entries or initData throws.
	 */
	private static final int NUMBER_OF_SEGMENTS=30;
	/**
	 * Slot ids in fragment_running_incline; index i here pairs with mInfoLayout[i] and
	 * mInfoFragment[i], and onClick maps a tapped view back to i through this array.
	 */
	private int[] mInfoLayoutIds={
			R.id.running_incline_info0,
			R.id.running_incline_info1,
			R.id.running_incline_info2,
			R.id.running_incline_info3
	};
	private View layout;
	/**
	 * Index of the tile last tapped, kept across the DisplayTypeActivity round trip so
	 * onActivityResult knows which tile to change; starts at 0.
	 */
	private int selectedFragment=0;
	private LinearLayout[] mInfoLayout=new LinearLayout[4];
	/**
	 * Fresh tiles, used only for slots that have no child fragment yet; onCreateView swaps in any
	 * kept tile in place of these.
	 */
	private RunningInfoFragment[] mInfoFragment={
			new RunningInfoFragment(),
			new RunningInfoFragment(),
			new RunningInfoFragment(),
			new RunningInfoFragment()
	};
	private int mGraphType;
	/**
	 * Non-null per-segment values rebuilt on each update by initData; speeds or RPMs feed the
	 * line, and inclines or levels feed the blocks.
	 */
	private ArrayList<Double> mSpeedLines=new ArrayList<Double>();
	private ArrayList<Double> mInclineBlocks=new ArrayList<Double>();
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		mDeviceManager=FitConsole.getInstance().getDeviceManager();
		mWorkoutManager=FitConsole.getInstance().getWorkoutManager();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		layout=inflater.inflate(R.layout.fragment_running_incline, container, false);
		// getArguments must not be null here, so the fragment has to be created with an ARG_TYPE
		// bundle.
		mGraphType=getArguments().getInt(ARG_TYPE);
		mGraph=(BlockAndBrokenLineGraph)layout.findViewById(R.id.running_graph);
		FragmentTransaction fragmentTransaction=this.getChildFragmentManager().beginTransaction();
		for(int i=0;i<mInfoLayoutIds.length;i++){
			mInfoLayout[i]=(LinearLayout)layout.findViewById(mInfoLayoutIds[i]);
			mInfoLayout[i].setOnClickListener(chooseInfo);
			// A tile kept from an earlier view (or restored after a restart) stays in its slot.
			Fragment kept = getChildFragmentManager().findFragmentById(mInfoLayoutIds[i]);
			if (kept == null)
				fragmentTransaction.add(mInfoLayoutIds[i], mInfoFragment[i]);
			else
				mInfoFragment[i] = (RunningInfoFragment) kept;
		}
		// The commit runs later, so the tiles may not have views yet when their types are set
		// below; RunningInfoFragment then only stores the type and applies it in its own onResume.
		fragmentTransaction.commit();
		// Tile order is the same for both machines: distance, duration, heart rate, calories. The
		// treadmill and bike constants differ in value only for heart rate (4 versus 3).
		if(mDeviceManager.isTreadmill()){
			mInfoFragment[0].setInfoType(RunningInfoFragment.INFO_TYPE_DISTANCE);
			mInfoFragment[1].setInfoType(RunningInfoFragment.INFO_TYPE_DURATION);
			mInfoFragment[2].setInfoType(RunningInfoFragment.INFO_TYPE_HEARTRATE);
			mInfoFragment[3].setInfoType(RunningInfoFragment.INFO_TYPE_CALORIE);
		}else{
			mInfoFragment[0].setBikeInfoType(RunningInfoFragment.BIKE_INFO_TYPE_DISTANCE);
			mInfoFragment[1].setBikeInfoType(RunningInfoFragment.BIKE_INFO_TYPE_DURATION);
			mInfoFragment[2].setBikeInfoType(RunningInfoFragment.BIKE_INFO_TYPE_HEARTRATE);
			mInfoFragment[3].setBikeInfoType(RunningInfoFragment.BIKE_INFO_TYPE_CALORIE);
		}
		return layout;
	}
	@Override
	public void onResume() {
	    super.onResume();
		// Updates arrive only while the fragment is resumed; onPause removes this same listener
		// instance.
		mDeviceManager.addListener(this.mDeviceManagerListener); 
	}
	@Override
	public void onPause(){
	    super.onPause();
	    mDeviceManager.removeListener(this.mDeviceManagerListener);
	}
	/**
	 * Lets a host register or drop the same listener outside the lifecycle; the null check covers
	 * calls made before onAttach has set mDeviceManager.
	 */
	public void addListener(){
		if(mDeviceManager!=null){
			mDeviceManager.addListener(this.mDeviceManagerListener);
			Log.d("graph_addListener","graph_addListener");
		}
	}
	public void removeListener(){
		if(mDeviceManager!=null){
			mDeviceManager.removeListener(this.mDeviceManagerListener);
			Log.d("graph_removeListener","graph_removeListener");
		}
	}
	//Choosing info display
		private final static int REQUEST_DISPLAY_TYPE=1;
		private View.OnClickListener chooseInfo=new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// If the tapped view matches no slot, selectedFragment keeps its previous value.
				for(int i=0;i<mInfoLayoutIds.length;i++){
	    			if(v.getId()==mInfoLayoutIds[i]){
	    				selectedFragment=i;
	    			}
	    		}
				Intent intentToChoose = new Intent(getActivity(), DisplayTypeActivity.class);
	    		startActivityForResult(intentToChoose, REQUEST_DISPLAY_TYPE);
			}
	    };

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        switch (requestCode) {
	            case REQUEST_DISPLAY_TYPE:
	                if (resultCode == Activity.RESULT_OK) {
	                    // The chosen type is passed straight to the tile, so DisplayTypeActivity
	                    // must return a value inside the treadmill or bike range that the tile's
	                    // tables index.
	                    int displayType = data.getExtras().getInt(DisplayTypeActivity.EXTRA_DISPLAY_TYPE);
	                    if(mDeviceManager.isTreadmill()){
	                    	mInfoFragment[selectedFragment].setInfoType(displayType);
	                    }else{
	                    	mInfoFragment[selectedFragment].setBikeInfoType(displayType);
	                    }
	                }
	                break;
	        }
	    }
	    
	    /**
	     * Rebuilds both lists from scratch, keeping only non-null entries in order; a null segment
	     * is dropped, so later values move up one position. Treadmills read speeds and inclines,
	     * while bikes read RPMs and levels.
	     */
	    private void initData(){
	    	Double[] speeds;
			Double[] inclines;
			if(mDeviceManager.isTreadmill()){
				speeds=mWorkoutManager.getSpeeds();
				inclines=mWorkoutManager.getIncline();
			}else{
				speeds=mWorkoutManager.getRPMs();
				inclines=mWorkoutManager.getLevel();
			}
			mSpeedLines.clear();
			mInclineBlocks.clear();
			for(int i=0;i<NUMBER_OF_SEGMENTS;i++){
				if(speeds[i]!=null){
					mSpeedLines.add(speeds[i]);
				}
				
			}
	       for(int i=0;i<NUMBER_OF_SEGMENTS;i++){
	    	   if(inclines[i]!=null){
	    		   mInclineBlocks.add(inclines[i]);
	    	   }
				
			}
	    }
	    /**
	     * Scales each axis from zero to its largest value plus one. For example, speeds 3.5, 8.0
	     * and 6.0 give a line maximum of 9.0, and an empty or all-zero list gives 1. It must run
	     * after initData, which fills the lists the maxima are read from.
	     */
	    private void initGraph(){
	    	mGraph.setNumberOfSegment(NUMBER_OF_SEGMENTS);
			mGraph.setNumberOfLevels(1);
			mGraph.setMaxBlockData(getMaxIncline()+1);
			mGraph.setMinBlockData(0);
			mGraph.setMaxBrokenLineData(getMaxSpeed()+1);
			mGraph.setMinBrokenLineData(0);
			if(mDeviceManager.isTreadmill()){
				mGraph.setBlockTitle(getString(R.string.info_type_incline));
				mGraph.setBrokenLineTitle(getString(R.string.info_type_speed));
			}else{
				mGraph.setBlockTitle(getString(R.string.info_type_level));
				mGraph.setBrokenLineTitle(getString(R.string.info_type_rpm));
			}
	    }
	    /**
	     * Graph mode 0: the blocks show inclines or levels, and the line series is cleared with
	     * null.
	     */
	    private Runnable showBlockDataOnly=new Runnable(){
			@Override
			public void run() {
				mGraph.setBlockData(mInclineBlocks);   //show incline data only
				mGraph.setBrokenLineData(null);
			}
	    	
	    };
	    private Runnable showBrokenLineDataOnly=new Runnable(){
			@Override
			public void run() {
				mGraph.setBlockData(null);   //show speed data only
				mGraph.setBrokenLineData(mSpeedLines);
			}
	    	
	    };
	    /**
	     * Both handlers are created with the fragment and bind to that thread's looper, so the
	     * update work and the later graph data call run in order there.
	     */
	    private Handler mHandler = new Handler();
	    private Handler mGraphHandler = new Handler();
	    private FitnessHwApiDeviceListener mDeviceManagerListener = new FitnessHwApiDeviceListener() { 
			 
			@Override 
			public void onDeviceConnected(String name) { 
			} 
			 
			@Override 
			public void onDeviceDisconnected() { 
			} 
			 
			@Override 
			public void onDeviceUpdate(final FitnessHwApiDeviceFeedback statistic) { 
				// The feedback is handled through mHandler rather than inline, so the graph and
				// tile views are changed on the handler's thread.
				mHandler.post(new Runnable() 
				{ 
					public void run() 
					{		
						initData();
						initGraph();
						// The data call is posted as a second message, so it runs only after this
						// runnable has finished rescaling the graph and updating the tiles.
						if(mGraphType==0){
							mGraphHandler.post(showBlockDataOnly);
						}else{
							mGraphHandler.post(showBrokenLineDataOnly);
						}
						if(mDeviceManager.isTreadmill()){
							for(int i=0;i<mInfoLayoutIds.length;i++){
								mInfoFragment[i].updateInfoData(statistic);
			        		}
						}else{
							for(int i=0;i<mInfoLayoutIds.length;i++){
								mInfoFragment[i].updateBikeInfoData(statistic);
		        			}
						}
					} 
				}); 
			} 
			 
			@Override public void onDeviceStarted() { 
			} 
			 
			@Override public void onDeviceStopped(final boolean safeKey) { 
			} 
			 
			@Override 
			public void onDeviceResumed() { 
			} 
			 
			@Override 
			public void onDevicePaused() { 
			} 
			 
			@Override 
			public void onDeviceSpeedLimit(double minSpeedKph, double maxSpeedKph) {    
				
			} 
			 
			@Override 
			public void onDeviceConnectFailed() { 
			}

			@Override
			public void onDeviceBrand(String brand) {
			}

			@Override
			public void onDeviceManufacturer(String manufacturer) {
			}
		}; 
		/**
		 * Starts from 0, so negative values never lower the maximum and an empty list returns 0.
		 */
		private Double getMaxSpeed(){
			double max=0;
			for(int i=0;i<mSpeedLines.size();i++){
				if(mSpeedLines.get(i)>max){
					max=mSpeedLines.get(i);
				}
			}
			return max;
		}
		private Double getMaxIncline(){
			double max=0;
			for(int i=0;i<mInclineBlocks.size();i++){
				if(mInclineBlocks.get(i)>max){
					max=mInclineBlocks.get(i);
				}
			}
			return max;
		}
}
