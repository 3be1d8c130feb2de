/*
 * Holds download callbacks by widget id for one session. Every access is synchronized on the
 * instance, and adding an existing id replaces its callback.
 */
package com.drarara.ui.commons.util.download;

import java.util.HashMap;
import java.util.Map;

public class Mapper {

    private final Map<String, DownloadCallback> callbacks = new HashMap<String, DownloadCallback>();

    public synchronized void add(String id, DownloadCallback callback) {

        this.callbacks.put(id, callback);
    }

    public synchronized DownloadCallback get(String id) {

        return this.callbacks.get(id);
    }

    public synchronized void remove(String id) {

        this.callbacks.remove(id);
    }
}
