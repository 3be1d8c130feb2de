/*
 * Shows one page of a view as a table. The qualified attribute names of the layout's table columns
 * are gathered once at construction. On each input, the item's current page is refreshed with
 * those names before the inner UIViewTableViewer receives the item.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.ui.IUITableColumn;
import com.drarara.mdm.runtime.model.ui.IUITableLayout;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.data.jfaceproviders.item.UIViewItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class UIViewPageViewer extends AbstractUIComponentViewer<IUITableLayout, UIViewItem> {

	@Override
	protected DataUIComponentContext getContext() {
		return (DataUIComponentContext) super.getContext();
	}

	private Composite					mPageComposite;
	private UIViewTableViewer	mTableViewer;
	private List<String>				mQuerySelectExpression;
	private boolean						mPack;

	public UIViewPageViewer(DataUIComponentContext pContext, IUITableLayout pComponentDef, boolean pPack) {
		super(pContext, pComponentDef);
		mPack = pPack;
		mQuerySelectExpression = new ArrayList<String>();
		for (IUITableColumn col : mComponentDef.getTableColumns()) {
			mQuerySelectExpression.add(col.getAttributeQualifiedName());
		}
	}

	/**
	 * pPack defaults to false.
	 */
	protected UIViewPageViewer(DataUIComponentContext pConfig, IUITableLayout pComponentDef) {
		this(pConfig, pComponentDef, false);
	}

	@Override
	public void createContent(Composite pParent) {
		mPageComposite = this.getContext().createComposite(pParent);
		mPageComposite.setLayout(UIComponentLayoutFactory.createPageMainLayout(1));
		mPageComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The pack flag is handed on to the table viewer, which owns all table widgets.
		mTableViewer = new UIViewTableViewer(this.getContext(), mComponentDef, mPack);
		mTableViewer.createContent(mPageComposite);
	}

	@Override
	protected void doSetInput(UIViewItem pInput) {
		// The page is refreshed before the table viewer reads the item, so the rows it gets are
		// fetched for exactly these column expressions.
		pInput.refreshCurrentPage(mQuerySelectExpression);
		mTableViewer.doSetInput(pInput);
	}

	@Override
	public Control getControl() {
		return mPageComposite;
	}

	@Override
	public void dispose() {
		mTableViewer.dispose();
		super.dispose();
	}

	/**
	 * Selection comes from the inner table, so this viewer delegates to it.
	 */
	@Override
	public void setAsCurrentSelectionProvider() {
		mTableViewer.setAsCurrentSelectionProvider();
	}

}
