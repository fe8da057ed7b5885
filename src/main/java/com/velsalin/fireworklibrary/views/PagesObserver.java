/*
 * LiveData observer that replaces the cache service's cached item list with each new page list it
 * receives.
 */
package com.velsalin.fireworklibrary.views;

import java.util.ArrayList;

final class PagesObserver<T> implements androidx.lifecycle.Observer<java.util.ArrayList<String>> {

    @Override
    public void onChanged(ArrayList<String> o) {

        ArrayList<String> pages = o;

        // A null update is ignored, leaving the previous cached items in place.
        if(pages!=null){
            cacheService.getCachedItems().clear();
            cacheService.getCachedItems().addAll(pages);
        }

    }

    PagesObserver(CacheService cacheService){
        this.cacheService=cacheService;
    }

    final CacheService cacheService;
}
