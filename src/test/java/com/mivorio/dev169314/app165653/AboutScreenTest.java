/*
 * Starts About12510 through its full lifecycle and checks the three texts it shows against the
 * app's resources. It then checks that the link list has one child per URL in about_link_urls, and
 * that tapping the second child opens a VIEW intent for that same URL.
 */
package com.mivorio.dev169314.app165653;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

  @Test
  public void showsNameVersionTextAndOpensTappedLink() {
    About12510 activity = Robolectric.buildActivity(About12510.class).setup().get();
    assertEquals(activity.getString(R.string.app_name),
        ((TextView) activity.findViewById(R.id.about_app_name)).getText().toString());
    // Only the suffix is compared, so any label put before the version number still passes.
    assertTrue(((TextView) activity.findViewById(R.id.about_version)).getText().toString()
        .endsWith("1.0"));
    assertEquals(activity.getString(R.string.about_text),
        ((TextView) activity.findViewById(R.id.about_text)).getText().toString());

    String[] urls = activity.getResources().getStringArray(R.array.about_link_urls);
    ViewGroup links = (ViewGroup) activity.findViewById(R.id.about_links);
    assertEquals(urls.length, links.getChildCount());
    // Child 1 is matched with urls[1], which holds only while the children are added in the
    // array's order.
    links.getChildAt(1).performClick();
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals(Uri.parse(urls[1]), opened.getData());
  }
}
