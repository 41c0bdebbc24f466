/*
 * A ByteArrayOutputStream whose backing arrays are borrowed from and handed back to a
 * ByteArrayPool instead of being allocated directly. Writes grow the buffer through the pool, and
 * close returns the buffer and leaves the stream without one.
 */
package app.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledByteArrayStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // Requests at least 256 bytes, so a size of 0 or 10 still asks the pool for 256.
        this.buf = pool.getBuffer(Math.max(size, 256));
    }

    private void ensureCapacity(int length) {
        int needed = length + this.count;
        byte[] current = this.buf;
        if (needed > current.length) {
            // Asks for double the needed size: with count 250 and a 256-byte buffer, writing 10
            // bytes needs 260 and requests 520. The old bytes are copied before the old array goes
            // back to the pool.
            byte[] buffer = this.pool.getBuffer(needed * 2);
            System.arraycopy(current, 0, buffer, 0, this.count);
            this.pool.returnBuffer(this.buf);
            this.buf = buffer;
        }
    }

    @Override
    public void close() throws IOException {
        this.pool.returnBuffer(this.buf);
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.returnBuffer(this.buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] data, int offset, int length) {
        ensureCapacity(length);
        super.write(data, offset, length);
    }
}
