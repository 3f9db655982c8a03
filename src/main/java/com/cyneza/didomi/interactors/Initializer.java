/*
 * Lets a caller choose how to start the consent SDK for the given Application.
 */
package com.cyneza.didomi.interactors;

import android.app.Application;

public interface Initializer {
    void init(Application application) throws Exception;
}
