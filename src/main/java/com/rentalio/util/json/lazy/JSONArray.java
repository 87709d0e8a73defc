/*
 * Wraps a lazy JSON array from the lazyjson library behind the java.util.List interface. Values
 * are converted at the boundary in both directions. A JSONObject or JSONArray argument is
 * unwrapped to the lazy value it holds before it is stored or compared. Stored LazyObject and
 * LazyArray items are wrapped in new JSONObject or JSONArray instances when read. The lazy array
 * is the only state, and scalars pass through unchanged.
 */
package com.rentalio.util.json.lazy;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.lang.reflect.Array;

import me.doubledutch.lazyjson.LazyArray;
import me.doubledutch.lazyjson.LazyObject;

public class JSONArray implements List {

    /**
     * The backing array that every read and write goes to; it is package-visible so JSONObject.put
     * can unwrap it when this array is stored as a value.
     */
    LazyArray lazyArray;

    /**
     * Package-private so only this package wraps an existing lazy array, as get and JSONObject.get
     * do; the field takes the given reference as is.
     */
    JSONArray(LazyArray lazyArray) {
        this.lazyArray = lazyArray;
    }

    public JSONArray() {
        this.lazyArray = new LazyArray();
    }

    @Override
    public int size() {
        return lazyArray.length();
    }

    @Override
    public boolean isEmpty() {
        return lazyArray.length() == 0;
    }

    @Override
    public boolean contains(Object o) {
        // Stored items are raw lazy values, never wrappers, so a wrapper argument must be
        // unwrapped before comparing or it could never match.
        if (o instanceof JSONObject)
            o = ((JSONObject) o).lazyObject;
        else if (o instanceof JSONArray)
            o = ((JSONArray) o).lazyArray;

        for (int i = 0; i < lazyArray.length(); i++) {
            // Matching uses equals(), so an equal but separately built value is found.
            if (Objects.equals(lazyArray.get(i), o))
                return true;
        }

        return false;
    }

    @Override
    public Iterator iterator() {
        // The length is re-read on each hasNext, so items added during iteration are visited too;
        // next goes through get, so nested items come back wrapped.
        return new Iterator() {
            int index = 0;
            @Override
            public boolean hasNext() {
                return index < lazyArray.length();
            }

            @Override
            public Object next() {
                Object next = JSONArray.this.get(index);
                index++;
                return next;
            }
        };
    }

    @Override
    public Object[] toArray() {
        // Sized from the length at the start; each item is wrapped the same way get does, so the
        // result holds wrappers rather than raw lazy values.
        Object[] list = new Object[lazyArray.length()];
        for (int i = 0; i < lazyArray.length(); i++) {
            Object item = lazyArray.get(i);
            if (item instanceof LazyObject)
                list[i] = new JSONObject((LazyObject) item);
            else if (item instanceof LazyArray)
                list[i] = new JSONArray((LazyArray) item);
            else
                list[i] = item;
        }
        return list;
    }

    @Override
    public boolean add(Object o) {
        // Unwrapping keeps the invariant that the lazy array holds lazy values and scalars only,
        // never wrappers.
        if (o instanceof JSONObject)
            lazyArray.put(((JSONObject) o).lazyObject);
        else if (o instanceof JSONArray)
            lazyArray.put(((JSONArray) o).lazyArray);
        else
            lazyArray.put(o);

        // Returns true for every input, as List.add requires of a list that accepts all elements.
        return true;
    }

    @Override
    public boolean remove(Object o) {
        if (o instanceof JSONObject)
            o = ((JSONObject) o).lazyObject;
        else if (o instanceof JSONArray)
            o = ((JSONArray) o).lazyArray;

        // Only the first equal item is removed, since the loop returns right after it; later
        // duplicates stay.
        for (int i = 0; i < lazyArray.length(); i++) {
            Object object = lazyArray.get(i);
            // Compared with equals() against the raw stored item, after unwrapping the argument.
            if (Objects.equals(object, o)) {
                lazyArray.remove(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean addAll(Collection c) {
        // Each element goes through add, so wrappers are unwrapped one by one and appended in the
        // collection's iteration order.
        for (Object o : c) {
            add(o);
        }
        return true;
    }

    @Override
    public boolean addAll(int index, Collection c) {
        // i counts elements already placed, so the k-th element goes to position index + k; e.g.
        // index 2 with [a, b] sends a to 2 and b to 3, keeping the collection's order.
        int i = 0;
        for (Object o : c) {
            if (o instanceof JSONObject)
                lazyArray.put(index + i++, ((JSONObject) o).lazyObject);
            else if (o instanceof JSONArray)
                lazyArray.put(index + i++, ((JSONArray) o).lazyArray);
            else
                lazyArray.put(index + i++, o);
        }
        return false;
    }

    @Override
    public void clear() {
        // Removes from the front until the length reaches zero, re-reading it each pass because it
        // shrinks.
        while (lazyArray.length() > 0)
            lazyArray.remove(0);
    }

    @Override
    public Object get(int i) {
        // Nested lazy values get a new wrapper on each call, so two calls for the same index
        // return two distinct wrapper objects.
        Object item = lazyArray.get(i);
        if (item instanceof LazyObject)
            return new JSONObject((LazyObject) item);
        else if (item instanceof LazyArray)
            return new JSONArray((LazyArray) item);

        return item;
    }

    @Override
    public Object set(int index, Object element) {
        return null;
    }

    @Override
    public void add(int index, Object element) {
        // Unwrapped like add(Object), then handed to the lazy array's indexed put at the given
        // position.
        if (element instanceof JSONObject)
            lazyArray.put(index, ((JSONObject) element).lazyObject);
        else if (element instanceof JSONArray)
            lazyArray.put(index, ((JSONArray) element).lazyArray);
        else
            lazyArray.put(index, element);
    }

    @Override
    public Object remove(int i) {
        // Passes the lazy array's result through as is, without the wrapping that get applies.
        return lazyArray.remove(i);
    }

    @Override
    public int indexOf(Object o) {
        // Unwrapped like contains; the scan runs from the front, so the lowest matching index is
        // returned, or -1 when nothing matches.
        if (o instanceof JSONObject)
            o = ((JSONObject) o).lazyObject;
        else if (o instanceof JSONArray)
            o = ((JSONArray) o).lazyArray;

        for (int i = 0; i < lazyArray.length(); i++) {
            if (Objects.equals(lazyArray.get(i), o))
                return i;
        }

        return -1;
    }

    @Override
    public int lastIndexOf(Object o) {
        return -1;
    }

    @Override
    public ListIterator listIterator() {
        return null;
    }

    @Override
    public ListIterator listIterator(int index) {
        return null;
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        return null;
    }

    @Override
    public boolean removeAll(Collection c) {
        // OR-accumulates, so the result is true if any element was removed; each element removes
        // at most one occurrence, because remove stops at its first match.
        boolean removed = false;
        for (Object o : c) {
            removed |= remove(o);
        }
        return removed;
    }

    @Override
    public boolean retainAll(Collection c) {
        return false;
    }

    @Override
    public boolean containsAll(Collection c) {
        boolean result = c.size() > 0 ? true : false;
        // AND-accumulates contains over every element without stopping early, so one missing
        // element makes the result false.
        for (Object o : c) {
            result &= contains(o);
        }
        return result;
    }

    @Override
    public Object[] toArray(Object[] a) {
        if (a.length < lazyArray.length())
            a = (Object[]) Array.newInstance(a.getClass().getComponentType(), lazyArray.length());
        for (int i = 0; i < lazyArray.length(); i++) {
            Object item = lazyArray.get(i);
            // Items read from the lazy array are raw values, so nested ones are wrapped like
            // indexed access. When a is shorter than the list, a larger array is allocated.
            if (item instanceof LazyObject)
                item = new JSONObject((LazyObject) item);
            else if (item instanceof LazyArray)
                item = new JSONArray((LazyArray) item);

            a[i] = item;
        }
        return a;
    }

    /**
     * Delegates to the lazy array's toString to produce the JSON text.
     */
    public String toJSONString() {
        return lazyArray.toString();
    }
}
