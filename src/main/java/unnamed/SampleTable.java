/*
 * Container box with the four-character type "stbl", built on mp4parser's AbstractContainerBox.
 */
package unnamed;

import com.googlecode.mp4parser.AbstractContainerBox;

public class SampleTable extends AbstractContainerBox {
    public SampleTable() {
        super("stbl");
    }
}
