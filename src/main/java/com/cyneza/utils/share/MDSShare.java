package com.cyneza.utils.share;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent that shares a BKMShareObject.
 */
public class MDSShare {

    public MDSShare(Context context) {
    }

    /**
     * @return a chooser of the apps that share text, with the title as subject and the url as text
     */
    public Intent getIntentToShare(BKMShareObject shareObject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareObject.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareObject.getUrl());
        return Intent.createChooser(intent, shareObject.getTitle());
    }
}
