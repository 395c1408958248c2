/*
 * Picks the packet type for a meter from its two-byte model code, which is resolved through
 * PeakMeterDevice.
 */
package com.elnenia.peakmeter.device;

import com.elnenia.peakmeter.app.data.DataPacket;
import com.elnenia.peakmeter.app.data.RawDataPacket;

public class MeterDriverFactory {
    public static DataPacket createPacket(byte[] modelCode) {
        if (null == modelCode || modelCode.length != 2) {
            throw new IllegalArgumentException("deviceCode cannot be null or wrong length");
        }
        PeakMeterDevice device = PeakMeterDevice.generate(modelCode);
        if (PeakMeterDevice.MS8236.equals(device)) {
            return new RawDataPacket();
        }
        // Unknown codes, for which generate returns null, also end up here and yield null.
        return null;
    }
}
