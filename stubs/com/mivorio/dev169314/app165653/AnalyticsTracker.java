// Stand-in for the analytics service: a plain no-op replacement so that the screens' calls run.
package com.mivorio.dev169314.app165653;

import android.app.Activity;

final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    static void start(Activity activity) {
    }

    static void track(Activity activity) {
    }
}
