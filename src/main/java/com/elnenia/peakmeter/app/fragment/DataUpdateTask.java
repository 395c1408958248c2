/*
 * Handles one received data packet: it parses the packet into a frame, shows the frame on the
 * front panel unless the display is locked or a swap is animating, and feeds the frame into the
 * fragment's recording. The recording state lives on the fragment. recordFunctionCode ties a
 * recording to one meter function, so a frame of a different function ends the recording instead
 * of being added to it.
 */
package com.elnenia.peakmeter.app.fragment;

import com.elnenia.peakmeter.app.data.DataPacket;
import com.elnenia.peakmeter.app.fragment.display.MeterViewHolder;
import com.elnenia.peakmeter.device.PeakMeterDevice;
import com.elnenia.peakmeter.device.protocol.model.DataFrame;

class DataUpdateTask implements Runnable {
    final MeterFragment fragment;
    final DataPacket frameSource;
    final PeakMeterDevice device;

    DataUpdateTask(MeterFragment fragment, DataPacket frameSource, PeakMeterDevice device) {
        this.fragment = fragment;
        this.frameSource = frameSource;
        this.device = device;
    }

    @Override
    public void run() {
        // The panel whose type is last in panelTypes is the front one that receives live readings.
        MeterViewHolder holder = this.fragment.panelMap.get(
                this.fragment.panelTypes.get(this.fragment.panelTypes.size() - 1)
        );
        DataFrame frame = DataFrame.parse(this.frameSource.getData(), this.frameSource.getTime());

        if (frame == null || frame.getFunction() == null) {
            return;
        }

        if (!this.fragment.isLocked && !this.fragment.swapInProgress) {
            holder.showMeasurement(frame);
        }

        if (this.fragment.isRecording) {
            // -1 means no frame has been recorded yet (for example after a stop), so the first
            // frame never ends a recording.
            if (this.fragment.recordFunctionCode != -1
                    && frame.getFunction().getFunctionCode() != this.fragment.recordFunctionCode) {
                this.fragment.recordFunctionCode = -1;
                this.fragment.stopRecord();
                this.fragment.toggleRecording();

                return;
            }

            if (this.fragment.currentRecord == null) {
                this.fragment
                        .startRecord(this.device, frame.getFunction().getFunctionCode(),
                                frame.getFunction().getFunctionStr(), frame.getTimestamp());
            } else {
                this.fragment.addRecordItem(frame);
            }

            this.fragment.recordFunctionCode = frame.getFunction().getFunctionCode();
        }
    }
}
