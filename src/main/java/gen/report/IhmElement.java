package gen.report;

/**
 * An entry of the quote index: where the series of a security starts in the .cto file, how many
 * days it holds, and the market type it belongs to.
 */
public class IhmElement {
    public long offset;
    public int count;
    public byte index;
}
