// Stand-in for the obfuscated XML rule-parser library com.a.a, which no registry serves:
// written from the app's callers. A rule: its kind, its element path and its attribute names.
package com.a.a.a;

public abstract class b {
    private final c type;
    private final String path;
    private final String[] attributeNames;

    /**
     * @param path element steps from the root, e.g. "/rss/channel/item"; a namespaced step is
     *     written "[namespace-uri]local-name"
     * @param attributeNames for ATTRIBUTE rules, the attributes reported, by their index here
     *     (namespaced ones written like steps)
     */
    protected b(c type, String path, String... attributeNames) {
        this.type = type;
        this.path = path;
        this.attributeNames = attributeNames;
    }

    public final c getType() {
        return type;
    }

    public final String getPath() {
        return path;
    }

    public final String[] getAttributeNames() {
        return attributeNames;
    }

    /** ATTRIBUTE rules: the attribute at index of the name list, null when the element lacks it. */
    public abstract void a(int index, String value, Object custom);

    /** CHARACTER rules: the element's text. */
    public abstract void a(String text, Object custom);

    /** TAG rules: true at the element's start, false at its end. */
    public abstract void a(boolean start, Object custom);
}
