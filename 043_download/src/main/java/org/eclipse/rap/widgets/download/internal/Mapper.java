/*
 * Maps widget ids to download callbacks for one session. Every method is synchronized, so
 * concurrent requests see consistent entries. Adding under an existing id replaces the earlier
 * callback.
 */
package org.eclipse.rap.widgets.download.internal;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.rap.widgets.download.DownloadCallback;

public class Mapper {

  private final Map<String, DownloadCallback> callbacks;

  public Mapper() {
    callbacks = new HashMap<String, DownloadCallback>();
  }

  public synchronized void add( String key, DownloadCallback value ) {
    callbacks.put( key, value );
  }

  public synchronized DownloadCallback get( String key ) {
    return callbacks.get( key );
  }

  public synchronized void remove( String key ) {
    callbacks.remove( key );
  }
}
