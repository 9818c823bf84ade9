/*
 * Visual sample entry box for ISO media files, type avc1 by default, holding frame size,
 * resolutions, frame count, compressor name and depth. getBox writes the header, then a fixed
 * 78-byte body, then the child boxes. getSize adds the same 78 bytes to the children's size plus
 * an 8- or 16-byte header. The body layout and that constant have to change together.
 */
package unnamed;

import com.coremedia.iso.IsoTypeWriter;
import com.coremedia.iso.Utf8;
import com.coremedia.iso.boxes.Container;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public final class VisualSampleEntry extends BaseSampleEntry implements Container {
    public int width;
    public int height;
    /**
     * Both resolutions default to 72.0, written as 16.16 fixed point.
     */
    public double horizResolution = 72.0D;
    public double vertResolution = 72.0D;
    public int frameCount = 1;
    public String compressorName = "";
    public int depth = 24;
    /**
     * Three 32-bit values written in order right after two zero 16-bit fields.
     */
    public long[] predefined = new long[3];

    public VisualSampleEntry() {
        super("avc1");
    }

    public final double getVertResolution() {
        return this.vertResolution;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    public final void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setHorizResolution(double horizResolution) {
        this.horizResolution = horizResolution;
    }

    public final void setVertResolution(double vertResolution) {
        this.vertResolution = vertResolution;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public void getBox(WritableByteChannel channel) throws IOException {
        channel.write(this.getHeader());
        // Body bytes: 6 zero, 2 data reference index, 4 zero, 12 predefined, 4 width and height, 8
        // resolutions, 4 zero, 2 frame count, 32 name field, 2 depth, 2 final. That totals 78.
        ByteBuffer buffer = ByteBuffer.allocate(78);
        ((Buffer) buffer).position(6);
        IsoTypeWriter.writeUInt16(buffer, this.dataReferenceIndex);
        IsoTypeWriter.writeUInt16(buffer, 0);
        IsoTypeWriter.writeUInt16(buffer, 0);
        IsoTypeWriter.writeUInt32(buffer, this.predefined[0]);
        IsoTypeWriter.writeUInt32(buffer, this.predefined[1]);
        IsoTypeWriter.writeUInt32(buffer, this.predefined[2]);
        IsoTypeWriter.writeUInt16(buffer, this.getWidth());
        IsoTypeWriter.writeUInt16(buffer, this.getHeight());
        IsoTypeWriter.writeFixedPoint1616(buffer, this.getHorizResolution());
        IsoTypeWriter.writeFixedPoint1616(buffer, this.getVertResolution());
        IsoTypeWriter.writeUInt32(buffer, 0L);
        IsoTypeWriter.writeUInt16(buffer, this.getFrameCount());
        // Writes a length byte, the UTF-8 name and zero padding: a 5-byte name takes 1 + 5 + 26 =
        // 32 bytes. A name over 31 bytes leaves too little room and a later put throws
        // BufferOverflowException.
        IsoTypeWriter.writeUInt8(buffer, Utf8.utf8StringLengthInBytes(this.getCompressorName()));
        buffer.put(Utf8.convert(this.getCompressorName()));
        int nameLength = Utf8.utf8StringLengthInBytes(this.getCompressorName());

        // pad the compressor name field to 32 bytes
        while (nameLength < 31) {
            ++nameLength;
            buffer.put((byte) 0);
        }

        IsoTypeWriter.writeUInt16(buffer, this.getDepth());
        IsoTypeWriter.writeUInt16(buffer, '\uffff');
        // Rewinding makes the write cover all 78 bytes, including the untouched leading six; the
        // child boxes follow.
        channel.write((ByteBuffer) ((Buffer) buffer).rewind());
        this.writeContainer(channel);
    }

    public long getSize() {
        long contentSize = this.getContainerSize() + 78L;
        byte headerSize;
        // The header is 8 bytes unless largeBox is set or the total with an 8-byte header reaches
        // 2^32. With 100 bytes of children, that is 178 + 8 = 186.
        if (!this.largeBox && contentSize + 8L < 4294967296L) {
            headerSize = 8;
        } else {
            headerSize = 16;
        }

        return contentSize + headerSize;
    }

    public final String getCompressorName() {
        return this.compressorName;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final int getFrameCount() {
        return this.frameCount;
    }

    public final int getHeight() {
        return this.height;
    }

    public final double getHorizResolution() {
        return this.horizResolution;
    }

    /**
     * Lets the caller choose the box type instead of the avc1 default.
     */
    public VisualSampleEntry(String type) {
        super(type);
    }
}
