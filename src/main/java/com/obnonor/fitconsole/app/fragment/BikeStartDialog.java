/*
 * Builds a borderless dialog from the bike start layout over a transparent window; no buttons are
 * wired here, and touches outside do not close it, though Back still can since setCancelable keeps
 * its default.
 */
package com.obnonor.fitconsole.app.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.calromex.fitconsole.R;

public class BikeStartDialog extends DialogFragment{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.DialogWithoutBorder);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bike_start,null);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
