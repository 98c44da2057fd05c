package gen.app;

/**
 * An item ranked by GroupItemComparator, which puts the larger sortKey first.
 */
public class GroupItem {
    public double sortKey;
}
