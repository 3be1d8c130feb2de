/*
 * Labeled text field for editing a query string, single or multi-line as fixed at construction.
 * createContent must run first because it creates the widget that loadQueryString and
 * buildQueryString use, and check throws IllegalStateException otherwise.
 */
package com.drarara.semql.variableprovider.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TextQueryStringViewer implements VariableQueryStringViewer {

	private final String textFieldLabel;
	private final boolean multiLine;
	private Text text;

	/**
	 * Protected, so instances come from subclasses that fix the mode and the label; the label gets
	 * a trailing colon, e.g. "Query" shows as "Query:".
	 */
	protected TextQueryStringViewer(final boolean multiLine, final String label) {
		this.multiLine = multiLine;
		this.textFieldLabel = label;
	}

	@Override
	public void createContent(final Composite pParent) {
		final GridData compositeLayoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
		final int layoutColumn;
		final int textStyle;
		final GridData textLayoutData;
		// Multi-line puts the label above a 300 by 200 box that grows both ways in a one-column
		// grid; single-line puts label and field side by side in two columns, 400 wide, growing
		// only horizontally.
		if (multiLine){
			layoutColumn = 1;
			textStyle = SWT.MULTI;
			textLayoutData= new GridData(SWT.FILL, SWT.FILL, true, true);
			compositeLayoutData.widthHint =300;
			compositeLayoutData.heightHint = 200;

		} else {
			layoutColumn = 2;
			textStyle = SWT.SINGLE;
			textLayoutData= new GridData(SWT.FILL, SWT.CENTER, true, false);
			compositeLayoutData.widthHint =400;
		}
		final Composite compo = new Composite(pParent, SWT.NONE);
		compo.setLayout(new GridLayout(layoutColumn, false));
		compo.setLayoutData(compositeLayoutData);

		final Label label = new Label(compo, SWT.LEFT);
		label.setText(textFieldLabel+":");
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		text = new Text(compo, SWT.BORDER | textStyle);
		text.setLayoutData(textLayoutData);


	}

	@Override
	public void loadQueryString(final String queryString) {
		check();
		if (queryString != null){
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

}
