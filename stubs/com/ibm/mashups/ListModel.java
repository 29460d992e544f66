// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

// a read-only java.util.List view over iterator()/size(): callers also use list models as List/Collection
@SuppressWarnings({ "rawtypes", "unchecked" })
public interface ListModel extends List {
	default boolean isEmpty() { return !iterator().hasNext(); }
	default boolean contains(Object o) { return copy().contains(o); }
	default boolean containsAll(Collection c) { return copy().containsAll(c); }
	default Object[] toArray() { return copy().toArray(); }
	default Object[] toArray(Object[] a) { return copy().toArray(a); }
	default Object get(int index) { return copy().get(index); }
	default int indexOf(Object o) { return copy().indexOf(o); }
	default int lastIndexOf(Object o) { return copy().lastIndexOf(o); }
	default ListIterator listIterator() { return listIterator(0); }
	default ListIterator listIterator(int index) { return Collections.unmodifiableList(copy()).listIterator(index); }
	default List subList(int from, int to) { return Collections.unmodifiableList(copy()).subList(from, to); }
	default boolean add(Object o) { throw new UnsupportedOperationException(); }
	default void add(int index, Object o) { throw new UnsupportedOperationException(); }
	default boolean addAll(Collection c) { throw new UnsupportedOperationException(); }
	default boolean addAll(int index, Collection c) { throw new UnsupportedOperationException(); }
	default Object set(int index, Object o) { throw new UnsupportedOperationException(); }
	default boolean remove(Object o) { throw new UnsupportedOperationException(); }
	default Object remove(int index) { throw new UnsupportedOperationException(); }
	default boolean removeAll(Collection c) { throw new UnsupportedOperationException(); }
	default boolean retainAll(Collection c) { throw new UnsupportedOperationException(); }
	default void clear() { throw new UnsupportedOperationException(); }
	private List<Object> copy() {
		List<Object> list = new ArrayList<Object>();
		for (Object o : this) list.add(o);
		return list;
	}
}
