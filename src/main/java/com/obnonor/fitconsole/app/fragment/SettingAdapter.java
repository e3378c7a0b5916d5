/*
 * Backs the settings list: each row shows one string from the given list, and only the row at
 * position 2 shows a toggle, which is bound to the user's unit type through the shared user
 * manager. getView reads getUnitType to set the toggle, and setUnit writes it back when the user
 * flips it.
 */
package com.obnonor.fitconsole.app.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.FitConcoleUser;
import com.obnonor.fitconsole.FitConsole;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter
{
	private ArrayList<String> mSettingList;
	private FitConcoleUser   mUserManager;
	
	public SettingAdapter(ArrayList<String> list)
	{
		mSettingList = list;
		mUserManager = FitConsole.getInstance().getUserManager();
	}
	
	@Override
	public int getCount()
	{
		return mSettingList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mSettingList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on each call and convertView is not reused, so every row's text,
		// toggle state and listener are set from scratch.
		View row = LayoutInflater.from(FitConsole.getInstance()).inflate(R.layout.list_setting_item, null);
		
		TextView text = (TextView) row.findViewById(R.id.setting_text);
		text.setText(mSettingList.get(position));
		
		ToggleButton toggle = (ToggleButton) row.findViewById(R.id.setting_toggle);
		switch(position)
		{
			case 2:
				// Unit type 0 shows as unchecked; any other value shows as checked.
				if(mUserManager.getUnitType()==0)
					toggle.setChecked(false);
				else
					toggle.setChecked(true);
				toggle.setVisibility(View.VISIBLE);
				// The listener is attached after setChecked, so setting the initial state does not
				// write the unit type back.
				toggle.setOnCheckedChangeListener(setUnit);
				break;
			default:
			{
				toggle.setVisibility(View.INVISIBLE);
			}
		}		
				
		return row;
	}
	
	CompoundButton.OnCheckedChangeListener setUnit = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Checked stores 1 and unchecked stores 0, the same mapping getView uses when reading.
			if(isChecked==true)
				mUserManager.setUnitType((byte)1);
			else
				mUserManager.setUnitType((byte)0);
			
		}
	};
}
