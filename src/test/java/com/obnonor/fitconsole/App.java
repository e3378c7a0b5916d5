package com.obnonor.fitconsole;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.calromex.fitconsole.DeviceListActivity;
import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.app.activity.MainActivity;
import com.obnonor.fitconsole.app.activity.SplashActivity;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's and the user's part, for the tests and the start: a phone with a machine paired
 * over Bluetooth, the app launched as the launcher does, and what Android does when an activity
 * starts another or answers it.
 */
public final class App {
	public static final String ADDRESS = "00:11:22:33:44:55";

	/**
	 * Grants the Bluetooth rights and pairs a machine of that name at ADDRESS.
	 */
	public static void pair(String name) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice machine = adapter.getRemoteDevice(ADDRESS);
		shadowOf(machine).setName(name);
		shadowOf(adapter).setBondedDevices(Collections.singleton(machine));
	}

	public static SplashActivity splash() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
		return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
	}

	/**
	 * Launches the app in a new process: static state that an earlier test left goes.
	 */
	public static SplashActivity coldStart() {
		ReflectionHelpers.setStaticField(MainActivity.class, "mInstance", null);
		return splash();
	}

	/**
	 * Launches the app and lets the splash run: the home screen it opens.
	 */
	public static MainActivity launch() {
		SplashActivity splash = coldStart();
		idle(1000);
		return open(splash);
	}

	/**
	 * Launches the app and connects the paired machine from the home screen.
	 */
	public static MainActivity launchConnected(String name) {
		pair(name);
		MainActivity main = launch();
		main.findViewById(R.id.main_connect).performClick();
		DeviceListActivity list = open(main);
		shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0);
		answer(main, list);
		idle(0);
		return main;
	}

	/**
	 * Opens the activity that the given one started last, as Android would.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Hands the answer of an opened activity back to the one that started it for a result.
	 */
	public static void answer(Activity caller, Activity opened) {
		ShadowActivity shadow = shadowOf(opened);
		shadowOf(caller).receiveResult(opened.getIntent(), shadow.getResultCode(),
				shadow.getResultIntent());
	}

	/**
	 * Runs the main looper on for that many milliseconds.
	 */
	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}
}
