/*
 * Shows a list of four switches, each reading and writing one share flag on the user manager
 * through canShare and setShare. The adapter's row positions, the order of mSharingIds and the
 * position cases in those two methods must line up, since position is the only link between a
 * label and its flag. A change is written as soon as a switch is toggled, with no save step, and
 * the up button only closes the screen.
 */
package com.obnonor.fitconsole.app.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.FitConcoleUser;
import com.obnonor.fitconsole.FitConsole;

/**
 * One switch a network, in the order Facebook, Twitter, Weibo, WeChat, each bound to the user's
 * share flag.
 */
public class SharingActivity extends Activity {

	/**
	 * Row labels; the array's length sets the number of rows.
	 */
	private static final int[] mSharingIds = { R.string.sharing_facebook,
			R.string.sharing_twitter, R.string.sharing_weibo, R.string.sharing_wechat };

	private FitConcoleUser mUserManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharing);
		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

		mUserManager = FitConsole.getInstance().getUserManager();

		ListView sharingList = (ListView) findViewById(R.id.sharing_list);
		sharingList.setAdapter(mSharingAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Position 3, and any position past it, falls to the default case, so WeChat must stay last.
	 */
	private boolean canShare(int position) {
		switch (position) {
		case 0:
			return mUserManager.canShareFb();
		case 1:
			return mUserManager.canShareTwitter();
		case 2:
			return mUserManager.canShareWeibo();
		default:
			return mUserManager.canShareWechat();
		}
	}

	private void setShare(int position, boolean share) {
		switch (position) {
		case 0:
			mUserManager.setShareFb(share);
			break;
		case 1:
			mUserManager.setShareTwitter(share);
			break;
		case 2:
			mUserManager.setShareWeibo(share);
			break;
		default:
			mUserManager.setShareWechat(share);
			break;
		}
	}

	private BaseAdapter mSharingAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mSharingIds.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no data object; getView reads the flags directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not used, so a reused row
			// never keeps a listener bound to another position.
			View row = LayoutInflater.from(SharingActivity.this).inflate(
					R.layout.list_sharing_item, null);
			TextView text = (TextView) row.findViewById(R.id.sharing_text);
			text.setText(mSharingIds[position]);

			CompoundButton sharingSwitch = (CompoundButton) row.findViewById(R.id.sharing_switch);
			// Attached after setChecked, so showing the stored flag does not write it back.
			sharingSwitch.setChecked(canShare(position));
			sharingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// position is final, so each listener writes the flag of its own row.
					setShare(position, isChecked);
				}
			});
			return row;
		}
	};
}
