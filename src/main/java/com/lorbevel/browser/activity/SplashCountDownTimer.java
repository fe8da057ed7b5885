/*
 * Counts down four seconds on the splash screen in one-second ticks. It moves on to the next
 * screen as soon as the application reports an ad ready, or when the time runs out.
 */
package com.lorbevel.browser.activity;

import android.os.CountDownTimer;

import com.lorbevel.browser.app.BrowserApplication;

final class SplashCountDownTimer extends CountDownTimer {
    final SplashScreenActivity splashActivity;

    SplashCountDownTimer(SplashScreenActivity splashScreenActivity) {
        super(4000, 1000);
        this.splashActivity = splashScreenActivity;
    }

    @Override
    public void onTick(long j) {
        SplashScreenActivity splashScreenActivity = this.splashActivity;
        if (((BrowserApplication) splashScreenActivity.application).isAdReady()) {
            splashScreenActivity.launchNextScreen();
        }
    }

    @Override
    public void onFinish() {
        this.splashActivity.launchNextScreen();
    }
}
