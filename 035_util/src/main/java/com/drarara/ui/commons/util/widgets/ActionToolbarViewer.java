/*
 * Builds a toolbar row in a four-column grid: a left ToolBar driven by a ToolBarManager, then an
 * empty label or a composite for action controls. A pagination widget is added on demand.
 * createToolbarComposite must run before enabelRightToolbar, which puts the widget in the same
 * row. The custom variant is applied when each control is created, so setCustomVariant only
 * affects controls created after it.
 */
package com.drarara.ui.commons.util.widgets;

import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.widgets.pagination.IPaginatedDataProvider;
import com.drarara.ui.commons.util.widgets.pagination.PaginationWidget;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;

public class ActionToolbarViewer {
	private IWidgetToolkit mFormTookit;
	private ToolBarManager mLayoutToolbarManager;
	private Composite mActionCompositeHolder;
	private boolean mWithActions;
	private Composite mToolbarComposite;
	private PaginationWidget mWidget;
	/**
	 * Null stops RWT.CUSTOM_VARIANT from being set on the created controls.
	 */
	private String mCustomVariant = "data-editor";

	public ActionToolbarViewer(IWidgetToolkit pFormTookit, boolean pWithActions) {
		mFormTookit = pFormTookit;
		mWithActions = pWithActions;
	}

	public ActionToolbarViewer(IWidgetToolkit pFormTookit) {
		this(pFormTookit, false);
	}

	public Composite createToolbarComposite(Composite pMainComposite) {
		mToolbarComposite = new Composite(pMainComposite, SWT.NO_FOCUS);
		GridLayoutFactory.fillDefaults().numColumns(4).margins(0, 0).spacing(0, 0).extendedMargins(0, 5, 0, 0).applyTo(mToolbarComposite);
		if (mCustomVariant != null) {
			mToolbarComposite.setData(RWT.CUSTOM_VARIANT, mCustomVariant);
		}
		createLeftToolbar(mToolbarComposite);
		Control actionControl;
		if (!mWithActions) {
			// Without actions, an empty label fills the action cell so the columns keep their
			// order.
			actionControl = mFormTookit.createLabel(mToolbarComposite, "");
		} else {
			mActionCompositeHolder = new Composite(mToolbarComposite, SWT.NONE);
			if (mCustomVariant != null) {
				mActionCompositeHolder.setData(RWT.CUSTOM_VARIANT, mCustomVariant);
			}
			GridLayout gLayout = LayoutUtil.createCompactGridLayout(1);
			gLayout.marginLeft = 5;
			mActionCompositeHolder.setLayout(gLayout);
			actionControl = mActionCompositeHolder;
		}
		// The action cell grabs extra width, which pushes a later pagination widget to the right
		// end.
		GridData lData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		actionControl.setLayoutData(lData);

		return mToolbarComposite;
	}

	public void setCustomVariant(String pCustomVariant) {
		mCustomVariant = pCustomVariant;
	}

	/**
	 * The widget is created once, and later calls only replace its data provider; refreshable may
	 * be null, as enablePaginationWidget passes.
	 */
	public void enabelRightToolbar(IPaginatedDataProvider pPaginatedDataProvider, IRefreshable refreshable) {
		if (mWidget == null) {
			mWidget = new PaginationWidget(mToolbarComposite, refreshable);
			GridDataFactory.fillDefaults().applyTo(mWidget);
			if (mCustomVariant != null) {
				mWidget.setCustomVariant(mCustomVariant);
			}
		}
		mWidget.setPaginatedDataProvider(pPaginatedDataProvider);
	}

	/**
	 * Shows the pagination of pPaginatedDataProvider, without refresh action.
	 */
	public void enablePaginationWidget(IPaginatedDataProvider pPaginatedDataProvider) {
		enabelRightToolbar(pPaginatedDataProvider, null);
	}

	public IWidgetToolkit getFormTookit() {
		return mFormTookit;
	}

	private void createLeftToolbar(Composite pToolbarComposite) {
		ToolBar leftToolBar = new ToolBar(pToolbarComposite, SWT.FLAT | SWT.HORIZONTAL);
		if (mCustomVariant != null) {
			leftToolBar.setData(RWT.CUSTOM_VARIANT, mCustomVariant);
		}
		mLayoutToolbarManager = new ToolBarManager(leftToolBar);
		// Indents the left toolbar three pixels from the row's left edge.
		GridDataFactory.fillDefaults().indent(3, 0).applyTo(leftToolBar);
	}

	public ToolBarManager getLayoutToolbarManager() {
		return mLayoutToolbarManager;
	}

	public Composite getActionCompositeHolder() {
		return mActionCompositeHolder;
	}
}
