/*
 * Displays one live workout reading in a tile: an icon, a title, a unit and a formatted value, all
 * chosen by infoType. The type indexes parallel resource tables, six entries for treadmills and
 * seven for bikes. It is applied once onResume has looked up the views, or later through
 * setInfoType or setBikeInfoType. The parent pushes each device feedback into updateInfoData or
 * updateBikeInfoData, which count down to a workout target when one applies. The tile in the
 * running_main_info0 slot gets a larger duration or distance value on treadmills and, on bikes,
 * plus and minus buttons that send a new level to the device.
 */
package com.obnonor.fitconsole.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calromex.fitconsole.R;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDevice;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDeviceFeedback;
import com.obnonor.fitconsole.FitConcoleUser;
import com.obnonor.fitconsole.FitConsole;
import com.obnonor.fitconsole.UnitUtil;

import java.text.DecimalFormat;

public class RunningInfoFragment extends Fragment{
	
	private View mContent;
	private FitnessHwApiDevice mDeviceManager;
	private ImageView mTypeImage;
	private TextView mInfoText;
	private TextView mTypeText;
	private TextView mUnitText;
	private FitConcoleUser mUserManager; 
	/**
	 * Index into the treadmill tables (0 to 5) or the bike tables (0 to 6), depending on the
	 * machine; the INFO_TYPE_ and BIKE_INFO_TYPE_ constants give the positions.
	 */
	private int infoType;
	
	/**
	 * Treadmill tables, all indexed by infoType in INFO_TYPE_ order; the imperial unit table
	 * differs from the metric one only in the distance and speed units.
	 */
	private int[] mTypeImageIds={
			R.drawable.type_duration_lg,
			R.drawable.type_distance_lg,
			R.drawable.type_calories_lg,
			R.drawable.type_speed_lg,
			R.drawable.type_hr_lg,
			R.drawable.type_incline_lg
	};
	private int[] mTypeIds={
			R.string.info_type_duration,
			R.string.info_type_distance,
			R.string.info_type_calories,
			R.string.info_type_speed,
			R.string.info_type_hr,
			R.string.info_type_incline
	};
	private int[] mUnitIds={
			R.string.null_string,
			R.string.unit_km,
			R.string.unit_kcal,
			R.string.unit_kph,
			R.string.unit_bpm,
			R.string.null_string
	};
	private int[] mUnitImperialIds={
			R.string.null_string,
			R.string.unit_mi,
			R.string.unit_kcal,
			R.string.unit_mph,
			R.string.unit_bpm,
			R.string.null_string
	};
	
	/**
	 * Treadmill positions in the tables above; the bike set below moves heart rate to 3 and adds
	 * level, RPM and watt.
	 */
	public final static int INFO_TYPE_DURATION=0;
    public final static int INFO_TYPE_DISTANCE=1;
    public final static int INFO_TYPE_CALORIE=2;
    public final static int INFO_TYPE_SPEED=3;
    public final static int INFO_TYPE_HEARTRATE=4;
    public final static int INFO_TYPE_INCLINE=5;
    
    public final static int BIKE_INFO_TYPE_DURATION=0;
    public final static int BIKE_INFO_TYPE_DISTANCE=1;
    public final static int BIKE_INFO_TYPE_CALORIE=2;
    public final static int BIKE_INFO_TYPE_HEARTRATE=3;
    public final static int BIKE_INFO_TYPE_LEVEL=4;
    public final static int BIKE_INFO_TYPE_RPM=5;
    public final static int BIKE_INFO_TYPE_WATT=6;
    
    
    private ImageView level_add_button,level_minus_button;
    private RelativeLayout level_add_layout,level_minus_layout;
    /**
     * Both this and containerID are set in onCreateView; when they are equal, the tile is hosted
     * in the running_main_info0 slot and gets the special text size and level controls.
     */
    private int  running_main_info0_id ;
    private int containerID;
    private int[] mBikeTypeImageIds={
			R.drawable.type_duration_lg,
			R.drawable.type_distance_lg,
			R.drawable.type_calories_lg,
			R.drawable.type_hr_lg,
			R.drawable.type_level,	
			R.drawable.type_rpm,
			R.drawable.type_watt
	};
    private int[] mBikeTypeIds={
    		R.string.info_type_duration,
			R.string.info_type_distance,
			R.string.info_type_calories,
			R.string.info_type_hr,
			R.string.info_type_level,
			R.string.info_type_rpm,
			R.string.info_type_watt
    };
    private int[] mBikeUnitIds={
    		R.string.null_string,
			R.string.unit_km,
			R.string.unit_kcal,
			R.string.unit_bpm,
			R.string.null_string,
			R.string.null_string,
			R.string.null_string
    };
    private int[] mBikeUnitImperialIds={
    		R.string.null_string,
			R.string.unit_mi,
			R.string.unit_kcal,
			R.string.unit_bpm,
			R.string.null_string,
			R.string.null_string,
			R.string.null_string
    };
    /**
     * Value format with at most two decimals and no trailing zeros; for example, 3.456 gives 3.46
     * and 5.0 gives 5.
     */
    DecimalFormat df=new DecimalFormat("#.##");
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		mContent=inflater.inflate(R.layout.fragment_running_info, container, false);
		// container must be non-null, because the tile needs its parent slot id to know whether it
		// is the main tile.
		containerID=container.getId();
		running_main_info0_id=R.id.running_main_info0;
		return mContent;
		
	}
	@Override
	public void onResume() {
	    super.onResume();
	    mUserManager = FitConsole.getInstance().getUserManager();
	    mDeviceManager = FitConsole.getInstance().getDeviceManager();
	    // Views are looked up here rather than in onCreateView, so mTypeText stays null until the
	    // first onResume.
	    mTypeImage=(ImageView)mContent.findViewById(R.id.info_type_img);
	    mInfoText=(TextView)mContent.findViewById(R.id.info_text);
		mTypeText=(TextView)mContent.findViewById(R.id.info_type);
		mUnitText=(TextView)mContent.findViewById(R.id.info_unit);
		level_minus_layout=(RelativeLayout)mContent.findViewById(R.id.level_minus_layout);
		level_add_layout=(RelativeLayout)mContent.findViewById(R.id.level_add_layout);
		level_minus_button=(ImageView)mContent.findViewById(R.id.level_minus_button);
		level_add_button=(ImageView)mContent.findViewById(R.id.level_add_button);
		if(mDeviceManager.isTreadmill()){
			changeInfoType();
		}else{
			changeBikeInfoType();
		}
	}
	public void setInfoType(int type){
		infoType=type;
		// Before onResume the views are missing, so the type is only stored, and onResume applies
		// it.
		if(mTypeText!=null){
			changeInfoType();
		}
	}
	public void setBikeInfoType(int type){
		infoType=type;
		if(mTypeText!=null){
			changeBikeInfoType();
		}
	}
	private void changeInfoType(){
		mTypeImage.setImageDrawable(this.getActivity().getResources().getDrawable(mTypeImageIds[infoType]));
		mTypeText.setText(mTypeIds[infoType]);
		if(mUserManager.isMetric()){
			mUnitText.setText(mUnitIds[infoType]);
		}else{
			mUnitText.setText(mUnitImperialIds[infoType]);
		}
		// Text size rule: duration or distance in the main slot gets 50, duration or distance
		// elsewhere (types 0 and 1) gets 25, and every other type gets 45.
		if((infoType==INFO_TYPE_DURATION || infoType==INFO_TYPE_DISTANCE) &&running_main_info0_id==containerID){
			mInfoText.setTextSize(50);
		}else if(infoType<2){
			mInfoText.setTextSize(25);
		}else{
			mInfoText.setTextSize(45);
		}
	}  
	
	private void changeBikeInfoType(){
		// Refreshed on every type change, so addBikeLevel checks against the device's current
		// upper limit.
		maxBikeLevel=mDeviceManager.getDeviceMaxLevel();
		mTypeImage.setImageDrawable(this.getActivity().getResources().getDrawable(mBikeTypeImageIds[infoType]));
		mTypeText.setText(mBikeTypeIds[infoType]);
		if(mUserManager.isMetric()){
			mUnitText.setText(mBikeUnitIds[infoType]);
		}else{
			mUnitText.setText(mBikeUnitImperialIds[infoType]);
		}
		
		// The main bike tile becomes a resistance control: its title is replaced, its icon is
		// hidden, and the plus and minus buttons are wired to change the level.
		if(running_main_info0_id==containerID){
			mTypeText.setText(getResources().getString(R.string.info_type_target_resistance));
			mTypeImage.setVisibility(View.GONE);
			level_minus_layout.setVisibility(View.VISIBLE);
			level_add_layout.setVisibility(View.VISIBLE);
			level_minus_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					minusBikeLevel();
				}
			});
			level_add_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addBikeLevel();
				}
			});
		}
			
		
		if(infoType<2){
			mInfoText.setTextSize(25);
		}else{
			mInfoText.setTextSize(45);
		}
		
	}
	
	public void updateInfoData(FitnessHwApiDeviceFeedback statistic){
		// workType selects the countdown: 1 counts time down from the target duration in minutes,
		// 2 counts distance down from the target distance, 3 counts calories down from the target
		// calories, and any value above 3 counts time down from a fixed 30 minutes.
		int workType=FitConsole.getInstance().getWorkoutType().getTreadmillWorkType();
		switch(infoType){
		case INFO_TYPE_DURATION:
			int duration=statistic.time;
			if(workType==1){
				double target=FitConsole.getInstance().getWorkoutType().getTargetDuration();
				// Example: a 20 minute target and a statistic.time of 300 seconds give 20*60-300 =
				// 900 seconds left.
				duration=(int)(target*60-duration);
			}else if(workType>3){
				double target=30;
				duration=(int)(target*60-duration);
			}
			mInfoText.setText(UnitUtil.secToTime(duration));
			break;
		case INFO_TYPE_DISTANCE:
			double distance=statistic.distance;
			if(workType==2){
				double target=FitConsole.getInstance().getWorkoutType().getTargetDistance();
				// Remaining distance is computed in kilometres, before any conversion to miles.
				distance=target-distance;
			}
			if(!mUserManager.isMetric()){
				distance=com.calromex.lib.utils.UnitUtil.km2mile(distance);
			}
			mInfoText.setText(df.format(distance));
			break;
		case INFO_TYPE_CALORIE:
			short calorie=statistic.calorie;
			if(workType==3){
				double target=FitConsole.getInstance().getWorkoutType().getTargetCalories();
				// The difference is cast to short, so a fractional part is dropped.
				calorie=(short)(target-calorie);
			}
			
			mInfoText.setText(Short.toString(calorie));
			break;
		case INFO_TYPE_SPEED:
			double speed=statistic.speed;
			if(!mUserManager.isMetric()){
				speed=com.calromex.lib.utils.UnitUtil.km2mile(speed);
			}
			mInfoText.setText(df.format(speed));
			break;
		case INFO_TYPE_HEARTRATE:
			mInfoText.setText(Integer.toString(statistic.pulse));
			break;
		case INFO_TYPE_INCLINE:
			mInfoText.setText(Byte.toString(statistic.incline));
			break;
		}
	}
	
	public void updateBikeInfoData(FitnessHwApiDeviceFeedback statistic){
		// Bike readings use the same countdown rules as the treadmill, keyed by the bike work
		// type.
		int workType=FitConsole.getInstance().getWorkoutType().getBikeWorkType();
		switch(infoType){
		case BIKE_INFO_TYPE_DURATION:
			int duration=statistic.time;
			if(workType==1){
				double target=FitConsole.getInstance().getWorkoutType().getTargetDuration();
				duration=(int)(target*60-duration);
			}else if(workType>3){
				double target=30;
				duration=(int)(target*60-duration);
			}
			mInfoText.setText(UnitUtil.secToTime(duration));
			break;
		case BIKE_INFO_TYPE_DISTANCE:
			double distance=statistic.distance;
			if(workType==2){
				double target=FitConsole.getInstance().getWorkoutType().getTargetDistance();
				distance=target-distance;
			}
			if(!mUserManager.isMetric()){
				distance=com.calromex.lib.utils.UnitUtil.km2mile(distance);
			}
			mInfoText.setText(df.format(distance));
			break;
		case BIKE_INFO_TYPE_CALORIE:
			short calorie=statistic.calorie;
			if(workType==3){
				double target=FitConsole.getInstance().getWorkoutType().getTargetCalories();
				calorie=(short)(target-calorie);
			}
			mInfoText.setText(Short.toString(calorie));
			break;
		case BIKE_INFO_TYPE_HEARTRATE:
			mInfoText.setText(Integer.toString(statistic.pulse));
			break;
		case BIKE_INFO_TYPE_LEVEL:
			// After a manual change, device readings are ignored until one reports the level that
			// was sent. For example, pressing plus at 5 shows 6; readings of 5 are skipped, and a
			// reading of 6 clears the flag so device values show again. Only the main tile clears
			// the flag.
			if(containerID==running_main_info0_id
					&& mBikeLevelAdjusted 
					&& mBikeLevel==statistic.incline){
				mBikeLevelAdjusted=false;
			}
			if(!mBikeLevelAdjusted){
				mBikeLevel=statistic.incline;
				mInfoText.setText(Byte.toString(statistic.incline));
			}
			
			
			break;
		case BIKE_INFO_TYPE_RPM:
			mInfoText.setText(Integer.toString(statistic.rpm));
			break;
		case BIKE_INFO_TYPE_WATT:
			mInfoText.setText(Short.toString(statistic.watt));
			break;
		}
	}
	private byte mBikeLevel;
	private int maxBikeLevel;
	/**
	 * Set by addBikeLevel and minusBikeLevel, and cleared in updateBikeInfoData once the device
	 * confirms the level.
	 */
	boolean mBikeLevelAdjusted=false; 
	public void addBikeLevel(){
		// The level stays at or below the device maximum read in changeBikeInfoType.
		if(mBikeLevel<maxBikeLevel){
			// The button is dimmed to half opacity for 200 ms as press feedback.
			level_add_button.setAlpha(0.5f);
			  Handler  handler = new Handler();
			  handler.postDelayed(new Runnable() {
			     public void run() {
			    	 level_add_button.setAlpha(1f);
			     }
			  }, 200);
			mBikeLevel+=1;
			mBikeLevelAdjusted=true;
			mInfoText.setText(Byte.toString( mBikeLevel));
			// The local value is shown before the device confirms it, and updateBikeInfoData keeps
			// it on screen until a matching reading arrives.
			mDeviceManager.setIncline(mBikeLevel);
		}
	}
	public void minusBikeLevel(){
		// Pressing minus stops at level 1.
		if(mBikeLevel>1){
			level_minus_button.setAlpha(0.5f);
			  Handler  handler = new Handler();
			  handler.postDelayed(new Runnable() {
			     public void run() {
			    	 level_minus_button.setAlpha(1f);
			     }
			  }, 200);
			mBikeLevel-=1;
			mBikeLevelAdjusted=true;
			mInfoText.setText(Byte.toString( mBikeLevel));
			mDeviceManager.setIncline(mBikeLevel);
		}
	}
}
