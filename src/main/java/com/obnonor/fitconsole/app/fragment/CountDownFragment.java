/*
 * Shows a 3, 2, 1 countdown, one number per second, then starts the device through the FitConsole
 * device manager. start posts showAndCountDown to a Handler, which reposts itself until the count
 * reaches zero.
 */
package com.obnonor.fitconsole.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.FitConsole;

public class CountDownFragment extends Fragment{
	private TextView mCountDownNumberTextView;
	/**
	 * Number shown on the next tick; start sets it to 3 and each tick lowers it by one.
	 */
	int mCountDownNumber;
	private Handler mHandler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_count_down, container, false);
		mCountDownNumberTextView = (TextView) view.findViewById(R.id.count_down_number);
		mCountDownNumberTextView.setVisibility(View.INVISIBLE);
		return view;
	}

	/**
	 * A countdown still pending when the screen goes neither touches its view nor starts the device.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(showAndCountDown);
	}

	private Runnable showAndCountDown = new Runnable(){
		@Override
		public void run() {
			// Trace: ticks at 0 s, 1 s and 2 s show 3, 2 and 1; the tick at 3 s finds 0, hides the
			// text and starts the device.
			if(mCountDownNumber > 0){
				mCountDownNumberTextView.setText(mCountDownNumber + "");
				mCountDownNumberTextView.setVisibility(View.VISIBLE);
				mCountDownNumber--;
				mHandler.postDelayed(showAndCountDown, 1000);
			}else{
				mCountDownNumberTextView.setText("");
				mCountDownNumberTextView.setVisibility(View.INVISIBLE);
				FitConsole.getInstance().getDeviceManager().start();
			}
		} 
	};

	/**
	 * Must run after onCreateView, since the first tick writes to the text view.
	 */
	public void start(){
		mCountDownNumber = 3;
		mHandler.post(showAndCountDown);
	}

}
