/*
 * Launches one activity, chosen by a system property, under ServiceHost and prints what it shows:
 * the action bar title, the visible text of its content view and its option menu titles. The
 * launch repeats running the started services and idling the main looper, so that work set off by
 * an earlier pass gets its turn. describe walks the view tree recursively and appends one line per
 * visible text to a shared builder.
 */
package com.mivorio.dev169314.app165653;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start under Robolectric, left out of the default test run:
 * mvn -B test -Dtest=ScreenLauncher -Dactivity=Radio5618 (or Facebook32319, Youtube75333, About12510).
 * It plays the host's part (runs the services the app starts and binds, lets any audio source
 * prepare) and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLauncher {

  @Test
  public void launch() throws Exception {
    String name = System.getProperty("activity", "Radio5618");
    // The name is resolved inside this package, and asSubclass throws if the class is not an
    // Activity.
    Class<? extends Activity> cls = Class.forName(getClass().getPackage().getName() + "." + name)
        .asSubclass(Activity.class);
    ServiceHost host = new ServiceHost();
    Activity activity = host.start(cls).get();
    // Ten rounds of half a second give five seconds of looper time, for services that start other
    // services and for delayed posts.
    for (int i = 0; i < 10; i++) {
      host.runStartedServices();
      ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    StringBuilder out = new StringBuilder("\n== ").append(name).append(" ==\n");
    // Only the Sherlock screen types carry the support action bar; any other activity falls back
    // to its own title.
    ActionBar actionBar = activity instanceof SherlockActivity
        ? ((SherlockActivity) activity).getSupportActionBar()
        : activity instanceof SherlockListActivity
            ? ((SherlockListActivity) activity).getSupportActionBar() : null;
    out.append("Title: ").append(actionBar != null ? actionBar.getTitle() : activity.getTitle())
        .append('\n');
    out.append("Shows:\n");
    describe(activity.findViewById(android.R.id.content), out);
    Menu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    out.append("Menu:");
    for (int i = 0; i < menu.size(); i++) {
      out.append(" [").append(menu.getItem(i).getTitle()).append(']');
    }
    System.out.println(out.append('\n'));
  }

  private static void describe(View view, StringBuilder out) {
    // A hidden view is skipped along with everything inside it.
    if (view == null || view.getVisibility() != View.VISIBLE) {
      return;
    }
    // WebView and ListView are also ViewGroups, so they must be tested before the general
    // ViewGroup case.
    if (view instanceof WebView) {
      out.append("  web page: ").append(((WebView) view).getUrl()).append('\n');
    } else if (view instanceof ListView) {
      ListView list = (ListView) view;
      for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
        StringBuilder row = new StringBuilder();
        // Rows are built from the adapter rather than taken from the list's children, so rows that
        // have not been laid out are printed as well.
        describe(list.getAdapter().getView(i, null, list), row);
        // Each text comes back as "  text\n", so trimming and joining turns "  A\n  B\n" into "A |
        // B".
        out.append("  row ").append(i).append(": ")
            .append(row.toString().trim().replace("\n  ", " | ")).append('\n');
      }
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        describe(group.getChildAt(i), out);
      }
    } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.append("  ").append(((TextView) view).getText()).append('\n');
    }
  }
}
