/*
 * Click listener holding one url and one About12510 activity; every click forwards that url to the
 * activity's openUrl.
 */
package com.mivorio.dev169314.app165653;

import android.view.View;

final class LinkClickListener implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        activity.openUrl(url);
    }

    LinkClickListener(About12510 aboutActivity, String url)
    {
        activity = aboutActivity;
        this.url = url;
    }

    final About12510 activity;
    final String url;
}
