/*
 * Holds the latest list of ad beans in one process-wide instance and turns it into suggestion
 * beans on request. setAds replaces the list, and getSuggestions maps each ad, in order, to a
 * SuggestionBean.
 */
package app.browser.data;

import com.lorbevel.browser.beans.AdsSuggestionsSuggestBean;
import com.lorbevel.browser.beans.SuggestionBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AdsSuggestionCache {
    private static AdsSuggestionCache instance;
    private List<AdsSuggestionsSuggestBean.AdsBean> ads;

    public static AdsSuggestionCache getInstance() {
        if (instance == null) {
            instance = new AdsSuggestionCache();
        }
        return instance;
    }

    /**
     * Returns null, not an empty list, until setAds has been called; it iterates over a copy of
     * the stored list.
     */
    public final synchronized ArrayList getSuggestions() {
        if (ads != null) {
            ArrayList adsBeans = new ArrayList(ads);
            ArrayList suggestionBeans = new ArrayList();
            Iterator iterator = adsBeans.iterator();
            while (iterator.hasNext()) {
                AdsSuggestionsSuggestBean.AdsBean bean = (AdsSuggestionsSuggestBean.AdsBean) iterator.next();
                SuggestionBean suggestionBean = new SuggestionBean();
                // Mapping: durl becomes the url, brand the title, rurl the redirect url and image
                // the image url, with image id 0.
                suggestionBean.setUrl(bean.getAd().getDurl());
                suggestionBean.setTitle(bean.getAd().getBrand());
                suggestionBean.setRedirectUrl(bean.getAd().getRurl());
                suggestionBean.setImageUrl(bean.getAd().getImage());
                suggestionBean.setImageId(0);
                suggestionBeans.add(suggestionBean);
            }
            return suggestionBeans;
        }
        return null;
    }

    public final void setAds(ArrayList ads) {
        // Calling size makes a null argument throw NullPointerException before the field is
        // replaced.
        ads.size();
        // The caller's list object is kept as given, so later changes the caller makes to it show
        // up here.
        this.ads = ads;
    }

    private AdsSuggestionCache() {
    }
}
