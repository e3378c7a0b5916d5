package com.obnonor.fitconsole.app.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.app.fragment.AboutFragment;
import com.obnonor.fitconsole.app.fragment.HistoryFragment;
import com.obnonor.fitconsole.app.fragment.MainFragment;
import com.obnonor.fitconsole.app.fragment.SettingFragment;

/**
 * Holds the four sections, chosen from the action bar's list in the order of
 * R.array.actionbar_spinner_item: home, history, settings and about.
 */
public class MainActivity extends FragmentActivity implements ActionBar.OnNavigationListener {

	private static MainActivity mInstance = null;

	/**
	 * True while a MainActivity lives, from its onCreate to its onDestroy.
	 */
	public static boolean hasStarted() {
		return mInstance != null;
	}

	/**
	 * Brings MainActivity to the front, closing what was opened above it, or starts it.
	 */
	public static void goBack(Activity from) {
		Intent intent = new Intent(from, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mInstance = this;

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.actionbar_spinner_item, R.id.spinner_text,
				getResources().getStringArray(R.array.actionbar_spinner_item));
		actionBar.setListNavigationCallbacks(adapter, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mInstance == this)
			mInstance = null;
	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		Fragment fragment;
		switch (position) {
		case 1:
			fragment = new HistoryFragment();
			break;
		case 2:
			fragment = new SettingFragment();
			break;
		case 3:
			fragment = new AboutFragment();
			break;
		default:
			fragment = new MainFragment();
			break;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		return true;
	}
}
