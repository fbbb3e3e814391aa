package com.mivorio.dev169314.app165653;

import android.view.View;

/**
 * Opens the fixed link through about.openUrl on every click.
 */
final class AboutLinkClickListener implements View.OnClickListener
{
    final String link;
    final About12510 about;
    AboutLinkClickListener(About12510 about, String link)
    {
        this.about = about;
        this.link = link;
    }

    @Override
    public final void onClick(View view)
    {
        this.about.openUrl(this.link);
    }
}
