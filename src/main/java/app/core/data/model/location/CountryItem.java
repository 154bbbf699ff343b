package app.core.data.model.location;

/**
 * A country the app can connect to: its key as the server names it, its display name and its flag.
 */
public class CountryItem {
    /**
     * All fields are set once in the constructor and there are no setters.
     */
    private final String id;
    private final String name;
    private final int flagResId;

    public CountryItem(String id, String name, int flagResId) {
        this.id = id;
        this.name = name;
        this.flagResId = flagResId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getFlagResId() {
        return flagResId;
    }
}
