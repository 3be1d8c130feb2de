/*
 * Lazily builds a key-to-element map from the elements a subclass supplies, on the first get call,
 * and serves every later lookup from that map. A duplicate key makes the build throw.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

public abstract class LazyMapFromCollection<K, V> implements Serializable {
  private HashMap<K, V> mMap;

  private void buildMap() {
    mMap = new HashMap<K, V>();
    for (final V e : getElements()) {
      final K key = getKey(e);
      if (mMap.containsKey(key)) {
        throw new RuntimeException(new StringBuilder("Duplicate key ").append(key.toString())
            .toString());
      }
      mMap.put(key, e);
    }
  }

  public V get(final K pKey) {
    // The map is built only once, so elements that join the source later are never seen.
    if (mMap == null) {
      buildMap();
    }
    if (!mMap.containsKey(pKey)) {
      // If noSuchKey returns normally, get returns null.
      noSuchKey(pKey);
    }
    return mMap.get(pKey);
  }

  protected abstract Collection<V> getElements();

  protected abstract K getKey(V pElement);

  protected abstract void noSuchKey(K pKey);

}
