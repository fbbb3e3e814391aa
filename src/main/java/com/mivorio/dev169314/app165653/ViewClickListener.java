/*
 * Callback interface notified with the view that was clicked.
 */
package com.mivorio.dev169314.app165653;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View view);
}
