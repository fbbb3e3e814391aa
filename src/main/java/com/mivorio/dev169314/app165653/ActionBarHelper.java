/*
 * Static helpers the screens call on their ActionBarSherlock action bar: setting display options
 * and home/up behaviour, painting a theme-coloured background, picking a readable title colour,
 * and routing the About menu item to About12510. The class holds no state, and the private
 * constructor keeps it from being instantiated.
 */
package com.mivorio.dev169314.app165653;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar and options menu helpers shared by the screens.
 */
final class ActionBarHelper {

    /** The display options a screen's action bar starts with. */
    static final int DEFAULT_ACTION_BAR_MODE = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE;

    private ActionBarHelper() {
    }

    /** The app's label; the colour argument does not change it. */
    static String getAppName(Context context, int themeColor) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    static int getThemeColor(Context context) {
        return context.getResources().getColor(R.color.theme_color);
    }

    static void setHomeButtonEnabled(ActionBar actionBar, boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    /** Paints the action bar in the theme colour. */
    static void applyThemeColor(ActionBar actionBar, int color) {
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    /** Writes the title in black or white, whichever reads on the theme colour. */
    static void applyTitleColor(ActionBar actionBar, int color) {
        if (actionBar == null || actionBar.getTitle() == null) {
            return;
        }
        // Perceived brightness on a 0–255 scale, with weights 299/587/114 that sum to 1000.
        // Example: theme colour #3366CC gives (51*299 + 102*587 + 204*114) / 1000 = 98379 / 1000 =
        // 98, which is below 128, so the title turns white.
        int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        // Rebuilt from the current title's plain text, so any spans it already carried are dropped
        // before the colour span covers the whole length.
        SpannableString title = new SpannableString(actionBar.getTitle().toString());
        title.setSpan(new ForegroundColorSpan(luminance < 128 ? Color.WHITE : Color.BLACK), 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(title);
    }

    static int getActionBarMode(Context context) {
        return DEFAULT_ACTION_BAR_MODE;
    }

    /**
     * Up-navigation and the clickable home button are switched together, so home taps reach the
     * screen only when the up arrow shows.
     */
    static void initActionBar(ActionBar actionBar, boolean homeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        actionBar.setHomeButtonEnabled(homeAsUp);
    }

    /** The mode is a set of ActionBar display options. */
    static void applyActionBarMode(ActionBar actionBar, int mode) {
        // setDisplayOptions replaces every display flag at once, so any option whose bit is
        // missing from mode is switched off.
        actionBar.setDisplayOptions(mode);
    }

    static void updateActionBar(ActionBar actionBar, int mode) {
        if (actionBar != null) {
            applyActionBarMode(actionBar, mode);
        }
    }

    /** Handles the items of default_options_menu that the screens leave to it. */
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        // Every other item returns false, so the calling screen can pass it on to its default
        // handling.
        if (item.getItemId() == R.id.about) {
            activity.startActivity(new Intent(activity, About12510.class));
            return true;
        }
        return false;
    }
}
