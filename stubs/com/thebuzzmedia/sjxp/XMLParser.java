// Stand-in for the SJXP XML rule-parser library (com.thebuzzmedia.sjxp), which no registry serves:
// written from the app's callers. A small rule parser over Android's XmlPullParser.
package com.thebuzzmedia.sjxp;

import android.util.Xml;

import com.thebuzzmedia.sjxp.rule.IRule;
import com.thebuzzmedia.sjxp.rule.IRule.Type;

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
public class XMLParser {
    /** Lock held by callers while building and publishing a parser. */
    public static final Object LOCK = new Object();

    private final Map<String, List<IRule>> rulesByPath = new HashMap<String, List<IRule>>();
    private volatile boolean stopped;

    public XMLParser(IRule[] rules) {
        for (IRule rule : rules) {
            List<IRule> list = rulesByPath.get(rule.getPath());
            if (list == null) {
                list = new ArrayList<IRule>();
                rulesByPath.put(rule.getPath(), list);
            }
            list.add(rule);
        }
    }

    /** Stops a parse in progress (from any thread): it returns at the next event. */
    public void stop() {
        stopped = true;
    }

    /** Parses the document, handing userObject to every callback. */
    public void parse(InputStream in, Object userObject) throws XMLParserException, IOException {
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
                    for (IRule rule : element.rules) {
                        if (rule.getType() == Type.TAG) {
                            rule.handleTag(true, userObject);
                        }
                    }
                    for (IRule rule : element.rules) {
                        if (rule.getType() == Type.ATTRIBUTE) {
                            String[] names = rule.getAttributeNames();
                            for (int i = 0; i < names.length; i++) {
                                rule.handleParsedAttribute(i, attribute(parser, names[i]), userObject);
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
                    for (IRule rule : element.rules) {
                        if (rule.getType() == Type.CHARACTER && hasText) {
                            rule.handleParsedCharacters(text, userObject);
                        }
                    }
                    for (IRule rule : element.rules) {
                        if (rule.getType() == Type.TAG) {
                            rule.handleTag(false, userObject);
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            throw new XMLParserException(e.getMessage(), e);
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
        final List<IRule> rules;
        final StringBuilder text = new StringBuilder();
        boolean hasChildren;

        Element(String path) {
            this.path = path;
            List<IRule> matching = rulesByPath.get(path);
            this.rules = matching == null ? Collections.<IRule>emptyList() : matching;
        }
    }
}
