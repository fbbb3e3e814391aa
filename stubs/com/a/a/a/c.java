// Stand-in for the obfuscated XML rule-parser library com.a.a, which no registry serves:
// written from the app's callers. The kind of a rule.
package com.a.a.a;

public enum c {
    /** Called at the start and at the end of each matching element. */
    TAG,
    /** Called with each named attribute of a matching element. */
    ATTRIBUTE,
    /** Called with the text of a matching element, at its end. */
    CHARACTER
}
