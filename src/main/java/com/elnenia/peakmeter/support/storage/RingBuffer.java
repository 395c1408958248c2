/*
 * A bounded FIFO that keeps the most recent capacity objects and drops the oldest when full; all
 * access goes through one private lock. With capacity 3, adding a, b, c and d leaves b, c, d, with
 * index 0 the oldest.
 */
package com.elnenia.peakmeter.support.storage;

import java.util.LinkedList;

public class RingBuffer {
    private int capacity;
    private int count;
    private LinkedList items;
    private Object lock = new Object();

    public RingBuffer() {
        this(64);
    }

    public RingBuffer(int capacity) {
        // A zero or negative capacity falls back to 64.
        this.capacity = capacity > 0 ? capacity : 64;
        this.count = 0;
        this.items = new LinkedList();
    }

    public int size() {
        synchronized (lock) {
            return this.count;
        }
    }

    public Object get(int index) {
        synchronized (lock) {
            // Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
            return this.items.get(index);
        }
    }

    public void add(Object obj) {
        synchronized (lock) {
            // 已满时丢弃最旧的元素
            if (this.count == this.capacity) {
                // Removing the head of a LinkedList takes constant time, so a full buffer takes a
                // new element without shifting the others.
                this.items.remove(0);
                this.items.add(obj);
            } else {
                this.items.add(obj);
                this.count++;
            }
        }
    }
}
