/*
 * Tab descriptor in the diagram category with a fixed id and label, whose position can be set
 * after construction through setAfterTab.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.ui.platform.modeldesign.properties.ComparableTabDescriptor;

import org.eclipse.ui.views.properties.tabbed.AbstractTabDescriptor;

public class StaticTabDescriptor extends AbstractTabDescriptor implements ComparableTabDescriptor {

	private static final String CATEGORY = "diagram"; //$NON-NLS-1$

	private String mId;
	private String mLabel;
	private String mAfterTab = null;

	public StaticTabDescriptor(String pId, String pLabel) {
		super();
		mId = pId;
		mLabel = pLabel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCategory() {
		return CATEGORY;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getId() {
		return mId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLabel() {
		return mLabel;
	}


	/**
	 * Until setAfterTab stores a non-null id, the superclass default is returned; passing null
	 * brings that default back.
	 */
	@Override
	public String getAfterTab() {
		if( mAfterTab == null ){
			return super.getAfterTab();
		}

		return mAfterTab;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setAfterTab(String pAfterTab) {
		mAfterTab = pAfterTab;
	}

}
