/*
 * Callback contract with three hooks: an error string, a message string, and completion.
 */
package com.velsalin.fireworklibrary;

public interface ResponseListener {
    void onError(String error);
    void onFinished();
    void onMessage(String msg);
}
