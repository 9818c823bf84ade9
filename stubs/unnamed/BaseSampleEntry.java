// Stand-in for the MP4 library's internal sample entry base (isoparser's AbstractSampleEntry without its parser).
package unnamed;

import com.googlecode.mp4parser.AbstractContainerBox;

/**
 * A sample entry box: a container box that also carries a data reference index.
 */
public abstract class BaseSampleEntry extends AbstractContainerBox {
    /** Index of the data reference the samples use; ISO/IEC 14496-12 counts them from 1. */
    protected int dataReferenceIndex = 1;

    protected BaseSampleEntry(String type) {
        super(type);
    }
}
