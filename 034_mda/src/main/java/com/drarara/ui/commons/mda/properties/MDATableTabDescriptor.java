/*
 * Describes one property-sheet tab in the "mda" category that holds a single table section, with
 * the tab ID and label both read from the section definition. The constructor checks and stores
 * the section and navigation definitions, the optional customizer and the label flag. It then
 * builds the tab's only section descriptor from them and passes the tab ID along.
 */
package com.drarara.ui.commons.mda.properties;

import com.google.common.base.Preconditions;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.widgets.ITableSectionCustomizer;

import java.util.Arrays;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.views.properties.tabbed.AbstractTabDescriptor;

/**
 * Tab descriptor. A single section is displayed per tab.
 * The section also defines the label and the tab ID
 * 
 * 
 */
public class MDATableTabDescriptor
		extends AbstractTabDescriptor {

	private static final String CATEGORY = "mda";

	protected UITableSectionDef mSectionDef;
	protected UINavNodeDef mNavNodeDef;
	protected ITableSectionCustomizer tableSectionCustomizer;
	protected final boolean displayLabel;

	public MDATableTabDescriptor(UITableSectionDef pSectionDef, UINavNodeDef pNavNodeDef, boolean displayLabel) {
		this(pSectionDef, pNavNodeDef, null, displayLabel);
	}

	public MDATableTabDescriptor(UITableSectionDef pSectionDef, UINavNodeDef pNavNodeDef,
			ITableSectionCustomizer customizer, boolean displayLabel) {
		mSectionDef = Preconditions.checkNotNull(pSectionDef);
		mNavNodeDef = Preconditions.checkNotNull(pNavNodeDef);
		this.displayLabel = displayLabel;
		this.tableSectionCustomizer = customizer;
		// Runs from the constructor once all four fields are set; a null result leaves the tab
		// with no section descriptor.
		final MDATableSectionDescriptor desc = createSectionDescriptor();
		if (desc != null) {
			setSectionDescriptors(Arrays.asList(desc));
		}
	}

	protected MDATableSectionDescriptor createSectionDescriptor() {
		return new MDATableSectionDescriptor(getId(), mSectionDef, mNavNodeDef, tableSectionCustomizer, displayLabel);
	}

	/** {@inheritDoc} */
	@Override
	public String getCategory() {
		return CATEGORY;
	}

	@Override
	public String getId() {
		// The tab ID is the section ID, so the tab and its section share one identifier.
		return mSectionDef.getSectionID();
	}

	@Override
	public String getLabel() {
		return mSectionDef.getLabel(RWT.getLocale());
	}
}
