/*
 * Refreshes by codes, adapts to a requested class and resolves the item to open.
 */
package com.drarara.platform.data.ui;

import java.util.List;

public interface IUIDataInput
{
	void refresh(List<String> codes);


	<T> T getAdapter(Class<T> clazz);


	Object getItemToOpen(final Object targetElement);
}
