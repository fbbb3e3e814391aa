/*
 * Fills the about screen's views in onCreate: the app name, a version line formatted from the
 * package's versionName, the about text, and one inflated row for each link title, whose click
 * opens the URL at the same index.
 */
package com.mivorio.dev169314.app165653;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * The about screen: the app's name, its version and its about text, with a row for each link
 * of the about_link_titles / about_link_urls resources.
 */
public class About12510 extends SherlockActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        ((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
        String version;
        try {
            // If the package lookup fails, the version becomes empty, so the formatted version
            // line still shows, only without a number.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
        ((TextView) findViewById(R.id.about_text)).setText(R.string.about_text);

        String[] titles = getResources().getStringArray(R.array.about_link_titles);
        String[] urls = getResources().getStringArray(R.array.about_link_urls);
        ViewGroup links = (ViewGroup) findViewById(R.id.about_links);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The titles drive the loop, so urls needs at least as many entries as titles or urls[i]
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++) {
            // Inflated with attachToRoot false so that the parent's layout params apply; the row
            // is then added explicitly below.
            TextView link = (TextView) inflater.inflate(R.layout.about_link, links, false);
            link.setText(titles[i]);
            link.setOnClickListener(new UrlClickListener(this, urls[i]));
            links.addView(link);
        }
    }

    /** Opens the link in the app the system picks for it. */
    void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
