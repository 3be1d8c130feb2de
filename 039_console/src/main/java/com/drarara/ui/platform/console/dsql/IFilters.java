/*
 * Read access to a saved filter list and a separate quick filter of type T.
 */
package com.drarara.ui.platform.console.dsql;

import java.util.List;

public interface IFilters<T> {
	public List<T> getFilters();

	public T getQuickFilter();

}
