/*
 * Describes one property section from fixed values handed in at construction: the filter that
 * decides which selections it applies to, its id, the tab it belongs to and the section instance
 * itself.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.ui.views.properties.tabbed.AbstractSectionDescriptor;
import org.eclipse.ui.views.properties.tabbed.ISection;

public class StaticSectionDesciptor extends AbstractSectionDescriptor {


	private IFilter mFilter;
	private String mId;
	private String mTargetTab;
	private ISection mSection;
	private boolean supportMulti;

	/**
	 * supportMulti decides whether the section still applies when several elements are selected;
	 * the shorter constructor sets it to false.
	 */
	public StaticSectionDesciptor(IFilter pFilter, String pId,
			String pTargetTab, ISection pSection,boolean supportMulti) {
		super();
		mFilter = pFilter;
		mId = pId;
		mTargetTab = pTargetTab;
		mSection = pSection;
		this.supportMulti = supportMulti;
	}

	public StaticSectionDesciptor(IFilter pFilter, String pId,
			String pTargetTab, ISection pSection) {
		this(pFilter, pId, pTargetTab, pSection,false);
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
	public ISection getSectionClass() {
		return mSection;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTargetTab() {
		return mTargetTab;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IFilter getFilter() {

		return mFilter;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getEnablesFor() {
		// -1 lets the section apply to any number of selected elements, while 1 limits it to a
		// single selection.
		return supportMulti?-1:1;
	}

}
