package com.elnenia.peakmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnenia.peakmeter.app.data.DataPacket;
import com.elnenia.peakmeter.device.protocol.model.DataFrame;
import com.elnenia.peakmeter.device.protocol.model.MS8236Function;
import com.elnenia.peakmeter.device.protocol.parser.FrameParser;
import com.elnenia.peakmeter.device.receiver.DataReceiver;
import com.elnenia.peakmeter.standin.MeterStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/** The rules the live readings rest on: framing (DataReceiver, FrameParser) and decoding (DataFrame). */
public class ProtocolTest extends AppTestBase {
    /**
     * Synchronized because packets that pass through the receiver are awaited with waitFor, so
     * adding and reading may happen on different threads.
     */
    private final List<byte[]> packets = Collections.synchronizedList(new ArrayList<>());

    @Subscribe
    public void onPacket(DataPacket packet) {
        packets.add(packet.getData());
    }

    private static byte[] frame(String digits, MS8236Function function) {
        // Builds a 22-byte frame with the sign, both flags and the count left off and with
        // statistic 0.
        return MeterStandIn.encode(digits, false, function, false, false, 0, null);
    }

    private static byte[] payload(byte[] frame) {
        return Arrays.copyOfRange(frame, 6, 22);
    }

    @Test
    public void framesSplitAcrossPiecesArriveWhole() {
        EventBus.getDefault().register(this);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[][] frames = {frame("1.234", MS8236Function.DC_V), frame("5.678", MS8236Function.AC_V),
                frame("0.001", MS8236Function.DC_mA), frame("42", MS8236Function.Hz)};
        for (byte[] frame : frames) {
            stream.write(frame, 0, frame.length);
        }
        byte[] bytes = stream.toByteArray();
        // Pieces of uneven sizes, none on a frame's bounds: 88 bytes, 5 blocks of 16 pass on.
        for (int start = 0, size = 3; start < bytes.length; start += size, size = size % 13 + 4) {
            DataReceiver.getInstance().feed(Arrays.copyOfRange(bytes, start, Math.min(bytes.length, start + size)));
        }
        // Only 80 of the 88 bytes pass on. That covers the frames ending at bytes 22, 44 and 66,
        // but not the fourth frame, which ends at 88.
        waitFor(() -> packets.size() == 3);
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(payload(frames[i]), packets.get(i));
        }
    }

    @Test
    public void aBrokenFrameIsDroppedAndTheNextOneRead() {
        EventBus.getDefault().register(this);
        // The parser is fed synchronously, so packets can be counted right after the loop with no
        // waiting.
        FrameParser parser = FrameParser.create();
        byte[] lostByte = frame("1.111", MS8236Function.DC_V);
        byte[] cut = frame("2.222", MS8236Function.DC_V);
        byte[] next = frame("3.333", MS8236Function.DC_V);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Writes bytes 0 to 9 and then 11 to 21 of one frame, giving 21 bytes with byte 10 lost.
        stream.write(lostByte, 0, 10);
        stream.write(lostByte, 11, 11);
        stream.write(next, 0, 22);
        // Writes only the first 14 bytes of this frame, so what follows cuts it off.
        stream.write(cut, 0, 14);
        // a frame of length 0, then a stray byte
        stream.write(new byte[]{(byte) 0xAA, 0x55, 0x52, 0x24, 0x01, 0x00, 0x00}, 0, 7);
        stream.write(next, 0, 22);
        for (byte b : stream.toByteArray()) {
            parser.parseByte(b);
        }
        // Neither the frame with a lost byte nor the cut one gives a packet. The parser still
        // finds both whole copies of next, and the empty frame gives an empty packet between them.
        assertEquals(3, packets.size());
        assertArrayEquals(payload(next), packets.get(0));
        assertArrayEquals(new byte[0], packets.get(1));
        assertArrayEquals(payload(next), packets.get(2));
    }

    /** A stop while a block is still queued, then the next link's bytes. */
    @Test
    public void framesAreReadAgainAfterTheReceiverIsStoppedAndStarted() throws Exception {
        EventBus.getDefault().register(this);
        DataReceiver receiver = DataReceiver.getInstance();
        // The frame is padded with zeros to 32 bytes, which makes two whole 16-byte blocks, so it
        // passes on without waiting for more.
        receiver.feed(Arrays.copyOf(frame("1.111", MS8236Function.DC_V), 32));
        waitFor(() -> packets.size() == 1);
        receiver.setStopped(true);
        // Puts a byte into the receiver's private queue by reflection, so a byte is still waiting
        // while the receiver is stopped.
        ReflectionHelpers.<BlockingQueue<Byte>>getField(receiver, "queue").put((byte) 0);
        // Lets 100 ms of real time pass with the stop set and the byte queued.
        Thread.sleep(100);
        // Reset is called both while the receiver is stopped and after the stop is lifted, before
        // the next link's bytes arrive.
        receiver.reset();
        receiver.setStopped(false);
        receiver.reset();
        byte[] next = frame("2.222", MS8236Function.DC_V);
        receiver.feed(Arrays.copyOf(next, 32));
        waitFor(() -> packets.size() == 2);
        // The second packet must be the new frame's payload, not shifted by the queued byte or by
        // the earlier padding.
        assertArrayEquals(payload(next), packets.get(1));
    }

    @Test
    public void decodesSignOverflowAndRejectsBlankOrUnknown() {
        // The frame has the sign on, the mV function, both flags on, the MAX-MIN statistic and a
        // count of 20.
        DataFrame negative = DataFrame.parse(payload(MeterStandIn.encode("12.34", true, MS8236Function.DC_mV, true, true, MeterStandIn.MAX_MIN, 20)), 7L);
        assertEquals("-12.34", negative.getValue().getText());
        assertEquals(-12.34, negative.getValue().getValue(), 1e-9);
        assertEquals(MS8236Function.DC_mV, negative.getFunction());
        assertTrue(negative.isHold() && negative.isAutoRange() && negative.isVoltage());
        assertEquals("MAX-MIN", negative.getStatLabel());
        assertEquals(Integer.valueOf(20), negative.getCount());

        // A zero with the sign flag set still reads without a minus, and passing no count gives a
        // null count.
        DataFrame zero = DataFrame.parse(payload(MeterStandIn.encode("0.000", true, MS8236Function.DC_A, false, false, 0, null)), 7L);
        assertEquals("0.000", zero.getValue().getText());
        assertNull(zero.getCount());
        assertFalse(zero.isVoltage());

        // An overflow reading keeps its function but has no numeric value.
        DataFrame overflow = DataFrame.parse(payload(frame("0.L", MS8236Function.MΩ)), 7L);
        assertTrue(overflow.getValue().isOverflow());
        assertNull(overflow.getValue().getValue());
        assertEquals(MS8236Function.MΩ, overflow.getFunction());

        // Blank digits make parse return null.
        assertNull(DataFrame.parse(payload(frame("", MS8236Function.DC_V)), 7L));
        byte[] unknown = payload(frame("1.0", MS8236Function.DC_V));
        // The last payload byte is replaced by a value that parse rejects, so it returns null.
        unknown[15] = 0x33;
        assertNull(DataFrame.parse(unknown, 7L));
    }
}
