/*
 * Feeds a ListView with one row per string of the given list, the row text being that string. Rows
 * 0, 1 and 6 add extras: an image, the app's version name and the device brand from the user
 * manager.
 */
package com.obnonor.fitconsole.app.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.FitConcoleUser;
import com.obnonor.fitconsole.FitConsole;

import java.util.ArrayList;

public class AboutAdapter extends BaseAdapter {

	private ArrayList<String> mAboutList;
	/**
	 * Taken once from the FitConsole singleton and read for the brand text on row 6.
	 */
	private FitConcoleUser mUserManager;
	
	public AboutAdapter(ArrayList<String> list) {
		mAboutList = list; 
		mUserManager = FitConsole.getInstance().getUserManager();
	}
	
	@Override
	public int getCount() {
		return mAboutList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAboutList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each row is
		// built from scratch.
		LayoutInflater inflater = LayoutInflater.from(FitConsole.getInstance());
		View row = inflater.inflate(R.layout.list_about_item, null);
		ImageView image = (ImageView) row.findViewById(R.id.about_image);
		TextView text = (TextView) row.findViewById(R.id.about_text);
		text.setText(mAboutList.get(position));
		TextView text2 = (TextView) row.findViewById(R.id.about_text2);

		// Extras are keyed on list position, so reordering the string array moves them to other
		// rows; any other position shows only the main text.
		switch(position){
		case 0:
			image.setVisibility(View.VISIBLE);
			break;
		case 1:
			text2.setVisibility(View.VISIBLE);
			PackageInfo pf = null;
			try {
				PackageManager pm = parent.getContext().getPackageManager();
				String packageName = parent.getContext().getPackageName();
				// If the lookup throws, the trace is printed and the second text stays visible
				// with its layout default.
				pf = pm.getPackageInfo(packageName, 0);
				String myVerName = pf.versionName;
				text2.setText(myVerName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 6:
			text2.setVisibility(View.VISIBLE);
			text2.setText(mUserManager.getDeviceBrandString());
			break;
		}

		return row;
	}

}
