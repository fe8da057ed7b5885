/*
 * Binds the host's history tabs into grid cards and handles touches on them. A short tap stores
 * the position, removes the parent TabManagerFragment and calls host.setPageState. A 300 ms hold
 * shrinks the card and lets a drag start. The close button goes through onTabClick. The shared
 * state touchedView, touchedPosition, pressed and dragging is written by the touch listener and
 * TabDragCallback, and read by pressRunnable, restoreScale and removeTab. attachRecyclerView must
 * run before any MOVE event, because the touch listener uses the recyclerView and dragHelper that
 * it sets.
 */
package app.tabs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.WebViewCallbacks;
import app.cache.PreferenceStore;
import app.cache.TabList;
import app.browser.data.BitmapLoader;
import app.browser.data.ComponentProvider;
import scroll.TabScrollHelper;
import app.input.TouchEvents;
import app.browser.web.BrowserTab;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.google.android.material.card.MaterialCardView;

import fastweb.browser.mini.R;

public final class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final TabList tabs;
    private final WebViewCallbacks host;
    private final Context context;
    /**
     * Row view from the most recent touch event; pressRunnable, restoreScale and removeTab act on
     * it.
     */
    View touchedView;
    private final NormalTabFragment fragment;
    private final BitmapLoader thumbnails;
    private final PreferenceStore preferences;

    /**
     * Position of the most recently touched row, taken from that bind's closure.
     */
    int touchedPosition;
    RecyclerView recyclerView;

    /**
     * Created in attachRecyclerView; MOVE events add it to and remove it from the RecyclerView's
     * item touch listeners.
     */
    TabScrollHelper dragHelper;
    /**
     * Created lazily on the first ACTION_DOWN.
     */
    public Handler longPressHandler;

    /**
     * True once pressRunnable has shrunk a card; restoreScale clears it.
     */
    boolean pressed = false;
    /**
     * Created with the constructing thread's Looper, so the adapter must be built on a Looper
     * thread; it delays the full refresh after a move.
     */
    Handler handler = new Handler();
    /**
     * Posted 300 ms after ACTION_DOWN unless cancelled; scales touchedView to 90% over 300 ms and
     * sets pressed.
     */
    Runnable pressRunnable = new Runnable() {
        @Override
        public final void run() {
            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(touchedView, "scaleX", 0.9f);
            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(touchedView, "scaleY", 0.9f);
            scaleDownX.setDuration(300);
            scaleDownY.setDuration(300);

            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.play(scaleDownX).with(scaleDownY);

            scaleDown.start();
            pressed = true;
        }
    };

    /**
     * Set by TabDragCallback when a drag starts and cleared when it ends; while it is true,
     * ACTION_CANCEL is passed on without restoring scale.
     */
    boolean dragging = false;

    /**
     * host must be non-null; getHistory supplies the list that getItemCount and binding read.
     */
    public TabAdapter(NormalTabFragment fragment, Context context, WebViewCallbacks host) {
        super();
        this.host = host;
        this.tabs = host.getHistory();
        this.context = context;
        this.fragment = fragment;
        this.tabs.getCurrentIndex();
        this.thumbnails = BitmapLoader.getInstance(context);
        this.preferences = PreferenceStore.getInstance(context);
    }


    /**
     * Each bind recreates the card colouring, the close listener and the touch listener for this
     * position.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "RecyclerView"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BrowserTab tab = this.tabs.getTab(position);

        // Null and incognito tabs get no binding, so the holder keeps whatever it showed before.
        if (tab != null && !tab.isIncognito()) {

            TabViewHolder tabHolder = (TabViewHolder) holder;


            // Only the row stored as last opened gets the zoom; when the parent allows it, the
            // card scales from 4x to 1x over tab_small_animation_time and is then painted black.
            if (preferences.getNormalTabClick() == position) {
                Fragment f = this.fragment;
                // The parent fragment is assumed to be a TabManagerFragment; any other parent
                // fails the cast.
                if (f.getParentFragment() != null && ((TabManagerFragment) f.getParentFragment()).allowTouchAnimation) {

                    int smallAnimationTime = context.getResources().getInteger(R.integer.tab_small_animation_time);
                    // A Z of 1 draws this row above its neighbours while it is scaled up.
                    holder.itemView.setTranslationZ(1);

                    final View view = holder.itemView;
                    final MaterialCardView card = tabHolder.card;

                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 4f, 1f);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 4f, 1f);
                    animatorX.setDuration(smallAnimationTime);
                    animatorY.setDuration(smallAnimationTime);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(smallAnimationTime);
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.play(animatorX).with(animatorY);
                    animatorSet.start();
                    animatorSet.addListener(new CardColorResetListener(card));

                } else {
                    tabHolder.card.setCardBackgroundColor(Color.parseColor("#000000"));
                }

            } else {
                    tabHolder.card.setCardBackgroundColor(this.context.getResources().getColor(R.color.original_black));
            }

            String title;
            // Titles containing the blank data URL are shown as the home text string.
            if (tab.getPageTitle().contains("data:text/html,<html><body></body></html>")) {
                title = context.getString(R.string.home_text);
            } else {
                title = tab.getPageTitle();
            }
            tabHolder.title.setText(title);
            // Thumbnails are keyed by the tab's id.
            int key = tab.getTabId();
            thumbnails.loadBitmap(context, key, tabHolder.thumbnail);

            // context must be a BrowserMainActivity or this cast throws; the first bind clears its
            // tabsFragmentShown flag.
            if (((BrowserMainActivity) context).tabsFragmentShown) {
                ((BrowserMainActivity) context).tabsFragmentShown = false;
            }
            // The listener captures this bind's position, so a click acts on the index from the
            // latest bind.
            tabHolder.closeButton.setOnClickListener(new TabClickListener(this, position, tabHolder));

            /*
             * 在這裡我們進行更進階的處理：long press 和 short press
             */

            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent event) {
                    // Every event rewrites the shared touch state, including actions that none of
                    // the branches below handle.
                    touchedPosition = position;
                    touchedView = view;

                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        TouchEvents.notifyTouch();

                        // A card that is already shrunk means a long press, so lifting only
                        // restores its scale instead of opening the tab.
                        if (pressed) {
                            restoreScale();
                        } else {
                            // The row's on-screen rectangle becomes the transition source before
                            // the manager fragment is removed.
                            Rect anim = new Rect();
                            holder.itemView.getGlobalVisibleRect(anim);
                            BrowserMainActivity.getInstance().setTransitionSource(anim);

                            if (fragment.getParentFragment() != null) {
                                ((TabManagerFragment) fragment.getParentFragment()).hideHeaderViews();
                            }
                            // Stored so that the next bind of this position plays the zoom
                            // animation.
                            preferences.setNormalTabClick(touchedPosition);
                            FragmentTransaction transaction = ((BrowserMainActivity)context).getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(0, R.anim.fade_out_50, 0, R.anim.fade_out_50);
                            transaction.remove((TabManagerFragment) fragment.getParentFragment());
                            // commitAllowingStateLoss lets the removal go through even after the
                            // activity has saved its state.
                            transaction.commitAllowingStateLoss();

                            host.setPageState(touchedPosition, false);

                        }

                        // Cancels a pending long press so the card cannot shrink after release.
                        longPressHandler.removeCallbacks(pressRunnable);
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        TouchEvents.notifyTouch();

                        if (longPressHandler == null) {
                            longPressHandler = new Handler();
                        }
                        if (!pressed) {
                            // The hold threshold: 300 ms after DOWN the card shrinks unless UP or
                            // CANCEL removes the callback first.
                            longPressHandler.postDelayed(pressRunnable, 300);
                        }
                        // Consuming DOWN keeps the following MOVE, UP and CANCEL events coming to
                        // this listener.
                        return true;
                    }
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                        TouchEvents.notifyTouch();

                        // During a drag the cancel is left to TabDragCallback.clearView, which
                        // restores the scale itself.
                        if (dragging) {
                            return false;
                        } else {
                            restoreScale();
                            longPressHandler.removeCallbacks(pressRunnable);
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // A pressed card drops the scroll helper so the ItemTouchHelper drags it;
                        // otherwise the helper is removed and re-added, so it is registered only
                        // once.
                        if (pressed) {
                            recyclerView.removeOnItemTouchListener(dragHelper);
                        } else {

                            recyclerView.removeOnItemTouchListener(dragHelper);
                            recyclerView.addOnItemTouchListener(dragHelper);

                        }

                    }
                    // Returning false for events other than DOWN lets the item view's own touch
                    // handling run as well.
                    return false;
                }
            });

        }
    }

    /**
     * Turns off the parent's touch animation flag after a removal or move, so later binds of the
     * stored position skip the zoom.
     */
    private void resetParentFlag() {
        Fragment parentFragment = this.fragment;
        if (parentFragment.getParentFragment() != null) {
            ((TabManagerFragment) parentFragment.getParentFragment()).allowTouchAnimation = false;
        }
    }

    /**
     * With one tab left it clears the normal tab list held by ComponentProvider, calls
     * handleUrl(null, false) and onPageStarted, then backs out of the activity. Otherwise it
     * passes the position to the host and notifies that row's removal.
     */
    public static void onTabClick(TabAdapter adapter, int position, TabViewHolder holder) {
        WebViewCallbacks host = adapter.host;
        if (adapter.tabs.size() == 1) {
            ComponentProvider.getInstance().peekNormalTabs().clear();
            host.handleUrl(null, false);
            host.onPageStarted();
            Fragment fragment = adapter.fragment;
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else {
            adapter.resetParentFlag();

            host.setScrollPosition(position);
            adapter.notifyItemRemoved(position);
            // The count is the item count minus the removed position, covering the rows to the end.
            // For example, 6 items and a value of 2 give 4 rows.
            adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);

        }
    }

    /**
     * Animates touchedView back to full size over 300 ms, but clears pressed at once rather than
     * when the animation ends.
     */
    public final void restoreScale() {


        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(touchedView, "scaleX", 1f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(touchedView, "scaleY", 1f);
        scaleDownX.setDuration(300);
        scaleDownY.setDuration(300);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(scaleDownX).with(scaleDownY);

        scaleDown.start();
        pressed = false;
    }

    /**
     * Notifies the removal and rebinds rows from position to the end, e.g. 5 tabs at position 1
     * rebind 4 rows, then hides touchedView, which an earlier touch must have set.
     */
    public final void removeTab(int position) {
        host.setScrollPosition(position);
        this.notifyItemRemoved(position);
        this.notifyItemRangeChanged(position, this.tabs.size() - position);
        this.touchedView.setVisibility(View.GONE);
        this.resetParentFlag();
    }

    /**
     * Reorders the list first, then animates the single move; 200 ms later a full refresh rebinds
     * every row, so the positions captured by listeners match the new order.
     */
    public final void moveTab(int fromPosition, int toPosition) {
        this.tabs.moveTab(fromPosition, toPosition);
        this.notifyItemMoved(fromPosition, toPosition);
        this.resetParentFlag();
        this.handler.postDelayed(this::notifyDataSetChanged, 200L);
    }

    /**
     * Each call makes a fresh TabScrollHelper and attaches a new ItemTouchHelper; the helper's
     * last position is the item count minus one, e.g. 3 tabs give 2 and an empty list gives -1.
     */
    public final void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.dragHelper = new TabScrollHelper(recyclerView, new TabScrollCallback(this));
        this.dragHelper.setLastPosition(this.getItemCount() - 1);
        TabDragCallback dragCallback = new TabDragCallback(this);
        (new ItemTouchHelper(dragCallback)).attachToRecyclerView(this.recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_manager_item, parent, false);
        return new TabAdapter.TabViewHolder((ViewGroup) itemView);
    }

    /**
     * Position 0 gives 0, the last position 3 and all others 1; with a single tab, position 0
     * gives 0 because that check comes first. onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        int lastPosition = this.tabs.size() - 1;
        return position == 0 ? 0 : (lastPosition == position ? 3 : 1);
    }

    @Override
    public int getItemCount() {
        return this.tabs.size();
    }

    /**
     * Looks up the title, thumbnail, close button and card once for each inflated row.
     */
    public static final class TabViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        MaterialCardView card;

        TextView title;
        FrameLayout closeButton;

        public TabViewHolder(ViewGroup itemView) {
            super(itemView);

            this.title = itemView.findViewById(butterknife.R.id.title);
            this.thumbnail = itemView.findViewById(R.id.tab_image);
            this.closeButton = itemView.findViewById(R.id.close_tab);
            this.card = itemView.findViewById(R.id.content_container);
            ImageView favIcon = itemView.findViewById(R.id.fav_icon);

        }
    }


}
