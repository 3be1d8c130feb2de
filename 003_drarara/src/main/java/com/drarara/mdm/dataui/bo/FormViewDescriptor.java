package com.drarara.mdm.dataui.bo;

import static com.drarara.commons.util.lang.Assert.assertArgumentNotNull;

import com.drarara.commons.util.collections.ListUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Descriptor of a form view. The form view describes the form sections including their list of attributes, and holds the flow and grid layouts.
 * 
 */
public final class FormViewDescriptor implements Serializable {

	private final String name;
	private final Collection<FormSectionDescriptor> formSectionDescriptors;
	private final FlowLayoutDescriptor flowLayoutDescriptor;
	private GridLayoutDescriptor gridLayoutDescriptor;
	private boolean allowUserLayoutSwitch;
	private boolean autoLayoutSwitch;
	private FormLayoutType defaultLayoutType;
	private int autoLayoutSwitchWidth;

	/**
	 * The name, sections and layout type are required. The flow and grid layout descriptors may be
	 * null.
	 */
	public FormViewDescriptor(final String name, final FormLayoutType formLayoutType, final boolean allowUserLayoutSwitch, final int autoLayoutSwitchWidth, final boolean autoLayoutSwitch,
			final Collection<FormSectionDescriptor> formSectionDescriptors, final FlowLayoutDescriptor flowLayoutDescriptor,
			final GridLayoutDescriptor gridLayoutDescriptor) {
		assertArgumentNotNull(name, "name");
		assertArgumentNotNull(formSectionDescriptors, "formSectionDescriptors");
		assertArgumentNotNull(formLayoutType, "formLayoutType");
		this.name = name;
		this.defaultLayoutType = formLayoutType; // cannot be null (assertion)
		this.allowUserLayoutSwitch = allowUserLayoutSwitch;
		this.autoLayoutSwitch = autoLayoutSwitch;
		this.autoLayoutSwitchWidth = autoLayoutSwitchWidth;
		this.formSectionDescriptors = ListUtil.immutableCopy(formSectionDescriptors);
		this.flowLayoutDescriptor = flowLayoutDescriptor;
		this.gridLayoutDescriptor = gridLayoutDescriptor;
	}

	public String getName() {
		return name;
	}

	public boolean isAllowUserLayoutSwitch() {
		return allowUserLayoutSwitch;
	}

	public boolean isAutoLayoutSwitch() {
		return autoLayoutSwitch;
	}

	public Collection<FormSectionDescriptor> getFormSectionDescriptors() {
		return formSectionDescriptors;
	}

	public FlowLayoutDescriptor getFlowLayoutDescriptor() {
		return flowLayoutDescriptor;
	}

	public GridLayoutDescriptor getGridLayoutDescriptor() {
		return gridLayoutDescriptor;
	}

	public FormLayoutType getDefaultLayoutType() {
		return this.defaultLayoutType;
	}

	/**
	 * Gets the form width used for the automatic layout switch.
	 *
	 * @return the form width used for the automatic layout switch.
	 */
	public int getAutoLayoutSwitchWidth() {
		return autoLayoutSwitchWidth;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Gets the set of all expressions used in this form.
	 *
	 * @return the set of all expressions used in this form.
	 */
	public Set<ExpressionDescriptor> getExpressionDescriptors() {
		// A set is used so that an expression shared by several attributes or sections is listed
		// once.
		final Set<ExpressionDescriptor> expressions = new HashSet<>();
		for (final FormSectionDescriptor section : this.formSectionDescriptors) {
			for (final AttributeDescriptor attr : section.getAttributeDescriptors()) {
				expressions.addAll(ExpressionDescriptorUtil.getExpressionDescriptors(attr));
			}
		}
		// The returned set is built on each call, and callers cannot modify it.
		return Collections.unmodifiableSet(expressions);
	}

}
