/*
 * Holds the values of one feed entry while it is parsed, along with channel-level values that
 * survive from one entry to the next. Rules call put with a key. Keys for entry fields set
 * readyToInsert; channel keys and xmlbase do not, and unknown keys are ignored. clear resets only
 * the entry fields, so imageUrl and feedXmlbase carry over. A link is resolved against the base in
 * force when put receives it, so xml:base must be put before the link for it to apply.
 */
package com.mivorio.dev169314.app165653;

import android.content.ContentResolver;

import java.net.URI;

/**
 * The parser's custom object: the values of the entry being read, filled by the rules and
 * written by EntryInsertHandler at the entry's end.
 */
final class EntryValues
{
    final ContentResolver resolver;
    final long channelId;
    final boolean fetchThumbnails;

    /** What pubdate and thumb hold when the entry named none. */
    final String defaultPubdate = "";
    final String defaultThumb = "";

    /** Set once a rule has put a value of this entry. */
    boolean readyToInsert;
    boolean hasDate;
    String title;
    String link;
    String mediaLink;
    String description;
    String content;
    String pubdate;
    String updated;
    String thumb;
    String xmlbase;

    /** Channel-level values, kept across entries. */
    String imageUrl = "";
    String feedXmlbase = "";

    EntryValues(ContentResolver resolver, long channelId, boolean fetchThumbnails)
    {
        this.resolver = resolver;
        this.channelId = channelId;
        this.fetchThumbnails = fetchThumbnails;
        clear();
    }

    /** Starts a new entry. */
    void clear()
    {
        readyToInsert = false;
        hasDate = false;
        title = "";
        link = "";
        mediaLink = "";
        description = "";
        content = "";
        pubdate = defaultPubdate;
        updated = "";
        thumb = defaultThumb;
        xmlbase = "";
    }

    /** Stores a value under the key a rule names; null values keep what is there. */
    void put(String key, String value)
    {
        // A null value also leaves readyToInsert unchanged.
        if (value == null)
        {
            return;
        }
        // Channel-level keys return early, so they never mark an entry as ready to insert.
        if (key.equals("channel_image"))
        {
            imageUrl = value;
            return;
        }
        if (key.equals("feed_xmlbase"))
        {
            feedXmlbase = value;
            return;
        }
        // A base alone stores no entry content, so it does not mark the entry as ready.
        if (key.equals("xmlbase"))
        {
            xmlbase = value;
            return;
        }
        if (key.equals("title"))
        {
            title = value;
        }
        else if (key.equals("link"))
        {
            // Resolved immediately, against whatever base is set at this point.
            link = resolve(value);
        }
        else if (key.equals("description"))
        {
            description = value;
        }
        else if (key.equals("content") || key.equals("encoded"))
        {
            content = value;
        }
        else if (key.equals("pubdate"))
        {
            pubdate = value;
        }
        else if (key.equals("updated"))
        {
            updated = value;
        }
        else if (key.equals("thumb"))
        {
            thumb = value;
        }
        else if (key.equals("media_link"))
        {
            mediaLink = value;
        }
        else
        {
            // An unknown key changes nothing and does not mark the entry as ready.
            return;
        }
        readyToInsert = true;
    }

    /** A link relative to the entry's or the feed's xml:base is made absolute. */
    private String resolve(String value)
    {
        // The entry's own base takes priority over the feed's; with neither, the value is returned
        // untrimmed.
        String base = xmlbase.length() > 0 ? xmlbase : feedXmlbase;
        try
        {
            // The value is trimmed before it is resolved; a base ending in /news/ with "item.html"
            // gives that base followed by item.html.
            return base.length() > 0 ? new URI(base).resolve(value.trim()).toString() : value;
        }
        catch (Exception e)
        {
            return value;
        }
    }

    /** Whether the text is just the URL of an image file. */
    boolean isImageUrl(String text)
    {
        if (text == null)
        {
            return false;
        }
        String url = text.trim().toLowerCase();
        int query = url.indexOf('?');
        if (query != -1)
        {
            url = url.substring(0, query);
        }
        // Because the test is a prefix match on "http", https passes too.
        return url.startsWith("http") && url.indexOf(' ') == -1
            && (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png") || url.endsWith(".gif"));
    }
}
