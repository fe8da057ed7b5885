package events;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tab screens that are currently shown (registered in onStart, unregistered in onStop).
 */
public final class TabVisibilityObserver {

    private final List<Object> registered = new ArrayList<>();

    public synchronized void register(Object subscriber) {
        if (!registered.contains(subscriber)) {
            registered.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        registered.remove(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return registered.contains(subscriber);
    }
}
