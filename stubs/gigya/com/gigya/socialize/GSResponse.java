// Stand-in for com.gigya.socialize.GSResponse (Gigya Socialize SDK 3.x, not served by any registry):
// the answer to a request: its error code (0 when it succeeded) and its data.
package com.gigya.socialize;

public class GSResponse {

    private final int errorCode;
    private final GSObject data;

    public GSResponse(int errorCode, GSObject data) {
        this.errorCode = errorCode;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public GSObject getData() {
        return data;
    }
}
