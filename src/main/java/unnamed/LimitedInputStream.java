/*
 * Input stream wrapper that, after mark, lets through at most the mark's read limit until reset.
 * limit holds the bytes still allowed, with Integer.MIN_VALUE meaning no mark is active. read and
 * skip clamp each request with clampToLimit and then subtract what actually moved with
 * consumeLimit. At zero, reads return -1 and skip returns 0, so callers see end of stream at the
 * mark's boundary.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {
    public int limit = Integer.MIN_VALUE;

    public LimitedInputStream(InputStream in) {
        super(in);
    }

    /**
     * Example: after mark(4) and one byte read, limit is 3, so a request for 10 becomes 3 and a
     * request for 2 stays 2; with no mark every request passes unchanged.
     */
    public final long clampToLimit(long byteCount) {
        if (limit == 0) {
            // the mark has been reached
            return -1;
        } else if (limit != Integer.MIN_VALUE && byteCount > limit) {
            return limit;
        }
        return byteCount;
    }

    @Override
    public int available() throws IOException {
        return limit == Integer.MIN_VALUE
                ? super.available()
                : Math.min(limit, super.available());
    }

    public final void consumeLimit(long byteCount) {
        if (limit != Integer.MIN_VALUE && byteCount != -1) {
            limit -= byteCount;
        }
    }

    @Override
    public synchronized void mark(int readLimit) {
        super.mark(readLimit);
        this.limit = readLimit;
    }

    @Override
    public int read() throws IOException {
        final long bytesToRead = clampToLimit(1);
        if (bytesToRead == -1) {
            return -1;
        }
        int byteValue = super.read();
        consumeLimit(1);
        return byteValue;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        limit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        final long bytesToSkip = clampToLimit(byteCount);
        if (bytesToSkip == -1) {
            // the mark has been reached
            return 0;
        }
        long skipped = super.skip(bytesToSkip);
        consumeLimit(skipped);
        return skipped;
    }

    // DO NOT IMPLEMENT read(byte[]), super.read(byte[]) delegates to read(byte[], int, int)
    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        final int bytesToRead = (int) clampToLimit(byteCount);
        if (bytesToRead == -1) {
            return -1;
        }
        int read = super.read(buffer, byteOffset, bytesToRead);
        // A read that returns -1 at end of stream leaves limit untouched, because consumeLimit
        // ignores -1.
        consumeLimit(read);
        return read;
    }

}
