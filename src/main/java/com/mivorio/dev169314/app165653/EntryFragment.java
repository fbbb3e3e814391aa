/*
 * Builds one page of the entry screen. newInstance copies the title, pubdate, body and link of the
 * cursor's current row into the fragment's arguments, so the page does not depend on the cursor
 * afterwards. onCreateView then assembles those arguments into an HTML page and shows it in a new
 * ExtendedWebView.
 */
package com.mivorio.dev169314.app165653;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.DateFormat;
import java.util.Date;

/**
 * A page of the entry screen: the entry's title, date, content (its description when it has no
 * content) and link, in an ExtendedWebView.
 */
public class EntryFragment extends Fragment {
    /**
     * Reads the row the cursor stands on; getColumnIndexOrThrow throws IllegalArgumentException
     * when a column is missing.
     */
    static EntryFragment newInstance(Cursor cursor) {
        Bundle args = new Bundle();
        args.putString("title", cursor.getString(cursor.getColumnIndexOrThrow("title")));
        args.putString("pubdate", cursor.getString(cursor.getColumnIndexOrThrow("pubdate")));
        String body = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        // Content is used when present; a null or empty content falls back to the description.
        if (TextUtils.isEmpty(body)) {
            body = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        }
        args.putString("body", body);
        args.putString("link", cursor.getString(cursor.getColumnIndexOrThrow("link")));
        EntryFragment fragment = new EntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String date = "";
        // When DateParser gives null, the date line stays empty.
        Date parsed = DateParser.parse(args.getString("pubdate"));
        if (parsed != null) {
            // Formats the date as the locale's medium date, then a dash, then the short time.
            date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(parsed) + " - "
                    + DateFormat.getTimeInstance(DateFormat.SHORT).format(parsed);
        }
        String link = nonNull(args.getString("link"));
        // The body is HTML of its own and goes in as it is. The link is HTML-encoded both for the
        // href attribute and for the visible text.
        String html = "<h3>" + nonNull(args.getString("title")) + "</h3><p><small>" + date
                + "</small></p>" + nonNull(args.getString("body"))
                + "<p><a href=\"" + TextUtils.htmlEncode(link) + "\">" + TextUtils.htmlEncode(link)
                + "</a></p>";
        ExtendedWebView webView = new ExtendedWebView(getActivity());
        // Using the entry's link as the base URL makes relative links and images in the body
        // resolve against it.
        webView.loadDataWithBaseURL(link, html, "text/html", "utf-8", null);
        return webView;
    }

    /**
     * Keeps the text "null" out of the page when an argument is missing.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
