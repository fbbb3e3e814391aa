/*
 * Callback that gets the provider and the component-targeted intent before that intent is started.
 */
package com.mivorio.dev169314.app165653;

import android.content.Intent;

/**
 * Told of the share target chosen through a ShareActionProvider.
 */
public interface ShareTargetListener {
    void onShareTargetSelected(ShareActionProvider source, Intent intent);
}
