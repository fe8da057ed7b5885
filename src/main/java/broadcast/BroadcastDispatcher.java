/*
 * Keeps a process-wide registry of broadcast receivers indexed two ways, by receiver and by action
 * string, with both indexes and the pending queue guarded by the receiverMap monitor.
 * registerReceiver adds one record per call to both indexes. unregisterReceiver removes a
 * receiver's records from both and marks them dead. getInstance builds the single instance lazily
 * from the application context. The constructor creates a main-looper Handler that routes message
 * code 1 to flushPending, which swaps the queued broadcasts out under the lock.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public final class BroadcastDispatcher {
    /**
     * Guards only creation of the singleton; the collections use receiverMap's monitor instead.
     */
    private static final Object lock = new Object();
    private static BroadcastDispatcher instance = null;
    /**
     * One record per registerReceiver call, so registering the same receiver twice leaves two
     * records under it. The map also serves as the lock for actionMap and pendingBroadcasts.
     */
    private final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receiverMap = new HashMap<>();
    /**
     * A record appears here once for each action its filter lists, and lists that become empty are
     * removed, so every key has at least one live record.
     */
    private final HashMap<String, ArrayList<ReceiverRecord>> actionMap = new HashMap<>();
    /**
     * Read and cleared only while holding the receiverMap lock.
     */
    private final ArrayList<PendingBroadcast> pendingBroadcasts = new ArrayList<>();

    private BroadcastDispatcher(Context context) {
        // Bound to the main looper, so handleMessage runs on the main thread; message code 1
        // triggers a flush and any other code gets default handling.
        new Handler(context.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                if (msg.what != 1) {
                    super.handleMessage(msg);
                } else {
                    BroadcastDispatcher.this.flushPending();
                }
            }
        };
    }

    public static BroadcastDispatcher getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // The application context is stored instead of the caller's context, because the
                // instance lives for the whole process.
                instance = new BroadcastDispatcher(context.getApplicationContext());
            }
            return instance;
        }
    }

    final void flushPending() {
        while (true) {
            PendingBroadcast[] pendingBroadcastArr;
            // The queue is copied and cleared under the lock, so new broadcasts can be queued
            // while the copy is handled outside it; an empty queue ends the loop.
            synchronized (BroadcastDispatcher.this.receiverMap) {
                int pendingSize = BroadcastDispatcher.this.pendingBroadcasts.size();
                if (pendingSize <= 0) {
                    return;
                }
                pendingBroadcastArr = new PendingBroadcast[pendingSize];
                BroadcastDispatcher.this.pendingBroadcasts.toArray(pendingBroadcastArr);
                BroadcastDispatcher.this.pendingBroadcasts.clear();
            }
            int length = pendingBroadcastArr.length;
            if (length <= 0) {
                return;
            }
            PendingBroadcast pendingBroadcast = pendingBroadcastArr[0];
            throw null;
        }
    }
    public final void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receiverMap) {
            // The same record object goes into both indexes. For a filter with actions A and B, it
            // is stored under receiverMap[receiver], actionMap[A] and actionMap[B], while a filter
            // with no actions puts it only in receiverMap.
            ReceiverRecord receiverRecord = new ReceiverRecord(receiver, filter);
            ArrayList<ReceiverRecord> records = receiverMap.get(receiver);
            if (records == null) {
                records = new ArrayList<>(1);
                receiverMap.put(receiver, records);
            }
            records.add(receiverRecord);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> actionRecords = actionMap.get(action);
                if (actionRecords == null) {
                    actionRecords = new ArrayList<>(1);
                    actionMap.put(action, actionRecords);
                }
                actionRecords.add(receiverRecord);
            }
        }
    }

    public final void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receiverMap) {
            // An unknown receiver, or one already unregistered, makes this a no-op.
            ArrayList<ReceiverRecord> records = receiverMap.remove(receiver);
            if (records == null) {
                return;
            }
            for (int i = records.size() - 1; i >= 0; i--) {
                ReceiverRecord record = records.get(i);
                record.dead = true;
                for (int j = 0; j < record.filter.countActions(); j++) {
                    String action = record.filter.getAction(j);
                    ArrayList<ReceiverRecord> actionRecords = actionMap.get(action);
                    if (actionRecords != null) {
                        // Iterating backwards keeps remove(k) from shifting entries that are still
                        // to be visited. The match is by identity, so every record of this
                        // receiver under the action is dropped in the first pass.
                        for (int k = actionRecords.size() - 1; k >= 0; k--) {
                            ReceiverRecord actionRecord = actionRecords.get(k);
                            if (actionRecord.receiver == receiver) {
                                // Marking the record dead lets any code still holding a reference
                                // see that it was unregistered.
                                actionRecord.dead = true;
                                actionRecords.remove(k);
                            }
                        }
                        if (actionRecords.size() <= 0) {
                            actionMap.remove(action);
                        }
                    }
                }
            }
        }
    }

    private static final class PendingBroadcast {
        private PendingBroadcast() {
        }
    }

    /**
     * Pairs a receiver with the filter it was registered with; dead is set once the receiver is
     * unregistered.
     */
    private static final class ReceiverRecord {
        final IntentFilter filter;
        final BroadcastReceiver receiver;
        boolean dead;

        ReceiverRecord(BroadcastReceiver receiver, IntentFilter filter) {
            this.filter = filter;
            this.receiver = receiver;
        }

        @Override
        public final String toString() {
            // Produces, for example, "Receiver{<receiver> filter=<filter> DEAD}" for an
            // unregistered record.
            StringBuilder builder = new StringBuilder(128);
            builder.append("Receiver{");
            builder.append(receiver);
            builder.append(" filter=");
            builder.append(filter);
            if (dead) {
                builder.append(" DEAD");
            }
            builder.append("}");
            return builder.toString();
        }
    }
}
