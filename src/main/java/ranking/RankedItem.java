package ranking;

/**
 * An entry ordered by rank (FileSortComparator, any mode but 0), then by name.
 */
public final class RankedItem {
    public final int rank;
    public final String name;

    public RankedItem(int rank, String name) {
        this.rank = rank;
        this.name = name;
    }
}
