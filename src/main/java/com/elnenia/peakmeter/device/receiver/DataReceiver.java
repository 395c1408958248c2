package com.elnenia.peakmeter.device.receiver;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Singleton that splits incoming bytes into 16-byte blocks. A single-thread executor passes each
 * block to a 32-element queue, which ByteConsumer reads.
 */
public class DataReceiver {
    static final String TAG = DataReceiver.class.getSimpleName();

    private static DataReceiver instance;

    public static DataReceiver getInstance() {
        if (instance == null) {
            synchronized (DataReceiver.class) {
                if (instance == null) {
                    instance = new DataReceiver();
                }
            }
        }
        return instance;
    }

    private DataReceiver() {
    }

    private byte[] buffer = new byte[16];
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    BlockingQueue<Byte> queue = new LinkedBlockingQueue<Byte>(32);
    private int index = 0;
    volatile boolean stopped = false;
    volatile boolean ready = true;
    private Thread consumer = null;

    /**
     * true also ends a consumer that waits on an empty queue.
     */
    public synchronized void setStopped(boolean stopped) {
        this.stopped = stopped;
        if (stopped && consumer != null) {
            consumer.interrupt();
            consumer = null;
        }
    }

    /**
     * Bytes are accepted only while stopped is false. The first such call, and the first after
     * setStopped(true), starts a consumer thread with a new parser. A partial block stays in buffer
     * until later calls fill it.
     */
    public synchronized void feed(byte[] raw) {
        if (!stopped) {
            if (consumer == null) {
                ready = true;
                consumer = new Thread(new ByteConsumer(this));
                consumer.start();
            }
            for (byte d : raw) {
                buffer[index++] = d;
                if (index >= 16) {
                    index = 0;
                    QueueWriter writer = new QueueWriter(this);
                    // Cloned because buffer is reused for the next block while this writer may
                    // still be waiting to run.
                    writer.setData(buffer.clone());
                    executor.execute(writer);
                }
            }
        }
    }

    public void reset() {
        index = 0;
        queue.clear();
    }

}
