/*
 * Shows the about list and turns taps on its rows into outside actions: opening or installing a
 * fixed companion app, opening this app's store page, composing a feedback email that carries app
 * and device details, or opening policy pages inside MoreDetailActivity. onCreateView finds the
 * ListView, and onResume fills it from the about_item string array each time the fragment resumes.
 * The row positions in the listener must match the order of that array and of the extras in
 * AboutAdapter.
 */
package com.obnonor.fitconsole.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.app.activity.MoreDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class AboutFragment extends Fragment {
	private ListView mAboutList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View layout = inflater.inflate(R.layout.fragment_about, container, false);
		mAboutList = (ListView) layout.findViewById(R.id.about_list);
		return layout;
	}

	@Override
	public void onResume(){
		super.onResume();
		String[] aboutArray = getResources().getStringArray(R.array.about_item);
		ArrayList<String> aboutList = new ArrayList<String>(Arrays.asList(aboutArray));
		// A new adapter is set on each resume; mAboutList is already set because onCreateView runs
		// before onResume.
		mAboutList.setAdapter(new AboutAdapter(aboutList));
		mAboutList.setOnItemClickListener(aboutSelected);
	}

	private AdapterView.OnItemClickListener aboutSelected =  new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions 1 and 6, like any not listed, fall to the default branch and do nothing.
			switch(position){
			case 0:
				//Run on Earth
				Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(RUN_ON_EARTH_PACKAGE_NAME);
				if(launchIntent != null){//START
					getActivity().startActivity(launchIntent);
				} else {//Go To Play Store
					// The market: scheme is handled by an installed store app; with none,
					// startActivity throws ActivityNotFoundException, which is only printed.
					Uri uri = Uri.parse("market://details?id=" + RUN_ON_EARTH_PACKAGE_NAME);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try{
						getActivity().startActivity(intent);
					}catch(ActivityNotFoundException e){
						e.printStackTrace();
					}
				}

				break;
			case 2:
				//Evaluation on Play Store
				Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try{
					getActivity().startActivity(intent);
				}catch(ActivityNotFoundException e){
					e.printStackTrace();
				}

				break;
			case 3:
				//Feedback Email
				Log.e("Feedback",  getString(R.string.feedback_email_app_ver) + getVersion());
				Log.e("Feedback",  getString(R.string.feedback_email_android_ver) + Build.VERSION.RELEASE);
				Log.e("Feedback",  getString(R.string.feedback_email_manufacturer) + Build.MANUFACTURER);
				Log.e("Feedback",  getString(R.string.feedback_email_model) + Build.MODEL);
				Log.e("Feedback",  getString(R.string.feedback_email_language) + Locale.getDefault().getLanguage());
				Log.e("Feedback",  getString(R.string.feedback_email_locale) + getResources().getConfiguration().locale.getCountry());

				// Each label string is followed directly by its value, so labels must carry their
				// own separators; getVersion can return null, which concatenation writes as the
				// text null.
				String message =  getString(R.string.feedback_email_message) + 
						getString(R.string.feedback_email_app_ver) + getVersion() +
						getString(R.string.feedback_email_android_ver) + Build.VERSION.RELEASE +
						getString(R.string.feedback_email_manufacturer) + Build.MANUFACTURER +
						getString(R.string.feedback_email_model) + Build.MODEL +
						getString(R.string.feedback_email_language) + Locale.getDefault().getLanguage() +
						getString(R.string.feedback_email_locale) + getResources().getConfiguration().locale.getCountry();

				sendEmail(getString(R.string.feedback_email_target), getString(R.string.feedback_email_title), message);
				break;
			case 4:
				//Web to Privacy Policy
				switchToWebView(getString(R.string.about_privacy_addr));
				break;
			case 5:
				//Web to terms of use 
				switchToWebView(getString(R.string.about_terms_of_use_addr));
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Package of the companion app that row 0 opens or offers on the store.
	 */
	private static final String RUN_ON_EARTH_PACKAGE_NAME = "com.calromex.runonearth3";
	private void sendEmail(String target, String title, String message) {
		try{
			// ACTION_SENDTO with a mailto URI lets only mail apps answer; subject and body travel
			// as extras.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO,  Uri.parse("mailto:" + target));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			emailIntent.putExtra(Intent.EXTRA_TEXT, message);
			getActivity().startActivity(emailIntent);
		}catch(ActivityNotFoundException e){
			// With no mail app to answer, a long toast replaces the email screen.
			Toast.makeText(getActivity(), R.string.feedback_email_error, Toast.LENGTH_LONG).show();
		}
	}



	private void switchToWebView(String url){

		// MoreDetailActivity receives the address under its FUNCTION_PARAMETER extra.
		Intent intentToDetail = new Intent(getActivity(), MoreDetailActivity.class);
		intentToDetail.putExtra(MoreDetailActivity.FUNCTION_PARAMETER, url);
		getActivity().startActivity(intentToDetail);

	}

	/**
	 * Returns the versionName of this app's own package, or null if the package manager cannot
	 * find it; the fragment must be attached for getActivity to work.
	 */
	private String getVersion() {
		PackageInfo pf = null;
		String myVerName = null;
		try {
			PackageManager pm = getActivity().getPackageManager();
			String packageName = getActivity().getPackageName();
			pf = pm.getPackageInfo(packageName, 0);
			myVerName = pf.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return myVerName;
	}


}
