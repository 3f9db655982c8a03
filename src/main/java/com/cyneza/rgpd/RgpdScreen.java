/*
 * View-side actions that RgpdPresenter can trigger: the warning dialog, closing the screen, and
 * main navigation.
 */
package com.cyneza.rgpd;

public interface RgpdScreen {

    void showIgnoredConsentDialog();

    void exitFromRgpdActivity();

    void navigateToMainActivity();

}
