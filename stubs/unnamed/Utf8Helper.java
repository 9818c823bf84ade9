// Stand-in for the MP4 library's internal UTF-8 helper: hands on to isoparser's Utf8.
package unnamed;

import com.coremedia.iso.Utf8;

public final class Utf8Helper {
    private Utf8Helper() {
    }

    /** Number of bytes the string takes in UTF-8. */
    public static int byteLength(String s) {
        return Utf8.utf8StringLengthInBytes(s);
    }

    /** The string's UTF-8 bytes. */
    public static byte[] toBytes(String s) {
        return Utf8.convert(s);
    }
}
