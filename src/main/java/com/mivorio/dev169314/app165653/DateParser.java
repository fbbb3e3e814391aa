/*
 * Turns a feed's date text into a Date by trying a fixed list of patterns in turn, and rewrites
 * dates into the single stored form.
 */
package com.mivorio.dev169314.app165653;

import java.text.ParsePosition;
import java.util.Date;

/**
 * Reads the date forms that feeds write: RFC 822 (RSS), RFC 3339 (Atom, Dublin Core) and the
 * form that the provider stores.
 */
final class DateParser
{
    /** The stored form: UTC, so that text order is time order. */
    private static final String STORED_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private static final String[] RFC822_FORMATS = {
        "EEE, dd MMM yyyy HH:mm:ss Z", "dd MMM yyyy HH:mm:ss Z",
        "EEE, dd MMM yyyy HH:mm Z", "dd MMM yyyy HH:mm Z",
    };

    private static final String[] RFC3339_FORMATS = {
        "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mmZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd",
    };

    private DateParser()
    {
    }

    /** The date the text names, or null when it is in no known form. */
    static Date parse(String text)
    {
        if (text == null)
        {
            return null;
        }
        String s = text.trim();
        String[] formats = RFC822_FORMATS;
        // Text that starts with a year goes through the RFC 3339 patterns and anything else
        // through the RFC 822 ones, so "Tue, 02 Jan 2024 10:00:00 +0100" matches the first RFC 822
        // pattern.
        if (s.matches("\\d{4}-\\d\\d-\\d\\d.*"))
        {
            // 2024-01-02 10:00:00.123+01:00 becomes 2024-01-02T10:00:00+0100
            s = s.replaceFirst("^(.{10}) ", "$1T").replaceFirst("(:\\d\\d)\\.\\d+", "$1")
                .replaceFirst("[Zz]$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
            // After the rewrite above, "2024-01-02T10:00:00Z" becomes "2024-01-02T10:00:00+0000"
            // and matches the first pattern.
            formats = RFC3339_FORMATS;
        }
        // Longer patterns come first, because a shorter one could parse just the front of a longer
        // stamp.
        for (String format : formats)
        {
            ParsePosition position = new ParsePosition(0);
            Date date = DateFormatCache.getFormat(format, false).parse(s, position);
            // A parse that leaves text unread is rejected, so "2024-01-02T10:00" does not match
            // "yyyy-MM-dd" and the loop goes on.
            if ((date != null) && (position.getIndex() == s.length()))
            {
                return date;
            }
        }
        return null;
    }

    /** The stored form of a feed's date, or the text as it is when it names no date. */
    static String toStoredForm(String text)
    {
        Date date = parse(text);
        // Text in no known form, null included, is returned as it is.
        return (date == null) ? text : DateFormatCache.getFormat(STORED_FORMAT, false).format(date);
    }
}
