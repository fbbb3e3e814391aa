// Stand-in for the SJXP XML rule-parser library (com.thebuzzmedia.sjxp), which no registry serves:
// written from the app's callers. Thrown when the document is not well-formed XML.
package com.thebuzzmedia.sjxp;

public class XMLParserException extends Exception {
    public XMLParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
