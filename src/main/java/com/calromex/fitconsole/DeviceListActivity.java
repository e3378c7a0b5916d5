/*
 * Fills two lists from the default Bluetooth adapter: bonded devices once in onCreate, and
 * unbonded ones as discovery broadcasts arrive after the scan button is pressed. Both lists share
 * one click listener, which takes the address out of the tapped row's text and hands it back to
 * the caller as the activity's result. One receiver handles both the found and the finished
 * broadcasts. It is registered in onCreate and unregistered in onDestroy, where any running
 * discovery is also cancelled. The rows are plain strings, so the row format written in onCreate
 * and onReceive must match what the click listener parses.
 */
package com.calromex.fitconsole;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

/**
 * Lists the paired Bluetooth devices and, after a scan, the ones found. A tap answers RESULT_OK
 * with the device's address in EXTRA_DEVICE_ADDRESS; leaving answers RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {

	/**
	 * Key of the result extra that carries the tapped device's address.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mNewDevicesArrayAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_device_list);

		// Set before anything else, so finishing by back or any path other than a valid tap
		// reports canceled; only the click listener replaces it.
		setResult(Activity.RESULT_CANCELED);

		findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDiscovery();
				// The button hides itself after one press, so the scan is started once from this
				// screen; the title goes back to the select prompt when the finished broadcast
				// arrives.
				v.setVisibility(View.GONE);
			}
		});

		ArrayAdapter<String> pairedDevicesArrayAdapter = new ArrayAdapter<String>(this,
				R.layout.dialog_device_name);
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.dialog_device_name);

		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedDevicesArrayAdapter);
		pairedListView.setOnItemClickListener(mDeviceClickListener);

		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);

		// The same receiver is registered for two actions; the single unregisterReceiver in
		// onDestroy removes both registrations.
		registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		// Each row is the name, then the address on its own line.
		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
			for (BluetoothDevice device : pairedDevices) {
				pairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		} else {
			pairedDevicesArrayAdapter.add(getString(R.string.none_paired));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery runs on the shared adapter rather than on this screen, so it is stopped here
		// in case the activity closes mid-scan without a tap.
		mBtAdapter.cancelDiscovery();
		unregisterReceiver(mReceiver);
	}

	private void doDiscovery() {
		setTitle(R.string.scanning);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);

		// Cancelling a scan in progress before startDiscovery makes a press restart it from the
		// beginning.
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		mBtAdapter.startDiscovery();
	}

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			mBtAdapter.cancelDiscovery();

			// The address is the last 17 characters of the row; the "none" rows hold none.
			String info = ((TextView) v).getText().toString();
			String address = info.substring(Math.max(0, info.length() - 17));
			// The "none paired" and "none found" rows fail this check, so tapping them leaves the
			// activity open with the canceled result.
			if (!BluetoothAdapter.checkBluetoothAddress(address))
				return;

			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Paired devices are listed already.
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				setTitle(R.string.select_device);
				// Added only when the scan found nothing, so the list is not left blank; the click
				// listener ignores this row.
				if (mNewDevicesArrayAdapter.getCount() == 0) {
					mNewDevicesArrayAdapter.add(getString(R.string.none_found));
				}
			}
		}
	};
}
