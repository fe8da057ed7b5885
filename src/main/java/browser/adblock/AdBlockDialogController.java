/*
 * Runs the ad-block popup and the toolbar icon animation for a browser activity. showDialog opens
 * one of two dialogs: a short "disabled" dialog when both the stored preference and the local
 * adBlockOn flag are off, otherwise a per-domain dialog with a toggle, this page's block count and
 * the all-time total. The static helpers toggleAdBlock, openClearPage and confirmDisable act on a
 * controller passed in, using the host and dialogs that showDialog stored. bindViews must run
 * before setBlockState, animateCount, animateIn or finishWheel, since they all use the bound
 * views. The icon sequence runs as a count-up, then an optional wheel GIF, a slide-in and finally
 * the ticker.
 */
package browser.adblock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.PreferenceStore;
import app.click.ActivityClickListener;
import app.download.ui.MultiClickListener;
import app.handlers.ActivityHolder;

import com.lorbevel.browser.activity.BBDownload.DialogActionClickListener;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.adBlockController.AdBlockerClearAc;
import com.bumptech.glide.Glide;

import fastweb.browser.mini.R;

public final class AdBlockDialogController {

    /**
     * Blocked-ad count for the current page; only animateCount updates it, and only while
     * adBlockOn is true.
     */
    private int count=0;
    private int displayedCount=0;
    /**
     * Per-domain blocking state. setBlockState sets it, toggleAdBlock flips it, and showDialog
     * reads it to pick the dialog, the toggle image and the message.
     */
    private boolean adBlockOn=false;
    /**
     * Static, so every controller shares it; when set, the next ticker run resets ticks to zero
     * and clears the flag.
     */
    public static boolean skipDelay;

    Dialog adDialog;
    Dialog disableDialog;
    String domain;
    final Context context;
    PreferenceStore prefs;
    SettingsHolder holder;

    ImageView bgView;
    ImageView iconView;
    ImageView wheelView;
    TextView countText;

    /**
     * Replaced on each showDialog call; toggleAdBlock and confirmDisable read host.activity, so
     * showDialog must run before either is called.
     */
    ActivityHolder host;
    int ticks=0;

    public AdBlockDialogController(Context context) {
        this.context=context;
        prefs=PreferenceStore.getInstance(context);
        holder=new SettingsHolder(context);
    }

    public final void showDialog(BrowserMainActivity activity ,ActivityHolder host) {

        // The disabled dialog appears only when the preference and the local flag are both off; if
        // either one is on, the domain dialog is shown.
        boolean adBlockActive=prefs.isAdBlockActive();
        this.host=host;
        if (!adBlockActive && !adBlockOn) {
            // A new dialog is built only when none is visible; if one is already showing, the call
            // returns so dialogs never stack.
            if(disableDialog==null || !disableDialog.isShowing()){
               disableDialog=new Dialog(activity,R.style.MyCustomTheme);
            }else{
                return;
            }
            WindowManager.LayoutParams wmlp=disableDialog.getWindow().getAttributes();
            // Pins the window to the top-left corner, 130 pixels below the top edge; the domain
            // dialog uses the same placement.
            wmlp.y=130;
            wmlp.x=0;
            wmlp.gravity=Gravity.TOP|Gravity.LEFT;
            
            disableDialog.getWindow().setAttributes(wmlp);
            disableDialog.setCanceledOnTouchOutside(true);
            View view = LayoutInflater.from(activity).inflate(R.layout.ad_block_disable_dialog, null);
            disableDialog.setContentView(view);
            View txtEnable=view.findViewById(R.id.tvEnable);
            txtEnable.setOnClickListener(new ActivityClickListener(this,10));
            disableDialog.show();
            return;
        }
        // Same guard as the disabled dialog: a visible domain dialog makes repeat calls no-ops.
        if(adDialog!=null && adDialog.isShowing()) return;
        adDialog=new Dialog(activity,R.style.MyCustomTheme);
        WindowManager.LayoutParams wmlp=adDialog.getWindow().getAttributes();
        wmlp.y=130;
        wmlp.x=0;
        wmlp.gravity=Gravity.TOP|Gravity.LEFT;
        adDialog.getWindow().setAttributes(wmlp);
        adDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(activity).inflate(R.layout.ad_block_dialog, null);
        adDialog.setContentView(view);
        TextView domainName=view.findViewById(R.id.tvDomain);
        TextView optionMsg=view.findViewById(R.id.options_ad_block_txt);
                     
        // Shows whatever setDomain last stored.
        domainName.setText(domain);
   
        ImageView domainImg=view.findViewById(R.id.ivDomainAction);
        // The toggle image and message reflect adBlockOn at the moment the dialog opens;
        // toggleAdBlock changes both afterwards.
        if(adBlockOn) {
            domainImg.setImageResource(R.drawable.icons_toggle_on);
            optionMsg.setText(activity.
                    getResources().getString(R.string.if_this_website));
        } else {
            domainImg.setImageResource(R.drawable.icons_toggle_off);
            optionMsg.setText(activity.
                    getResources().getString(R.string.ad_blocker_has_been_disabled));
        }
      
        domainImg.setOnClickListener(new MultiClickListener(this,domainImg,optionMsg,activity,2));
      		
		// Snapshot of count. Because animateCount skips the refresh while blocking is off, an
		// older page's value can appear here.
		displayedCount=count;
		
		TextView tvCurrentPage=view.findViewById(R.id.tvCurrentPage);
		tvCurrentPage.setText(String.valueOf(displayedCount));

		TextView tvTotal=view.findViewById(R.id.tvTotal);
		// The total comes straight from the preference store, not from this controller.
		tvTotal.setText(String.valueOf(holder.settings.getAllTimeAdBlockCount()));
		
		view.findViewById(R.id.llSettings)
		.setOnClickListener(new DialogActionClickListener(7,this,activity));
	  		
	   adDialog.show();		
	
    }

    @SuppressLint("SuspiciousIndentation")
    public final void animateCount(){

        if(!adBlockOn)return;
        count=holder.settings.getAdBlockInCurrentPage();
        // A zero count leaves countText hidden and skips the wheel and the slide-in entirely.
        if(count==0){
            return;
        }
        countText.setVisibility(View.VISIBLE);
        // Counts from 0 up to count over 1000 ms; for count 5 the label steps through 0 to 5 in
        // one second.
        ValueAnimator animator=ValueAnimator.ofInt(0,count);
        String.valueOf(count);
        animator.addUpdateListener(new CounterAnimationListener(this));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public final void onAnimationEnd(Animator animator) {
                // Runs once the count-up ends and chooses between the wheel phase and an immediate
                // slide-in.
                AdBlockDialogController.finishWheel(AdBlockDialogController.this);
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    public final void animateIn(){
        // Moves the icon from 150 pixels above its place down into position over 520 ms, with no
        // repeat.
        TranslateAnimation animation=new TranslateAnimation(
                0,0,-150,0);
        animation.setDuration(520);
        animation.setRepeatCount(0);
        animation.setRepeatMode(0);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public final void onAnimationStart(Animation animation) {
                bgView.setVisibility(View.VISIBLE);
            }

            @Override public final void onAnimationEnd(Animation animation) {
                // The ticker starts only after the slide has finished.
                startTicker();
            }

            @Override public final void onAnimationRepeat(Animation animation) {

            }
        });

        iconView.startAnimation(animation);
    }

    // Counts one tick; resets when skipped or after the tenth tick.
    public final void startTicker() {
        // The Handler is created without an explicit Looper, so it attaches to the calling
        // thread's Looper, and that thread must have one.
        final Handler handler=new Handler();
        // Runs once, 150 ms later. ticks persists across calls, so each call adds one; the tenth
        // call brings it back to 0.
        handler.postDelayed(new Runnable() {
            @Override public final void run() {
                ticks+=1;
                if(skipDelay || ticks==10) {
                    ticks=0;
                    skipDelay=false;
                    handler.removeCallbacks(this);
                }

            }
        },150);
    }

    /**
     * Must be called before any method that changes the icon, background, wheel or count label.
     */
    public final void bindViews(ImageView bgView,ImageView iconView,ImageView wheelView,TextView countTxt){
        this.bgView=bgView;
        this.iconView=iconView;
        this.wheelView=wheelView;
        this.countText=countTxt;
    }

    public final void setBlockState(boolean state) {
        // If an image swap fails, for example because the views are not bound yet, the error is
        // printed and adBlockOn is still updated below.
        try {
            if (state) {
                iconView.setImageResource(R.drawable.ad_blocker_green_ic);
                bgView.setImageResource(R.drawable.ad_block_bg);
            } else {
                this.iconView.setImageResource(R.drawable.ad_blocker_disable_ic);
                bgView.setImageResource(R.drawable.ad_block_bg_disable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adBlockOn =state;
    }

    /**
     * Flips adBlockOn and the toggle UI, reports code 102 through the host activity, then
     * dismisses adDialog; host and adDialog must already be set by showDialog.
     */
    public static void toggleAdBlock(AdBlockDialogController ctrl, ImageView domainImg,TextView optionMsg,Context context) {
        if(ctrl.adBlockOn) {
            ctrl.adBlockOn =false;
            domainImg.setImageResource(R.drawable.icons_toggle_off);
            optionMsg.setText(context.
                    getResources().getString(R.string.ad_blocker_has_been_disabled));
        } else {
        	ctrl.adBlockOn=true;
            domainImg.setImageResource(R.drawable.icons_toggle_on);
            optionMsg.setText(context.
                    getResources().getString(R.string.if_this_website));
        }
        BrowserMainActivity.onAdBlockResult(ctrl.host.activity,102);
        ctrl.adDialog.dismiss();
    }

    /**
     * Closes the domain dialog and opens AdBlockerClearAc, passing the current adBlockOn value as
     * the "isDomainChecked" extra.
     */
    public static void openClearPage(AdBlockDialogController ctrl,Context context) {
            ctrl.adDialog.dismiss();
            Intent intent=new Intent(context,AdBlockerClearAc.class);
            intent.putExtra("isDomainChecked",ctrl.adBlockOn);
            context.startActivity(intent);
        }
    
    /**
     * Reports code 101 and closes the disabled dialog, which must already exist from showDialog's
     * disabled path.
     */
    public static void confirmDisable(AdBlockDialogController ctrl) {
        BrowserMainActivity.onAdBlockResult(ctrl.host.activity,101);
        ctrl.disableDialog.dismiss();
    }

    /**
     * Counts up to 9 go straight to animateIn; for example, count 4 slides in at once. Count 12
     * first plays the wheel GIF, and HideWheelRunnable hides it after 700 ms and then slides in.
     */
    static void finishWheel(AdBlockDialogController ctrl) {
        if (ctrl.count<=9) {
            ctrl.countText.setVisibility(View.GONE);
            ctrl.animateIn();
        } else {
            ctrl.countText.setVisibility(View.GONE);
            ctrl.wheelView.setVisibility(View.VISIBLE);
            Glide.with(ctrl.context).asGif().load(Integer.valueOf(R.drawable.iv_wheel_gif))
                    .into(ctrl.wheelView);
            Handler handler=new Handler();
            handler.postDelayed(new HideWheelRunnable(ctrl, handler),700);
        }
    }

    public final void setDomain(String mDomain){
        this.domain=mDomain;
    }
}
