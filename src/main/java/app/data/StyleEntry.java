package app.data;

/**
 * A beauty filter or face prop as the effect engine applies it: its name, its label (the prop's
 * path or URL, or "none"), the most faces it tracks and its type (0 a filter); enabled entries
 * are applied.
 */
public class StyleEntry {
    private final String name;
    private final String label;
    private final int maxFace;
    private final int type;
    public final boolean enabled;

    public StyleEntry(String name, String label, int maxFace, int type) {
        this(name, label, maxFace, type, false);
    }

    public StyleEntry(String name, String label, int maxFace, int type, boolean enabled) {
        this.name = name;
        this.label = label;
        this.maxFace = maxFace;
        this.type = type;
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    /** The values the effect engine takes for this entry: its label, or none. */
    public String[] getValues() {
        return label == null ? null : new String[]{label};
    }
}
