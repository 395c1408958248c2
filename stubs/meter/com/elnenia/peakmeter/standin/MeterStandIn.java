package com.elnenia.peakmeter.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.elnenia.peakmeter.device.protocol.model.MS8236Function;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the MS8236 multimeter, a device, for tests and the launcher; it drives Robolectric's
 * Bluetooth shadows. The LE scan finds it by name and address, it accepts the GATT connection and
 * offers service 0x1000 with characteristic 0x1002, and it encodes each reading it is given into
 * the frame the app reads (AA 55, address 52 24, a type byte, length 16, 16 data bytes), sent as
 * notifications of at most 20 bytes. Bluetooth must be on before it is made.
 */
public class MeterStandIn implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public static final int MAX = 1, MIN = 2, MAX_MIN = 3;
    private static final UUID SERVICE = UUID.fromString("00001000-0000-1000-8000-00805f9b34fb");
    private static final UUID DATA = UUID.fromString("00001002-0000-1000-8000-00805f9b34fb");
    private static final int NOTIFICATION_SIZE = 20;
    /** Segments of the digits 0 to 9; bit 0x80 is the decimal point before a digit. */
    private static final int[] SEGMENTS = {0x5F, 0x06, 0x6B, 0x2F, 0x36, 0x3D, 0x7D, 0x07, 0x7F, 0x3F};
    private static final int SEGMENT_L = 0x58, POINT = 0x80;
    /** Function switch position: byte 4's function bits, then bytes 13 to 15. */
    private static final Map<MS8236Function, Integer> FUNCTION_BITS = new EnumMap<>(MS8236Function.class);

    static {
        int[] units = {0x0A, 0x08, 0x05, 0x06, 0x04};
        MS8236Function[] dc = {MS8236Function.DC_mV, MS8236Function.DC_V, MS8236Function.DC_μA, MS8236Function.DC_mA, MS8236Function.DC_A};
        MS8236Function[] ac = {MS8236Function.AC_mV, MS8236Function.AC_V, MS8236Function.AC_μA, MS8236Function.AC_mA, MS8236Function.AC_A};
        for (int i = 0; i < units.length; i++) {
            FUNCTION_BITS.put(dc[i], 0x04000000 | units[i]);
            FUNCTION_BITS.put(ac[i], 0x02000000 | units[i]);
        }
        FUNCTION_BITS.put(MS8236Function.Hz, 0x80);
        FUNCTION_BITS.put(MS8236Function.kHz, 0xA0);
        FUNCTION_BITS.put(MS8236Function.MHz, 0x90);
        FUNCTION_BITS.put(MS8236Function.Ω, 0x40);
        FUNCTION_BITS.put(MS8236Function.kΩ, 0x60);
        FUNCTION_BITS.put(MS8236Function.MΩ, 0x50);
        FUNCTION_BITS.put(MS8236Function.F, 0x8000);
        FUNCTION_BITS.put(MS8236Function.mF, 0x9000);
        FUNCTION_BITS.put(MS8236Function.μF, 0xA000);
        FUNCTION_BITS.put(MS8236Function.nF, 0xC000);
        FUNCTION_BITS.put(MS8236Function.TEMP_C, 0x0100);
        FUNCTION_BITS.put(MS8236Function.TEMP_F, 0x0200);
        FUNCTION_BITS.put(MS8236Function.Connectivity, 0x40000040);
        FUNCTION_BITS.put(MS8236Function.Diode, 0x01000008);
        FUNCTION_BITS.put(MS8236Function.hFE, 0x400000);
        FUNCTION_BITS.put(MS8236Function.DutyRatio, 0x200000);
    }

    private final String address;
    private final BluetoothGattCharacteristic characteristic;
    private BluetoothGatt gatt;

    public MeterStandIn(String name, String address) {
        this.address = address;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(DATA,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(characteristic);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0L));
    }

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        shadowOf(gatt).addDiscoverableService(characteristic.getService());
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        // The link comes up later, as the Bluetooth stack reports it after connectGatt returns.
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(address));
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** Drops the link, as when the meter is switched off. */
    public void disconnect() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    public void send(String digits, MS8236Function function) {
        send(digits, false, function, false, false, 0, null);
    }

    /**
     * Sends one reading as notifications.
     *
     * @param digits   the display text, such as "1.234", "0L" or "" for a blank display; a point
     *                 stands before a digit
     * @param statMode 0, MAX, MIN or MAX_MIN
     * @param count    the bar graph's segment count (at most 60), or null for no bar graph
     */
    public void send(String digits, boolean negative, MS8236Function function, boolean hold, boolean autoRange,
                     int statMode, Integer count) {
        byte[] frame = encode(digits, negative, function, hold, autoRange, statMode, count);
        for (int start = 0; start < frame.length; start += NOTIFICATION_SIZE) {
            byte[] piece = Arrays.copyOfRange(frame, start, Math.min(frame.length, start + NOTIFICATION_SIZE));
            characteristic.setValue(piece);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, piece);
        }
    }

    public static byte[] encode(String digits, boolean negative, MS8236Function function, boolean hold, boolean autoRange,
                         int statMode, Integer count) {
        byte[] frame = new byte[22];
        frame[0] = (byte) 0xAA;
        frame[1] = 0x55;
        frame[2] = 0x52;
        frame[3] = 0x24;
        frame[4] = 0x01;
        frame[5] = 16;
        byte[] data = new byte[16];
        // The display reads left to right from byte 3 down to byte 0.
        int position = 0;
        for (int i = digits.length() - 1; i >= 0; i--) {
            char c = digits.charAt(i);
            if (c == '.') {
                data[position - 1] |= (byte) POINT;
            } else {
                data[position++] = (byte) (c == 'L' ? SEGMENT_L : SEGMENTS[c - '0']);
            }
        }
        int bits = FUNCTION_BITS.get(function);
        data[4] = (byte) ((bits >>> 24) | (negative ? 0x08 : 0) | (hold ? 0x80 : 0) | (count != null ? 0x20 : 0));
        for (int i = 5, left = count == null ? 0 : count; left > 0; i++, left -= 8) {
            data[i] = (byte) ((1 << Math.min(8, left)) - 1);
        }
        data[12] |= (byte) (autoRange ? 0x80 : 0);
        data[13] = (byte) ((bits >>> 16) | new int[]{0, 0x02, 0x08, 0x0E}[statMode]);
        data[14] = (byte) (bits >>> 8);
        data[15] = (byte) bits;
        System.arraycopy(data, 0, frame, 6, 16);
        return frame;
    }
}
