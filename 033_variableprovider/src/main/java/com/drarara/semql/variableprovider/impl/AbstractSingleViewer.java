package com.drarara.semql.variableprovider.impl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class is a factorization of some code related to SingleViewer 
 */
public abstract class AbstractSingleViewer extends DefaultViewer {
	/**
	 * Used for the composite
	 */
	private int mColumn;
	/**
	 * Used for the text field
	 */
	private int mStyle; 
	/**
	 * Used for the last column of the grid
	 */
	private GridData mTextLayoutData;
	/**
	 * Used for the Composite
	 */
	private GridData mCompositeLayoutData = new GridData(SWT.FILL, SWT.FILL, false, false);

	/**
	 * @param pMultiLine true if you want to create a multi line viewer
	 */
	protected AbstractSingleViewer(boolean pMultiLine) {
		// Multi-line mode uses one column, so the label sits above the text, and the area grows
		// both ways.
		if (pMultiLine) {
			mColumn = 1;
			mStyle = SWT.MULTI;
			mTextLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
			mCompositeLayoutData.widthHint = 300;
			mCompositeLayoutData.heightHint = 200;
		} else {
			// Single-line mode uses two columns, putting label and text on one row with the text
			// filling the width.
			mColumn = 2;
			mStyle = SWT.SINGLE;
			mTextLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
			mCompositeLayoutData.widthHint = 400;
		}
		
	}
	
	/**
	 * @return the label that should be put
	 * before editor text field.
	 */
	protected abstract String getLabel();
	
	/**
	 * Subclass should always call this method first
	 * and complete with their own implementation
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void createContent(Composite pParent) {		
		// Builds mText without calling the parent method, so parse and format work only after this
		// runs.
		Composite compo = new Composite(pParent, SWT.NONE);									
		compo.setLayout(new GridLayout(mColumn, false));
		compo.setLayoutData(mCompositeLayoutData);
		
		Label label = new Label(compo, SWT.LEFT);
		// The colon is appended here, so getLabel should return the bare label.
		label.setText(getLabel() + ':');
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		
		mText = new Text(compo, mStyle | SWT.BORDER);
		mText.setLayoutData(mTextLayoutData);
	}	
}
