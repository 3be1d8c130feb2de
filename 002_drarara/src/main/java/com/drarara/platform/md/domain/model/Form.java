package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Comparator;
import java.util.List;

/**
 * A form showing one record of an entity: tabs, sections and containers laid out in rows or
 * columns, holding fields, collections of related records, charts and dashboards. The form owns
 * all its items; each item is placed in its parent container by position.
 */
@MdaClass(table = "MTA_MD_FORM")
public class Form extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new Form in the given object manager, or rebuilds a loaded one.
	 */
	public Form(final ObjMgr pObjMgr) {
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

	/**
	 * The column is named explicitly because the property is called "default", an SQL reserved
	 * word.
	 */
	@MdaProp(column = "IS_DEFAULT")
	public boolean isDefault() {
		return Boolean.TRUE.equals(get("default"));
	}

	public void setDefault(final boolean pDefault) {
		set("default", pDefault);
	}

	/**
	 * Owned by an entity, which lists it under forms.
	 */
	@MdaRef(name = "EntityHasForms", type = RefType.OWNERSHIP_PROP, inverse = "forms")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the abstract form containers whose form is this Form, read-only
	 */
	public List<AbstractFormContainer> getFormContainers() {
		// Tabs, sections and other containers share this one list; the typed getters below filter
		// it by class.
		return getRefList("formContainers");
	}

	/**
	 * @return the form fields whose form is this Form, read-only
	 */
	public List<FormField> getFormFields() {
		return getRefList("formFields");
	}

	/**
	 * @return the form collections whose form is this Form, read-only
	 */
	public List<FormCollection> getFormCollections() {
		return getRefList("formCollections");
	}

	/**
	 * @return the form charts whose form is this Form, read-only
	 */
	public List<FormChart> getFormCharts() {
		return getRefList("formCharts");
	}

	/**
	 * @return the form dashboards whose form is this Form, read-only
	 */
	public List<FormDashboard> getFormDashboards() {
		return getRefList("formDashboards");
	}

	/**
	 * Creates a FormTab owned by this Form.
	 */
	public FormTab addFormTab() {
		// The add methods set only the owning form. The parent container and position are left to
		// the caller.
		final FormTab newFormTab = new FormTab(getObjMgr());
		newFormTab.setForm(this);
		// New tabs are shown by label. The other add methods set no display default.
		newFormTab.setDisplayFormTabAs(DisplayFormTabAs.LABEL);
		return newFormTab;
	}

	/**
	 * Creates a FormSection2 owned by this Form.
	 */
	public FormSection2 addFormSection2() {
		final FormSection2 newFormSection2 = new FormSection2(getObjMgr());
		newFormSection2.setForm(this);
		return newFormSection2;
	}

	/**
	 * Creates a FormContainer owned by this Form.
	 */
	public FormContainer addFormContainer() {
		final FormContainer newFormContainer = new FormContainer(getObjMgr());
		newFormContainer.setForm(this);
		return newFormContainer;
	}

	/**
	 * Creates a FormField owned by this Form.
	 */
	public FormField addFormField() {
		final FormField newFormField = new FormField(getObjMgr());
		newFormField.setForm(this);
		return newFormField;
	}

	/**
	 * Creates a FormCollection owned by this Form.
	 */
	public FormCollection addFormCollection() {
		final FormCollection newFormCollection = new FormCollection(getObjMgr());
		newFormCollection.setForm(this);
		return newFormCollection;
	}

	/**
	 * Creates a FormChart owned by this Form.
	 */
	public FormChart addFormChart() {
		final FormChart newFormChart = new FormChart(getObjMgr());
		newFormChart.setForm(this);
		return newFormChart;
	}

	/**
	 * Creates a FormDashboard owned by this Form.
	 */
	public FormDashboard addFormDashboard() {
		final FormDashboard newFormDashboard = new FormDashboard(getObjMgr());
		newFormDashboard.setForm(this);
		return newFormDashboard;
	}

	/**
	 * Removes the given AbstractFormContainer, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAbstractFormContainer(final AbstractFormContainer pAbstractFormContainer) {
		// Serves tabs, sections and other containers alike.
		if (pAbstractFormContainer != null) {
			pAbstractFormContainer.remove();
		}
	}

	/**
	 * Removes the given FormField, and the objects it owns, from the model (nothing for null).
	 */
	public void removeFormField(final FormField pFormField) {
		if (pFormField != null) {
			pFormField.remove();
		}
	}

	/**
	 * Removes the given FormCollection, and the objects it owns, from the model (nothing for null).
	 */
	public void removeFormCollection(final FormCollection pFormCollection) {
		if (pFormCollection != null) {
			pFormCollection.remove();
		}
	}

	/**
	 * Removes the given FormChart, and the objects it owns, from the model (nothing for null).
	 */
	public void removeFormChart(final FormChart pFormChart) {
		if (pFormChart != null) {
			pFormChart.remove();
		}
	}

	/**
	 * Removes the given FormDashboard, and the objects it owns, from the model (nothing for null).
	 */
	public void removeFormDashboard(final FormDashboard pFormDashboard) {
		if (pFormDashboard != null) {
			pFormDashboard.remove();
		}
	}

	public List<FormTab> getFormTabs() {
		// The order is that of the container list; getSortedFormTabs orders by position.
		return ModelUtils.ofType(getFormContainers(), FormTab.class);
	}

	/**
	 * @return the tabs in their order
	 */
	public List<FormTab> getSortedFormTabs() {
		final List<FormTab> tabs = getFormTabs();
		// Tabs without a position go last.
		tabs.sort(Comparator.comparing(FormTab::getPosInParent, Comparator.nullsLast(Comparator.naturalOrder())));
		return tabs;
	}

	public List<FormSection2> getFormSections() {
		return ModelUtils.ofType(getFormContainers(), FormSection2.class);
	}

	/**
	 * @return the containers that are neither tabs nor sections
	 */
	public List<FormContainer> getCastFormContainers() {
		return ModelUtils.ofType(getFormContainers(), FormContainer.class);
	}

	/**
	 * @return the position after the last tab
	 */
	public int nextTabPosition() {
		int next = 0;
		for (final FormTab tab : getFormTabs()) {
			// Only tabs count, not sections or other containers. Tabs at 0, 1 and 4 give 5; with
			// no tabs the result is 0.
			next = Math.max(next, ModelUtils.orZero(tab.getPosInParent()) + 1);
		}
		return next;
	}
}
