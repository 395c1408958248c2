/*
 * Runs on DataReceiver's single-thread executor and copies one 16-byte block into the bounded
 * queue, blocking while the queue is full; the block is skipped if stopped is already set.
 */
package com.elnenia.peakmeter.device.receiver;

class QueueWriter implements Runnable {
    final DataReceiver receiver;
    private byte[] data;

    QueueWriter(DataReceiver receiver) {
        this.receiver = receiver;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public void run() {
        try {
            if (!receiver.stopped)
                for (byte b : data) receiver.queue.put(b);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
