// Stand-in for com.gigya.socialize.android.event.GSDialogListener (Gigya Socialize SDK 3.x, not served by
// any registry): told when a plugin dialog closes.
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSDialogListener {

    void onDismiss(boolean canceled, GSObject event);
}
