/*
 * Shows a web page in a WebViewFragment, taking the address from the FUNCTION_PARAMETER extra of
 * the launching intent. If that extra is absent, no fragment is added and option_container stays
 * empty.
 */
package com.obnonor.fitconsole.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.app.fragment.WebViewFragment;

public class MoreDetailActivity extends FragmentActivity {

	public static final String FUNCTION_PARAMETER = "MoreFunctionParameter";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_detail);

		Fragment fragment = null;

		String url = getIntent().getStringExtra(FUNCTION_PARAMETER);

		if (url != null) {
			fragment = new WebViewFragment();
			WebViewFragment webFragment = (WebViewFragment) fragment;
			// loadUrl is called before the transaction commits, so the fragment gets the address
			// before it is attached.
			webFragment.loadUrl(url);
		}

		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// replace removes whatever already sits in option_container, so running onCreate again
			// leaves one web fragment rather than two stacked ones.
			transaction.replace(R.id.option_container, fragment);
			transaction.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
