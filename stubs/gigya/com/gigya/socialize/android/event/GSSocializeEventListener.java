// Stand-in for com.gigya.socialize.android.event.GSSocializeEventListener (Gigya Socialize SDK 3.x, not
// served by any registry): told when a user logs in or out and when social connections change.
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSSocializeEventListener {

    void onLogin(String provider, GSObject user, Object context);

    void onLogout(Object context);

    void onConnectionAdded(String provider, GSObject user, Object context);

    void onConnectionRemoved(String provider, Object context);
}
