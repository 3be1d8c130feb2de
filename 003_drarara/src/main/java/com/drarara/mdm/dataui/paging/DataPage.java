/*
 * An immutable page of elements plus the absolute index of its first element in the whole data
 * set. The constructor rejects null content and keeps an immutable copy. Positional lookups use
 * page-relative indexes.
 */
package com.drarara.mdm.dataui.paging;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Object representing a data page.
 */
public class DataPage<T> implements Serializable, Iterable<T> {

	private final long startIndex;

	private final List<T> content;

	public DataPage(final List<T> content, final long startIndex) {
		this.content = ListUtil.immutableCopy((Collection<T>) Assert.assertArgumentNotNull(
				content, "content")); //$NON-NLS-1$
		this.startIndex = startIndex;
	}

	public long getStartIndex() {
		return startIndex;
	}

	public long getEndIndex() {
		// For example, start 20 with 20 elements gives 39; an empty page gives startIndex - 1.
		return startIndex + content.size() - 1;
	}

	/**
	 * Returns a page-relative position, or -1 when absent.
	 */
	public int indexOf(final T element) {
		return content.indexOf(element);
	}

	public T getElementAt(final int index) {
		return content.get(index);
	}

	@Override
	public Iterator<T> iterator() {
		return content.iterator();
	}

	public int size() {
		return content.size();
	}

	public boolean isEmpty() {
		if (size() == 0) {
			return true;
		}
		return false;
	}

}
