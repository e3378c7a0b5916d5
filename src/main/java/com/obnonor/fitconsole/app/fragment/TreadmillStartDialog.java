/*
 * Builds a borderless dialog from the dialog_treadmill_start layout on a transparent window
 * background; touches outside it do not close it, though the back key still can.
 */
package com.obnonor.fitconsole.app.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.calromex.fitconsole.R;

public class TreadmillStartDialog extends DialogFragment
{	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = new Dialog(getActivity(), R.style.DialogWithoutBorder);
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_treadmill_start, null);
		
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	

}
