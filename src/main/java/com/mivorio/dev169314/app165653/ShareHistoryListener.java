package com.mivorio.dev169314.app165653;

import android.content.Intent;

/**
 * Told of each share target chosen from a ShareHistoryModel.
 */
interface ShareHistoryListener {
    /**
     * @param intent the intent that starts the chosen activity
     * @return true if the choice is handled here: then it is neither recorded nor started
     */
    boolean onChooseActivity(ShareHistoryModel model, Intent intent);
}
