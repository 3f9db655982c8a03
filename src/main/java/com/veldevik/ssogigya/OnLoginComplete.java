/*
 * Reports the result of a login attempt: a user, or an error.
 */
package com.veldevik.ssogigya;

public interface OnLoginComplete {
    void success(GigyaUser gigyaUser);
    void error();
}
