/*
 * Ends the wheel phase that finishWheel starts for counts above nine: posted after 700 ms, it
 * clears the GIF from wheelView through Glide, hides the view and starts the icon slide-in.
 */
package browser.adblock;

import android.os.Handler;
import android.view.View;

import com.bumptech.glide.Glide;

final class HideWheelRunnable implements Runnable {

        final AdBlockDialogController controller;
        final Handler handler;

        HideWheelRunnable(AdBlockDialogController controller, Handler handler) {
            this.controller = controller;
            this.handler = handler;
        }
        
        @Override
        public final void run() {
            handler.removeCallbacks(this);
            final AdBlockDialogController ctrl=controller;
            Glide.with(ctrl.context).load(0).into(ctrl.wheelView);
            ctrl.wheelView.setVisibility(View.GONE);
            ctrl.animateIn();
        }
    }
