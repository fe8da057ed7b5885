/*
 * Shows the tab list from host.getSettings() as a two-column grid, using a TabListAdapter, in the
 * same way as the normal tab fragment. The constructor injects a TabVisibilityObserver through the
 * app component; the fragment registers itself with it in onStart and unregisters in onStop.
 * onCreateView stores layout position 1, sets a dark status bar, locks portrait and scrolls to the
 * current tab. onDestroyView unlocks the orientation and onResume attaches drag handling.
 */
package app.tabs;

import events.TabVisibilityObserver;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.WebViewCallbacks;
import app.cache.PreferenceStore;
import app.cache.TabList;
import app.browser.data.BitmapLoader;
import app.ui.SpacingDecoration;

import com.lorbevel.browser.app.AppComponentImpl;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.view.CustomGridLayoutManager;
import com.lorbevel.browser.view.CustomLinearLayoutManager;

import fastweb.browser.mini.R;

public class PrivateTabFragment extends Fragment {

    TabListAdapter adapter;

    TabVisibilityObserver visibilityObserver;

    CustomGridLayoutManager layoutManager;

    private WebViewCallbacks host;

    private TabList tabs;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    private View rootView;

    /**
     * Injection runs in the constructor, so visibilityObserver is set before any lifecycle
     * callback; the component must be an AppComponentImpl or the cast throws.
     */
    public PrivateTabFragment(){
        AppComponentImpl appComponent = (AppComponentImpl) BrowserApplication.getAppComponent();
        appComponent.inject(this);

    }

    @SuppressLint("NotifyDataSetChanged")
    final void updateEmptyState(boolean shouldShow) {
        if (shouldShow) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @SuppressLint({"SourceLockedOrientationActivity", "NotifyDataSetChanged"})
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        host = (WebViewCallbacks) getActivity();
        PreferenceStore preferenceStore = PreferenceStore.getInstance(getActivity());
        // Position 1 marks this page in the stored tab layout position.
        preferenceStore.setTabLayoutPosition(1);

        // Uses getSettings rather than getHistory; the list is null when there is no host.
        tabs = host != null ? host.getSettings() : null;

        // From API 23 the system UI flags are reset and a dark colour is set; older versions get a
        // fixed colour only.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            requireActivity().getWindow().setStatusBarColor(Color.parseColor("#141614"));
        } else {
            requireActivity().getWindow().setStatusBarColor(-3355444);
        }

        final View view = inflater.inflate(R.layout.fragment_secret_tab, container, false);

        rootView = view;
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.no_item);

        // requireActivity throws if the fragment is detached, while onDestroyView checks
        // getActivity first.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        new CustomLinearLayoutManager(getActivity());
        // TabListAdapter gets the host as well as this fragment and the context.
        adapter = new TabListAdapter(this,getContext(),host);

        layoutManager = new CustomGridLayoutManager(getActivity(), 2);

        SpacingDecoration spacingDecoration = new SpacingDecoration(getResources()
                .getDimensionPixelSize(R.dimen.space_decoration));
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Initialise the thumbnail loader
        BitmapLoader.getInstance(getActivity());

        // Evaluated once after the first notify; this fragment does not call it again.
        updateEmptyState(adapter.getItemCount() == 0);

        // Same scroll as the normal fragment. The lookup of private_tab_image runs 20 ms later.
        for (int i = 0; i < tabs.size(); i++){
            if (tabs.getTab(i) != null && tabs.getCurrentTab() != null) {
                if (i == tabs.getCurrentIndex()) {
                    recyclerView.scrollToPosition(i);
                    final int position = i;
                    recyclerView.postDelayed(() -> {
                        try {
                            View v =  recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.private_tab_image);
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
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume gives the adapter this RecyclerView again, before the scroll to the current
        // index.
        adapter.attachRecyclerView(recyclerView);

        recyclerView.scrollToPosition(tabs.getCurrentIndex());
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and removing in onStop means the observer holds this fragment
        // only while it is started.
        visibilityObserver.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        visibilityObserver.unregister(this);
    }

}
