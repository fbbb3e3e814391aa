package com.mivorio.dev169314.app165653;

import android.content.Intent;

/**
 * Told of each share target chosen from a ShareHistoryModel.
 */
interface ShareHistoryListener {
    /**
     * @param intent the intent that starts the chosen activity
     */
    void onChooseActivity(Intent intent);
}
