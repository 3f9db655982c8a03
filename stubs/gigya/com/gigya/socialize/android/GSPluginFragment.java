// Stand-in for com.gigya.socialize.android.GSPluginFragment (Gigya Socialize SDK 3.x, not served by any
// registry): the plugin screen a GSPluginListener is told about; the stand-in shows no screen.
package com.gigya.socialize.android;

public class GSPluginFragment {

    GSPluginFragment() {
    }
}
