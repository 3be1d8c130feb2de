/*
 * A named form for one entity, built from sections, with a default layout, flow and grid layout
 * descriptors, and settings for user or automatic layout switching.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.List;

public interface IFormView extends IUniquelyNamed, Serializable {

	public IEntity getEntity();
	public String getName();
	public boolean isDefault();
	public FormLayoutType getDefaultLayout();
	public LayoutType getLayout();
	public List<IFormSection> getFormSections();
	public FormFlowLayoutDescriptor getFlowLayoutDescriptor();
	public FormGridLayoutDescriptor getGridLayoutDescriptor();
	/**
	 * Unlike the lookups in IEntity, getFormSection declares no throws clause.
	 */
	public IFormSection getFormSection(String name);
	public boolean isAllowUserLayoutSwitch();
	public boolean isAutoLayoutSwitch();
	public int getAutoLayoutSwitchWidth();
	public static final String FORM_VIEW_PREFIX="FormView";

}
