package vpn.shared.core.flags;

/**
 * A region's display name and flag drawable.
 */
public class FlagEntry {
    private final String name;
    private final int flagResId;

    /**
     * Takes the name and resource id as given; neither is checked.
     */
    public FlagEntry(String name, int flagResId) {
        this.name = name;
        this.flagResId = flagResId;
    }
}
