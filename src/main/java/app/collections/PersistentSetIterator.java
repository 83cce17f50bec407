/*
 * Iterates the keys of a map that chains them together: each value is a LinkedElement whose
 * getNext gives the following key, and the walk starts at the key passed to the constructor. The
 * number of steps is capped at the map's size, and removal is refused.
 */
package app.collections;

import app.markers.MappedMarker;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class PersistentSetIterator implements Iterator, MappedMarker {
   private Object nextKey;
   private int visited;
   private final Map entries;

   public PersistentSetIterator(Object nextKey, Map entries) {
      this.nextKey = nextKey;
      this.entries = entries;
   }

   private final void assertHasNext() {
      if (!this.hasNext()) {
         throw new NoSuchElementException();
      }
   }

   @Override
   public boolean hasNext() {
      // The end is found by counting steps, not by reaching a null key, so a map with 3 entries
      // yields exactly 3 keys.
      return this.visited < this.entries.size();
   }

   @Override
   public Object next() {
      this.assertHasNext();
      Object key = this.nextKey;
      ++this.visited;
      Object entry = this.entries.get(key);
      if (entry == null) {
         throw new ConcurrentModificationException("Hash code of an element (" + key + ") has changed after it was added to the persistent set.");
      } else {
         this.nextKey = ((LinkedElement)entry).getNext();
         return key;
      }
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
