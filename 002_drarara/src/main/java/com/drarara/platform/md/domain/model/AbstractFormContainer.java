package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An item of a form that holds other items: a tab, a section or a container.
 */
@MdaClass(table = "MTA_MD_FORM_CONTAINER")
public abstract class AbstractFormContainer extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractFormContainer in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractFormContainer(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp
	public Integer getPosInParent() {
		return (Integer) get("posInParent");
	}

	public void setPosInParent(final Integer pPosInParent) {
		set("posInParent", pPosInParent);
	}

	@MdaProp
	public Integer getRelativeWidth() {
		return (Integer) get("relativeWidth");
	}

	public void setRelativeWidth(final Integer pRelativeWidth) {
		set("relativeWidth", pRelativeWidth);
	}

	@MdaProp(length = 4000)
	public String getVisibleValue() {
		return (String) get("visibleValue");
	}

	public void setVisibleValue(final String pVisibleValue) {
		set("visibleValue", pVisibleValue);
	}

	@MdaProp
	public PropertyValueInterpreter getVisibleValueInterpreter() {
		return (PropertyValueInterpreter) get("visibleValueInterpreter");
	}

	public void setVisibleValueInterpreter(final PropertyValueInterpreter pVisibleValueInterpreter) {
		set("visibleValueInterpreter", pVisibleValueInterpreter);
	}

	@MdaProp
	public LayoutDirection getLayoutDirection() {
		return (LayoutDirection) get("layoutDirection");
	}

	public void setLayoutDirection(final LayoutDirection pLayoutDirection) {
		set("layoutDirection", pLayoutDirection);
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// The label is derived only while auto-calculation is on. Otherwise a label set by hand is
		// kept when the name changes.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "FormHasContainers", type = RefType.OWNERSHIP_PROP, inverse = "formContainers")
	public Form getForm() {
		return getRef("form");
	}

	public void setForm(final Form pForm) {
		setRef("form", pForm);
	}

	@MdaRef(name = "FormContainerReferencesParent", type = RefType.NULLABLE_REF, inverse = "formContainers")
	public AbstractFormContainer getParentFormContainer() {
		return getRef("parentFormContainer");
	}

	public void setParentFormContainer(final AbstractFormContainer pParentFormContainer) {
		setRef("parentFormContainer", pParentFormContainer);
	}

	/**
	 * @return the objects of the model that parentFormContainer may be set to
	 */
	public List<AbstractFormContainer> getParentFormContainerCandidates() {
		// Without a work unit there are no candidates, and the result is an empty list rather than
		// null.
		return getWorkUnit() == null ? Collections.<AbstractFormContainer> emptyList() : getWorkUnit().getObjects(AbstractFormContainer.class, null);
	}

	/**
	 * @return the abstract form containers whose parentFormContainer is this AbstractFormContainer, read-only
	 */
	public List<AbstractFormContainer> getFormContainers() {
		return getRefList("formContainers");
	}

	/**
	 * @return the form fields whose parentFormContainer is this AbstractFormContainer, read-only
	 */
	public List<FormField> getFormFields() {
		return getRefList("formFields");
	}

	/**
	 * @return the form collections whose parentFormContainer is this AbstractFormContainer, read-only
	 */
	public List<FormCollection> getFormCollections() {
		return getRefList("formCollections");
	}

	/**
	 * @return the form charts whose parentFormContainer is this AbstractFormContainer, read-only
	 */
	public List<FormChart> getFormCharts() {
		return getRefList("formCharts");
	}

	/**
	 * @return the form dashboards whose parentFormContainer is this AbstractFormContainer, read-only
	 */
	public List<FormDashboard> getFormDashboards() {
		return getRefList("formDashboards");
	}

	/**
	 * @return the tabs and sections placed in this container
	 */
	public List<AbstractFormContainer> getFormTabAndSections() {
		// Tabs come first, then sections. Containers of any other kind are left out.
		final List<AbstractFormContainer> result = new ArrayList<>(ModelUtils.ofType(getFormContainers(), FormTab.class));
		result.addAll(ModelUtils.ofType(getFormContainers(), FormSection2.class));
		return result;
	}

	/**
	 * @return the items placed in this container, whatever their kind
	 */
	public List<IDomainSubject> getAllChildren() {
		// The order here is by kind (containers, fields, collections, charts, dashboards), not the
		// order of the form. Use getSortedChildren for that.
		final List<IDomainSubject> children = new ArrayList<>();
		children.addAll(getFormContainers());
		children.addAll(getFormFields());
		children.addAll(getFormCollections());
		children.addAll(getFormCharts());
		children.addAll(getFormDashboards());
		return children;
	}

	/**
	 * @return the items placed in this container, by position
	 */
	public List<IDomainSubject> getSortedChildren() {
		final List<IDomainSubject> children = getAllChildren();
		// List.sort is stable, so items with equal positions keep the kind order of
		// getAllChildren.
		children.sort(Comparator.comparingInt(AbstractFormContainer::getPositionOf));
		return children;
	}

	/**
	 * @return the position of an item of a form
	 */
	public static int getPositionOf(final IDomainSubject pItem) {
		// Each kind has its own getPosInParent with no common type, hence one branch per kind.
		if (pItem instanceof AbstractFormContainer) {
			return ModelUtils.orZero(((AbstractFormContainer) pItem).getPosInParent());
		} else if (pItem instanceof FormField) {
			return ModelUtils.orZero(((FormField) pItem).getPosInParent());
		} else if (pItem instanceof FormCollection) {
			return ModelUtils.orZero(((FormCollection) pItem).getPosInParent());
		} else if (pItem instanceof FormChart) {
			return ModelUtils.orZero(((FormChart) pItem).getPosInParent());
		} else if (pItem instanceof FormDashboard) {
			return ModelUtils.orZero(((FormDashboard) pItem).getPosInParent());
		}
		// Any other kind throws, so getSortedChildren and nextChildPosition fail on a child of an
		// unlisted kind.
		throw new IllegalArgumentException("Not an item of a form: " + pItem); //$NON-NLS-1$
	}

	/**
	 * @return the position after the last item of this container
	 */
	public int nextChildPosition() {
		// An empty container gives 0. Gaps are not reused: positions 0, 3 and 1 give 4.
		int next = 0;
		for (final IDomainSubject child : getAllChildren()) {
			next = Math.max(next, getPositionOf(child) + 1);
		}
		return next;
	}

	/**
	 * @return true when this container is a section or lies in one (sections do not nest)
	 */
	public boolean isInFormSection() {
		// The walk starts at this container itself, then goes up through the parents to the top.
		for (AbstractFormContainer container = this; container != null; container = container.getParentFormContainer()) {
			if (container instanceof FormSection2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the fields of this container and of the containers it holds that show a
	 *         reference (in the order of the form)
	 */
	public List<FormField> flattenListReferenceFields() {
		final List<FormField> fields = new ArrayList<>();
		for (final IDomainSubject child : getSortedChildren()) {
			// Fields without a referenced entity are skipped. Nested containers are expanded in
			// place, so their fields keep the place of the container in the form order.
			if (child instanceof FormField && ((FormField) child).getReferencedEntity() != null) {
				fields.add((FormField) child);
			} else if (child instanceof AbstractFormContainer) {
				fields.addAll(((AbstractFormContainer) child).flattenListReferenceFields());
			}
		}
		return fields;
	}
}
