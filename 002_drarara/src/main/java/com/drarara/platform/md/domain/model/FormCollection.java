package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.Collections;
import java.util.List;

/**
 * A collection in a form: the records related to the record of the form by a transition path,
 * filtered and sorted.
 */
@MdaClass(table = "MTA_MD_FORM_COLLECTION")
public class FormCollection extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new FormCollection in the given object manager, or rebuilds a loaded one.
	 */
	public FormCollection(final ObjMgr pObjMgr) {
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
	public boolean isUseCustomLabel() {
		// A value that was never set (null) counts as false.
		return Boolean.TRUE.equals(get("useCustomLabel"));
	}

	public void setUseCustomLabel(final boolean pUseCustomLabel) {
		set("useCustomLabel", pUseCustomLabel);
	}

	@MdaProp(length = 4000)
	public String getTransitionPath() {
		return (String) get("transitionPath");
	}

	public void setTransitionPath(final String pTransitionPath) {
		set("transitionPath", pTransitionPath);
	}

	@MdaProp(length = 4000)
	public String getFilter() {
		return (String) get("filter");
	}

	public void setFilter(final String pFilter) {
		set("filter", pFilter);
	}

	@MdaProp(length = 4000)
	public String getSortExpression() {
		return (String) get("sortExpression");
	}

	public void setSortExpression(final String pSortExpression) {
		set("sortExpression", pSortExpression);
	}

	/**
	 * The property limit maps to the column MAX_ROWS, so renaming the property leaves the column
	 * as it is. A null value means no limit is stored.
	 */
	@MdaProp(column = "MAX_ROWS")
	public Integer getLimit() {
		return (Integer) get("limit");
	}

	public void setLimit(final Integer pLimit) {
		set("limit", pLimit);
	}

	@MdaProp
	public Integer getHeight() {
		return (Integer) get("height");
	}

	public void setHeight(final Integer pHeight) {
		set("height", pHeight);
	}

	@MdaProp
	public Integer getPosInParent() {
		return (Integer) get("posInParent");
	}

	public void setPosInParent(final Integer pPosInParent) {
		set("posInParent", pPosInParent);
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
		// The label follows the name only while autoCalc is on. Turning autoCalc on later does not
		// recompute it, and a label set by hand is overwritten here.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	/**
	 * The form owns the collection. The parent container is only a nullable reference, so a
	 * collection can sit in a form with no container.
	 */
	@MdaRef(name = "FormHasCollections", type = RefType.OWNERSHIP_PROP, inverse = "formCollections")
	public Form getForm() {
		return getRef("form");
	}

	public void setForm(final Form pForm) {
		setRef("form", pForm);
	}

	@MdaRef(name = "FormCollectionReferencesParent", type = RefType.NULLABLE_REF, inverse = "formCollections")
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
		// Outside a work unit an empty list is returned. Inside one, every AbstractFormContainer
		// of the work unit is offered, not only those of this collection's form.
		return getWorkUnit() == null ? Collections.<AbstractFormContainer> emptyList() : getWorkUnit().getObjects(AbstractFormContainer.class, null);
	}

	/**
	 * No inverse is declared, so a CollectionView does not list the collections that reference it.
	 */
	@MdaRef(name = "FormCollectionReferencesCollectionView", type = RefType.NULLABLE_REF)
	public CollectionView getCollectionView() {
		return getRef("collectionView");
	}

	public void setCollectionView(final CollectionView pCollectionView) {
		setRef("collectionView", pCollectionView);
	}

	/**
	 * @return the objects of the model that collectionView may be set to
	 */
	public List<CollectionView> getCollectionViewCandidates() {
		// Every CollectionView of the work unit is offered, and an empty list when there is no
		// work unit.
		return getWorkUnit() == null ? Collections.<CollectionView> emptyList() : getWorkUnit().getObjects(CollectionView.class, null);
	}

	/**
	 * @return the form collection built in filters whose formCollection is this FormCollection, read-only
	 */
	public List<FormCollectionBuiltInFilter> getFormCollectionBuiltInFilters() {
		return getRefList("formCollectionBuiltInFilters");
	}

	/**
	 * @return the form collection search type configs whose formCollection is this FormCollection, read-only
	 */
	public List<FormCollectionSearchTypeConfig> getFormCollectionSearchTypeConfigs() {
		return getRefList("formCollectionSearchTypeConfigs");
	}

	/**
	 * Creates a FormCollectionBuiltInFilter owned by this FormCollection.
	 */
	public FormCollectionBuiltInFilter addFormCollectionBuiltInFilter() {
		// The filter is made in the same object manager as the collection and attached at once, so
		// it never exists without an owner.
		final FormCollectionBuiltInFilter newFormCollectionBuiltInFilter = new FormCollectionBuiltInFilter(getObjMgr());
		newFormCollectionBuiltInFilter.setFormCollection(this);
		return newFormCollectionBuiltInFilter;
	}

	/**
	 * Removes the given FormCollectionBuiltInFilter, and the objects it owns, from the model (nothing for null).
	 */
	public void removeFormCollectionBuiltInFilter(final FormCollectionBuiltInFilter pFormCollectionBuiltInFilter) {
		// A null argument is ignored.
		if (pFormCollectionBuiltInFilter != null) {
			pFormCollectionBuiltInFilter.remove();
		}
	}

	/**
	 * This is an alias: it returns exactly what getFormCollectionSearchTypeConfigs returns.
	 */
	public List<FormCollectionSearchTypeConfig> getFormCollectionSearchConfigs() {
		return getFormCollectionSearchTypeConfigs();
	}
}
