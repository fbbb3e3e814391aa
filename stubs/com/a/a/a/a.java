// Stand-in for the obfuscated XML rule-parser library com.a.a, which no registry serves:
// written from the app's callers. The rule that callers extend, overriding the callback of its kind.
package com.a.a.a;

public class a extends b {
    public a(c type, String path, String... attributeNames) {
        super(type, path, attributeNames);
    }

    @Override
    public void a(int index, String value, Object custom) {
    }

    @Override
    public void a(String text, Object custom) {
    }

    @Override
    public void a(boolean start, Object custom) {
    }
}
