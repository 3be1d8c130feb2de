/*
 * Defines a property sheet tab in the "mda" category for one UISectionDef. The tab takes its ID
 * from the section ID and its label from the locale-specific section label. The constructor builds
 * one section descriptor that targets this tab. With no filter, that descriptor falls back to its
 * own class-based filter.
 */
package com.drarara.ui.commons.mda.properties;

import com.drarara.commons.mda.metadata.ui.UISectionDef;

import java.util.Arrays;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.views.properties.tabbed.AbstractTabDescriptor;

public class MDATabDescriptor extends AbstractTabDescriptor {

	private static final String CATEGORY = "mda";

	protected UISectionDef mSectionDef;
    protected final IFilter filter;

	public MDATabDescriptor(UISectionDef pSectionDef, IFilter filter) {
		super();
		mSectionDef = pSectionDef;
        this.filter = filter;
		MDASectionDescriptor desc = createSectionDescriptor();
		// A subclass may return null from createSectionDescriptor, which leaves the tab without
		// section descriptors.
		if (desc != null)
			setSectionDescriptors(Arrays.asList(desc));
	}

    public MDATabDescriptor(UISectionDef pSectionDef) {
        this(pSectionDef, null);
    }

    /**
     * Called from the constructor, so only mSectionDef and filter are set at this point.
     */
    protected MDASectionDescriptor createSectionDescriptor() {
        return filter == null ? new MDASectionDescriptor(getId(), mSectionDef, false) :
            new MDASectionDescriptor(getId(), mSectionDef, filter, false);
    }

	@Override
	public String getCategory() {
		return CATEGORY;
	}

	@Override
	public String getId() {
		return mSectionDef.getSectionID();
	}

	@Override
	public String getLabel() {
		return mSectionDef.getLabel(RWT.getLocale());
	}
}
