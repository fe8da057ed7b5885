/*
 * Feeds a RecyclerView a flat list that mixes section headers with notification rows. A header is
 * any bean whose launch URL is "HEAD". getItemViewType returns 0 for headers and 1 for rows, and
 * onCreateViewHolder inflates the matching layout. Tapping a header collapses its section by
 * moving the rows after it into the `sections` bucket keyed by its title, and a second tap puts
 * them back. Tapping a row marks it read, saves it through the store, and opens http(s) links in
 * WebViewActivity.
 */
package com.lorbevel.browser.activity.Notification;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;


import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.beans.NotificationBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fastweb.browser.mini.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.browser.data.NotificationController;
import app.browser.utils.AppUtils;

public final class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    /**
     * Headers and rows in display order. The list is a raw type, so each element is cast to
     * NotificationBean. ConfirmDeleteListener clears it directly.
     */
    ArrayList notifications;
    /**
     * Rows hidden under a collapsed header, keyed by header title; an empty bucket means that
     * section is expanded. Only "Today" and "Old Notifications" are keys, so header titles must
     * match them exactly.
     */
    HashMap<String, List<NotificationBean>> sections;
    NotificationController store;

    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout daysLayout;
        public NotificationBean headerBean;
        TextView titleView;
        ImageView toggleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.header_title);
            toggleView =  itemView.findViewById(R.id.btn_expand_toggle);
            daysLayout = itemView.findViewById(R.id.daysLayout);
            CheckBox selectAllCheckbox = itemView.findViewById(R.id.bookmark_checkbox);
        }
    }

    public final class NotificationViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView timeView;
        TextView titleView;

        public NotificationViewHolder(View notificationView) {
            super(notificationView);

            titleView =  notificationView.findViewById(R.id.notification_title);
            imageView =  notificationView.findViewById(R.id.notification_image);
            timeView =  notificationView.findViewById(R.id.notification_time);
        }
    }

    public NotificationAdapter(Activity activity, List<NotificationBean> list) {
        if (notifications != null)
            notifications.clear();
        // Copies the caller's list, so collapsing and expanding edit only the adapter's copy and
        // not the activity's list.
        notifications = new ArrayList(list);
        this.activity = activity;
        store = NotificationController.getInstance(activity);
        sections = new HashMap<>();
        // Both buckets start empty, so every section starts expanded.
        sections.put("Today", new ArrayList<>());
        sections.put("Old Notifications", new ArrayList<>());
    }

    @Override
    public int getItemCount() {
        if (notifications != null)
            return notifications.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NotificationBean item = (NotificationBean) notifications.get(position);

        // Uses the same "HEAD" test as getItemViewType, so the cast below matches the holder
        // created for this position.
        if ("HEAD".equals(item.getLaunchURL())) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            header.headerBean = item;
            header.titleView.setText(item.getTitle());

            // An empty bucket (expanded section) shows the down arrow; a collapsed section shows
            // the other arrow.
            if (sections.get(item.getTitle()).isEmpty())
                header.toggleView.setImageResource(R.drawable.list_launch_arrow_mtrl_down);
            else
                header.toggleView.setImageResource(R.drawable.list_launch_arrow_mtrl);

            // Collapses the section into its stored list, or expands it back
            header.daysLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (sections.get(item.getTitle()).isEmpty()) {

                        // Looks up the header's index at click time instead of using the bound
                        // position, because collapsing or expanding other sections shifts indexes.
                        int headerIndex = notifications.indexOf(header.headerBean);
                        int index = headerIndex + 1;
                        int count = 0;

                        // Removing at a fixed index pulls the next row into that slot, so the loop
                        // stops at the next header or at the end. Example: a header at 0 with rows
                        // at 1 to 3 and the next header at 4 moves three rows and reports a
                        // removal of range 1 to 3.
                        while (notifications.size() > index && !((NotificationBean) notifications.get(index)).getLaunchURL().equals("HEAD")) {
                            sections.get(item.getTitle()).add((NotificationBean) notifications.remove(index));
                            count++;
                        }

                        notifyItemRangeRemoved(index, count);
                        header.toggleView.setImageResource(R.drawable.list_launch_arrow_mtrl);
                    } else {
                        int headerIndex = notifications.indexOf(header.headerBean);
                        int index = headerIndex + 1;

                        // Reinserts the hidden rows right after the header in their saved order.
                        // index ends one past the last inserted row, so the count is index -
                        // headerIndex - 1. Example: a header at 0 with three saved rows ends at
                        // index 4, giving a count of 3.
                        for (NotificationBean child : sections.get(item.getTitle())) {
                            notifications.add(index, child);
                            index++;
                        }

                        notifyItemRangeInserted(headerIndex + 1, index - headerIndex - 1);
                        header.toggleView.setImageResource(R.drawable.list_launch_arrow_mtrl_down);
                        // Clearing the bucket only after reinsertion marks the section expanded
                        // again; clearing it before the loop would insert nothing.
                        sections.get(item.getTitle()).clear();
                    }
                }
            });
        } else {
            NotificationViewHolder itemHolder = (NotificationViewHolder) holder;

            int itemDefaultTextColor;
            boolean isRead = item.isRead();
            if (isRead) {
                itemDefaultTextColor = Color.GRAY;
                itemHolder.titleView.setTextColor(itemDefaultTextColor);
            } else {
                itemDefaultTextColor = Color.BLACK;
                itemHolder.titleView.setTextColor(itemDefaultTextColor);
            }

            itemHolder.titleView.setText(item.getTitle());

            long timeInMillis = item.getTime();

            Date date = new Date(timeInMillis);
            // This pattern yields three space-separated parts: a dash-separated date, a
            // colon-separated time, and the AM/PM marker. Those parts are split apart below. Month
            // and weekday names follow the default locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MMM-dd-EEE h:mm:ss aa");
            String dateText = format.format(date);

            String[] dateTimeRelatedData = dateText.split(" ");
            String dateStr = dateTimeRelatedData[0];
            String timeStr = dateTimeRelatedData[1];
            String AMPMStr = dateTimeRelatedData[2];

            String[] splittedDate = dateStr.split("-");
            String[] splittedTime = timeStr.split(":");
            String monthStr = splittedDate[1];
            String dateNumStr = splittedDate[2];
            String dayStr = splittedDate[3];

            String hourTemp = splittedTime[0];
            String minuteTemp = splittedTime[1];

            String mid = " ";

            // Upper-cases a lowercase am/pm marker in case the locale produced one.
            String timeAbbr = AMPMStr.replace("am", "AM").replace("pm", "PM");

            // Builds weekday, day of month, month, a double space, then hour:minute and the
            // marker; year and seconds are dropped.
            String timeText = dayStr + mid + dateNumStr + mid + monthStr + mid + mid + hourTemp + ":" + minuteTemp + mid + timeAbbr;
            itemHolder.timeView.setText(timeText);

            int backgroundLayout = AppUtils.DEFAULT_MODE;
            // The default icon is set first, so a row without an image URL shows it rather than
            // the image a recycled holder last displayed.
            itemHolder.imageView.setImageResource(R.mipmap.super_icon);

            String imageUrl = item.getSmallImageURL();

            if (imageUrl != null && !imageUrl.isEmpty()) {

                // Cancels any load still pending on this recycled view, so an earlier request
                // cannot finish into it after the new one starts.
                Glide.with(activity).clear(itemHolder.imageView);

                RequestBuilder<Drawable> drawableRequest = Glide.with(activity)
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                drawableRequest.into(itemHolder.imageView);
            }

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationBean n = item;

                    // dismissNotification runs only for a notification that was already read and
                    // whose open report flag is "true". The read flag is set afterwards, so a
                    // first tap never reaches it.
                    if (n.isRead()) {
                        if ("true".equalsIgnoreCase(n.getOpen_report())) {
                            Integer notificationId = n.getPushId();
                            NotificationController.dismissNotification(notificationId);
                        }
                    }

                    n.setRead(true);
                    // Saves the read state, so the gray title survives reloading the screen.
                    store.updateNotification(n);
                    itemHolder.titleView.setTextColor(Color.GRAY);

                    String url = n.getLaunchURL();
                    // Only http and https launch URLs open the in-app web view; any other URL is
                    // just marked read.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("webview_url", url);
                        intent.putExtra("webview_title", n.getTitle());
                        intent.putExtra("webview_title_update", true);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is a notification row; any other type, meaning 0 from getItemViewType, gets the
        // header layout.
        if (viewType == 1) {
            View notificationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
            return new NotificationViewHolder(notificationView);
        } else {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_view, parent, false);
            return new HeaderViewHolder(headerView);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
    }

    @Override
    public int getItemViewType(int position) {
        if ("HEAD".equals(((NotificationBean) notifications.get(position)).getLaunchURL())) {
            return 0;
        } else {
            return 1;
        }
    }
}
