// Stand-in for the obfuscated XML rule-parser library com.a.a, which no registry serves:
// written from the app's callers. A small rule parser over Android's XmlPullParser.
package com.a.a;

import android.util.Xml;

import com.a.a.a.b;
import com.a.a.a.c;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Streams a document once and calls each rule whose path names the current element: TAG rules at
 * its start and end, ATTRIBUTE rules with each named attribute, CHARACTER rules with its text.
 */
public class a_2 {
    /** Lock held by callers while building and publishing a parser. */
    public static final Object a = new Object();

    private final Map<String, List<b>> rulesByPath = new HashMap<String, List<b>>();
    private volatile boolean stopped;

    public a_2(b[] rules) {
        for (b rule : rules) {
            List<b> list = rulesByPath.get(rule.getPath());
            if (list == null) {
                list = new ArrayList<b>();
                rulesByPath.put(rule.getPath(), list);
            }
            list.add(rule);
        }
    }

    /** Stops a parse in progress (from any thread): it returns at the next event. */
    public void a() {
        stopped = true;
    }

    /** Parses the document, handing custom to every callback. */
    public void a(InputStream in, Object custom) throws d, IOException {
        XmlPullParser parser = Xml.newPullParser();
        Deque<Element> open = new ArrayDeque<Element>();
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT && !stopped;
                    event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    Element parent = open.peek();
                    if (parent != null) {
                        parent.hasChildren = true;
                    }
                    String path = (parent == null ? "" : parent.path) + "/"
                            + step(parser.getNamespace(), parser.getName());
                    Element element = new Element(path);
                    open.push(element);
                    for (b rule : element.rules) {
                        if (rule.getType() == c.TAG) {
                            rule.a(true, custom);
                        }
                    }
                    for (b rule : element.rules) {
                        if (rule.getType() == c.ATTRIBUTE) {
                            String[] names = rule.getAttributeNames();
                            for (int i = 0; i < names.length; i++) {
                                rule.a(i, attribute(parser, names[i]), custom);
                            }
                        }
                    }
                } else if (event == XmlPullParser.TEXT && !open.isEmpty()) {
                    open.peek().text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    Element element = open.pop();
                    String text = element.text.toString();
                    // Whitespace between child elements is layout, not the element's text.
                    boolean hasText = !element.hasChildren || text.trim().length() > 0;
                    for (b rule : element.rules) {
                        if (rule.getType() == c.CHARACTER && hasText) {
                            rule.a(text, custom);
                        }
                    }
                    for (b rule : element.rules) {
                        if (rule.getType() == c.TAG) {
                            rule.a(false, custom);
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            throw new d(e.getMessage(), e);
        }
    }

    private static String step(String namespace, String name) {
        return namespace == null || namespace.length() == 0 ? name : "[" + namespace + "]" + name;
    }

    private static String attribute(XmlPullParser parser, String name) {
        if (name.startsWith("[")) {
            int end = name.indexOf(']');
            return parser.getAttributeValue(name.substring(1, end), name.substring(end + 1));
        }
        return parser.getAttributeValue("", name);
    }

    private final class Element {
        final String path;
        final List<b> rules;
        final StringBuilder text = new StringBuilder();
        boolean hasChildren;

        Element(String path) {
            this.path = path;
            List<b> matching = rulesByPath.get(path);
            this.rules = matching == null ? Collections.<b>emptyList() : matching;
        }
    }
}
