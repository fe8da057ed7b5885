/*
 * Shows the stored notifications grouped under "Today" and "Old Notifications" headers, with an
 * empty-state view and a delete-all action. onCreate loads the store's sorted list and reverses
 * it. It then inserts header beans marked with a "HEAD" launch URL and hands the list to
 * NotificationAdapter, which keeps its own copy. updateEmptyState, called from onCreate and
 * ConfirmDeleteListener, swaps between the list and the empty view. The status bar follows night
 * mode and the incognito flag from the launch intent.
 */
package com.lorbevel.browser.activity.Notification;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.view.CustomLinearLayoutManager;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;

import app.browser.data.NotificationController;
import app.browser.utils.DateUtils;
import app.dialog.DialogHelper;

public class NotificationManagerActivity extends ThemableBrowserActivity {
    private RecyclerView recyclerView;
    /**
     * Built in onCreate with header beans mixed in; after the adapter is created, later changes
     * happen on the adapter's copy instead.
     */
    List<NotificationBean> notifications;
    LinearLayout emptyView;
    NotificationAdapter adapter;
    NotificationController store;
    /**
     * Read from the "IsIncognito" extra; stays false when the intent has no extras.
     */
    boolean isIncognito;

    private Toolbar toolbar;
    private TextView confirmButton;
    private TextView cancelButton;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        setStatusBarMode();

        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isIncognito = bundle.getBoolean("IsIncognito");
        }

        // Runs after isIncognito is read, because the light-mode colors depend on it.
        setStatusBarMode();

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        LinearLayout customBackButton = toolbar.findViewById(R.id.notification_back_button);
        customBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.notification_list);
        emptyView = findViewById(R.id.no_item);

        store = NotificationController.getInstance(NotificationManagerActivity.this);
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(NotificationManagerActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        List<NotificationBean> list = store.loadSorted();
        notifications = new ArrayList<>();

        // Copies the store's sorted list in reverse order.
        for (int i = list.size() - 1; i >= 0; i--) {
            notifications.add(list.get(i));
        }

        boolean todayHeaderAdded = false;
        boolean headerAdded = false;

        // Insert a "Today" header before the first recent item and an "Old Notifications" header before the first older one
        for (int i = 0; i < notifications.size(); i++) {
            NotificationBean item = notifications.get(i);

            // All three ranges mean "before today": yesterday, the day before, or earlier, so they
            // set one flag. The bounds are strict, so an item timed exactly at a day start matches
            // none of them.
            if ((item.getTime() > DateUtils.startOfYesterday() && item.getTime() < DateUtils.startOfToday())) {
                headerAdded = true;
            } else if ((item.getTime() > DateUtils.startOfTwoDaysAgo() && item.getTime() < DateUtils.startOfYesterday())) {
                headerAdded = true;
            } else if (item.getTime() < DateUtils.startOfTwoDaysAgo()) {
                headerAdded = true;
            }

            // On the first older item, the "Old Notifications" header goes in at its index and the
            // loop stops, so only one such header is added and later items are not checked.
            if (headerAdded) {
                headerAdded = false;
                NotificationBean header = new NotificationBean("HEAD", "Old Notifications");
                notifications.add(i, header);
                break;
            }

            // Inserting at i pushes the current item to i+1, so the next pass sees it again, and
            // todayHeaderAdded blocks a second header. Example: [today, today, yesterday] becomes
            // [Today, today, today, Old Notifications, yesterday].
            if (!todayHeaderAdded && item.getTime() > DateUtils.startOfToday()) {
                todayHeaderAdded = true;
                NotificationBean header = new NotificationBean("HEAD", "Today");
                notifications.add(i, header);
            }
        }

        if (null == notifications || notifications.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        adapter = new NotificationAdapter(NotificationManagerActivity.this, notifications);
        recyclerView.setAdapter(adapter);
        registerForContextMenu(recyclerView);
        // Must come after the adapter is assigned, because the non-empty branch calls
        // adapter.notifyDataSetChanged().
        updateEmptyState(adapter.getItemCount() == 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sites_menu_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu layout is shared, so search and select are hidden here and only delete stays
        // useful.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_select).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_delete) {
            int itemCount = adapter.getItemCount();

            // The count includes header beans, so the dialog opens whenever any row or header is
            // shown.
            if (itemCount > 0) {
                Dialog dialog = new Dialog(NotificationManagerActivity.this);
                final View view = getLayoutInflater().inflate(R.layout.popup_item, null);
                dialog.setContentView(view);
                confirmButton = view.findViewById(R.id.confirm_button);
                cancelButton = view.findViewById(R.id.cancel_popup);

                TextView messageTextView = view.findViewById(R.id.message);
                messageTextView.setText("Do you want to delete all Notifications ?");

                confirmButton.setOnClickListener(new ConfirmDeleteListener(NotificationManagerActivity.this, dialog));

                cancelButton.setOnClickListener(new DismissDialogListener(dialog));

                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // The transparent background and width are applied before show; the dialog is
                    // shown only when it has a window.
                    DialogHelper.setDialogWidth(NotificationManagerActivity.this, dialog);
                    dialog.show();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void setStatusBarMode() {
        // Only the "no" and "yes" night modes are handled; an undefined night mode leaves the
        // status bar as it is.
        switch (NotificationManagerActivity.this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                if (isIncognito) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Setting SYSTEM_UI_FLAG_VISIBLE (0) replaces all flags, which drops any
                        // light-status-bar flag so icons stay light on the dark bar.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(Color.parseColor("#353639"));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 8192 is the value of View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. It is ORed
                        // into the existing flags so icons turn dark over the white bar while
                        // other flags are kept.
                        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | 8192);
                        getWindow().setStatusBarColor(Color.WHITE);
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                }
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode resets the flags and uses the incognito color whether or not this
                // window is incognito.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(NotificationManagerActivity.this, R.color.app_main_incognito_color));
                break;
        }
    }

    /**
     * Refreshes the adapter only when showing the list; the empty branch just swaps visibility.
     */
    final void updateEmptyState(boolean empty) {
        if (empty) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
