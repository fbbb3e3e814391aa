// Stand-in for the SJXP XML rule-parser library (com.thebuzzmedia.sjxp), which no registry serves:
// written from the app's callers. The rule that callers extend, overriding the callback of its kind.
package com.thebuzzmedia.sjxp.rule;

public class DefaultRule implements IRule {
    private final Type type;
    private final String path;
    private final String[] attributeNames;

    /**
     * Takes its arguments as given; SJXP's DefaultRule throws IllegalArgumentException for a null
     * type, an empty path, or an ATTRIBUTE rule without attribute names.
     */
    public DefaultRule(Type type, String path, String... attributeNames) {
        this.type = type;
        this.path = path;
        this.attributeNames = attributeNames;
    }

    @Override
    public final Type getType() {
        return type;
    }

    @Override
    public final String getPath() {
        return path;
    }

    @Override
    public final String[] getAttributeNames() {
        return attributeNames;
    }

    @Override
    public void handleParsedAttribute(int index, String value, Object userObject) {
    }

    @Override
    public void handleParsedCharacters(String text, Object userObject) {
    }

    @Override
    public void handleTag(boolean isStartTag, Object userObject) {
    }
}
