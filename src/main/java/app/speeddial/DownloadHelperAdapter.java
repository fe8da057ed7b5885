/*
 * Shows download-help cards in a RecyclerView. Each card has an image, a heading, a title and a
 * subtitle, all taken from one DownloadHelperBeans entry. onCreateViewHolder inflates the card
 * layout, and the view holder looks up its four views once. onBindViewHolder then fills those
 * views from the entry at the bound position. The adapter keeps the caller's list reference, so
 * later changes to that list appear only after the caller notifies the adapter.
 */
package app.speeddial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.DownloadHelperBeans;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;

public final class DownloadHelperAdapter extends RecyclerView.Adapter {

    private final List<DownloadHelperBeans> items;

    /**
     * The raw list must hold only DownloadHelperBeans, otherwise binding fails with
     * ClassCastException.
     */
    public DownloadHelperAdapter(List downloadHelperBeansArrayList) {
        this.items = downloadHelperBeansArrayList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadHelperViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_container_download_helper, parent, false)
        );
    }

    /**
     * Every holder comes from onCreateViewHolder, so each cast to DownloadHelperViewHolder holds.
     * The entry is fetched again for each field, but it is the same entry each time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DownloadHelperViewHolder) holder).bindImage(items.get(position).getResourceId());
        ((DownloadHelperViewHolder) holder).headingText.setText(items.get(position).getHeadingText());
        ((DownloadHelperViewHolder) holder).titleText.setText(items.get(position).getTitle());
        ((DownloadHelperViewHolder) holder).subTitleText.setText(items.get(position).getSubTitle());
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class DownloadHelperViewHolder extends RecyclerView.ViewHolder {
        private final TextView headingText;
        private final ImageView image;
        private final TextView titleText;
        private final TextView subTitleText;

        /**
         * The views are found once per holder, so binding, which runs again on every scroll, only
         * sets content.
         */
        DownloadHelperViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageOnboarding);
            headingText = itemView.findViewById(R.id.heading_text);
            titleText = itemView.findViewById(R.id.title_text);
            subTitleText = itemView.findViewById(R.id.sub_title_text);
        }

        /**
         * The Integer is unboxed for setImageResource, so a null resource id in an entry throws
         * NullPointerException.
         */
        void bindImage(Integer resourceImage) {
            image.setImageResource(resourceImage);
        }
    }

}
