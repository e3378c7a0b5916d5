/*
 * Shows saved workouts in a sectioned list and lets the user open one workout's result screen or
 * delete an entry. Each onResume builds a fresh HistoryAdapter and attaches it to the list,
 * together with the click listener and this fragment as the context-menu creator. Tapping a child
 * row passes that row's JSON to ResultActivity. A long press opens a context menu whose remove
 * entry leads to a confirmation dialog, and only that dialog's positive button calls deleteItem on
 * the adapter.
 */
package com.obnonor.fitconsole.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.app.activity.ResultActivity;
import com.obnonor.widget.FloatingSectionListView;
import com.obnonor.widget.SectionListView.OnSectionItemClickListener;

import org.json.JSONObject;

public class HistoryFragment extends Fragment {

	/**
	 * Ids are offset from Menu.FIRST, which is 1, so remove is 2 and cancel is 3;
	 * onContextItemSelected switches on these values.
	 */
	public static final int MENU_ITEM_REMOVE = Menu.FIRST + 1;
	public static final int MENU_ITEM_CANCEL = Menu.FIRST + 2;

	private HistoryAdapter mHistoryAdapter;
	private FloatingSectionListView mHistoryList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_history, container,
				false);

		mHistoryList = (FloatingSectionListView) layout
				.findViewById(R.id.history_list);

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new adapter is built on every resume, so the list is rebuilt whenever the fragment
		// returns to the foreground, for example after ResultActivity closes.
		mHistoryAdapter = new HistoryAdapter();
		mHistoryList.setAdapter(mHistoryAdapter);

		mHistoryList.setOnItemClickListener(GoHistoryResult);

		// Registering the fragment sends long presses on list rows to onCreateContextMenu below.
		mHistoryList.setOnCreateContextMenuListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private OnSectionItemClickListener GoHistoryResult = new OnSectionItemClickListener() {

		// Clicks on section headers do nothing; only child rows open a result.
		@Override
		public void onSectionItemClick(AdapterView<?> parent, View view,
				int sectionPosition, long sectionItemId) {

		}

		@Override
		public void onChildItemClick(AdapterView<?> parent, View view,
				int sectionPosition, int childPosition, long sectionItemId) {

			JSONObject workout = mHistoryAdapter.getChildItem(sectionPosition,
					childPosition);

			Intent intentToResult = new Intent(getActivity(),
					ResultActivity.class);

			// ResultActivity gets two extras: a true "history" flag and the workout as its JSON
			// text under "data".
			intentToResult.putExtra("history", true);

			intentToResult.putExtra("data", workout.toString());

			startActivity(intentToResult);
		}

	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;

		// Both entries use order 0, so they appear in the order they are added.
		menu.setHeaderTitle(getString(R.string.dialog_check_delete));
		menu.add(Menu.NONE, MENU_ITEM_REMOVE, 0, R.string.dialog_delete)
				.setIcon(android.R.drawable.ic_menu_delete);
		menu.add(Menu.NONE, MENU_ITEM_CANCEL, 0, R.string.dialog_cancel)
				.setIcon(android.R.drawable.ic_menu_close_clear_cancel);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);

		// The menu info holds the adapter position of the long-pressed row. It is read here and
		// passed on, because the deletion itself waits until the dialog is confirmed.
		final AdapterContextMenuInfo contextMenuInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {
		case MENU_ITEM_REMOVE:
			checkItemDelete(contextMenuInfo.position);
			break;
		case MENU_ITEM_CANCEL:
			break;
		default:
			Log.e("HistoryFragment",
					"Invalid Context Item Selected: " + item.getItemId());
			break;
		}
		return false;
	}

	/**
	 * The position is final so that the positive-button listener can still use it when the user
	 * clicks later. The empty negative listener still closes the dialog, because AlertDialog
	 * buttons dismiss it by default.
	 */
	private void checkItemDelete(final int position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_confirm_delete);
		builder.setPositiveButton(R.string.dialog_delete,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mHistoryAdapter.deleteItem(position);
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.create().show();
	}

}
