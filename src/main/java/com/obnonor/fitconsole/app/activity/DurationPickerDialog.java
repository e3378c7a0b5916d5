/*
 * Shows a number picker for a workout target and reports the chosen number to the hosting
 * activity. newInstance stores a title and a type code in the arguments. onCreateDialog reads
 * them, picks the range, step and unit for that type, and fills the picker with the stepped values
 * as display strings. The picker's own values run from 1 to the entry count, and each change maps
 * back to a display string to update mPickerValue, which both buttons pass on together with the
 * type.
 */
package com.obnonor.fitconsole.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calromex.fitconsole.R;

/**
 * Number picker dialog whose range and unit depend on the type argument. The hosting activity must
 * implement DialogButtonListener, or the cast in onCreateDialog throws ClassCastException.
 */
public class DurationPickerDialog extends DialogFragment{
	
	/**
	 * Set from the hosting activity each time the dialog is built.
	 */
	private DialogButtonListener mDialogButtonListener;
	
	Context context;
	
	/**
	 * The display strings are indexed from 0 while the picker values start at 1, and the change
	 * listener subtracts 1 to bridge the two.
	 */
	private String[] nums = null;
	private int mPickerValue = 0;

	public interface DialogButtonListener {
		void positiveButtonClick(int type, int value);
		void negativeButtonClick(int type, int value);
	}

	/**
	 * Fragment arguments survive fragment re-creation, which is why the title and type travel in a
	 * Bundle rather than in fields.
	 */
	static DurationPickerDialog newInstance(String title, int type) {
		DurationPickerDialog f = new DurationPickerDialog();

        // Supply title and type as arguments.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("type", type);
        f.setArguments(args);

        return f;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		mDialogButtonListener = (DialogButtonListener) getActivity();
		String title = getArguments().getString("title");
		final int type = getArguments().getInt("type");
		
		context = getActivity().getApplicationContext();
		
		int max = 0;
		int min = 0;
		int interval = 1;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Panel);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_picker_duration, null);
		
		builder.setTitle(title).setView(view)
		.setPositiveButton(R.string.dialog_set, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mDialogButtonListener.positiveButtonClick(type, mPickerValue);
			}
		})
		.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mDialogButtonListener.negativeButtonClick(type, mPickerValue);
			}
		});
		
		// Number picker and unit label
		NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.number_picker);
		TextView unitText = (TextView)view.findViewById(R.id.unit);

		// Maximum, minimum, interval
		switch (type) {
		// Type 1 is minutes from 30 to 600 in 15-minute steps, type 2 kilometres, type 3 kcal and
		// type 4 miles; any other type keeps max = min = 0, which gives a single entry "0" and no
		// unit text.
		case 1:
			max = 600; min = 30; interval = 15;
			unitText.setText(R.string.unit_minute);
			break;
		case 2:
			max = 50; min = 1; interval = 1;
			unitText.setText(R.string.unit_km);
			break;
		case 3:
			max = 1200; min = 200; interval = 50;
			unitText.setText(R.string.unit_kcal);
			break;
		case 4:
			max = 30; min = 1; interval = 1;
			unitText.setText(R.string.unit_mi);
			break;
		}
		
		// The count includes both ends: type 1 gives (600 - 30) / 15 + 1 = 39 entries (30 up to
		// 600), and type 3 gives (1200 - 200) / 50 + 1 = 21.
		int count = (max - min) / interval + 1;
		nums = new String[count];
		
		for (int i = 0; i < nums.length; i++) {
			nums[i] = Integer.toString(i * interval + min);
		}
		
		// Starts at the minimum, so pressing Set without moving the wheel reports min, because the
		// change listener fires only when the wheel moves.
		mPickerValue = Integer.parseInt(nums[0]);
		
		// The range 1..count matches the length of nums, which setDisplayedValues needs.
		numberPicker.setMaxValue(count);
		numberPicker.setMinValue(1);
		// Blocking descendant focus keeps the picker's text field from taking focus and opening
		// text entry.
		numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numberPicker.setWrapSelectorWheel(false);
		numberPicker.setDisplayedValues(nums);
		numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// newVal is 1-based; for type 1, newVal 3 reads nums[2] = "60".
				mPickerValue = Integer.parseInt(nums[newVal - 1]);
			}
		});
		
		return builder.create();
	}
}
