package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.SubMenu;

/**
 * Share action whose targets and their order come from the ShareHistoryModel for historyFileName.
 */
public class ShareActionProvider extends ActionProvider {
  final Context context;
  private ShareHistoryListener historyListener;

  private int maxVisibleItems = 4;
  /**
   * One listener serves every submenu item. Each item id is the activity's index in the model.
   */
  private final ShareMenuItemClickListener chooserMenuListener = new ShareMenuItemClickListener(this, (byte) 0);
  /**
   * The name of the file storing the share history.
   */
  String historyFileName = "share_history.xml";
  /**
   * Listener for the event of selecting a sharing intent.
   */
  ShareTargetListener listener;

  /**
   * Creates a new instance.
   * 
   * @param context Context for accessing resources.
   */
  public ShareActionProvider(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Sets an intent with information about the share action.
   * 
   * @param shareIntent Intent describing the share action.
   */
  public final void setShareIntent(Intent shareIntent) {
    // The intent is stored on the model for the current file name. Set the file name first, or the
    // intent goes to another model.
    ShareHistoryModel historyChooser = ShareHistoryModel.get(context, historyFileName);
    historyChooser.setIntent(shareIntent);
  }

  /**
   * Sets the file name of a file where to store the share history.
   * 
   * @param fileName The file name.
   */
  public final void setShareHistoryFileName(String fileName) {
    historyFileName = fileName;
    // The history listener is attached only if listener is already set when the file name changes.
    // Setting listener later attaches nothing.
    if (listener != null) {
      if (historyListener == null) {
        historyListener = new ShareHistoryUpdater(this, (byte) 0);
      }
      ShareHistoryModel historyChooser = ShareHistoryModel.get(context, historyFileName);
      historyChooser.setHistoryListener(historyListener);
    }
  }

  @Override
  public boolean hasSubMenu() {
    return true;
  }

  @Override
  public View onCreateActionView() {
    ShareHistoryModel historyChooser = ShareHistoryModel.get(context, historyFileName);
    // Create the view.
    ActivityChooserView activityChooserView = new ActivityChooserView(context);
    activityChooserView.setModel(historyChooser);

    // Create an icon.
    TypedValue outTypedValue = new TypedValue();
    // If the theme lacks this attribute, resourceId is 0 and getDrawable throws
    // Resources.NotFoundException.
    context.getTheme().resolveAttribute(R.attr.actionModeShareDrawable, outTypedValue, true);
    Drawable drawable = context.getResources().getDrawable(outTypedValue.resourceId);
    activityChooserView.setOverflowDrawable(drawable);

    activityChooserView.setProvider(this);
    activityChooserView.updateAppearance();
    activityChooserView.refresh();
    return activityChooserView;
  }

  @Override
  public void onPrepareSubMenu(SubMenu subMenu) {
    // Clear since the order of items may change.
    subMenu.clear();
    ShareHistoryModel dataModel = ShareHistoryModel.get(context, historyFileName);
    PackageManager packageManager = context.getPackageManager();
    final int expandedActivityCount = dataModel.getActivityCount();
    // At most maxVisibleItems (4) targets go directly in the menu. For example, 6 targets show the
    // first 4 plus a "see all" entry.
    final int collapsedActivityCount = Math.min(expandedActivityCount, maxVisibleItems);
    // Populate the sub-menu with a sub set of the activities.
    for (int i = 0; i < collapsedActivityCount; i++) {
      ResolveInfo activity = dataModel.getActivity(i);
      subMenu.add(0, i, i, activity.loadLabel(packageManager))
          .setIcon(activity.loadIcon(packageManager))
          .setOnMenuItemClickListener(chooserMenuListener);
    }
    // The "see all" submenu takes id and order 4 and lists every target again, including the first
    // four.
    if (collapsedActivityCount < expandedActivityCount) {
      // Add a sub-menu for showing all activities as a list item.
      SubMenu expandedSubMenu = subMenu.addSubMenu(0, collapsedActivityCount,
          collapsedActivityCount,
          context.getString(R.string.abs__activity_chooser_view_see_all));
      for (int i = 0; i < expandedActivityCount; i++) {
        ResolveInfo activity = dataModel.getActivity(i);
        expandedSubMenu.add(0, i, i, activity.loadLabel(packageManager))
            .setIcon(activity.loadIcon(packageManager))
            .setOnMenuItemClickListener(chooserMenuListener);
      }
    }
  }
}
