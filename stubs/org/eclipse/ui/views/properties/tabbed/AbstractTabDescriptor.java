// Stand-in for the tabbed properties' AbstractTabDescriptor (not served for RAP): a tab holding its section list.
package org.eclipse.ui.views.properties.tabbed;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab that holds the list of its section descriptors (the list given, not a copy) and comes
 * first unless told otherwise.
 */
public abstract class AbstractTabDescriptor implements ITabDescriptor {

	private List mSectionDescriptors = new ArrayList();

	public void setSectionDescriptors(List pSectionDescriptors) {
		mSectionDescriptors = pSectionDescriptors;
	}

	@Override
	public List getSectionDescriptors() {
		return mSectionDescriptors;
	}

	@Override
	public String getAfterTab() {
		return TOP;
	}
}
