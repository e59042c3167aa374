package jp.gr.java_conf.mitonan.vilike.vi.command;

/**
 * A region of text: an offset and a length.
 *
 */
public class ViRegion {

    private final int offset;

    private final int length;

    public ViRegion(final int offset, final int length) {
        this.offset = offset;
        this.length = length;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

}
