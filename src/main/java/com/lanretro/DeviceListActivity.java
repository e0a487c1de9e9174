/*
 * Shows the devices already paired with the default Bluetooth adapter and returns the tapped one's
 * address to the caller. The loop fills two lists in step, so a row position indexes both the
 * label and the address.
 */
package com.lanretro;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices. A pick finishes with RESULT_OK and the MAC address in the
 * "DeviceAddress" extra; back leaves the default RESULT_CANCELED.
 */
public class DeviceListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        List<String> names = new ArrayList<>();
        final List<String> addresses = new ArrayList<>();
        // Only bonded devices appear and no discovery is started, so a printer must be paired
        // beforehand.
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            // The address on the second line tells apart devices that share a name.
            names.add(device.getName() + "\n" + device.getAddress());
            addresses.add(device.getAddress());
        }

        ListView listView = findViewById(R.id.device_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            intent.putExtra("DeviceAddress", addresses.get(position));
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
