/*
 * Contract for an ISO media box that writes itself to a channel, reports its byte size and can be
 * attached to a parent container.
 */
package unnamed;

import com.coremedia.iso.boxes.Container;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface IsoBox {
    void getBox(WritableByteChannel channel) throws IOException;

    long getSize();

    void setParent(Container parent);
}
