/*
 * Presents any Collection as a Set by forwarding every operation except equals to the wrapped
 * collection. Reads and writes go straight through, so a change made through either the adapter or
 * the collection shows in both. Duplicates are not checked here: add returns whatever the wrapped
 * collection's add returns.
 */
package com.drarara.ui.commons.util.databinding;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * An adapter which wraps (and back with) any {@link Collection} of T type
 *
 * @param <T> type of element
 */
public class CollectionToSetAdapater<T> implements Set<T> {

    /**
     * Holds the caller's collection by reference rather than a copy, so the adapter and the caller
     * share one element store.
     */
    private Collection<T> mWrappedCollection;

      /**
       * Constructor
       */
      public CollectionToSetAdapater(Collection<T> pCollection) {
         this.mWrappedCollection = pCollection;
      }

      @Override
      public boolean add(T pE) {
         return mWrappedCollection.add(pE);

      }

      @Override
      public boolean addAll(Collection<? extends T> pC) {
         return mWrappedCollection.addAll(pC);
      }

      @Override
      public void clear() {
         mWrappedCollection.clear();
      }

      @Override
      public boolean contains(Object pO) {
         return mWrappedCollection.contains(pO);
      }

      @Override
      public boolean containsAll(Collection<?> pC) {
         return mWrappedCollection.containsAll(pC);
      }

      /**
       * Only another Set can be equal, and it must have the same size and contain every element of
       * this one. For example, a wrapped list [a, b] against the set {b, a} has size 2 on both
       * sides, containsAll is true, and the result is true.
       */
      @Override
      public boolean equals(Object obj) {
         if (this == obj)
         {
            return true;
         }
         if (!(obj instanceof Set))
         {
            return false;
         }
         final Set<?> other = (Set<?>) obj;
         if (size() == other.size()) {
            return other.containsAll(this);
         }
         return false;
      }

      @Override
      public int hashCode() {
         return mWrappedCollection.hashCode();
      }

      @Override
      public boolean isEmpty() {
         return mWrappedCollection.isEmpty();
      }

      @Override
      public Iterator<T> iterator() {
         return mWrappedCollection.iterator();
      }

      @Override
      public boolean remove(Object pO) {
         return mWrappedCollection.remove(pO);
      }

      @Override
      public boolean removeAll(Collection<?> pC) {
         return mWrappedCollection.removeAll(pC);
      }

      @Override
      public boolean retainAll(Collection<?> pC) {
         return mWrappedCollection.retainAll(pC);
      }

      @Override
      public int size() {
         return mWrappedCollection.size();
      }

      @Override
      public Object[] toArray() {
         return mWrappedCollection.toArray();
      }

      /**
       * This method's own type parameter T shadows the class's T, so the array type comes from the
       * caller's argument, not from the element type.
       */
      @Override
      public <T> T[] toArray(T[] pA) {
         return mWrappedCollection.toArray(pA);
      }
}
