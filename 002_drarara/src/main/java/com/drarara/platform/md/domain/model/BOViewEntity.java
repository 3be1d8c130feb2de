package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A business entity of a business object view, and how its records show: the form and
 * collection (or v3 form and table views), the display name, and the navigation configs of its
 * references.
 */
@MdaClass(table = "MTA_MD_BO_VIEW_ENTITY")
public class BOViewEntity extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new BOViewEntity in the given object manager, or rebuilds a loaded one.
	 */
	public BOViewEntity(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp(length = 4000)
	public String getDisplayNameExpression() {
		return (String) get("displayNameExpression");
	}

	public void setDisplayNameExpression(final String pDisplayNameExpression) {
		set("displayNameExpression", pDisplayNameExpression);
	}

	@MdaProp
	public boolean isOverrideDisplayName() {
		return Boolean.TRUE.equals(get("overrideDisplayName"));
	}

	public void setOverrideDisplayName(final boolean pOverrideDisplayName) {
		set("overrideDisplayName", pOverrideDisplayName);
	}

	@MdaProp(length = 4000)
	public String getSortExpression() {
		return (String) get("sortExpression");
	}

	public void setSortExpression(final String pSortExpression) {
		set("sortExpression", pSortExpression);
	}

	@MdaRef(name = "BusinessObjectViewHasBOViewEntities", type = RefType.OWNERSHIP_PROP, inverse = "BOViewEntities")
	public BusinessObjectView getBusinessObjectView() {
		return getRef("businessObjectView");
	}

	public void setBusinessObjectView(final BusinessObjectView pBusinessObjectView) {
		setRef("businessObjectView", pBusinessObjectView);
	}

	/**
	 * BOEntity and entity are held as separate references. Neither is kept in step with the other.
	 */
	@MdaRef(name = "BOViewEntityReferencesBOEntity", type = RefType.NULLABLE_REF)
	public BOEntity getBOEntity() {
		return getRef("BOEntity");
	}

	public void setBOEntity(final BOEntity pBOEntity) {
		setRef("BOEntity", pBOEntity);
	}

	/**
	 * @return the objects of the model that BOEntity may be set to
	 */
	public List<BOEntity> getBOEntityCandidates() {
		return getWorkUnit() == null ? Collections.<BOEntity> emptyList() : getWorkUnit().getObjects(BOEntity.class, null);
	}

	@MdaRef(name = "BOViewEntityReferencesEntity", type = RefType.NULLABLE_REF)
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the objects of the model that entity may be set to
	 */
	public List<Entity> getEntityCandidates() {
		return getWorkUnit() == null ? Collections.<Entity> emptyList() : getWorkUnit().getObjects(Entity.class, null);
	}

	@MdaRef(name = "BOViewEntityReferencesFormView", type = RefType.NULLABLE_REF)
	public FormView getFormView() {
		return getRef("formView");
	}

	public void setFormView(final FormView pFormView) {
		setRef("formView", pFormView);
	}

	/**
	 * @return the objects of the model that formView may be set to
	 */
	public List<FormView> getFormViewCandidates() {
		return getWorkUnit() == null ? Collections.<FormView> emptyList() : getWorkUnit().getObjects(FormView.class, null);
	}

	@MdaRef(name = "BOViewEntityReferencesDataEntryFormView", type = RefType.NULLABLE_REF)
	public FormView getDataEntryFormView() {
		return getRef("dataEntryFormView");
	}

	public void setDataEntryFormView(final FormView pDataEntryFormView) {
		setRef("dataEntryFormView", pDataEntryFormView);
	}

	/**
	 * @return the objects of the model that dataEntryFormView may be set to
	 */
	public List<FormView> getDataEntryFormViewCandidates() {
		return getWorkUnit() == null ? Collections.<FormView> emptyList() : getWorkUnit().getObjects(FormView.class, null);
	}

	@MdaRef(name = "BOViewEntityReferencesTableView", type = RefType.NULLABLE_REF)
	public TableView getTableView() {
		return getRef("tableView");
	}

	public void setTableView(final TableView pTableView) {
		setRef("tableView", pTableView);
	}

	/**
	 * @return the objects of the model that tableView may be set to
	 */
	public List<TableView> getTableViewCandidates() {
		return getWorkUnit() == null ? Collections.<TableView> emptyList() : getWorkUnit().getObjects(TableView.class, null);
	}

	@MdaRef(name = "BOViewEntityReferencesForm", type = RefType.NULLABLE_REF)
	public Form getForm() {
		return getRef("form");
	}

	public void setForm(final Form pForm) {
		setRef("form", pForm);
	}

	/**
	 * @return the objects of the model that form may be set to
	 */
	public List<Form> getFormCandidates() {
		return getWorkUnit() == null ? Collections.<Form> emptyList() : getWorkUnit().getObjects(Form.class, null);
	}

	@MdaRef(name = "BOViewEntityReferencesCollection", type = RefType.NULLABLE_REF)
	public CollectionView getCollection() {
		return getRef("collection");
	}

	public void setCollection(final CollectionView pCollection) {
		setRef("collection", pCollection);
	}

	/**
	 * @return the objects of the model that collection may be set to
	 */
	public List<CollectionView> getCollectionCandidates() {
		return getWorkUnit() == null ? Collections.<CollectionView> emptyList() : getWorkUnit().getObjects(CollectionView.class, null);
	}

	@MdaRef(name = "BOViewEntityReferencesActionSet", type = RefType.NULLABLE_REF)
	public ActionSet getActionSet() {
		return getRef("actionSet");
	}

	public void setActionSet(final ActionSet pActionSet) {
		setRef("actionSet", pActionSet);
	}

	/**
	 * @return the objects of the model that actionSet may be set to
	 */
	public List<ActionSet> getActionSetCandidates() {
		return getWorkUnit() == null ? Collections.<ActionSet> emptyList() : getWorkUnit().getObjects(ActionSet.class, null);
	}

	/**
	 * @return the boview transitions whose parentBOViewEntity is this BOViewEntity, read-only
	 */
	public List<BOViewTransition> getBOViewTransitions() {
		return getRefList("BOViewTransitions");
	}

	/**
	 * @return the business entity built in filters whose BOViewEntity is this BOViewEntity, read-only
	 */
	public List<BusinessEntityBuiltInFilter> getBusinessEntityBuiltInFilters() {
		return getRefList("businessEntityBuiltInFilters");
	}

	/**
	 * @return the business entity search type configs whose BOViewEntity is this BOViewEntity, read-only
	 */
	public List<BusinessEntitySearchTypeConfig> getBusinessEntitySearchTypeConfigs() {
		return getRefList("businessEntitySearchTypeConfigs");
	}

	/**
	 * @return the reference attribute navigation configs whose BOViewEntity is this BOViewEntity, read-only
	 */
	public List<ReferenceAttributeNavigationConfig> getReferenceAttributeNavigationConfigs() {
		return getRefList("referenceAttributeNavigationConfigs");
	}

	/**
	 * @return the reference attribute edition configs whose BOViewEntity is this BOViewEntity, read-only
	 */
	public List<ReferenceAttributeEditionConfig> getReferenceAttributeEditionConfigs() {
		return getRefList("referenceAttributeEditionConfigs");
	}

	/**
	 * @return the embedded collection navigations whose BOViewEntity is this BOViewEntity, read-only
	 */
	public List<EmbeddedCollectionNavigation> getEmbeddedCollectionNavigations() {
		return getRefList("embeddedCollectionNavigations");
	}

	/**
	 * Creates a BOViewTransition owned by this BOViewEntity.
	 */
	public BOViewTransition addBOViewTransition() {
		// Setting the parent is the only step that ties the new transition to this entity. The
		// same holds for each add method below.
		final BOViewTransition newBOViewTransition = new BOViewTransition(getObjMgr());
		newBOViewTransition.setParentBOViewEntity(this);
		return newBOViewTransition;
	}

	/**
	 * Creates a BusinessEntityBuiltInFilter owned by this BOViewEntity.
	 */
	public BusinessEntityBuiltInFilter addBusinessEntityBuiltInFilter() {
		final BusinessEntityBuiltInFilter newBusinessEntityBuiltInFilter = new BusinessEntityBuiltInFilter(getObjMgr());
		newBusinessEntityBuiltInFilter.setBOViewEntity(this);
		return newBusinessEntityBuiltInFilter;
	}

	/**
	 * Creates a BusinessEntitySearchTypeConfig owned by this BOViewEntity.
	 */
	public BusinessEntitySearchTypeConfig addBusinessEntitySearchTypeConfig() {
		final BusinessEntitySearchTypeConfig newBusinessEntitySearchTypeConfig = new BusinessEntitySearchTypeConfig(getObjMgr());
		newBusinessEntitySearchTypeConfig.setBOViewEntity(this);
		return newBusinessEntitySearchTypeConfig;
	}

	/**
	 * Creates a ReferenceAttributeNavigationConfig owned by this BOViewEntity.
	 */
	public ReferenceAttributeNavigationConfig addReferenceAttributeNavigationConfig() {
		final ReferenceAttributeNavigationConfig newReferenceAttributeNavigationConfig = new ReferenceAttributeNavigationConfig(getObjMgr());
		newReferenceAttributeNavigationConfig.setBOViewEntity(this);
		return newReferenceAttributeNavigationConfig;
	}

	/**
	 * Creates a ReferenceAttributeEditionConfig owned by this BOViewEntity.
	 */
	public ReferenceAttributeEditionConfig addReferenceAttributeEditionConfig() {
		final ReferenceAttributeEditionConfig newReferenceAttributeEditionConfig = new ReferenceAttributeEditionConfig(getObjMgr());
		newReferenceAttributeEditionConfig.setBOViewEntity(this);
		return newReferenceAttributeEditionConfig;
	}

	/**
	 * Creates a EmbeddedCollectionNavigation owned by this BOViewEntity.
	 */
	public EmbeddedCollectionNavigation addEmbeddedCollectionNavigation() {
		final EmbeddedCollectionNavigation newEmbeddedCollectionNavigation = new EmbeddedCollectionNavigation(getObjMgr());
		newEmbeddedCollectionNavigation.setBOViewEntity(this);
		return newEmbeddedCollectionNavigation;
	}

	/**
	 * Removes the given BOViewTransition, and the objects it owns, from the model (nothing for null).
	 */
	public void removeBOViewTransition(final BOViewTransition pBOViewTransition) {
		// A null argument is ignored.
		if (pBOViewTransition != null) {
			pBOViewTransition.remove();
		}
	}

	/**
	 * Removes the given BusinessEntityBuiltInFilter, and the objects it owns, from the model (nothing for null).
	 */
	public void removeBusinessEntityBuiltInFilter(final BusinessEntityBuiltInFilter pBusinessEntityBuiltInFilter) {
		if (pBusinessEntityBuiltInFilter != null) {
			pBusinessEntityBuiltInFilter.remove();
		}
	}

	/**
	 * Same list as getBOViewTransitions, under a second name.
	 */
	public List<BOViewTransition> getTransitions() {
		return getBOViewTransitions();
	}

	/**
	 * Same list as getBusinessEntitySearchTypeConfigs.
	 */
	public List<BusinessEntitySearchTypeConfig> getBusinessEntitySearchConfigs() {
		return getBusinessEntitySearchTypeConfigs();
	}

	/**
	 * Creates a transition through the given reference to another business entity of the view.
	 */
	public BOViewTransition addTransition(final String pName, final Reference pReference, final BOViewEntity pTarget) {
		final BOViewTransition transition = addBOViewTransition();
		transition.setName(pName);
		// The type says which fields apply. REFERENCE uses reference and target, and leaves
		// formCollection unset.
		transition.setTransitionType(TransitionType.REFERENCE);
		transition.setReference(pReference);
		transition.setTargetBOViewEntity(pTarget);
		// The count includes the transition just added. With 2 before, the size is 3 and the
		// position is 2. Removing a transition does not renumber the others.
		transition.setPosInParent(getBOViewTransitions().size() - 1);
		return transition;
	}

	/**
	 * Creates a transition showing the given collection of the form.
	 */
	public BOViewTransition addTransition(final String pName, final FormCollection pCollection) {
		final BOViewTransition transition = addBOViewTransition();
		transition.setName(pName);
		// EMBEDDED_COLLECTION uses formCollection and transitionPath, and leaves reference and
		// target unset.
		transition.setTransitionType(TransitionType.EMBEDDED_COLLECTION);
		transition.setFormCollection(pCollection);
		// The path is copied once at creation and is not refreshed here if the collection's path
		// changes later. A null collection throws at this line, after the transition has already
		// been created and attached.
		transition.setTransitionPath(pCollection.getTransitionPath());
		transition.setPosInParent(getBOViewTransitions().size() - 1);
		return transition;
	}

	/**
	 * Shows the records with the form view of that name of the entity.
	 */
	public void setFormViewByName(final String pName) {
		// The entity must be set first. With none, getEntity() is null and this throws a
		// NullPointerException.
		setFormView(getEntity().getFormView(pName));
	}

	/**
	 * Shows the records with the table view of that name of the entity.
	 */
	public void setTableViewByName(final String pName) {
		// Same precondition as setFormViewByName: an entity must be set.
		setTableView(getEntity().getTableView(pName));
	}

	/**
	 * @return the form attributes of the form view that show a referenced record
	 */
	private List<FormAttribute> getReferenceFormAttributes() {
		// Only the form view is scanned, not the data entry form view. With no form view the
		// result is empty, and the callers then remove every config.
		final List<FormAttribute> attributes = new ArrayList<>();
		if (getFormView() != null) {
			for (final FormSection section : getFormView().getFormSections()) {
				for (final FormAttribute attribute : section.getFormAttributes()) {
					// Only REFERENCE attributes count. Other display types never get navigation or
					// edition configs.
					if (attribute.getAttributeType() == DisplayAttributeType.REFERENCE) {
						attributes.add(attribute);
					}
				}
			}
		}
		return attributes;
	}

	/**
	 * Gives each reference attribute of the form view a navigation config, and removes those of
	 * attributes no longer shown.
	 */
	public void synchronizeReferencesNavigationConfig() {
		// The attribute list is used up as a worklist. Each config that finds its attribute takes
		// it off the list, and what remains lacks a config. For example, with attributes [a, b]
		// and configs for a and c: a's config is kept, c's is removed, and b gets a new one. If
		// two configs point at the same attribute, the second finds it already taken and is
		// removed.
		final List<FormAttribute> attributes = getReferenceFormAttributes();
		// Iterates over a copy, because config.remove() changes the relation list while the loop
		// runs.
		for (final ReferenceAttributeNavigationConfig config : new ArrayList<>(getReferenceAttributeNavigationConfigs())) {
			// List.remove(Object) matches by equals and takes one occurrence only.
			if (!attributes.remove(config.getFormAttribute())) {
				config.remove();
			}
		}
		for (final FormAttribute attribute : attributes) {
			final ReferenceAttributeNavigationConfig config = addReferenceAttributeNavigationConfig();
			config.setFormAttribute(attribute);
			// Only new configs start at NONE. Existing configs keep whatever mode they had.
			config.setNavigationMode(NavigationMode.NONE);
		}
	}

	/**
	 * Gives each reference attribute of the form view an edition config, and removes those of
	 * attributes no longer shown.
	 */
	public void synchronizeReferencesEditingConfig() {
		final List<FormAttribute> attributes = getReferenceFormAttributes();
		for (final ReferenceAttributeEditionConfig config : new ArrayList<>(getReferenceAttributeEditionConfigs())) {
			if (!attributes.remove(config.getFormAttribute())) {
				config.remove();
			}
		}
		for (final FormAttribute attribute : attributes) {
			// Edition configs get no mode. Only the attribute is set.
			addReferenceAttributeEditionConfig().setFormAttribute(attribute);
		}
	}

	/**
	 * Gives each collection of the form a navigation config, and removes those of collections no
	 * longer in the form.
	 */
	public void synchronizeEmbeddedCollectionNavigationConfig() {
		// This works from form, not formView. With no form, the list is empty and every navigation
		// is removed. A fresh list is built because entries are taken off it below.
		final List<FormCollection> collections = getForm() == null ? new ArrayList<FormCollection>()
				: new ArrayList<>(getForm().getFormCollections());
		// Same worklist scheme as the reference configs: a kept navigation takes its collection
		// off the list, and the leftovers get new navigations at NONE.
		for (final EmbeddedCollectionNavigation navigation : new ArrayList<>(getEmbeddedCollectionNavigations())) {
			if (!collections.remove(navigation.getFormCollection())) {
				navigation.remove();
			}
		}
		for (final FormCollection collection : collections) {
			final EmbeddedCollectionNavigation navigation = addEmbeddedCollectionNavigation();
			navigation.setFormCollection(collection);
			navigation.setNavigationMode(NavigationMode.NONE);
		}
	}
}
