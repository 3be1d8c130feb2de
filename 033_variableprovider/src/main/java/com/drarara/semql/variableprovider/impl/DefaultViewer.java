package com.drarara.semql.variableprovider.impl;

import com.drarara.semql.variableprovider.IViewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * This class provides a basic implementation of IViewer
 * interface. This viewer is simply a text field in multi mode.
 */
public class DefaultViewer implements IViewer {
	/**
	 * the main widget
	 */
	protected Text mText;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parse(String pConfigurationAsString) {
		// Throws IllegalStateException if createContent has not run yet.
		check();
		
		// Null is shown as an empty field, so format returns "" rather than null afterwards.
		if (pConfigurationAsString != null) {
			mText.setText(pConfigurationAsString);
		} else {
			mText.setText("");
		}		
	}
	
	/**
	 * Check the content is created
	 */
	private void check() {
		if (mText == null) {
			throw new IllegalStateException("createContent must be called first");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String format() {
		check();
		// Returns the live widget text, so it must be called before the widget is disposed.
		return mText.getText();
	}

	/**
	 * Create a simple text field
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void createContent(Composite pParent) {
		Composite compo = new Composite(pParent, SWT.NONE);
		compo.setLayout(new GridLayout());
		compo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));		
		
		mText = new Text(compo, SWT.MULTI | SWT.BORDER);
		mText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}
	
}
