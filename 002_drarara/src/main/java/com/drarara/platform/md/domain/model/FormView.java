package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A form showing one record of an entity, in sections, with a flow and a grid layout.
 */
@MdaClass(table = "MTA_MD_FORM_VIEW")
public class FormView extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new FormView in the given object manager, or rebuilds a loaded one.
	 */
	public FormView(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp(column = "IS_DEFAULT")
	public boolean isDefault() {
		// An unset property reads as false rather than failing on unboxing a null.
		return Boolean.TRUE.equals(get("default"));
	}

	public void setDefault(final boolean pDefault) {
		set("default", pDefault);
	}

	@MdaProp
	public LayoutType getDefaultLayout() {
		return (LayoutType) get("defaultLayout");
	}

	public void setDefaultLayout(final LayoutType pDefaultLayout) {
		set("defaultLayout", pDefaultLayout);
	}

	@MdaProp
	public boolean isAllowUserLayoutSwitch() {
		return Boolean.TRUE.equals(get("allowUserLayoutSwitch"));
	}

	public void setAllowUserLayoutSwitch(final boolean pAllowUserLayoutSwitch) {
		set("allowUserLayoutSwitch", pAllowUserLayoutSwitch);
	}

	@MdaProp
	public boolean isFlowSectionNavigatorEnabled() {
		return Boolean.TRUE.equals(get("flowSectionNavigatorEnabled"));
	}

	public void setFlowSectionNavigatorEnabled(final boolean pFlowSectionNavigatorEnabled) {
		set("flowSectionNavigatorEnabled", pFlowSectionNavigatorEnabled);
	}

	@MdaProp
	public SectionNavigatorBehavior getFlowSectionNavigatorBehavior() {
		return (SectionNavigatorBehavior) get("flowSectionNavigatorBehavior");
	}

	public void setFlowSectionNavigatorBehavior(final SectionNavigatorBehavior pFlowSectionNavigatorBehavior) {
		set("flowSectionNavigatorBehavior", pFlowSectionNavigatorBehavior);
	}

	@MdaProp
	public SectionNavigatorPosition getFlowSectionNavigatorPosition() {
		return (SectionNavigatorPosition) get("flowSectionNavigatorPosition");
	}

	public void setFlowSectionNavigatorPosition(final SectionNavigatorPosition pFlowSectionNavigatorPosition) {
		set("flowSectionNavigatorPosition", pFlowSectionNavigatorPosition);
	}

	@MdaRef(name = "EntityHasFormViews", type = RefType.OWNERSHIP_PROP, inverse = "formViews")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the form sections whose formView is this FormView, read-only
	 */
	public List<FormSection> getFormSections() {
		return getRefList("formSections");
	}

	/**
	 * Creates a FormSection owned by this FormView.
	 */
	public FormSection addFormSection() {
		final FormSection newFormSection = new FormSection(getObjMgr());
		// Setting the form view makes this FormView the owner of the new section.
		newFormSection.setFormView(this);
		newFormSection.setFlowPosition(ModelUtils.nextPosition(
				getFormSections().stream().map(FormSection::getFlowPosition).collect(Collectors.toList())));
		return newFormSection;
	}

	/**
	 * Removes the given FormSection, and the objects it owns, from the model (nothing for null).
	 */
	public void removeFormSection(final FormSection pFormSection) {
		if (pFormSection != null) {
			pFormSection.remove();
		}
	}

	/**
	 * Creates a section with the given name, after the other sections in the flow layout.
	 */
	public FormSection addFormSection(final String pName) {
		final FormSection section = addFormSection();
		section.setName(pName);
		section.setLabel(ModelNamingRules.getLabelFromName(pName));
		// The new section may already be in getFormSections(), so it is left out of the position
		// count; otherwise its own position from addFormSection() would count.
		section.setFlowPosition(ModelUtils.nextPosition(getFormSections().stream().filter(s -> s != section)
				.map(FormSection::getFlowPosition).collect(Collectors.toList())));
		return section;
	}

	/**
	 * @return the sections in the order of the flow layout
	 */
	public List<FormSection> getSortedFormSections() {
		// Copied, because getFormSections() is read-only and sorting it in place would fail.
		final List<FormSection> sections = new ArrayList<>(getFormSections());
		// Sections without a flow position go last. The sort is stable, so those keep the order of
		// getFormSections().
		sections.sort(Comparator.comparing(FormSection::getFlowPosition, Comparator.nullsLast(Comparator.naturalOrder())));
		return sections;
	}

	/**
	 * @return true when the form may show in the flow layout
	 */
	public boolean isFlowLayoutUsable() {
		// A null default layout counts as flow. Without the switch, exactly one of the two layouts
		// is usable; with it, both are.
		return getDefaultLayout() != LayoutType.GRID || isAllowUserLayoutSwitch();
	}

	/**
	 * @return true when the form may show in the grid layout
	 */
	public boolean isGridLayoutUsable() {
		// Grid is usable only when it is the default layout or the user may switch layouts.
		return getDefaultLayout() == LayoutType.GRID || isAllowUserLayoutSwitch();
	}
}
