package mp4.box;

import org.mp4parser.support.AbstractContainerBox;

/**
 * Sample Entry Boxes extend this Entry Box
 */
public abstract class SampleEntryBox extends AbstractContainerBox implements TypedBox {
    /**
     * the index to the 'dref' table, this index takes value 1, 2, 3...
     */
    protected int dataReferenceIndex = 1;

    protected SampleEntryBox(String type) {
        super(type);
    }

    /**
     * Written as an unsigned 16-bit field. Indexes count from 1, and 1 is the default.
     */
    public void setDataReferenceIndex(int dataReferenceIndex) {
        this.dataReferenceIndex = dataReferenceIndex;
    }
}
