/*
 * Exposes a Scala Iterable as java.lang.Iterable; each iterator call starts a fresh traversal.
 */
package velocity

import java.util.Iterator

class IterableWrapper[T](iterable : Iterable[T]) extends java.lang.Iterable[T] {
   def iterator : Iterator[T] = {
     new Iterator[T] {
       private val delegate = iterable.iterator
       // Read-only: removal always throws.
       def remove = throw new UnsupportedOperationException
       def next = delegate.next
       def hasNext = delegate.hasNext
     }
   }
}
