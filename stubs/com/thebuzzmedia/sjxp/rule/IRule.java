// Stand-in for the SJXP XML rule-parser library (com.thebuzzmedia.sjxp), which no registry serves:
// written from the app's callers. A rule: its kind, its element path and its attribute names.
package com.thebuzzmedia.sjxp.rule;

public interface IRule {
    /** The kind of a rule. */
    enum Type {
        /** Called at the start and at the end of each matching element. */
        TAG,
        /** Called with each named attribute of a matching element. */
        ATTRIBUTE,
        /** Called with the text of a matching element, at its end. */
        CHARACTER
    }

    Type getType();

    /**
     * Element steps from the root, e.g. "/rss/channel/item"; a namespaced step is written
     * "[namespace-uri]local-name".
     */
    String getPath();

    /** For ATTRIBUTE rules, the attributes reported, by their index here (namespaced ones written like steps). */
    String[] getAttributeNames();

    /** ATTRIBUTE rules: the attribute at index of the name list, null when the element lacks it. */
    void handleParsedAttribute(int index, String value, Object userObject);

    /** CHARACTER rules: the element's text. */
    void handleParsedCharacters(String text, Object userObject);

    /** TAG rules: true at the element's start, false at its end. */
    void handleTag(boolean isStartTag, Object userObject);
}
