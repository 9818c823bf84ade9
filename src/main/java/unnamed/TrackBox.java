package unnamed;

import com.googlecode.mp4parser.AbstractContainerBox;

public class TrackBox extends AbstractContainerBox {
    public TrackBox() {
        // The type name handed to AbstractContainerBox is the literal trak.
        super("trak");
    }
}
