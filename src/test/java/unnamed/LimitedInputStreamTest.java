/*
 * Checks LimitedInputStream over a buffered 50-byte stream: after mark(10), skips and reads stop
 * at the mark limit (4 skipped, 6 left, then end of stream), and reset() lifts the limit so all 50
 * bytes read again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class LimitedInputStreamTest {
    @Test
    public void markLimitsReadsAndSkipsUntilReset() throws IOException {
        LimitedInputStream in = new LimitedInputStream(new BufferedInputStream(new ByteArrayInputStream(new byte[50])));
        in.mark(10);
        assertEquals(4, in.skip(4));
        assertEquals(6, in.available());
        assertEquals(6, in.read(new byte[8], 0, 8));
        assertEquals(-1, in.read());
        assertEquals(0, in.skip(3));
        in.reset();
        assertEquals(50, in.read(new byte[64], 0, 64));
    }
}
