/*
 * Tests feed parsing without a network. Rules collected by EntryParser drive an sjxp XMLParser,
 * whose EntryValues target writes entry rows for channel 7 through the content resolver. Other
 * tests check DateParser against the date forms feeds use, and check EntityDecodingReader's
 * rewriting of named HTML entities character by character.
 */
package com.mivorio.dev169314.app165653;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.thebuzzmedia.sjxp.XMLParser;
import com.thebuzzmedia.sjxp.rule.IRule;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedParsingTest {

  @Test
  public void rulesMatchPathsAndNamespacesNotPrefixes() throws Exception {
    // o:title and the title nested under o:x are outside the item's own title path, so neither may
    // become the entry title. The second item has no thumbnail, so its image enclosure supplies
    // the thumb, while the first item's audio enclosure does not replace its m:thumbnail.
    String feed = "<rss xmlns:m=\"http://search.yahoo.com/mrss\" xmlns:o=\"urn:o\"><channel><title>Channel</title>"
        + "<item><title>One</title><o:title>Wrong</o:title><o:x><title>Deep</title></o:x>"
        + "<m:thumbnail url=\"http://t/1.jpg\"/><enclosure url=\"http://e/1.mp3\" type=\"audio/mpeg\"/></item>"
        + "<item><title>Two</title><enclosure url=\"http://e/2.jpg\" type=\"image/jpeg\" length=\"1\"/></item>"
        + "</channel></rss>";
    ArrayList rules = new ArrayList();
    new EntryParser().collectElements(rules, new RssItemRules(true), true, false, true);
    EntryValues values = new EntryValues(RuntimeEnvironment.getApplication().getContentResolver(), 7, false);
    new XMLParser((IRule[]) rules.toArray(new IRule[0])).parse(new ByteArrayInputStream(feed.getBytes(UTF_8)), values);

    StringBuilder rows = new StringBuilder();
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(EntriesColumns.CONTENT_URI,
        new String[] {"title", "thumb"}, "channel_id=7", null, "_id")) {
      while (c.moveToNext()) {
        rows.append(c.getString(0)).append(' ').append(c.getString(1)).append(';');
      }
    }
    // Rows are read back in _id order, which is the items' order in the feed.
    assertEquals("One http://t/1.jpg;Two http://e/2.jpg;", rows.toString());
  }

  @Test
  public void dateParserReadsTheFeedsDateForms() {
    long t = 1704189600000L; // 2024-01-02T10:00:00Z
    assertEquals(t, DateParser.parse("Tue, 02 Jan 2024 10:00:00 GMT").getTime());
    // EST is five hours behind UTC, so 05:00 EST is the same instant as 10:00 GMT.
    assertEquals(t, DateParser.parse("Tue, 02 Jan 2024 05:00:00 EST").getTime());
    assertEquals(t, DateParser.parse("2 Jan 2024 05:00 -0500").getTime());
    // The leading space is tolerated. 11:00:00.250+01:00 is 10:00:00.250 UTC, yet exactly t is
    // expected, so the milliseconds are dropped.
    assertEquals(t, DateParser.parse(" 2024-01-02T11:00:00.250+01:00").getTime());
    // With no zone given, the time is expected to equal t, the same instant as 10:00 UTC.
    assertEquals(t, DateParser.parse("2024-01-02 10:00:00").getTime());
    // The stored form must parse back to the same instant.
    assertEquals(t, DateParser.parse(DateParser.toStoredForm("Tue, 02 Jan 2024 10:00:00 +0000")).getTime());
    // A bare date is midnight, 36000000 ms (10 hours) before t.
    assertEquals(t - 36000000L, DateParser.parse("2024-01-02").getTime());
    // Text in no known form yields null rather than an exception.
    assertNull(DateParser.parse("yesterday"));
  }

  @Test
  public void namedHtmlEntitiesBecomeNumericReferencesOutsideCdata() throws Exception {
    // A 40-letter name is left as written, just like the unknown &bogus;.
    String longName = "&" + "a".repeat(40) + ";";
    String in = "a&nbsp;b &amp; &#65; &bogus; &&eacute; <![CDATA[&nbsp;]]> &lt;" + longName + " &hellip";
    EntityDecodingReader reader = new EntityDecodingReader(new StringReader(in));
    StringBuilder out = new StringBuilder();
    for (int c = reader.read(); c != -1; c = reader.read()) {
      out.append((char) c);
    }
    // &nbsp; becomes &#160;, &eacute; after a lone & becomes &#233;, and &hellip without a
    // semicolon at the end of the input still becomes &#8230;. &amp;, &lt;, numeric &#65; and
    // anything inside CDATA stay as written.
    assertEquals("a&#160;b &amp; &#65; &bogus; &&#233; <![CDATA[&nbsp;]]> &lt;" + longName + " &#8230;",
        out.toString());
  }
}
