/*
 * Plain SWT multi-line text box used to edit a query string: createContent builds the widget, and
 * loadQueryString and buildQueryString may run only after it, since both call check.
 */
package com.drarara.semql.variableprovider.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextFieldModelVariableQueryStringViewer implements VariableQueryStringViewer{

	protected Text text;
	@Override
	public void loadQueryString(String queryString) {
		check();
		// A null query string is shown as an empty field, so buildQueryString then returns ""
		// rather than null.
		if (queryString != null) {
			text.setText(queryString);
		} else {
			text.setText("");
		}
	}

	private void check() {
		if (text == null) throw new IllegalStateException("createContent must be called first");
	}

	@Override
	public String buildQueryString() {
		check();
		return text.getText();
	}

	@Override
	public void createContent(Composite pParent) {
		Composite compo = new Composite(pParent, SWT.NONE);
		compo.setLayout(new GridLayout());
		compo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		text = new Text(compo, SWT.MULTI | SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

}
