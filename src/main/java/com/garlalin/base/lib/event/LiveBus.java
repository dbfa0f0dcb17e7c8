/*
 * Keeps one LiveData per event key in a map, made on first use by either subscribe or postEvent,
 * so a subscriber and a poster meet on the same instance whichever comes first. postEvent hands
 * the value to postValue, which LiveData delivers on the main thread through setValue. The
 * subclass counts those setValue calls, and each observer skips the value that was already held
 * when it subscribed.
 */
package com.garlalin.base.lib.event;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Delivers repository results to the screens by event key, on the main thread and within the
 * observer's lifecycle. An observer gets only what is posted after it subscribed.
 */
public class LiveBus {

    private static final LiveBus instance = new LiveBus();

    /**
     * Only touched inside the synchronized get. Entries are never removed, so each key's LiveData
     * lives as long as the bus.
     */
    private final Map<String, BusLiveData<Object>> mBus = new HashMap<>();

    public static LiveBus getDefault() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> subscribe(Object eventKey, Class<T> type) {
        return (MutableLiveData<T>) get(eventKey, null);
    }

    public void postEvent(Object eventKey, String tag, Object value) {
        get(eventKey, tag).postValue(value);
    }

    private synchronized BusLiveData<Object> get(Object eventKey, String tag) {
        // With a tag the key is the key's text and the tag joined, so key "pay" and tag "1" give
        // "pay1". Without a tag it is the key's text alone.
        String key = tag == null ? String.valueOf(eventKey) : eventKey + tag;
        BusLiveData<Object> liveData = mBus.get(key);
        if (liveData == null) {
            liveData = new BusLiveData<>();
            mBus.put(key, liveData);
        }
        return liveData;
    }

    private static class BusLiveData<T> extends MutableLiveData<T> {
        private int mVersion;

        @Override
        public void setValue(T value) {
            // Counted before the value is set, so the wrapped observers, which run inside
            // super.setValue, already see the new version.
            mVersion++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            // Only setValue calls after this point raise mVersion above start, so the value
            // LiveData replays to a new observer is dropped. Example: after two posts mVersion is
            // 2, a new observer takes start 2, ignores the replay and shows the third post.
            int start = mVersion;
            super.observe(owner, value -> {
                if (mVersion > start) {
                    observer.onChanged(value);
                }
            });
        }
    }
}
