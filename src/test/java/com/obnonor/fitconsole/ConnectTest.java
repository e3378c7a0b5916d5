/*
 * Drives the connect flow end to end. App pairs a named machine and launches home, and the connect
 * button opens the device list. A row click finishes that list, and App.answer hands its result
 * back to home, which shows a progress dialog until the main looper runs. The tests then check the
 * toast, which views are shown, the brand stored in the user settings and, through a cold start,
 * the splash logo that brand picks. Scanning cases feed discovery broadcasts by hand and check the
 * rows they produce.
 */
package com.obnonor.fitconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calromex.fitconsole.DeviceListActivity;
import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.app.activity.MainActivity;
import com.obnonor.fitconsole.app.activity.WorkoutTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	/**
	 * Reads a home TextView's text; the view must exist and be a TextView, or the cast fails.
	 */
	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void connectingShowsStartAndStoresTheBrandForTheSplash() {
		App.pair("EVERLAST TREADMILL");
		MainActivity main = App.launch();
		assertFalse(main.findViewById(R.id.main_start).isShown());

		main.findViewById(R.id.main_connect).performClick();
		DeviceListActivity list = App.open(main);
		ListView paired = (ListView) list.findViewById(R.id.paired_devices);
		// A paired row reads name, newline, address: here the name given to App.pair and
		// App.ADDRESS.
		assertEquals("EVERLAST TREADMILL\n" + App.ADDRESS, paired.getAdapter().getItem(0));
		shadowOf(paired).performItemClick(0);
		// Picking a row finishes the list; only then is its result in place for App.answer.
		assertTrue(list.isFinishing());
		App.answer(main, list);

		// The progress dialog is up right after the answer, before the looper has run the
		// connection; App.idle(0) runs the queued work, which closes it.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertFalse(main.findViewById(R.id.main_start).isShown());
		App.idle(0);
		assertFalse(progress.isShowing());
		assertEquals(main.getString(R.string.machine_connected), ShadowToast.getTextOfLatestToast());
		assertTrue(main.findViewById(R.id.main_start).isShown());
		assertTrue(main.findViewById(R.id.main_workout_type).isShown());
		assertEquals(main.getString(R.string.machine_type_treadmill_description),
				text(main, R.id.main_machine_type_text));
		// This name is stored as brand 9, the value LaunchTest writes to get the same logo; the
		// cold start below reads it back from storage, not from this activity.
		assertEquals(9, FitConsole.getInstance().getUserManager().getDeviceBrand());

		ImageView logo = (ImageView) App.coldStart().findViewById(R.id.splash_logo);
		assertEquals(R.drawable.logo_everlast, shadowOf(logo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aFoundDeviceThatDoesNotAnswerFailsToConnect() {
		App.pair("TREADMILL");
		MainActivity main = App.launch();
		main.findViewById(R.id.main_connect).performClick();
		DeviceListActivity list = App.open(main);

		list.findViewById(R.id.button_scan).performClick();
		assertEquals(list.getString(R.string.scanning), list.getTitle());
		// This device is not the one App.pair set up, so connecting to it fails.
		BluetoothDevice stranger = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, stranger));
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		App.idle(0);
		assertEquals(list.getString(R.string.select_device), list.getTitle());
		ListView found = (ListView) list.findViewById(R.id.new_devices);
		assertEquals(1, found.getAdapter().getCount());
		// A found device with no name still gets a row: the missing name shows as the text null
		// before its address.
		assertEquals("null\nAA:BB:CC:DD:EE:FF", found.getAdapter().getItem(0));

		shadowOf(found).performItemClick(0);
		App.answer(main, list);
		App.idle(0);
		assertEquals(main.getString(R.string.machine_connect_failed), ShadowToast.getTextOfLatestToast());
		// After the failure the progress dialog is closed, Start stays hidden and Connect stays
		// shown, so the user can try again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(main.findViewById(R.id.main_start).isShown());
		assertTrue(main.findViewById(R.id.main_connect).isShown());
	}

	@Test
	public void aScanFindingNothingOffersNoRowToPick() {
		App.pair("TREADMILL");
		MainActivity main = App.launch();
		main.findViewById(R.id.main_connect).performClick();
		DeviceListActivity list = App.open(main);

		list.findViewById(R.id.button_scan).performClick();
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		App.idle(0);
		ListView found = (ListView) list.findViewById(R.id.new_devices);
		// An empty scan leaves one placeholder row; clicking it must not finish the list or send a
		// result.
		assertEquals(list.getString(R.string.none_found), found.getAdapter().getItem(0));
		shadowOf(found).performItemClick(0);
		assertFalse(list.isFinishing());
	}

	@Test
	public void aBikeIsConnectedAsABikeAndTestburnIsNotPlainCalromex() {
		MainActivity main = App.launchConnected("CALROMEX-TESTBURN BIKE");
		assertEquals(main.getString(R.string.machine_type_bike_description),
				text(main, R.id.main_machine_type_text));
		// The bike name is stored as brand 5, and it gives the bike description checked above.
		assertEquals(5, FitConsole.getInstance().getUserManager().getDeviceBrand());

		main.findViewById(R.id.main_choose).performClick();
		WorkoutTypeActivity types = App.open(main);
		ListView list = (ListView) types.findViewById(R.id.workout_type_list);
		// For a bike, the workout list's fifth row, index 4, is the first bike program.
		assertEquals(types.getString(R.string.bike_type_program1), list.getAdapter().getItem(4));
	}
}
