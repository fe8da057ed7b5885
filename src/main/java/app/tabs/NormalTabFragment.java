/*
 * Shows the tabs from the host's history list as a two-column grid of cards, or an empty
 * placeholder when there are none. onCreateView casts the activity to WebViewCallbacks, stores
 * layout position 0 in PreferenceStore, tints the status bar for the current night mode, builds a
 * TabAdapter and scrolls to the current tab. It also locks the screen to portrait, and
 * onDestroyView unlocks it. onResume hands the RecyclerView to the adapter so drag handling can
 * attach, which needs the fields that onCreateView assigned.
 */
package app.tabs;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.WebViewCallbacks;
import app.cache.PreferenceStore;
import app.cache.TabList;
import app.browser.data.BitmapLoader;
import app.ui.SpacingDecoration;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.view.CustomGridLayoutManager;

import fastweb.browser.mini.R;

import java.util.Objects;

public class NormalTabFragment extends Fragment {

    /**
     * Created in onCreateView, so it is null until the view exists.
     */
    public TabAdapter adapter;

    CustomGridLayoutManager layoutManager;

    private WebViewCallbacks host;

    private TabList tabs;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    private View rootView;

    /**
     * Only fetches the application component; unlike the private fragment, nothing is injected
     * here.
     */
    public NormalTabFragment(){
        BrowserApplication.getAppComponent();

    }

    @SuppressLint("NotifyDataSetChanged")
    final void updateEmptyState(boolean shouldShow) {
        if (shouldShow) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint({"SourceLockedOrientationActivity", "NotifyDataSetChanged"})
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The hosting activity must implement WebViewCallbacks or this cast throws
        // ClassCastException; a detached fragment gets a null host.
        host = (WebViewCallbacks) getActivity();
        PreferenceStore preferenceStore = PreferenceStore.getInstance(getActivity());
        // Position 0 marks this page; the private fragment writes 1.
        preferenceStore.setTabLayoutPosition(0);


        // With no host the tab list stays null.
        tabs = host != null ? host.getHistory() : null;

        // Only the two explicit night-mode values are handled, so an undefined mode leaves the
        // status bar unchanged.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                requireActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.original_black));
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M); below that only a fixed
                // status bar colour is set.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    requireActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.white));
                } else {
                    requireActivity().getWindow().setStatusBarColor(-3355444);
                }
                break;
        }


        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container.
        final View view = inflater.inflate(R.layout.fragment_normal_tab, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.no_item);

        rootView = view;

        if (getActivity() != null) {
            // The portrait lock lasts while this view exists; onDestroyView sets the orientation
            // back to unspecified.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // TabAdapter reads its list from host.getHistory(), so a non-null host is required at this
        // point.
        adapter = new TabAdapter(this, getContext(),host);

        // Two columns; the same manager is set again on every resume.
        layoutManager = new CustomGridLayoutManager(getActivity(), 2);

        SpacingDecoration spacingDecoration = new SpacingDecoration(getResources().getDimensionPixelSize(R.dimen.space_decoration));
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.setLayoutManager(layoutManager);
        // Adapter changes do not resize the RecyclerView itself, so it can skip re-measuring on
        // updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Initialise the thumbnail loader
        BitmapLoader.getInstance(getActivity());

        // Runs after the adapter is set, so the count reflects the current tab list.
        updateEmptyState(adapter.getItemCount() == 0);


        // Scrolls to the current tab, and the break
        // stops at that match. The lookup runs 20 ms later so layout can create the row first. A
        // missing row ends as a NullPointerException that is only logged.
        for (int i = 0; i < tabs.size(); i++){
            // Both the row's tab and a current tab must exist before the index is compared.
            if (tabs.getTab(i) != null && tabs.getCurrentTab() != null) {
                if (i == tabs.getCurrentIndex()) {
                    recyclerView.scrollToPosition(i);
                    final int position = i;
                    recyclerView.postDelayed(() -> {
                        try {
                            View v =  recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.tab_image);
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }, 20);
                    break;
                }
            }

        }

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // Each resume builds a new drag helper and ItemTouchHelper, taking the helper's last
        // position from the current item count.
        adapter.attachRecyclerView(recyclerView);

        // Jumps to the current index on every resume, so coming back to this screen shows the
        // active tab.
        recyclerView.scrollToPosition(tabs.getCurrentIndex());
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Only delegates to the superclass; no observer is registered here, unlike the private
     * fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
