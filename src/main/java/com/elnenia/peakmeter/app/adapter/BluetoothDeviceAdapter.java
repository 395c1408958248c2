/*
 * Lists discovered Bluetooth devices below a header row, adding each device once and rebinding the
 * whole list on every change.
 */
package com.elnenia.peakmeter.app.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.support.common.HeaderRecyclerAdapter;
import com.elnenia.peakmeter.support.common.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceAdapter extends HeaderRecyclerAdapter {

    private List<BluetoothDevice> devices;

    public BluetoothDeviceAdapter(Context context, int headerId) {
        super(context, headerId);
        devices = new ArrayList<>();
    }

    @Override
    public int getDataCount() {
        return devices.size();
    }

    public BluetoothDevice getDevice(int position) {
        // Positions out of range, including negative ones, return null instead of throwing.
        return (position < devices.size() && position >= 0) ? devices.get(position) : null;
    }

    public void addDevice(BluetoothDevice device) {
        // Duplicates are detected through BluetoothDevice equality, so a device reported again is
        // not listed twice.
        if (devices.contains(device)) return;

        devices.add(device);
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(RecyclerHolder holder, int position) {
        // A device with a null or empty name is shown by its hardware address.
        holder.setText(R.id.tv_device_list_item_name, TextUtils.isEmpty(devices.get(position).getName())
                ? devices.get(position).getAddress()
                : devices.get(position).getName());
    }

    public void clear() {
        devices.clear();
        notifyDataSetChanged();
    }
}
