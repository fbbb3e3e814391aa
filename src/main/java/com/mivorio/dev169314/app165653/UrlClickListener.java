package com.mivorio.dev169314.app165653;

import android.view.View;

/**
 * Opens the given url when the view is clicked.
 */
final class UrlClickListener implements View.OnClickListener {

    final About12510 owner;
    final String url;

    UrlClickListener(About12510 activity, String url) {
        this.owner = activity;
        this.url = url;
    }

    /**
     * The clicked view is ignored; every click opens the same url through the owning activity.
     */
    @Override
    public final void onClick(View ignored) {
        owner.openUrl(url);
    }

}
