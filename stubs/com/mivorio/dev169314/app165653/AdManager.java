// Stand-in for the ad service: a plain no-op replacement so that the screens' lifecycle calls run.
package com.mivorio.dev169314.app165653;

import android.app.Activity;

final class AdManager {

    private AdManager() {
    }

    static void onCreate() {
    }

    static void onCreate(boolean showAds) {
    }

    static void onStart() {
    }

    static void onRestart() {
    }

    static void onResume(Activity activity) {
    }

    static void beforePause() {
    }

    static void onPause() {
    }

    static void onStop() {
    }

    static void onDestroy() {
    }

    static void onBackPressed(Activity activity) {
    }
}
