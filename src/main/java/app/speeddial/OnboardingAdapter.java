/*
 * Shows onboarding pages in a RecyclerView, each page being an image set from a drawable resource
 * id in the caller's list. All pages share one layout and holder type, so binding only sets the
 * image for the id at that position. The caller's list is kept by reference, not copied.
 */
package app.speeddial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;

public final class OnboardingAdapter extends RecyclerView.Adapter {

    private final List<Integer> items;

    public OnboardingAdapter(List onboardingItemArrayList) {
        this.items = onboardingItemArrayList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnboardingViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_container_boarding, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OnboardingViewHolder) holder).bindImage(items.get(position));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class OnboardingViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;

        OnboardingViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageOnboarding);
        }

        /**
         * Unboxing means a null id in the list throws NullPointerException.
         */
        void bindImage(Integer resourceImage) {
            image.setImageResource(resourceImage);
        }
    }
}
