/*
 * Reuses byte arrays: callers take one with getBuffer and hand it back with returnBuffer. Each
 * idle array sits in two lists at once, one in return order and one sorted by length. Lookups scan
 * the length-sorted list, while eviction drops arrays from the return-order list, oldest first,
 * until the summed lengths in currentSize fit within maxSize. Every method is synchronized, so
 * this shared state changes under one lock.
 */
package app.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 *   @Description-描述: byte[] 缓冲池，总大小不超过 maxSize，超出时按最早归还的顺序淘汰
 */
public class ByteArrayPool {

    /**
     * Orders arrays by length; lengths are never negative, so the subtraction gives the correct
     * sign.
     */
    protected static final Comparator SIZE_COMPARATOR = new Comparator() {

        public int compareLength(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareLength((byte[]) o1,(byte[]) o2);
        }
    };
    private List lruList;
    private List sizeSortedList;
    private int currentSize;
    private final int maxSize;

    public ByteArrayPool(int maxSize) {
        lruList = new LinkedList();
        sizeSortedList = new ArrayList(64);
        currentSize = 0;
        this.maxSize = maxSize;
    }

    public synchronized byte[] getBuffer(int len) {
        for (int i = 0; i < sizeSortedList.size(); i++) {
            byte[] buf = (byte[]) sizeSortedList.get(i);
            // The list is ascending, so the first match is the shortest array that fits, and it
            // may be longer than len. If none fits, a new array of exactly len is made.
            if (buf.length >= len) {
                currentSize -= buf.length;
                sizeSortedList.remove(i);
                lruList.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuffer(byte[] buf) {
        if (buf == null || buf.length > maxSize)
            return;
        lruList.add(buf);
        // A negative result encodes the insertion point as -(point)-1, and the next line turns it
        // back into the point.
        int pos = Collections.binarySearch(sizeSortedList, buf, SIZE_COMPARATOR);
        if (pos < 0)
            pos = -pos - 1;
        sizeSortedList.add(pos, buf);
        currentSize += buf.length;
        trimToSize();
    }

    private synchronized void trimToSize() {
        // Example: with maxSize 100, returning 60 bytes and then 50 gives a total of 110, so the
        // 60-byte array is evicted.
        while (currentSize > maxSize) {
            byte[] buf = (byte[]) lruList.remove(0);
            sizeSortedList.remove(buf);
            currentSize -= buf.length;
        }

    }
}
