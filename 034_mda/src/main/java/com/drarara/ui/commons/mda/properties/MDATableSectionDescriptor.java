/*
 * Describes one table section of a tab. It holds the tab ID, the section and navigation-node
 * definitions, an optional customizer, and a single MDATableSection created at construction. It is
 * its own filter: select accepts an object whose class is the navigation node's parent class or a
 * subclass of it. The constructors are protected, so only subclasses or classes in this package
 * can create one.
 */
package com.drarara.ui.commons.mda.properties;

import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.widgets.ITableSectionCustomizer;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.ui.views.properties.tabbed.AbstractSectionDescriptor;
import org.eclipse.ui.views.properties.tabbed.ISection;

public class MDATableSectionDescriptor extends AbstractSectionDescriptor implements IFilter {

	private String mTabId;
	protected UITableSectionDef mSectionDef;
	protected UINavNodeDef mNavNodeDef;
	
	protected ITableSectionCustomizer tableSectionCustomizer;
	private MDATableSection mSection;
	
	protected final boolean displayLabel;

	protected MDATableSectionDescriptor(
	        String pTabId,
	        UITableSectionDef pSectionDef, UINavNodeDef pNavNodeDef, boolean displayLabel) {
		this(pTabId, pSectionDef, pNavNodeDef, null, displayLabel);
	}

	protected MDATableSectionDescriptor(
	        String pTabId,
	        UITableSectionDef pSectionDef, UINavNodeDef pNavNodeDef, ITableSectionCustomizer customizer, 
	        boolean displayLabel) {
		super();

		mSectionDef = pSectionDef;
		mNavNodeDef = pNavNodeDef;
		tableSectionCustomizer = customizer;
		this.displayLabel = displayLabel;
		mTabId = pTabId;

		// Runs after every field is assigned, so an overriding createSection can use all of them.
		mSection = createSection();
	}

	protected MDATableSection createSection() {
		return new MDATableSection(mSectionDef, mNavNodeDef, tableSectionCustomizer, displayLabel);
	}

	
	@Override
	public int getEnablesFor() {
		return 1;
	}

	@Override
	public String getId() {
		return mSectionDef.getSectionID();
	}

	@Override
	public ISection getSectionClass() {
		return mSection;
	}

	@Override
	public String getTargetTab() {
		return mTabId;
	}

	// IFilter

	@Override
	public IFilter getFilter() {
		// Returns this descriptor itself, so select below decides which selections show the
		// section.
		return this;
	}
	
	@Override
	public boolean select(Object pToTest) {
		// pToTest must be non-null; for a parent class X, instances of X and of its subclasses are
		// accepted.
		return mNavNodeDef.getParentClass().isAssignableFrom(pToTest.getClass());
	}

}
