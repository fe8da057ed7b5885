/*
 * Tab-manager screen whose TabLayout switches between normal tabs (position 0) and secret tabs
 * (position 1). Each mode is shown as a fresh child fragment in one container, with its own color
 * scheme. The selected position is kept in PreferenceStore: onCreateView reads it, a tab switch
 * writes it, and the static helpers read it to decide what back, delete-all and new-tab do. The
 * host activity must implement TabViewCallbacks and WebViewCallbacks and be a BrowserMainActivity,
 * because the code casts it to each. TabListAdapter reads allowTouchAnimation to decide whether
 * the opened secret tab plays its scale-in highlight.
 */
package app.tabs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentTransaction;

import app.browser.TabViewCallbacks;
import app.browser.WebViewCallbacks;
import app.browser.data.ComponentProvider;
import app.cache.PreferenceStore;
import app.click.ActivityClickListener;
import app.download.ui.DispatchClickListener;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.Download.DownloadClickHandler;
import com.lorbevel.browser.activity.MultiActionClickListener;
import com.lorbevel.browser.activity.ViewActionClickListener;
import com.google.android.material.tabs.TabLayout;

import fastweb.browser.mini.R;

import java.util.Objects;

public class TabManagerFragment extends Fragment {
  private FragmentContainerView containerView;
  private RelativeLayout contentLayout;
  private ImageView backButton;
  private ImageView deleteAllButton;
  private ImageView newTabButton;
  /**
   * Set from the stored position on create, then changed through the tab listener.
   */
  private int currentTab = 0;
  private TabViewCallbacks callback;
  private WebViewCallbacks browser;
  private PrivateTabFragment secretTabsFragment;
  private TabAdapter normalAdapter;
  private TabListAdapter secretAdapter;
  private TabLayout tabLayout;
  /**
   * Divider views recolored per mode: a divider color in normal mode, transparent in secret mode.
   */
  View bottomLine, headerLine;
  private LinearLayout bottomTabLayout;
  /**
   * Created by showDeleteAllDialog; dismissDialog and confirmDeleteAll dereference it, so they
   * must only run after that call.
   */
  private Dialog dialog;
  FragmentActivity activity;
  private PreferenceStore settings;
  /**
   * Set true in onCreateView and turned off by a tab switch here or by TabListAdapter after a list
   * change, so the highlight plays when the screen first opens.
   */
  public boolean allowTouchAnimation = true;
  private NormalTabFragment normalTabsFragment;


  /**
   * The static helpers take the fragment as an argument so that listener objects built with it can
   * call them. Nothing happens without an attached activity. The message follows the stored
   * position, and the dialog is shown full width at the bottom on a transparent background, but
   * only when its window exists.
   */
  public static void showDeleteAllDialog(TabManagerFragment fragment) {

    if(fragment.activity != null) {
      fragment.dialog = new Dialog(fragment.activity);
      View view = fragment.activity.getLayoutInflater().inflate(R.layout.custom_popup_item, null);
      fragment.dialog.setContentView(view);
      TextView confirmTextView = view.findViewById(R.id.confirm_button);
      TextView cancelTextView = view.findViewById(R.id.cancel_popup);
      TextView messageTextView = view.findViewById(R.id.message);

      if (fragment.settings.getTabLayoutPosition() == 1) {
        messageTextView.setText(R.string.tab_manager_delete_all_secret_message);
      } else {
        messageTextView.setText(R.string.tab_manager_delete_all_normal_message);
      }

      confirmTextView.setOnClickListener(new ActivityClickListener(fragment, 9));
      cancelTextView.setOnClickListener(new DownloadClickHandler(fragment, 9));

      if (fragment.dialog != null && fragment.dialog.getWindow() != null) {
        fragment.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fragment.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        fragment.dialog.getWindow().setGravity(Gravity.BOTTOM);
        fragment.dialog.show();
      }
    }
  }

  /**
   * Back has three paths. In secret mode with no secret tabs and outside incognito mode, the
   * stored position resets to normal before the ordinary back press. In secret mode otherwise, the
   * last opened secret tab is shown again and this fragment is removed with a fade. In normal mode
   * the host reloads and is told the page started before the back press.
   */
  public static void handleBack(TabManagerFragment fragment){

    if(fragment.currentTab == 1 && fragment.browser.getSettings().size() == 0 && !((BrowserMainActivity) fragment.activity).isIncognitoMode()){
      fragment.settings.setTabLayoutPosition(0);
      fragment.browser.onPageStarted();
    }
    else if (fragment.currentTab == 1) {
      fragment.browser.setPageState(fragment.settings.getSecretTabClick(), true);
      FragmentTransaction transaction = ((BrowserMainActivity) fragment.activity).getSupportFragmentManager().beginTransaction();
      transaction.setCustomAnimations(0, R.anim.fade_out_50, 0, R.anim.fade_out_50);
      transaction.remove(fragment);
      transaction.commitAllowingStateLoss();
      // Returning here skips the activity back press, because removing this fragment already
      // leaves the screen.
      return;
    } else if (fragment.currentTab == 0) {
      fragment.callback.reload();
      fragment.settings.setTabLayoutPosition(0);
      fragment.browser.onPageStarted();
    }
    if (fragment.activity != null) {
      fragment.activity.onBackPressed();
    }
  }

  public static void dismissDialog(TabManagerFragment fragment) {
    fragment.dialog.dismiss();
  }

  /**
   * Clears whichever list the stored position names. Clearing secret tabs also reloads and
   * switches the stored position to normal. Clearing normal tabs asks the host to handle a null
   * URL in normal mode. Both paths then leave the screen and close the dialog.
   */
  public static void confirmDeleteAll(TabManagerFragment fragment) {
    if (fragment.settings.getTabLayoutPosition() == 1) {
      ComponentProvider.getInstance().peekPrivateTabs().clear();
      fragment.callback.reload();
      fragment.settings.setTabLayoutPosition(0);
    } else {
      ComponentProvider.getInstance().peekNormalTabs().clear();
      fragment.browser.handleUrl(null, false);
    }
    fragment.browser.onPageStarted();
    if (fragment.activity != null) {
      fragment.activity.onBackPressed();
    }
    fragment.dialog.dismiss();
  }

  /**
   * Headers are hidden and newTabAnimating is set before the host opens the new tab. The tab is
   * secret when the stored position is 1, and the screen is left by a back press.
   */
  public static void openNewTab(TabManagerFragment fragment) {
    fragment.hideHeaderViews();
    ((BrowserMainActivity) fragment.activity).newTabAnimating = true;
    fragment.browser.handleUrl(null, fragment.settings.getTabLayoutPosition() == 1);
    if (fragment.activity != null) {
      fragment.activity.onBackPressed();
    }
  }
  /**
   * INVISIBLE rather than GONE keeps the layout in place while the screen is leaving; it is called
   * here before a new tab opens and from TabListAdapter on a tap.
   */
  public final void hideHeaderViews(){
    tabLayout.setVisibility(View.INVISIBLE);
    headerLine.setVisibility(View.INVISIBLE);
    containerView.setVisibility(View.INVISIBLE);
  }

  /**
   * Recolors the screen for normal mode, then replaces the container with a new NormalTabFragment
   * on each call. It refreshes the first tab's label with the host count in parentheses, such as
   * the label followed by (3).
   */
  public final void showNormalTabs() {
    if (activity != null && contentLayout != null) {
      contentLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.normal_tab_background));
    }
    bottomTabLayout.setBackgroundColor(requireActivity().getResources().getColor(R.color.white));
    bottomLine.setBackgroundColor(requireActivity().getResources().getColor(R.color.divider_line_color));
    headerLine.setBackgroundColor(requireActivity().getResources().getColor(R.color.divider_line_color));
    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_color));
    tabLayout.setTabTextColors(getResources().getColor(R.color.sub_text_color), getResources().getColor(R.color.app_color));
    deleteAllButton.setImageResource(R.drawable.ic_tab_delete);
    newTabButton.setImageResource(R.drawable.ic_add);
    backButton.setImageResource(R.drawable.ic_tab_back);

    if (getActivity() != null) {
      normalTabsFragment = new NormalTabFragment();

      // commitAllowingStateLoss lets the switch go through even after the activity has saved its
      // state, at the cost of the change not being restored.
      FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
      transaction.replace(R.id.normal_secret_container, normalTabsFragment, null);
      transaction.commitAllowingStateLoss();

      TabLayout.Tab tab = tabLayout.getTabAt(0);
      Objects.requireNonNull(tab).setText(activity.getResources().getString(R.string.tab_manager_normal_tabs_text) + " (" + browser.getHistory().size() + ")");
    }
  }

  /**
   * Mirror of showNormalTabs for secret mode: different bar color, transparent dividers, white
   * accents and a new PrivateTabFragment. Its label counts the host's getSettings list.
   */
  public final void showSecretTabs() {
    if (activity != null && contentLayout != null) {
      contentLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.private_tab_background));
    }
    bottomTabLayout.setBackgroundColor(requireActivity().getResources().getColor(R.color.incognito_grey_background));
    bottomLine.setBackgroundColor(requireActivity().getResources().getColor(R.color.transparent));
    headerLine.setBackgroundColor(requireActivity().getResources().getColor(R.color.transparent));
    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
    tabLayout.setTabTextColors(getResources().getColor(R.color.sub_text_color), getResources().getColor(R.color.white));
    deleteAllButton.setImageResource(R.drawable.ic_tab_delete_private);
    newTabButton.setImageResource(R.drawable.ic_add_private);
    backButton.setImageResource(R.drawable.ic_tab_back_private);

    if (getActivity() != null) {
      secretTabsFragment = new PrivateTabFragment();

      FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
      transaction.replace(R.id.normal_secret_container, secretTabsFragment, null);
      transaction.commitAllowingStateLoss();

      TabLayout.Tab tab = tabLayout.getTabAt(1);
      Objects.requireNonNull(tab).setText(activity.getResources().getString(R.string.tab_manager_secret_tab_text) + " (" + browser.getSettings().size() + ")");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // These casts throw ClassCastException if the host activity lacks either interface.
    callback = (TabViewCallbacks) getActivity();
    browser = (WebViewCallbacks) getActivity();
    settings = PreferenceStore.getInstance(getActivity());
    activity = getActivity();

    View view = inflater.inflate(R.layout.activity_tab, container, false);
    int tabLayoutPos = settings.getTabLayoutPosition();

    contentLayout = view.findViewById(R.id.content);
    backButton = view.findViewById(R.id.tab_manager_back);
    deleteAllButton = view.findViewById(R.id.tab_manager_delete_all);
    newTabButton = view.findViewById(R.id.tab_manager_new_tab);
    tabLayout = view.findViewById(R.id.tabLayout);
    bottomTabLayout = view.findViewById(R.id.bottom_tab_lay);
    containerView = view.findViewById(R.id.normal_secret_container);
    bottomLine = view.findViewById(R.id.bottom_tab_line);
    headerLine = view.findViewById(R.id.header_line);

    // Normal styling is applied first; showSecretTabs below overrides it when the stored position
    // is 1.
    contentLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.normal_tab_background));

    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_color));
    tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.app_color));
    // Old listeners are cleared, and the default tab is selected before the listener is added
    // further down. That way the selection does not run onTabSelected and turn off
    // allowTouchAnimation.
    tabLayout.clearOnTabSelectedListeners();
    TabLayout.Tab tab = tabLayout.getTabAt(0);
    Objects.requireNonNull(tab).setText(activity.getResources().getString(R.string.tab_manager_normal_tabs_text) + " (" + browser.getHistory().size() + ")");
    TabLayout.Tab tab2 = tabLayout.getTabAt(1);
    Objects.requireNonNull(tab2).setText(activity.getResources().getString(R.string.tab_manager_secret_tab_text) + " (" + browser.getSettings().size() + ")");

    allowTouchAnimation = true;
    currentTab = tabLayoutPos;

    // Only the fragment for the stored mode is created here, so the other child-fragment field
    // stays null until the user switches.
    if (tabLayoutPos == 1) {
      showSecretTabs();
    } else {
      showNormalTabs();
    }

    //Default selection for tab
    if (tabLayout.getTabAt(tabLayoutPos) != null) {
      TabLayout.Tab tab1 = tabLayout.getTabAt(tabLayoutPos);
      Objects.requireNonNull(tab1).select();
    }

    // Both adapters are built now, each with whichever child fragment exists, which is null for
    // the mode not shown.
    normalAdapter = new TabAdapter(normalTabsFragment, activity, browser);
    secretAdapter = new TabListAdapter(secretTabsFragment, activity, browser);

    backButton.setOnClickListener(new DispatchClickListener(this, 8));

    // A tab switch turns off the touch highlight, restyles the screen and stores the new position;
    // only the normal branch also calls browser.onPageStarted.
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        currentTab = tab.getPosition();
        switch (currentTab) {

          case 0:
            currentTab = 0;
            allowTouchAnimation = false;
            showNormalTabs();
            settings.setTabLayoutPosition(currentTab);
            browser.onPageStarted();

            break;
          case 1:
            currentTab = 1;
            allowTouchAnimation = false;
            showSecretTabs();
            settings.setTabLayoutPosition(currentTab);
            break;
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }

    });

    deleteAllButton.setOnClickListener(new MultiActionClickListener(this, 6));
    newTabButton.setOnClickListener(new ViewActionClickListener(this, 11));
    return view;
  }

  @Override
  public void onPause() {
    super.onPause();

    // Dismissing on pause keeps the delete-all dialog from staying up over whatever replaces this
    // screen.
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  /**
   * Notifies the removal at pos on the adapter for each child fragment that exists and refreshes
   * that tab's count. The isAdded check keeps resources and the tab layout from being used after
   * the fragment is detached.
   */
  public void refreshCounts(int pos) {
    if (secretTabsFragment != null && activity != null && isAdded()) {
      secretAdapter.notifyItemRemoved(pos);
      TabLayout.Tab tab2_2 = tabLayout.getTabAt(1);
      Objects.requireNonNull(tab2_2).setText(activity.getResources().getString(R.string.tab_manager_secret_tab_text) + " (" + browser.getSettings().size() + ")");
    }
    if (normalTabsFragment != null && activity != null && isAdded()) {
      normalAdapter.notifyItemRemoved(pos);
      TabLayout.Tab tab_1 = tabLayout.getTabAt(0);
      Objects.requireNonNull(tab_1).setText(activity.getResources().getString(R.string.tab_manager_normal_tabs_text) + " (" + browser.getHistory().size() + ")");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

}
