/*
 * Builds a borderless dialog from dialog_pause_treadmill whose image and text depend on the device
 * brand string held by the user manager. One brand gets the start image, with the start word
 * filled into the dialog_pause_treadmill format string; every other brand gets the stop image and
 * word. The window is transparent, and touches outside the dialog do not close it.
 */
package com.obnonor.fitconsole.app.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.FitConsole;

public class TreadmillPauseDialog extends DialogFragment
{	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = new Dialog(getActivity(), R.style.DialogWithoutBorder);
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_treadmill_pause, null);
		
		ImageView imageView = (ImageView)view.findViewById(R.id.image);
		TextView textView = (TextView)view.findViewById(R.id.text);
		
		// The brand is upper-cased before the substring test, so the match ignores case.
		if(FitConsole.getInstance().getUserManager().getDeviceBrandString().toUpperCase().contains("EVERLAST"))
		{
			imageView.setImageResource(R.drawable.start_run);
			textView.setText(String.format(getString(R.string.dialog_pause_treadmill), getString(R.string.start_capital)));
		}
		else
		{
			imageView.setImageResource(R.drawable.stop_run);
			textView.setText(String.format(getString(R.string.dialog_pause_treadmill), getString(R.string.stop_capital)));
		}
		
		dialog.setContentView(view);
		// A transparent window background lets the layout's own shape show without the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Only outside touches are blocked; the back key can still cancel the dialog, since
		// cancelable is left at its default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	

}
