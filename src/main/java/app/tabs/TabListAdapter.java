/*
 * Binds the host's tab list to cards in a RecyclerView and turns touches on a card into tap,
 * long-press and drag gestures. A tap opens the tab and removes the parent tab-manager fragment.
 * Holding for 300 ms shrinks the card through longPressRunnable, after which ItemTouchHelper with
 * TabDragCallback2 moves it through moveTab. The touch listener, the runnable and the drag
 * callback share animatedView, scaled, dragging and touchedPosition. attachRecyclerView must run
 * before any card sees ACTION_MOVE, because that branch uses recyclerView and dragHelper.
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

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.WebViewCallbacks;
import app.browser.data.BitmapLoader;
import app.browser.web.BrowserTab;
import app.cache.PreferenceStore;
import app.cache.TabList;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.google.android.material.card.MaterialCardView;

import fastweb.browser.mini.R;

import scroll.TabScrollHelper;

import app.input.TouchEvents;

public final class TabListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Backing list, loaded once in the constructor; getItemCount and every position the adapter
     * hands out index into it.
     */
    private final TabList tabs;
    private final WebViewCallbacks tabHost;
    private final BitmapLoader imageLoader;
    /**
     * Card view from the most recent touch; the long-press runnable, resetScale and closeTab act
     * on it, so it is null until a card is first touched.
     */
    View animatedView;
    RecyclerView recyclerView;
    /**
     * True while ItemTouchHelper is dragging a card; TabDragCallback2 sets and clears it, and
     * ACTION_CANCEL checks it so that a drag keeps its shrunken card.
     */
    boolean dragging;
    private final Context context;
    private final PrivateTabFragment fragment;
    int touchedPosition;
    TabScrollHelper dragHelper;
    /**
     * Whether animatedView is currently shrunk; on ACTION_UP it decides between undoing the shrink
     * and opening the tab.
     */
    boolean scaled = false;
    /**
     * Created on the first ACTION_DOWN; the ACTION_UP and ACTION_CANCEL branches rely on it
     * existing by then.
     */
    public Handler longPressHandler;
    Handler handler = new Handler();
    /**
     * Runs 300 ms after ACTION_DOWN unless ACTION_UP or ACTION_CANCEL removes it first, so only a
     * held touch shrinks the card to 0.9 and marks it scaled.
     */
    Runnable longPressRunnable = new Runnable() {
        @Override
        public final void run() {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(animatedView, "scaleX", 0.9f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(animatedView, "scaleY", 0.9f);
            scaleX.setDuration(300);
            scaleY.setDuration(300);
            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.play(scaleX).with(scaleY);
            scaleDown.start();
            scaled = true;
        }
    };
    private final PreferenceStore settings;

    public TabListAdapter(final PrivateTabFragment listener, final Context context, final WebViewCallbacks host) {
        this.dragging = false;
        this.tabHost = host;
        this.tabs = this.tabHost.getSettings();
        this.context = context;
        this.fragment = listener;
        this.tabs.load();
        this.imageLoader = BitmapLoader.getInstance(context);
        this.settings = PreferenceStore.getInstance(context);
    }

    /**
     * Static so that click listeners can report a closed tab. The items from position to the end
     * are rebound because each bound card's listeners capture their own position; for example,
     * with 4 items left and position 1, items 1 to 3 are rebound. The fragment is then told
     * whether the list is now empty.
     */
    public static void removeTabFromAdapter(final TabListAdapter adapter, int position, final TabViewHolder holder) {
        adapter.clearParentTouchFlag();

        adapter.tabHost.setScrollPosition(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(
                position,
                adapter.getItemCount() - position);

        boolean foo = adapter.getItemCount() == 0;
        adapter.fragment.updateEmptyState(foo);
    }

    /**
     * Turns off the parent's allowTouchAnimation so that rebinds caused by a list change do not
     * replay the scale-in highlight in onBindViewHolder.
     */
    private void clearParentTouchFlag(){
        if(fragment.getParentFragment() != null) {
            ((TabManagerFragment) fragment.getParentFragment()).allowTouchAnimation = false;
        }
    }

    /**
     * Animates the last touched card back to full size over 300 ms. It is called on release after
     * a long press, on cancel outside a drag, and from clearView when a drag ends.
     */
    public final void resetScale()
    {
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(animatedView, "scaleX", 1.0f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(animatedView, "scaleY", 1.0f);
        scaleX.setDuration(300);
        scaleY.setDuration(300);
        final AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(scaleX).with(scaleY);
        scaleDown.start();
        this.scaled = false;
    }
    /**
     * Rebinds the items from index onward so captured positions stay right, then hides the last
     * touched card view.
     */
    public final void closeTab(final int index) {
        this.tabHost.setScrollPosition(index);
        this.notifyItemRemoved(index);
        this.notifyItemRangeChanged(index, tabs.size() - index);
        animatedView.setVisibility(View.GONE);
        clearParentTouchFlag();
    }


    /**
     * notifyItemMoved animates the swap at once but does not rebind. The full rebind 200 ms later
     * refreshes the positions captured by every card's listeners.
     */
    public final void moveTab(final int fromPosition, final int toPosition) {
        this.tabs.move(fromPosition, toPosition);
        this.notifyItemMoved(fromPosition, toPosition);
        clearParentTouchFlag();
        this.handler.postDelayed(this::notifyDataSetChanged, 200L);
    }


    /**
     * TabScrollHelper, which ACTION_MOVE later adds and removes, gets the last index: size minus
     * one, so -1 for an empty list. ItemTouchHelper handles drag reordering.
     */
    public final void attachRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        (this.dragHelper = new TabScrollHelper(this.recyclerView, new ItemOpenListener(this))).setLastPosition(this.tabs.size() - 1);
        new ItemTouchHelper(new TabDragCallback2(this)).attachToRecyclerView(this.recyclerView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final TabViewHolder holder2 = (TabViewHolder)holder;
        final BrowserTab tab;
        if ((tab = this.tabs.get(position)) != null && tab.isIncognito()) {

            // The stored position of the last opened secret tab gets a highlighted card. When the
            // parent allows the touch animation, the card is raised above its neighbours and given
            // one background color. It then shrinks from four times its size to normal, and
            // TabCardColorListener sets the final color when the animation ends. Otherwise the
            // final color is set straight away.
            if (settings.getSecretTabClick() == position) {
                if (fragment.getParentFragment() != null && ((TabManagerFragment) fragment.getParentFragment()).allowTouchAnimation) {
                    holder.itemView.setTranslationZ(1.0f);
                    MaterialCardView view = holder2.card;
                    view.setCardBackgroundColor(Color.parseColor("#161616"));
                    ObjectAnimator scaleUpx = ObjectAnimator.ofFloat(holder.itemView, "scaleX", 4.0f, 1.0f);
                    ObjectAnimator scaleDowny = ObjectAnimator.ofFloat(holder.itemView, "scaleY", 4.0f, 1.0f);
                    scaleUpx.setDuration(context.getResources().getInteger(R.integer.tab_small_animation_time) );
                    scaleDowny.setDuration(context.getResources().getInteger(R.integer.tab_small_animation_time));
                    AnimatorSet scaleUp = new AnimatorSet();
                    scaleUp.setDuration(context.getResources().getInteger(R.integer.tab_small_animation_time));
                    scaleUp.setInterpolator(new LinearInterpolator());
                    scaleUp.play(scaleUpx).with(scaleDowny);
                    scaleUp.start();
                    scaleUp.addListener(new TabCardColorListener(view));
                } else {
                    MaterialCardView view1 = holder2.card;
                    view1.setCardBackgroundColor(Color.parseColor("#1A73E8"));
                }
            }

            // A title containing the empty data URL means the blank page, which is shown with the
            // home label instead.
            if(tab.getPageTitle().contains("data:text/html,<html><body></body></html>")) {
                holder2.title.setText(context.getString(R.string.home_text));
            } else {
                holder2.title.setText(tab.getPageTitle());
            }

            int index = tab.getTabId();

            final ImageView image = holder2.image;
            // The preview image is looked up by the tab's id, not by its list position.
            this.imageLoader.loadBitmap(context, index, image);
            BrowserMainActivity activity = ((BrowserMainActivity)context);
            if (activity.tabsFragmentShown) {
                activity.tabsFragmentShown = false;
            }

            // The close listener receives this position, which stays correct only because removals
            // and moves rebind the items that follow.
            holder2.closeButton.setOnClickListener(new PrivateTabClickListener(this, position, holder2 ));
            holder2.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(final View v, final MotionEvent ev) {
                    touchedPosition = position;
                    animatedView = v;


                    // On release, if the hold already shrank the card, only the shrink is undone.
                    // Otherwise the tap opens the tab: it stores the position and on-screen rect
                    // for the transition, asks the host to show that tab, and removes the parent
                    // fragment with a fade.
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        TouchEvents.notifyTouch();
                        if (scaled) {
                            resetScale();
                        } else {
                            if (fragment.getParentFragment() != null) {
                              ((TabManagerFragment) fragment.getParentFragment()).hideHeaderViews();
                            }
                            Rect rect = new Rect();
                            holder2.itemView.getGlobalVisibleRect(rect);
                            BrowserMainActivity.getInstance().setTransitionSource(rect);
                            settings.setSecretTabClick(touchedPosition);
                            tabHost.setPageState(touchedPosition, true);
                            FragmentTransaction transaction = ((BrowserMainActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(0, R.anim.fade_out_50, 0, R.anim.fade_out_50);
                            transaction.remove(fragment.getParentFragment());
                            transaction.commitAllowingStateLoss();
                        }

                        longPressHandler.removeCallbacks(longPressRunnable);
                    }
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        TouchEvents.notifyTouch();
                        if (longPressHandler == null)
                            longPressHandler = new Handler();
                        if(!scaled)
                            longPressHandler.postDelayed(longPressRunnable, 300);
                        // Returning true on ACTION_DOWN is what lets the view receive the rest of
                        // the gesture.
                        return true;
                    }
                    // During a drag the cancel is ignored, because TabDragCallback2.clearView
                    // restores the scale when the drag ends.
                    if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                        TouchEvents.notifyTouch();
                        if (!dragging) {
                            resetScale();
                            longPressHandler.removeCallbacks(longPressRunnable);
                        }
                    }
                    // While the card is shrunk, the scroll helper is taken off so the drag gets
                    // the gesture. Otherwise it is removed and re-added, which keeps a single
                    // registration across repeated move events.
                    if ((ev.getAction() == MotionEvent.ACTION_MOVE)) {
                        if(scaled)
                            recyclerView.removeOnItemTouchListener(dragHelper);
                        else {
                            recyclerView.removeOnItemTouchListener(dragHelper);
                            recyclerView.addOnItemTouchListener(dragHelper);
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        // Every position inflates the same layout, whatever getItemViewType returns.
        return new TabViewHolder((ViewGroup) ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.secret_tab_manager_item, viewGroup, false));
    }

    @Override
    public final int getItemCount() {
        return this.tabs.size();
    }

    @Override
    public final int getItemViewType(final int n) {
        // Returns 0 for the first item, 3 for the last and 1 in between; with 5 items, positions
        // 0, 2 and 4 give 0, 1 and 3. The first check wins, so a single item gets 0.
        final int n2 = this.tabs.size() - 1;
        if (n == 0) {
            return 0;
        } else if (n2 == n) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Holds the title, preview image, close button and card container found in the item layout.
     */
    static final class TabViewHolder extends RecyclerView.ViewHolder
    {
        TextView title;
        MaterialCardView card;
        ImageView image;
        FrameLayout closeButton;

        public TabViewHolder(final ViewGroup viewGroup) {
            super(viewGroup);
            this.title = (TextView)viewGroup.findViewById(R.id.private_tab_title);
            this.image = ((ImageView)viewGroup.findViewById(R.id.private_tab_image));
            this.closeButton = ((FrameLayout)viewGroup.findViewById(R.id.private_close_tab));
            ImageView icon = viewGroup.findViewById(R.id.private_tab_fav_icon);
            this.card = (MaterialCardView) viewGroup.findViewById(R.id.content_container);
        }
    }
}
