/*
 * Callback that FrameParser.dispatch calls with each completed frame's payload.
 */
package com.elnenia.peakmeter.device.protocol.listener;

public interface FrameListener {
    public void onFrame(byte[] frame);
}
