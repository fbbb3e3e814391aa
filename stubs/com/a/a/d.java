// Stand-in for the obfuscated XML rule-parser library com.a.a, which no registry serves:
// written from the app's callers. Thrown when the document is not well-formed XML.
package com.a.a;

public class d extends Exception {
    public d(String message, Throwable cause) {
        super(message, cause);
    }
}
