/*
 * Ignores the frame bytes and only sets receiver.ready, so ByteConsumer makes a new FrameParser
 * before its next byte.
 */
package com.elnenia.peakmeter.device.receiver;

import com.elnenia.peakmeter.device.protocol.listener.FrameListener;

class ReadyCallback implements FrameListener {
    final ByteConsumer consumer;

    ReadyCallback(ByteConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onFrame(byte[] frame) {
        consumer.receiver.ready = true;
    }
}
