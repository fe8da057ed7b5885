/*
 * Shows the browser's bottom options sheet and routes each tapped entry to the host activity.
 * onCreateView casts the host to WebViewCallbacks, TabViewCallbacks and BrowserMainActivity,
 * registers this fragment as the click listener on every entry, picks light or dark icons and text
 * colours, and fills the notification badge. onResume slides the card up and fills the downloads
 * badge. Each tap goes through onClick, which waits 150 ms and then calls handleClick; handleClick
 * calls a host callback and dismisses the sheet through pressBack. The closing flag is the shared
 * state: while it is true further taps are ignored, and a case that leaves it true also slides the
 * card down and posts a second dismissal.
 */
package com.lorbevel.browser.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorbevel.browser.activity.BBDownload.BBDownloadActivity;
import com.lorbevel.browser.beans.NotificationBean;

import app.cache.PreferenceStore;
import app.browser.TabViewCallbacks;
import app.browser.WebViewCallbacks;
import app.browser.data.NotificationController;
import app.dialog.ImageLongPressMenu;
import app.download.ui.DownloadManagerHolder;
import app.browser.utils.AppUtils;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;

public class OptionsFragment extends Fragment implements View.OnClickListener {

    private CardView optionsCard;
    ImageView bookmarkIcon, downloadsIcon, filesIcon, shareIcon, clearDataIcon, adBlockIcon;
    ImageView historyIcon, updateIcon, settingsIcon, exitIcon, rateUsIcon;
    /**
     * Assigned only inside the dimenToPixels argument in onCreateView. handleClick reads it for
     * the files toast and the update link, so those taps rely on the view having been created
     * first.
     */
    private FragmentActivity fragmentActivity;
    private WebViewCallbacks actionListener;
    private TextView fastDownloadsBadge;
    /**
     * Gate for handleClick: taps are ignored while it is true. A case that leaves it true after
     * the switch starts the slide-down and the delayed close. onCreateView resets it to false.
     */
    boolean closing = false;
    private RelativeLayout bottomBar;
    private TabViewCallbacks callbacks;
    PreferenceStore mPreferenceStore;
    private BrowserMainActivity activity;
    private List<NotificationBean> notifications;
    NotificationController mNotificationRepository;

    /**
     * Static, so it takes the fragment explicitly. It is reached only through the posted runnable
     * in onClick, after the isAdded check.
     */
    public static void handleClick(OptionsFragment optionsFragment, View view) {
        // Because of this guard, every case starts with closing false. Cases that never assign it,
        // such as clear data and update, therefore end with it false and skip the closing block
        // below.
        if (!optionsFragment.closing) {
            switch (view.getId()) {
                // Dismisses at once. Because closing is true, the block after the switch then
                // slides the card down and posts another pressBack 350 ms later.
                case R.id.action_close:
                    optionsFragment.closing = true;
                    optionsFragment.pressBack();
                    break;
                // Dismisses the sheet, then finishes the host activity itself.
                case R.id.action_exit:
                    optionsFragment.closing = false;
                    optionsFragment.pressBack();
                    optionsFragment.activity.finish();
                    break;
                // The new instance is discarded; the dialog is shown by the static call on the
                // next line.
                case R.id.action_rate_us:
                    new ImageLongPressMenu();
                    ImageLongPressMenu.showRateUsDialog(optionsFragment.requireActivity());
                    optionsFragment.closing = true;
                    optionsFragment.pressBack();
                    break;
                case R.id.action_share:
                    optionsFragment.closing = false;
                    optionsFragment.pressBack();
                    optionsFragment.actionListener.onReceivedIcon();
                    break;
                case R.id.ad_block_settings:
                    optionsFragment.closing = false;
                    optionsFragment.pressBack();
                    optionsFragment.actionListener.goBack();
                    break;
                // Opens BBDownloadActivity with the host's private-session flag under the key
                // "IsIncognito", applies the custom transition, then dismisses the sheet.
                case R.id.option_files_icon:
                    optionsFragment.closing = false;
                    Intent intent = new Intent(optionsFragment.getActivity(), BBDownloadActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IsIncognito", optionsFragment.activity.isPrivateSession());
                    intent.putExtras(bundle);
                    optionsFragment.startActivity(intent);
                    optionsFragment.requireActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                    Toast.makeText(optionsFragment.fragmentActivity, "Open files TODO!", Toast.LENGTH_LONG).show();
                    optionsFragment.pressBack();
                    break;
                // Tries the store app's market: URI first. If no activity handles it,
                // ActivityNotFoundException makes it open the https store page for the same
                // package name.
                case R.id.option_update:
                    String packageName = optionsFragment.fragmentActivity.getPackageName();
                    try {
                        optionsFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException unused) {
                        optionsFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                    optionsFragment.pressBack();
                    break;
                // A tap on the background only sets closing. No pressBack is called here;
                // dismissal comes from the delayed closeOptions in the block below.
                case R.id.options_layout_parent:
                    optionsFragment.closing = true;
                    break;
                case R.id.slider_bookmarks:
                    optionsFragment.closing = false;
                    optionsFragment.pressBack();
                    optionsFragment.actionListener.setZoom(0);
                    break;
                case R.id.slider_clear_data:
                    optionsFragment.actionListener.onHideCustomView();
                    optionsFragment.pressBack();
                    break;
                case R.id.slider_downloads:
                    optionsFragment.closing = false;
                    optionsFragment.pressBack();
                    optionsFragment.actionListener.requestFocus();
                    break;
                case R.id.slider_fast_downloads:
                    optionsFragment.closing = false;
                    optionsFragment.pressBack();
                    optionsFragment.actionListener.onResume2();
                    break;
                case R.id.slider_history:
                    optionsFragment.closing = false;
                    optionsFragment.pressBack();
                    optionsFragment.actionListener.setZoom(1);
                    break;
                // Marks every stored notification as clicked and saves each one. onCreateView
                // counts only unread and unclicked entries, so the badge shows zero the next time
                // the sheet is built.
                case R.id.slider_notification:
                    optionsFragment.closing = false;
                    optionsFragment.pressBack();
                    optionsFragment.actionListener.onDestroy2();
                    optionsFragment.notifications = optionsFragment.mNotificationRepository.loadSorted();
                    for (NotificationBean next : optionsFragment.notifications) {
                        next.setNotificationClicked(true);
                        optionsFragment.mNotificationRepository.updateNotification(next);
                    }
                    break;
                case R.id.slider_settings:
                    optionsFragment.pressBack();
                    optionsFragment.actionListener.goForward();
                    optionsFragment.closing = false;
                    break;
                // Registered ids without a case land here, such as action_options,
                // action_notification and ad_block_settings_slider. A tap on them changes nothing.
                default:
                    optionsFragment.closing = false;
                    break;
            }
            // Reached only when the case left closing true: close, rate us and the background tap.
            if (optionsFragment.closing) {
                if (optionsFragment.optionsCard.isShown()) {
                    optionsFragment.activity.findViewById(R.id.news_fab).setVisibility(View.VISIBLE);
                    // When the swipe-watch preference is set, the news hints stay hidden;
                    // otherwise they are shown again together with the news button.
                    if (optionsFragment.activity.mPreferenceStore.isSwipeWatchStatus()) {
                        optionsFragment.activity.findViewById(R.id.newsIcon).setVisibility(View.INVISIBLE);
                        optionsFragment.activity.findViewById(R.id.swipe_text).setVisibility(View.INVISIBLE);
                        optionsFragment.activity.findViewById(R.id.indicators).setVisibility(View.INVISIBLE);
                    } else {
                        optionsFragment.activity.findViewById(R.id.newsIcon).setVisibility(View.VISIBLE);
                        optionsFragment.activity.findViewById(R.id.swipe_text).setVisibility(View.VISIBLE);
                        optionsFragment.activity.findViewById(R.id.indicators).setVisibility(View.VISIBLE);
                    }
                    // The animation is attached before the view goes GONE, so the slide_down runs
                    // as the card disappears.
                    optionsFragment.optionsCard.setAnimation(AnimationUtils.loadAnimation(optionsFragment.getActivity(), R.anim.slide_down));
                    optionsFragment.optionsCard.setVisibility(View.GONE);
                }
                // The no-argument Handler uses the current thread's looper. This code runs from
                // onClick's posted runnable on that same looper, so the delayed close runs on that
                // thread after the slide-down has started.
                new Handler().postDelayed(() -> closeOptions(optionsFragment), 350);
            }
        }
    }

    @SuppressLint({"NonConstantResourceId"})
    @Override
    public void onClick(final View view2) {
            // Dispatch waits 150 ms. The closing check happens when the posted call runs, not at
            // tap time, so several quick taps can each pass it; a call that finds the sheet
            // already gone does nothing.
            new Handler().postDelayed(() -> {
                // The fragment may have been detached during the 150 ms wait. handleClick calls
                // requireActivity and starts activities, so it runs only while the fragment is
                // still added.
                if (isAdded()) {
                    handleClick(this, view2);
                }
            }, 150);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view.
        View inflate = inflater.inflate(R.layout.options_layout, container, false);
        // The host must implement both callback interfaces and also be a BrowserMainActivity,
        // otherwise these casts throw ClassCastException.
        actionListener = (WebViewCallbacks) getActivity();
        callbacks = (TabViewCallbacks) getActivity();
        mNotificationRepository = NotificationController.getInstance(getActivity());
        mPreferenceStore = PreferenceStore.getInstance(getActivity());
        new ImageLongPressMenu();
        activity = (BrowserMainActivity) getActivity();
        AnimationUtils.loadAnimation(getActivity(), R.anim.shake_animation_5);
        inflate.findViewById(R.id.options_layout_parent).setOnClickListener(this);
        inflate.findViewById(R.id.ad_block_settings_slider).setOnClickListener(this);
        inflate.findViewById(R.id.option_files_icon).setOnClickListener(this);
        inflate.findViewById(R.id.option_update).setOnClickListener(this);
        inflate.findViewById(R.id.slider_downloads).setOnClickListener(this);
        inflate.findViewById(R.id.slider_settings).setOnClickListener(this);
        inflate.findViewById(R.id.slider_bookmarks).setOnClickListener(this);
        inflate.findViewById(R.id.ad_block_settings).setOnClickListener(this);
        inflate.findViewById(R.id.slider_history).setOnClickListener(this);
        inflate.findViewById(R.id.slider_clear_data).setOnClickListener(this);
        inflate.findViewById(R.id.slider_fast_downloads).setOnClickListener(this);
        inflate.findViewById(R.id.action_options).setOnClickListener(this);
        inflate.findViewById(R.id.action_share).setOnClickListener(this);
        inflate.findViewById(R.id.slider_notification).setOnClickListener(this);
        inflate.findViewById(R.id.action_exit).setOnClickListener(this);
        inflate.findViewById(R.id.action_rate_us).setOnClickListener(this);
        inflate.findViewById(R.id.action_notification).setOnClickListener(this);
        inflate.findViewById(R.id.action_close).setOnClickListener(this);
        LinearLayout llOne = inflate.findViewById(R.id.llOne);
        LinearLayout llTwo = inflate.findViewById(R.id.llTwo);
        optionsCard = inflate.findViewById(R.id.options_cardview);
        bottomBar = inflate.findViewById(R.id.bottom_bar);
        TextView bookMarkTextView = inflate.findViewById(R.id.options_bookmark_txt);
        TextView historyTextView = inflate.findViewById(R.id.options_history_txt);
        TextView downloadsTextView = inflate.findViewById(R.id.options_downloads_txt);
        TextView fileTextView = inflate.findViewById(R.id.options_file_txt);
        TextView settingsTextView = inflate.findViewById(R.id.options_settings_txt);
        TextView clearDataTextView = inflate.findViewById(R.id.options_clear_data_txt);
        TextView adBlockTextView = inflate.findViewById(R.id.options_ad_block_txt);
        TextView shareAppTextView = inflate.findViewById(R.id.options_share_app_txt);
        TextView updateTextView = inflate.findViewById(R.id.options_update_app_txt);
        TextView exitTextView = inflate.findViewById(R.id.options_exit_txt);
        TextView rateUsTextView = inflate.findViewById(R.id.options_rate_us_txt);
        bookmarkIcon = inflate.findViewById(R.id.option_bookmark_icon);
        ImageView dnloadIcon = inflate.findViewById(R.id.slider_fast_downloads_imageView);
        downloadsIcon = inflate.findViewById(R.id.option_downloads_icon);
        filesIcon = inflate.findViewById(R.id.option_files_icon);
        shareIcon = inflate.findViewById(R.id.option_tell_friends_icon);
        clearDataIcon = inflate.findViewById(R.id.option_clear_data_icon);
        adBlockIcon = inflate.findViewById(R.id.ad_block_settings);
        historyIcon = inflate.findViewById(R.id.option_history_icon);
        updateIcon = inflate.findViewById(R.id.option_update);
        settingsIcon = inflate.findViewById(R.id.option_settings_icon);
        fastDownloadsBadge = inflate.findViewById(R.id.slider_fast_downloads_badge);
        ImageView optionsIcon = inflate.findViewById(R.id.action_options);
        ImageView closeIcon = inflate.findViewById(R.id.action_close);
        exitIcon = inflate.findViewById(R.id.option_exit_icon);
        rateUsIcon = inflate.findViewById(R.id.option_rate_us_icon);
        TextView notificationBadge = inflate.findViewById(R.id.notification_badge);
        // Keeps only the night bits of uiMode, so the check below matches UI_MODE_NIGHT_YES
        // whatever the other mode flags are.
        int nightMode = requireActivity().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean mAdBlockOn = false;
        // Ends up equal to isAdBlockActive(): one flip from false when blocking is active.
        if(mPreferenceStore.isAdBlockActive()) mAdBlockOn = !mAdBlockOn;
        // Dark icons for private sessions and night UI mode
        if (activity.isPrivateSession() || nightMode == Configuration.UI_MODE_NIGHT_YES) {
            bookmarkIcon.setImageResource(R.drawable.options_slider_bookmarks_dark);
            historyIcon.setImageResource(R.drawable.options_slider_history_dark);
            downloadsIcon.setImageResource(R.drawable.options_slider_downloads_dark);
            settingsIcon.setImageResource(R.drawable.options_slider_settings_dark);
            clearDataIcon.setImageResource(R.drawable.options_slider_cleardata_dark);
            // When ad blocking is active the "off" drawable is shown, otherwise the "on" drawable.
            // The light branch below follows the same rule.
            if (mAdBlockOn) {
                adBlockIcon.setImageResource(R.drawable.options_slider_adblock_off_dark);
            } else
                adBlockIcon.setImageResource(R.drawable.options_slider_adblock_on_dark);
            shareIcon.setImageResource(R.drawable.options_slider_share_app_dark);
            updateIcon.setImageResource(R.drawable.options_slider_update_dark);
            rateUsIcon.setImageResource(R.drawable.options_slider_rate_us_dark);
            exitIcon.setImageResource(R.drawable.options_slider_exit_dark);
        } else {
            bookmarkIcon.setImageResource(R.drawable.options_slider_bookmarks);
            historyIcon.setImageResource(R.drawable.options_slider_history);
            downloadsIcon.setImageResource(R.drawable.options_slider_downloads);
            settingsIcon.setImageResource(R.drawable.options_slider_settings);
            clearDataIcon.setImageResource(R.drawable.options_slider_clear_data);
            if (mAdBlockOn) {
                adBlockIcon.setImageResource(R.drawable.options_slider_ad_block_off);
            } else
                adBlockIcon.setImageResource(R.drawable.options_slider_ad_block_on);
            shareIcon.setImageResource(R.drawable.options_slider_share_app);
            updateIcon.setImageResource(R.drawable.options_slider_update);
            rateUsIcon.setImageResource(R.drawable.options_slider_rateus);
            exitIcon.setImageResource(R.drawable.options_slider_exit);
        }

        // The same size from bs_value_18 is applied to the eleven option icons below. The
        // assignment inside the argument also sets fragmentActivity.
        int pixels = AppUtils.dimenToPixels(fragmentActivity = this.getActivity(), R.dimen.bs_value_18);
        // The view has not been laid out yet, so editing the existing layout params in place takes
        // effect at its first layout without a requestLayout call.
        bookmarkIcon.getLayoutParams().width = pixels;
        bookmarkIcon.getLayoutParams().height = pixels;
        historyIcon.getLayoutParams().width = pixels;
        historyIcon.getLayoutParams().height = pixels;
        downloadsIcon.getLayoutParams().width = pixels;
        downloadsIcon.getLayoutParams().height = pixels;
        filesIcon.getLayoutParams().width = pixels;
        filesIcon.getLayoutParams().height = pixels;
        settingsIcon.getLayoutParams().width = pixels;
        settingsIcon.getLayoutParams().height = pixels;
        clearDataIcon.getLayoutParams().width = pixels;
        clearDataIcon.getLayoutParams().height = pixels;
        adBlockIcon.getLayoutParams().width = pixels;
        adBlockIcon.getLayoutParams().height = pixels;
        shareIcon.getLayoutParams().width = pixels;
        shareIcon.getLayoutParams().height = pixels;
        updateIcon.getLayoutParams().width = pixels;
        updateIcon.getLayoutParams().height = pixels;
        exitIcon.getLayoutParams().width = pixels;
        exitIcon.getLayoutParams().height = pixels;
        rateUsIcon.getLayoutParams().width = pixels;
        rateUsIcon.getLayoutParams().height = pixels;

        optionsIcon.setImageResource(R.drawable.line_rectangle);
        bottomBar.setVisibility(View.VISIBLE);
        int badgeCount =0;
        // Counts entries that are non-null, unread and not clicked. For example, three stored
        // notifications, one read and one clicked, give a badge of 1.
        for (NotificationBean mBedge : (List<NotificationBean>) mNotificationRepository.loadSorted()) {
            if (mBedge != null && !mBedge.isRead() && !mBedge.isNotificationClicked()) {
                badgeCount++;
            }
        }
        // A count of zero hides the badge. Otherwise the number is written as text, so 2 becomes
        // "2".
        if (badgeCount == 0) {
            notificationBadge.setVisibility(View.GONE);
        } else {
            notificationBadge.setText(String.format("%s", badgeCount));
        }
        RelativeLayout bottomSlider = inflate.findViewById(R.id.options_layout_parent);
        // Re-created views start accepting taps again.
        closing = false;
        // Grey backgrounds and the private tint are used only for a private session with tab
        // layout position 1. Both branches hide the notification entry and show the ad-block
        // entry.
        if (getActivity() != null && activity.isPrivateSession() && mPreferenceStore.getTabLayoutPosition() == 1) {
            inflate.findViewById(R.id.options_slider_container).setBackgroundColor(getActivity().getResources().getColor(R.color.incognito_grey_background));
            inflate.findViewById(R.id.bottom_slider).setBackgroundColor(getActivity().getResources().getColor(R.color.incognito_grey_background));
            inflate.findViewById(R.id.bottom_up_slider_id).setBackgroundColor(getActivity().getResources().getColor(R.color.incognito_grey_background));
            optionsIcon.setImageResource(R.drawable.private_line_rectangle);
            tintTextViews(optionsCard, R.color.private_mode_icon_color);
            inflate.findViewById(R.id.slider_notification).setVisibility(View.GONE);
            inflate.findViewById(R.id.ad_block_settings_slider).setVisibility(View.VISIBLE);
        } else {
            inflate.findViewById(R.id.slider_notification).setVisibility(View.GONE);
            inflate.findViewById(R.id.ad_block_settings_slider).setVisibility(View.VISIBLE);
            tintTextViews(optionsCard, R.color.option_slider_text_color);
        }
        // Applied after the branch above, so the night-mode preference overrides the text tint
        // chosen there. It does not recolour bottom_slider.
        if (getActivity() != null && mPreferenceStore.isNightMode()) {
            inflate.findViewById(R.id.options_slider_container).setBackgroundColor(getActivity().getResources().getColor(R.color.incognito_grey_background));
            inflate.findViewById(R.id.bottom_up_slider_id).setBackgroundColor(getActivity().getResources().getColor(R.color.incognito_grey_background));
            optionsIcon.setImageResource(R.drawable.private_line_rectangle);
            tintTextViews(optionsCard, R.color.private_mode_icon_color);
        }
        return inflate;
    }

    @Override
    public void onResume() {
        bottomBar.setVisibility(View.VISIBLE);
        // Forcing GONE first makes isShown false, so the slide_up animation plays on every resume
        // and not only the first.
        optionsCard.setVisibility(View.GONE);
        if (!optionsCard.isShown()) {
            optionsCard.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up));
            optionsCard.setVisibility(View.VISIBLE);
        }
        // The badge shows how many tasks the download manager holds, for example 3 for three
        // tasks. An empty list hides it.
        ArrayList tasks = DownloadManagerHolder.getInstance(this.getActivity()).getTasks();
        if (tasks.isEmpty()) {
            fastDownloadsBadge.setVisibility(View.GONE);
        } else {
            fastDownloadsBadge.setText(String.format("%s", tasks.size()));
        }
        super.onResume();
    }

    /**
     * Walks the tree depth-first. TextViews, including subclasses such as Button, take the colour;
     * other ViewGroups are searched recursively. Nothing is tinted while the fragment has no
     * activity.
     */
    public final void tintTextViews(ViewGroup viewGroup, @ColorRes int textColorRes) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof TextView) {
                if (getActivity() != null) {
                    ((TextView) childView).setTextColor(getActivity().getResources().getColor(textColorRes));
                }
            } else if (childView instanceof ViewGroup) {
                ViewGroup newViewGroup = (ViewGroup) childView;
                tintTextViews(newViewGroup, textColorRes);
            }
        }
    }

    /**
     * Dismissal is handed to the host activity's back handling. It does nothing once the fragment
     * is detached.
     */
    private void pressBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Static entry point for the delayed runnable in handleClick; it simply calls pressBack on the
     * given fragment.
     */
    public static void closeOptions(OptionsFragment optionsFragment) {
        optionsFragment.pressBack();
    }

}
