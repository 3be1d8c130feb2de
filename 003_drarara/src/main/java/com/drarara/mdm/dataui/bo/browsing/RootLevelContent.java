/*
 * Shows the root hierarchy level of one business object view in a detail pane: a title label with
 * the level's display name above a bordered table bound to that level. The table is built during
 * content creation and is filled right away from the browser model's hierarchy model. Callers can
 * later refill or clear it, and it is disposed together with the pane.
 */
package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class RootLevelContent extends DetailPaneContent {

	private final BusinessObjectViewId boViewId;

	private HierarchyLevelDataTable rootDataTable;

	public RootLevelContent(BusinessObjectBrowserModel browserModel, BusinessObjectViewId boViewId) {
		super(browserModel);
		this.boViewId = Assert.assertArgumentNotNull(boViewId, "boViewId");
	}

	/**
	 * Refuses to answer until isControlCreated reports true, because rootDataTable is only
	 * assigned while the content control is being created.
	 */
	protected HierarchyLevelDataTable getDataTable() {
		if (!isControlCreated()) {
			throw new IllegalStateException("control must be created");
		}
		return rootDataTable;
	}

	@Override
	public void dispose() {
		if (rootDataTable != null) {
			rootDataTable.dispose();
		}
		super.dispose();
	}

	protected HierarchyLevel getRootLevel() {
		return getBrowserModel().getHierarchyModel().getRootLevel(boViewId);
	}

	@Override
	protected final Control createContentControl(Composite parent) {
		Composite borderedWrapper = new Composite(parent, SWT.BORDER);
		FillLayout fillLayout = new FillLayout();
		fillLayout.marginHeight = 0;
		fillLayout.marginWidth = 0;
		borderedWrapper.setLayout(fillLayout);
		// The table must exist before updateRootLevelData runs. That method skips its work while
		// the field is still null, so reversing the two steps would leave the table empty.
		rootDataTable = createRootDataTable();
		rootDataTable.createControl(borderedWrapper);
		updateRootLevelData();
		return borderedWrapper;
	}

	@Override
	protected final Control createTitleControl(Composite parent) {

		Composite wrapper = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(wrapper);

		Label titleLabel = new Label(wrapper, SWT.LEFT);
		titleLabel.setText(getRootLevel().getDisplayName());
		titleLabel.setData("org.eclipse.rap.rwt.customVariant", "detailContentTitle");
		GridDataFactory.fillDefaults().applyTo(titleLabel);

		return wrapper;
	}

	protected HierarchyLevelDataTable createRootDataTable() {
		return new HierarchyLevelDataTable(getBrowserModel(), getBusinessObjectViewMetadataFactory()
				.businessObjectViewMetadata(boViewId).getRootTransitionDescriptor());
	}

	/**
	 * Looks up the root level again on each call, so the table picks up whatever the hierarchy
	 * model holds now. Before content creation, this and clearRootLevelData do nothing.
	 */
	public void updateRootLevelData() {
		if (rootDataTable != null) {
			rootDataTable.setHierarchyLevel(getRootLevel());
		}
	}

	public void clearRootLevelData() {
		if (rootDataTable != null) {
			rootDataTable.setHierarchyLevel(null);
		}
	}

}
