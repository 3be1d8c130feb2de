/*
 * Contract for a query string editor: build controls, then load and read back text.
 */
package com.drarara.semql.variableprovider.ui;

import org.eclipse.swt.widgets.Composite;

public interface VariableQueryStringViewer {
	public void createContent(Composite pParent);

	public void loadQueryString(String queryString);
	public String buildQueryString();
}
