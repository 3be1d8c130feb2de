/*
 * A label-plus-text viewer whose field is single-line unless getTextHeight returns something other
 * than NO_MULTILINE. For a multi-line field, a toolbar after the label takes subclass items from
 * fillToolItem. Inside a form it also gets a check item that switches the field's height hint
 * between getTextHeight and one font line, then lays out and reflows the form. createFormWidget
 * then creates the field.
 */
package com.drarara.ui.commons.util.widgets;

import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public abstract class AbstractUITextViewer<U, V> extends AbstractUILabelViewer<U, V> {

	public final static int NO_MULTILINE = -1;

	protected Text mTextField;
	protected ToolBar mToolbar = null;
	private ToolItem mMaximize;

	/**
	 * The font's line height for the field, cached; it stays negative until first measured.
	 */
	public int mOneLineHeight = -1;

	protected AbstractUITextViewer(UICompContext pConfig, U pComponentDef, boolean pIdent) {
		super(pConfig, pComponentDef, pIdent);
	}

	protected AbstractUITextViewer(UICompContext pConfig, U pComponentDef) {
		this(pConfig, pComponentDef, false);
	}

	@Override
	protected void createLabelContent(final Composite pParent, String pLabel, String pDescription, boolean pMultiLine) {
		super.createLabelContent(pParent, pLabel, pDescription, pMultiLine);
		if (pMultiLine) {
			mToolbar = new ToolBar(pParent, SWT.FLAT | SWT.HORIZONTAL);
			mToolbar.setLayoutData(UIComponentLayoutFactory.createToolbarCompositeLayoutData());

			fillToolItem(mToolbar);
			if (getContext().isInForm()) {
				mMaximize = new ToolItem(mToolbar, SWT.CHECK);
				mMaximize.setImage(CommonIcons.MAXIMIZE.getImage());
				mMaximize.setToolTipText(Messages.getString("AbstractUITextViewer_Maximize", RWT.getLocale()));
				mMaximize.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent pE) {
						GridData data = (GridData) mTextField.getLayoutData();
						// With getTextHeight returning 200 and a line height of 16, the hint
						// switches between 200 and 16.
						data.heightHint = mMaximize.getSelection() ? getTextHeight() : getOneLineHeight();
						pParent.getParent().getParent().layout();
						maximizeToggled();
						getContext().reflowForm();
					}

				});
			}
		}
	}

	protected void maximizeToggled() {
		// Nothing
	}

	protected void fillToolItem(ToolBar pToolbar) {
		// Nothing
	}

	@Override
	protected void createFormWidget(Composite pParent) {
		boolean multiLine = getTextHeight() != NO_MULTILINE;
		int multiStyle = multiLine ? SWT.MULTI : SWT.SINGLE;

		mTextField = getContext().createText(pParent, multiStyle);
		GridData gridData = UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData();

		if (multiLine) {
			// A multi-line field spans two columns and starts at the height that getHeight
			// chooses.
			gridData.heightHint = getHeight();
			gridData.horizontalSpan = 2;
		}

		mTextField.setLayoutData(gridData);
	}

	/**
	 * Outside a form the full text height is used. In a form the field starts at one line unless
	 * the maximize item is checked, and that item must already exist.
	 */
	private int getHeight() {
		if (!getContext().isInForm()) {
			return getTextHeight();
		}
		if (mMaximize.getSelection()) {
			return getTextHeight();
		}
		return getOneLineHeight();
	}

	protected int getTextHeight() {
		return NO_MULTILINE;
	}

	protected int getOneLineHeight() {
		if (mOneLineHeight < 0) {
			// Measuring needs a GC on the existing field, so it only works after mTextField is
			// created; the GC is disposed right after the height is read.
			GC gc = new GC(mTextField);
			mOneLineHeight = gc.getFontMetrics().getHeight();
			gc.dispose();
		}
		return mOneLineHeight;

	}

	@Override
	public Control getControl() {
		return mTextField;
	}

	protected boolean isMaximized() {
		// Single-line fields and fields outside a form have no maximize item and count as not
		// maximized.
		if (mMaximize == null) {
			return false;
		}
		return mMaximize.getSelection();
	}
}
