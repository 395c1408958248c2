/*
 * Creates a new FrameParser whenever ready is true: feed sets ready before starting this thread,
 * and ReadyCallback sets it after each frame.
 */
package com.elnenia.peakmeter.device.receiver;

import android.util.Log;

import com.elnenia.peakmeter.device.protocol.parser.FrameParser;

/**
 * Feeds queued bytes, one at a time, into a FrameParser on its own thread until the receiver is
 * stopped.
 */
class ByteConsumer implements Runnable {
    final DataReceiver receiver;

    ByteConsumer(DataReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        FrameParser parser = null;
        try {
            while (!receiver.stopped) {
                if (receiver.ready) {
                    parser = FrameParser.create();
                    parser.setListener(new ReadyCallback(this));
                    receiver.ready = false;
                }
                // take blocks on an empty queue; setStopped(true) interrupts it, which ends run
                // through the InterruptedException handler.
                Byte b = receiver.queue.take();
                parser.parseByte(b);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e(DataReceiver.TAG, e.toString());
            e.printStackTrace();
        }
    }
}
