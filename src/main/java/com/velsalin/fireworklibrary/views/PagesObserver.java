package com.velsalin.fireworklibrary.views;

import java.util.ArrayList;

final class PagesObserver<T> implements androidx.lifecycle.t_2 {

    public void d(Object o) {

        ArrayList pages = (ArrayList)o;

        // A null update leaves the cache as it was. A non-null list replaces the contents
        // completely, and an empty list empties the cache.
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
