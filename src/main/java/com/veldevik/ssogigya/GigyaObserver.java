/*
 * Callbacks for login, logout and refreshed profile data of a user.
 */
package com.veldevik.ssogigya;

public interface GigyaObserver {
    void onLogin(GigyaUser gigyaUser);
    void onLogout();
    void onRefresh(GigyaUser gigyaUser);
}
