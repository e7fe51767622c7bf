package com.syvavel.android.driverapp;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A fixed-capacity FIFO. When full, push overwrites the oldest item instead of failing.
 */
public class RingBuffer<T> implements Iterable<T> {
    private T[] buffer;
    private int count = 0;

    private int indexOut = 0;
    private int indexIn = 0;

    public RingBuffer(int capacity) {           // create a FIFO queue with given capacity
        // The capacity must be positive: a zero-length array makes push throw and a negative one
        // throws here.
        buffer = (T[]) new Object[capacity];
    }

    /**
     * The slots are not cleared, so old references stay until they are overwritten.
     */
    public void reset() {
        count = 0;
        indexOut = 0;
        indexIn  = 0;
    }

    public boolean isEmpty() {                  // is the buffer empty (count == 0)?
        return count == 0;
    }

    public int size() {                         // return number of items in the buffer
        return count;
    }

    public void push(T item) {                  // add item to the end, overwriting the oldest when full
        buffer[indexIn] = item;
        indexIn = (indexIn + 1) % buffer.length;
        // When full, indexIn had caught up with indexOut, so advancing indexOut drops the oldest
        // item. For example, capacity 3 holding a,b,c: pushing d overwrites a and b becomes the
        // front.
        if(count == buffer.length) {
            indexOut = (indexOut + 1) % buffer.length;
        }else
            count++;
    }

    public T pop() {                             // delete and return item from the front
        if(isEmpty()) throw new RuntimeException("Ring buffer underflow");
        T item          = buffer[indexOut];
        buffer[indexOut] = null;                 // to help with garbage collection
        count--;
        indexOut        = (indexOut + 1) % buffer.length;
        return item;
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        return new RingBufferIterator();
    }

    private class RingBufferIterator implements Iterator<T> {
        private int i = 0;
        /**
         * Iteration starts at the front as of creation, but count is read live in hasNext.
         */
        private int n = indexOut;

        @Override
        public boolean hasNext() {
            return i < count;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @NonNull
        @Override
        public T next() {
            if (!hasNext()) throw new NoSuchElementException();
            T item = buffer[n];
            n = (n + 1) % buffer.length;
            i++;
            return item;
        }
    }
}
