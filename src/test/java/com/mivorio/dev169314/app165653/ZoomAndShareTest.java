/*
 * Covers three pieces. First, how the two-finger gesture detector reads the second pointer.
 * Second, ImageViewTouch's pinch and double-tap zoom limits. Third, ShareActionProvider's ordering
 * of share targets by a history file. Touch events are built by hand and fed straight to the view
 * or listener, and the looper is idled so animated zoom changes finish before the scale is read.
 */
package com.mivorio.dev169314.app165653;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;
import com.actionbarsherlock.view.SubMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ZoomAndShareTest {

  /**
   * Coordinates come in x, y pairs, so n pairs give n pointers with ids 0 to n-1. For pointer down
   * or up, the caller shifts the pointer index into the action.
   */
  private static MotionEvent touch(int action, float... xy) {
    int n = xy.length / 2;
    PointerProperties[] properties = new PointerProperties[n];
    PointerCoords[] coords = new PointerCoords[n];
    for (int i = 0; i < n; i++) {
      properties[i] = new PointerProperties();
      properties[i].id = i;
      properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
      coords[i].pressure = 1;
    }
    // Pressure and both precisions are 1, and the remaining fields are zero, so every event is a
    // plain finger event at time 0.
    return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void theSecondPointersScreenPositionAddsTheViewsOffset() {
    // Pointers at (110, 220) and (150, 260) on screen, in a view placed at (100, 200).
    MotionEvent event = touch(MotionEvent.ACTION_MOVE, 110, 220, 150, 260);
    // Shifting by (-100, -200) gives view coordinates (10, 20) and (50, 60). The expected 150 and
    // 260 are the second pointer's view position plus the view's offset.
    event.offsetLocation(-100, -200);
    assertEquals(150f, TwoFingerGestureDetector.getSpanX(event), 0f);
    assertEquals(260f, TwoFingerGestureDetector.getSpanY(event), 0f);
  }

  @Test
  public void pinchAndDoubleTapStayWithinTheZoomLimits() {
    ImageViewTouch view = new ImageViewTouch(RuntimeEnvironment.getApplication(), null);
    ShapeDrawable image = new ShapeDrawable();
    image.setIntrinsicWidth(200);
    image.setIntrinsicHeight(100);
    view.setImageDrawable(image);
    // The view is 100 by 100 and the image 200 by 100, so the maximum zoom is 4 * 200 / 100 = 8.
    view.layout(0, 0, 100, 100);
    // Max zoom: 4 times the image's width over the view's.
    assertEquals(8f, view.getMaxZoom(), 1e-3);

    view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 40, 50));
    view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 50, 60, 50));
    // The pinch starts with the fingers 20 apart and spreads them to 100 apart, so the scale
    // becomes 100 / 20 = 5.
    view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 50, 100, 50));
    assertEquals(5f, view.getScale(), 1e-3);
    // A span of 1000 would give a scale of 50, but the scale is held at the maximum of 8.
    view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, -500, 50, 500, 50));
    assertEquals(8f, view.getScale(), 1e-3);
    // Squeezing the span down to 10 drops the scale below 1 while the gesture lasts.
    view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 45, 50, 55, 50));
    assertEquals(0.9f, view.getScale(), 1e-3);
    view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 45, 50, 55, 50));
    view.onTouchEvent(touch(MotionEvent.ACTION_UP, 45, 50));
    // After the fingers lift, idling lets the view settle from 0.9 back to a scale of 1.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1f, view.getScale(), 1e-3);

    // Double taps: up by a third of the maximum, then the maximum, then back to 1.
    ImageGestureListener gestures = new ImageGestureListener(view);
    // With a maximum of 8, the first tap zooms to 1 + 8 / 3, about 3.67, the second to 8, and the
    // third back to 1.
    float[] expected = {1f + 8f / 3, 8f, 1f};
    for (float scale : expected) {
      gestures.onDoubleTap(touch(MotionEvent.ACTION_DOWN, 50, 50));
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(scale, view.getScale(), 1e-3);
    }
  }

  @Test
  public void shareTargetsFollowTheHistoryAndChoosingOneRecordsAndStartsIt() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
    // All three targets resolve for the same send intent in package "p", so only the history
    // decides their order.
    for (String name : new String[] {"A", "B", "C"}) {
      ResolveInfo info = new ResolveInfo();
      info.nonLocalizedLabel = name;
      info.activityInfo = new ActivityInfo();
      info.activityInfo.packageName = "p";
      info.activityInfo.name = "p." + name;
      info.activityInfo.applicationInfo = new ApplicationInfo();
      info.activityInfo.applicationInfo.packageName = "p";
      shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, info);
    }
    // The history file records C before A, and holds nothing for B.
    try (FileOutputStream out = activity.openFileOutput("order.xml", Context.MODE_PRIVATE)) {
      out.write(("<historical-records><historical-record activity=\"p/p.C\"/>"
          + "<historical-record activity=\"p/p.A\"/></historical-records>").getBytes(StandardCharsets.UTF_8));
    }
    ShareActionProvider provider = new ShareActionProvider(activity);
    provider.setShareHistoryFileName("order.xml");
    provider.setShareIntent(send);

    SubMenu menu = new MenuBuilder(activity).addSubMenu("share");
    provider.onPrepareSubMenu(menu);
    // Recorded targets follow the file's order, and B, having no record, comes last.
    assertEquals("CAB", titles(menu));

    ((MenuItemImpl) menu.getItem(2)).invoke();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals("p.B", started.getComponent().getClassName());
    assertEquals(Intent.ACTION_SEND, started.getAction());
    provider.onPrepareSubMenu(menu);
    // After the choice, B leads both the menu and the file, while C and A keep their earlier
    // order.
    assertEquals("BCA", titles(menu));
    String file = new String(Files.readAllBytes(activity.getFileStreamPath("order.xml").toPath()), StandardCharsets.UTF_8);
    assertTrue(file, file.indexOf("p.B") < file.indexOf("p.C") && file.indexOf("p.C") < file.indexOf("p.A"));
  }

  private static String titles(SubMenu menu) {
    StringBuilder titles = new StringBuilder();
    for (int i = 0; i < menu.size(); i++) {
      titles.append(menu.getItem(i).getTitle());
    }
    return titles.toString();
  }
}
