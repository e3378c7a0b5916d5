/*
 * Builds a borderless pause dialog whose stop button ends the workout screen and opens
 * ResultActivity; touches outside the dialog do not dismiss it.
 */
package com.obnonor.fitconsole.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.app.activity.ResultActivity;

public class BikePauseDialog extends DialogFragment{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.DialogWithoutBorder);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bike_pause,null);
		TextView finishButton = (TextView) view.findViewById(R.id.running_btn_stop);
		finishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ResultActivity is started before the host activity finishes, so the user lands
				// on the results rather than the previous screen.
				Intent intentToResult = new Intent(getActivity(), ResultActivity.class);
				getActivity().startActivity(intentToResult);
				getActivity().finish();
			}
		});
		dialog.setContentView(view);
		// The transparent window background lets the layout's own shape show without the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
