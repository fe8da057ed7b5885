/*
 * Shows a list of DownloadHelperBeans as pages inflated from one layout, each with an image, a
 * heading, a title and a subtitle. Binding reads the four values of the bean at the bound
 * position. It pushes them into views the holder found once at inflation.
 */
package app.statussaver;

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

public final class OnboardingAdapter extends RecyclerView.Adapter {
    private final List<DownloadHelperBeans> items;

    static final class OnboardingViewHolder extends RecyclerView.ViewHolder {
        private final TextView headingText;
        private final ImageView imageView;
        private final TextView subTitleText;
        private final TextView titleText;

        OnboardingViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.imageOnboarding);
            this.headingText = itemView.findViewById(R.id.heading_text);
            this.titleText = itemView.findViewById(R.id.title_text);
            this.subTitleText = itemView.findViewById(R.id.sub_title_text);
        }

        /**
         * The resource id arrives boxed and is unboxed here, so a null id throws
         * NullPointerException.
         */
        final void setImage(Integer resId) {
            this.imageView.setImageResource(resId.intValue());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnboardingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_container_status_helper, parent, false));
    }

    /**
     * Each bind overwrites all four views, so a recycled holder keeps nothing from its previous
     * page.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OnboardingViewHolder) holder).setImage(this.items.get(position).getResourceId());
        ((OnboardingViewHolder) holder).headingText.setText(this.items.get(position).getHeadingText());
        ((OnboardingViewHolder) holder).titleText.setText(this.items.get(position).getTitle());
        ((OnboardingViewHolder) holder).subTitleText.setText(this.items.get(position).getSubTitle());
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * The list is stored by reference and read on every count and bind, so changes to it need an
     * adapter notify to show.
     */
    public OnboardingAdapter(List items) {
        this.items = items;
    }
}
