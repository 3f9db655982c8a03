/*
 * Receives getApp's outcome: raw JSON text on success, otherwise an error message.
 */
package com.cyneza.app;

//**
//* Interface for callback
//*
//*/
public interface AppServiceCallback {
    void onSuccess(String jsonData);
    void onError(String error);
}
