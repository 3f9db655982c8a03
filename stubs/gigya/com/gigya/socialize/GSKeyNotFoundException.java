// Stand-in for com.gigya.socialize.GSKeyNotFoundException (Gigya Socialize SDK 3.x, not served by any registry):
// thrown when a GSObject has no value under the key asked for.
package com.gigya.socialize;

public class GSKeyNotFoundException extends Exception {

    public GSKeyNotFoundException(String message) {
        super(message);
    }
}
