/*
 * Describes one metadata-defined section of the tabbed property sheet. It holds the target tab ID,
 * a filter, and a single MDASection that is created at construction and returned by every
 * getSectionClass call. The section ID comes from the UISectionDef. The three-argument constructor
 * builds a filter that accepts an object whose class is the section's object class or a subclass
 * of it.
 */
package com.drarara.ui.commons.mda.properties;

import com.drarara.commons.mda.metadata.ui.UISectionDef;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.ui.views.properties.tabbed.AbstractSectionDescriptor;
import org.eclipse.ui.views.properties.tabbed.ISection;

public class MDASectionDescriptor extends AbstractSectionDescriptor {

	private String mTabId;
	protected UISectionDef mSectionDef;
	private MDASection mSection;
    private final IFilter filter;
    protected final boolean displayLabel;

	public MDASectionDescriptor(
	        String pTabId,
	        UISectionDef pSectionDef,
	        IFilter filter,
	        boolean displayLabel) {
		super();

		mSectionDef = pSectionDef;
		mTabId = pTabId;
		this.displayLabel = displayLabel;
		// createSection runs before filter is assigned, so an override sees mSectionDef and
		// displayLabel but not the filter.
		mSection = createSection();
        this.filter = filter;
	}

	public MDASectionDescriptor(String tabId, UISectionDef sectionDef, boolean displayLabel) {
	    // Example: for an object class of X, an instance of X or of a subclass of X passes the
	    // filter, and any other object is rejected.
	    this(tabId, sectionDef, o -> sectionDef.getObjectClass().isAssignableFrom(o.getClass()), displayLabel);
    }

    protected MDASection createSection() {
		return new MDASection(mSectionDef, displayLabel);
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

    @Override
    public IFilter getFilter() {
        return filter;
    }
}
