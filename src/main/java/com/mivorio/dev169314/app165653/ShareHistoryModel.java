/*
 * Keeps one shared instance per history file in a static map, loaded from that file once. The
 * activity list stays empty until setIntent(), when sortActivities() asks the package manager for
 * matching activities and orders them by the history. chooseActivity() builds the start intent,
 * tells the listener, moves the choice to the front of the history, rewrites the file and sorts
 * again, so indices from getActivity() can change after every choice.
 */
package com.mivorio.dev169314.app165653;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activities that take the share intent, ordered by the share history kept in a file: the
 * most recently chosen first, then those never chosen in the package manager's order. One model
 * per history file.
 */
final class ShareHistoryModel {
    /**
     * Guarded by its own lock in get(); a model stays here for the life of the process.
     */
    private static final Map<String, ShareHistoryModel> models = new HashMap<String, ShareHistoryModel>();

    private final Context context;
    private final String fileName;
    /** Flattened component names, the most recently chosen first. */
    private final List<String> history = new ArrayList<String>();
    /**
     * Rebuilt from scratch on every sort; the indices of getActivity() and chooseActivity() refer
     * to this list.
     */
    private final List<ResolveInfo> activities = new ArrayList<ResolveInfo>();
    private Intent intent;
    private ShareHistoryListener historyListener;

    private ShareHistoryModel(Context context, String fileName) {
        // The application context, since the shared model outlives any activity that asked for it.
        this.context = context.getApplicationContext();
        this.fileName = fileName;
        readHistory();
    }

    static ShareHistoryModel get(Context context, String fileName) {
        synchronized (models) {
            // A later call with another context still gets the model first made for that file
            // name.
            ShareHistoryModel model = models.get(fileName);
            if (model == null) {
                model = new ShareHistoryModel(context, fileName);
                models.put(fileName, model);
            }
            return model;
        }
    }

    void setIntent(Intent intent) {
        this.intent = intent;
        sortActivities();
    }

    void setHistoryListener(ShareHistoryListener listener) {
        historyListener = listener;
    }

    int getActivityCount() {
        return activities.size();
    }

    ResolveInfo getActivity(int index) {
        return activities.get(index);
    }

    /** Records the choice of the activity at index and returns the intent that starts it. */
    Intent chooseActivity(int index) {
        ResolveInfo info = activities.get(index);
        ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        // The intent is copied and aimed at one component, so the model's own intent is left
        // untouched.
        Intent choice = new Intent(intent).setComponent(component);
        if (historyListener != null) {
            historyListener.onChooseActivity(choice);
        }
        String name = component.flattenToString();
        // Example: history [B, A, C] with C chosen becomes [C, B, A]; a name never appears twice.
        history.remove(name);
        history.add(0, name);
        writeHistory();
        sortActivities();
        return choice;
    }

    private void sortActivities() {
        activities.clear();
        if (intent != null) {
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
            // The outer loop over the history keeps history order; a name with no matching
            // activity is skipped here but stays in the file.
            for (String name : history) {
                for (ResolveInfo info : found) {
                    if (name.equals(new ComponentName(info.activityInfo.packageName,
                            info.activityInfo.name).flattenToString())) {
                        activities.add(info);
                    }
                }
            }
            for (ResolveInfo info : found) {
                // Compares found's own objects, so each activity is added once, after the ones
                // already placed by history.
                if (!activities.contains(info)) {
                    activities.add(info);
                }
            }
        }
    }

    private void readHistory() {
        try (FileInputStream in = context.openFileInput(fileName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "historical-record".equals(parser.getName())) {
                    // Records are read in file order, which writeHistory() keeps as most recently
                    // chosen first.
                    history.add(parser.getAttributeValue(null, "activity"));
                }
            }
        } catch (FileNotFoundException e) {
            // Nothing chosen yet.
        } catch (IOException | XmlPullParserException e) {
            Log.w("ShareHistoryModel", "Could not read " + fileName, e);
        }
    }

    private void writeHistory() {
        // MODE_PRIVATE replaces the whole file each time with the current list.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "historical-records");
            for (String name : history) {
                serializer.startTag(null, "historical-record");
                serializer.attribute(null, "activity", name);
                serializer.endTag(null, "historical-record");
            }
            serializer.endTag(null, "historical-records");
            serializer.endDocument();
        } catch (IOException e) {
            Log.w("ShareHistoryModel", "Could not write " + fileName, e);
        }
    }
}
