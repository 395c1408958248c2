/*
 * Reassembles frames from a byte stream with a state machine in parseByte. A frame is two header
 * bytes, two address bytes, a type byte, a length byte, then that many payload bytes. When the
 * payload is full, or at once for length zero, dispatch hands the payload to the listener and
 * posts a DataPacket built for the address on the default EventBus. Bytes must arrive in stream
 * order from one caller, since the state, counters and buffers are plain fields.
 */
package com.elnenia.peakmeter.device.protocol.parser;

import com.elnenia.peakmeter.app.data.DataPacket;
import com.elnenia.peakmeter.app.util.Logger;
import com.elnenia.peakmeter.device.MeterDriverFactory;
import com.elnenia.peakmeter.device.protocol.listener.FrameListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Parse data stream to frames
 */
public class FrameParser {
    private static final String TAG = FrameParser.class.getSimpleName();
    public static final int[] HEADER = new int[]{0xAA, 0x55};

    /**
     * This array is reused for every frame and rewritten by the next frame's address bytes, while
     * payload is a new array per frame.
     */
    public byte[] address = new byte[2];
    private byte typeCode;
    private byte[] payload;

    private int length;
    private int payloadIndex = 0;
    private int state = 0;

    private int headerCount = 0;
    private boolean pending = false;

    private FrameListener listener = null;

    private FrameParser() {
    }

    public static FrameParser create() {
        return new FrameParser();
    }

    private boolean checkHeader(byte b) {
        if ((b & 0xFF) == HEADER[0]) headerCount++;
        if ((b & 0xFF) == HEADER[1] && headerCount == 1) {
            headerCount = 0;
            reportMissedData();
            return true;
        }
        return false;
    }

    /**
     * byte parser
     *
     * @param b next byte
     */
    public void parseByte(byte b) {
        switch (state) {
            case 0:
                if ((b & 0xFF) == HEADER[0]) {
                    state++;
                    break;
                }
                break;
            // Any byte other than 0x55 returns to state 0, including 0xAA, so in AA AA 55 no
            // header is found.
            case 1:
                if ((b & 0xFF) == HEADER[1]) {
                    state++;
                    break;
                }
                state = 0;
                break;
            case 2:
                address[0] = b;
                state++;
                break;
            case 3:
                address[1] = b;
                state++;
                break;
            case 4:
                typeCode = b;
                state++;
                break;
            case 5:
                // The length byte is read unsigned, so payloads hold 0 to 255 bytes; for example,
                // AA 55 01 02 03 02 11 22 gives address 01 02, type 03 and payload 11 22.
                length = b & 0xFF;
                payload = new byte[length];
                state++;
                // An empty frame is complete at its length byte.
                if (length == 0) {
                    state = 0;
                    this.dispatch();
                }
                break;
            default:
                // Inside the payload, 0xAA raises headerCount, and a 0x55 while headerCount is
                // exactly 1 restarts the frame at its address and logs missed data.
                if (checkHeader(b)) {
                    // The header is already read, so the new frame goes on with its address.
                    state = 2;
                    payloadIndex = 0;
                    break;
                }
                if (payload == null) {
                    state = 0;
                    payloadIndex = 0;
                    break;
                }
                // headerCount is cleared only by a header match or a completed frame, and no byte
                // is stored while it is nonzero.
                if (headerCount == 0) {
                    payload[payloadIndex++] = b;
                    state++;
                }
                if (payloadIndex == length) {
                    state = 0;
                    payloadIndex = 0;
                    headerCount = 0;
                    this.dispatch();
                }
        }
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public void dispatch() {
        if (listener != null)
            listener.onFrame(payload);

        /*
         **发布数据到观察者
         * @param1:address[2] DataPacket的类型标识
         * @param2:Byte[] 数据负载
         * @param3: timestamp 时间戳
         */
        DataPacket msg = MeterDriverFactory.createPacket(address);
        // The timestamp is taken at dispatch. A null packet from the factory means nothing is
        // posted, although the listener has already been called.
        if (msg == null) {
            Logger.warn(TAG, "cannot generate DataPacket by device type code");
        } else {
            msg.setData(payload);
            msg.setHeader(address);
            msg.setTime(System.currentTimeMillis());
            EventBus.getDefault().post(msg);
        }
    }

    public void reportMissedData() {
        Logger.warn(TAG, "miss data");
    }
}
