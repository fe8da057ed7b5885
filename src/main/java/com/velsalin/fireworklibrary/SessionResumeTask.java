/*
 * Shared Runnable that sends a blocking resumeSession request with the SDK's current headers,
 * discarding the response and any exception.
 */
package com.velsalin.fireworklibrary;

final class SessionResumeTask implements Runnable {
    public static final SessionResumeTask INSTANCE = new SessionResumeTask();

    public final void run() {
        try {
            FireworkSDK.Companion.getFireworkWebService().resumeSession(FireworkSDK.Companion.getHeaders()).execute();
        } catch (Exception e) {
            e.toString();
        }
    }
}
