package unnamed;

import com.googlecode.mp4parser.AbstractContainerBox;

public class TrakEvent extends AbstractContainerBox {
    public TrakEvent() {
        // The type name handed to AbstractContainerBox is the literal trak.
        super("trak");
    }
}
