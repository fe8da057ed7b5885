/*
 * Process-wide dispatcher that delivers Payload objects to registered listeners on its Handler's
 * thread. Senders post a Message to getHandler() with what set to 50 and a Payload as obj.
 * handleMessage passes that payload to every current listener and ignores other message codes.
 */
package app.browser.utils;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public final class EventDispatcher {
    public static EventDispatcher instance;

    private final Handler handler;
    private final ArrayList<EventListener> listeners = new ArrayList<>();

    public interface EventListener {
        void onEvent(Object obj);
    }

    public static final class Payload {
        String text = null;
        byte[] data = null;

        public final byte[] getData() {
            return this.data;
        }

        public final String getText() {
            return this.text;
        }

        public final void setData(byte[] bArr) {
            this.data = bArr;
        }

        public final void setText(String str) {
            this.text = str;
        }
    }

    private EventDispatcher() {
        // The no-argument Handler binds to the Looper of the thread that first calls getInstance.
        // That call must come from a thread with a Looper, or this constructor throws.
        Handler handler = new Handler() {
            @Override // android.os.Handler
            public final void handleMessage(Message message) {
                if (message.what == 50) {
                    Payload payload = (Payload) message.obj;
                    notifyListeners(EventDispatcher.this, payload);
                }
            }
        };
        this.handler = handler;
    }

    static void notifyListeners(EventDispatcher dispatcher, Payload payload) {
        // Looping over a copy lets a listener add or remove listeners during dispatch without a
        // ConcurrentModificationException.
        for (EventListener listener : new ArrayList<>(dispatcher.listeners)) {
            listener.onEvent(payload);
        }
    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    /**
     * Duplicates (by equals) are ignored, so a listener gets each event once however often it is
     * added.
     */
    public final void addListener(EventListener eventListener) {
        ArrayList<EventListener> arrayList = this.listeners;
        if (arrayList.contains(eventListener)) {
            return;
        }
        arrayList.add(eventListener);
    }

    public final void removeListener(EventListener eventListener) {
        ArrayList<EventListener> arrayList = this.listeners;
        if (arrayList.contains(eventListener)) {
            arrayList.remove(eventListener);
        }
    }

    public final Handler getHandler() {
        return this.handler;
    }
}
