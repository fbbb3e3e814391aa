/*
 * Downloads one feed per intent and hands the parsed entries to an EntryValues built over the
 * ContentResolver. It reports progress by broadcast and failures by toast. onHandleIntent reads
 * the channel id, URL and format flags from the extras and broadcasts FEED_STARTING. It then
 * fetches the URL with an HttpClient, unwraps gzip, builds an XMLParser from rules gathered by
 * EntryParser, and parses the stream into feedWriter. Non-Flickr feeds have their format sniffed
 * from the first 1024 bytes, while Flickr feeds always get RSS rules. The newest parser is
 * published in the static sharedParser so onDestroy can stop it, and a static counter decides when
 * FEED_PROCESSED is broadcast.
 */
package com.mivorio.dev169314.app165653;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.thebuzzmedia.sjxp.XMLParser;
import com.thebuzzmedia.sjxp.XMLParserException;
import com.thebuzzmedia.sjxp.rule.IRule;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Each intent fetches one feed URL over HTTP and parses it into EntryValues. IntentService runs the
 * intents one at a time on a worker thread.
 */
public class RssService extends IntentService {
  /**
   * Static, so it is shared by every instance. It is written only inside the XMLParser.LOCK block,
   * and cleared at the end of each handled intent and in onDestroy.
   */
  private static XMLParser sharedParser = null;
  /**
   * Counts intents between their FEED_STARTING and FEED_PROCESSED broadcasts. Being static, it
   * outlives a single service instance.
   */
  private static int activeRequests = 0;
  private long channelId = -1;
  private String feedUrl = "";
  private WeakReference handlerRef = null;
  /** Holds the Handler that handlerRef names, which the GC would otherwise clear, losing the toasts. */
  private Handler handler;
  /**
   * Rebuilt for each intent with that intent's channel id. The parser delivers its results here as
   * the second argument of parse.
   */
  private EntryValues feedWriter = null;
  /**
   * One EntryParser per service instance, reused by every intent to gather the IRule list.
   */
  private EntryParser parserRegistry = new EntryParser();

  public RssService() {
    super("RssService");
  }

  /**
   * Called from the worker thread. The toast runs on whatever thread owns the Handler. If the
   * reference or the Handler is gone, the text is dropped; a null text, such as from an exception
   * without a message, is passed on unchanged.
   */
  private void postToast(String toastText) {
    if (handlerRef != null) {
      Handler toastHandler = (Handler) handlerRef.get();
      if (toastHandler != null) {
        toastHandler.post(new ToastRunnable(this, toastText));
      }
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // onCreate runs on the main thread, so this Handler posts to the main looper, which is where
    // toasts must be shown.
    handlerRef = new WeakReference(handler = new Handler());
  }

  @Override
  public void onDestroy() {
    // Stops a parser that an unfinished request may still be running, so it does not keep reading
    // after the service ends.
    if (sharedParser != null) {
      sharedParser.stop();
      sharedParser = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    this.feedUrl = "";
    // When the intent has no extras, nothing happens at all: no broadcast, no download and no
    // counter change.
    if (extras != null) {
      // Bundle returns 0 for a missing CHANNEL_ID and null for a missing URL.
      channelId = extras.getLong("CHANNEL_ID");
      feedUrl = extras.getString("URL");
      boolean bSupportNameSpaces = extras.getBoolean("MEDIA_SUPPORT");
      boolean bFlickr = extras.getBoolean("FLICKR_ACTIVITY", false);
      boolean bYouTube = extras.getBoolean("YOU_TUBE_FEED", false);
      // YouTube feeds turn off namespace support in the element definitions, but bMediaSupport
      // below still gives EntryValues true.
      if (bYouTube)
        bSupportNameSpaces = false;
      Intent toRun = new Intent();
      toRun.setAction("com.mivorio.dev169314.app165653.intent.action.FEED_STARTING");
      toRun.addCategory(Intent.CATEGORY_DEFAULT);
      toRun.putExtra("URL", feedUrl);
      toRun.putExtra("STARTING", true);
      // FEED_STARTING goes out before any network work, carrying the URL with STARTING set to
      // true.
      sendBroadcast(toRun);
      activeRequests++;
      if (!bFlickr) {
        // Detect the feed format from the first bytes before choosing the parsers
        ContentResolver resolver = getContentResolver();
        String strRssUrl = feedUrl;
        long channelID = channelId;
        boolean bMediaSupport = bSupportNameSpaces || bYouTube;
        feedWriter = new EntryValues(resolver, channelID, bMediaSupport);

        // The user agent is set twice: here as a process-wide system property, and at the next
        // parameter call on this client only.
        System.setProperty("httpclient.useragent",
            "Mozilla/5.0 (com.mivorio.dev169314.app165653)");
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams httpparams = httpclient.getParams();
        try {
          HttpGet httpget = new HttpGet(strRssUrl);
          // SO_TIMEOUT of 10000 ms limits how long a socket read waits for data. No connect
          // timeout is set here.
          httpparams.setParameter(HttpConnectionParams.SO_TIMEOUT, new Integer(10000));
          httpparams.setParameter(CoreProtocolPNames.USER_AGENT,
              "Mozilla/5.0 (com.mivorio.dev169314.app165653)");
          // Redirects are followed, so a moved feed is read from its new location.
          HttpClientParams.setRedirecting(httpparams, true);
          HttpResponse response = httpclient.execute(httpget);
          InputStream ins = response.getEntity().getContent();
          Header contentEncoding = response.getFirstHeader("Content-Encoding");
          // The header value is compared case-insensitively, so "GZIP" also gets the gzip wrapper;
          // any other encoding is read raw.
          if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
            ins = new GZIPInputStream(ins);
          }
          PushbackInputStream pis = null;
          try {
            // The pushback capacity of 1024 matches the read buffer, so the whole first chunk can
            // be pushed back.
            pis = new PushbackInputStream(new FeedInputStream(ins), 1024);
            int bytesRead = 0;
            byte[] buffer = new byte[1024];
            bytesRead = pis.read(buffer);
            String strFirstBit = new String(buffer);
            // Markers are searched only in the first chunk. For example, a document opening with
            // an XML declaration and then "<feed xmlns=...>" sets only bAtom, so only Atom rules
            // are collected.
            boolean bRDF = strFirstBit.contains("<rdf:RDF");
            boolean bAtom = strFirstBit.contains("<feed");
            boolean bRSS = strFirstBit.contains("<rss");
            if (bytesRead > 0) {
              //Push back what we've read
              pis.unread(buffer, 0, bytesRead);
            }
            // With no marker found, both RSS and Atom rules are used, so either format can still
            // match.
            if (bRDF == false && bAtom == false && bRSS == false) {
              bRSS = true;
              bAtom = true;
            }
            XMLParser parser;
            // The parser is built and published to sharedParser while holding the lock on XMLParser.LOCK.
            // Parsing runs after the lock is released.
            synchronized (XMLParser.LOCK) {
              IRule[] elements;
              EntryParser parserRegistry = this.parserRegistry;
              ArrayList arrayList = new ArrayList();
              // Rules are appended in the order RDF, RSS, Atom into one list. More than one group
              // can be active when several markers appear in the first chunk.
              if (bRDF) {
                parserRegistry.collectElements(arrayList, new RdfDefinition(), bSupportNameSpaces, bYouTube, true);
                parserRegistry.collectElements(arrayList, new RdfChannelDefinition(), bSupportNameSpaces, bYouTube, true);
              }
              if (bRSS) {
                parserRegistry.collectElements(arrayList, new RssItemRules(bSupportNameSpaces), bSupportNameSpaces, bYouTube, true);
              }
              if (bAtom) {
                parserRegistry.collectElements(arrayList, new AtomDefinition(), bSupportNameSpaces, bYouTube, true);
              }
              elements = (IRule[]) arrayList.toArray(new IRule[arrayList.size()]);
              parser = new XMLParser(elements);
              sharedParser = parser;
            }
            // The parser starts at byte 0 of the feed because the sniffed bytes were pushed back
            // into pis.
            parser.parse(pis, feedWriter);
          } catch (XMLParserException e) {
            postToast("Error parsing XML");
          } catch (Exception e) {
            // Other failures while reading the feed are shown too
            postToast(e.getMessage());
          } finally {
            // The finally block runs on both success and failure. An IOException from close is
            // caught by the outer catch for IOException.
            if (pis != null) {
              pis.close();
            }
            ins.close();
          }
        } catch (UnknownHostException e) {
          postToast("Unable to resolve host, your data connection appears to be unavailable.");
        } catch (IOException e) {
          postToast(e.getMessage());
        } catch (IllegalArgumentException e) {
          // HttpGet builds its URI with URI.create, which throws IllegalArgumentException for a
          // malformed URL.
          postToast(e.getMessage());
        } catch (IllegalStateException e) {
          postToast("Invalid URL unable to process data.");
        }
      } else {
        // Flickr feeds are always parsed as RSS with media support
        ContentResolver resolver = getContentResolver();
        String strRssUrl = feedUrl;
        long channelID = channelId;
        feedWriter = new EntryValues(resolver, channelID, true);

        System.setProperty("httpclient.useragent",
            "com.mivorio.dev169314.app165653");
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams httpparams = httpclient.getParams();
        try {
          HttpGet httpget = new HttpGet(strRssUrl);
          httpparams.setParameter(HttpConnectionParams.SO_TIMEOUT, new Integer(10000));
          HttpClientParams.setRedirecting(httpparams, true);
          HttpResponse response = httpclient.execute(httpget);
          InputStream ins = response.getEntity().getContent();
          Header contentEncoding = response.getFirstHeader("Content-Encoding");
          if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
            ins = new GZIPInputStream(ins);
          }
          PushbackInputStream pis = null;
          try {
            // Unlike the other branch, the stream skips FeedInputStream and format sniffing, no
            // USER_AGENT parameter is set, and collectElements receives false as its last
            // argument.
            pis = new PushbackInputStream(ins, 1024);
            XMLParser parser;
            synchronized (XMLParser.LOCK) {
              IRule[] elements;
              EntryParser parserRegistry = this.parserRegistry;
              ArrayList arrayList = new ArrayList();
              parserRegistry.collectElements(arrayList, new RssItemRules(true), true, false, false);
              elements = (IRule[]) arrayList.toArray(new IRule[arrayList.size()]);
              parser = new XMLParser(elements);
              sharedParser = parser;
            }
            parser.parse(pis, feedWriter);
          } catch (XMLParserException e) {
            postToast("Error parsing XML");
          } catch (Exception e) {
            // Other failures while reading the feed are shown too
            postToast(e.getMessage());
          } finally {
            if (pis != null) {
              pis.close();
            }
            ins.close();
          }
        } catch (UnknownHostException e) {
          postToast("Unable to resolve host, your data connection appears to be unavailable.");
        } catch (IOException e) {
          postToast(e.getMessage());
        } catch (IllegalArgumentException e) {
          postToast(e.getMessage());
        } catch (IllegalStateException e) {
          postToast("Invalid URL unable to process data.");
        }
      }
      // For a single intent the counter goes 0 to 1 and back to 0, so FEED_PROCESSED follows. It
      // fires only when no other counted request remains.
      if (--activeRequests == 0) {
        Intent toRun2 = new Intent();
        toRun2.setAction("com.mivorio.dev169314.app165653.intent.action.FEED_PROCESSED");
        toRun2.addCategory(Intent.CATEGORY_DEFAULT);
        toRun2.putExtra("URL", feedUrl);
        toRun2.putExtra("STARTING", false);
        sendBroadcast(toRun2);
      }
      // Dropped after every intent that gets here, so onDestroy only calls stop() on a parser left by
      // an unfinished request.
      if (sharedParser != null) {
        sharedParser = null;
      }
    }
  }
}
