/*
 * Click listener that passes its fixed url to the About12510 activity's openUrl each time the
 * attached view is clicked.
 */
package com.mivorio.dev169314.app165653;

import android.view.View;

final class LinkClickHandler implements android.view.View.OnClickListener
{
    final String url;
    final About12510 activity;

    @Override
    public final void onClick(View view)
    {
        activity.openUrl(url);
    }

    LinkClickHandler(About12510 aboutActivity, String url)
    {
        activity = aboutActivity;
        this.url = url;
    }
}
