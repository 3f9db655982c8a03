// Stand-in for com.gigya.socialize.GSResponseListener (Gigya Socialize SDK 3.x, not served by any registry):
// receives the answer to GSAPI.sendRequest.
package com.gigya.socialize;

public interface GSResponseListener {

    void onGSResponse(String method, GSResponse response, Object context);
}
