package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * A business entity of the model: its attributes, keys, constraints, data-quality rules, and
 * the views that show its records. An entity may extend a parent entity, whose attributes and
 * key it inherits.
 */
@MdaClass(table = "MTA_MD_ENTITY")
public class Entity extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new Entity in the given object manager, or rebuilds a loaded one.
	 */
	public Entity(final ObjMgr pObjMgr) {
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
	public String getPluralLabel() {
		return (String) get("pluralLabel");
	}

	public void setPluralLabel(final String pPluralLabel) {
		set("pluralLabel", pPluralLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp(length = 128)
	public String getPhysicalTableName() {
		return (String) get("physicalTableName");
	}

	public void setPhysicalTableName(final String pPhysicalTableName) {
		set("physicalTableName", pPhysicalTableName);
	}

	@MdaProp
	public EntityType getEntityType() {
		return (EntityType) get("entityType");
	}

	public void setEntityType(final EntityType pEntityType) {
		set("entityType", pEntityType);
	}

	/**
	 * Whether the golden records keep a history of their values.
	 */
	@MdaProp
	public boolean isHistorizeGolden() {
		return Boolean.TRUE.equals(get("historizeGolden"));
	}

	public void setHistorizeGolden(final boolean pHistorizeGolden) {
		set("historizeGolden", pHistorizeGolden);
	}

	/**
	 * Whether the master records keep a history of their values.
	 */
	@MdaProp
	public boolean isHistorizeMaster() {
		return Boolean.TRUE.equals(get("historizeMaster"));
	}

	public void setHistorizeMaster(final boolean pHistorizeMaster) {
		set("historizeMaster", pHistorizeMaster);
	}

	@MdaProp(lob = true)
	public String getDocumentation() {
		return (String) get("documentation");
	}

	public void setDocumentation(final String pDocumentation) {
		set("documentation", pDocumentation);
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
		// The name is stored first. Label, plural label and physical table name follow it only
		// while autoCalc is on, so hand-set values are replaced only in that mode.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
			setPluralLabel(ModelNamingRules.getPluralLabelFromName(pName));
			setPhysicalTableName(ModelNamingRules.getPhysicalNameFromName(pName));
		}
	}

	@MdaRef(name = "ModelHasEntities", type = RefType.OWNERSHIP_PROP, inverse = "entities")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	@MdaRef(name = "EntityReferencesParentEntity", type = RefType.NULLABLE_REF, inverse = "childrenEntities")
	public Entity getParentEntity() {
		return getRef("parentEntity");
	}

	public void setParentEntity(final Entity pParentEntity) {
		setRef("parentEntity", pParentEntity);
	}

	/**
	 * @return the objects of the model that parentEntity may be set to
	 */
	public List<Entity> getParentEntityCandidates() {
		if (getWorkUnit() == null) {
			return Collections.<Entity> emptyList();
		}
		final List<Entity> result = new ArrayList<>(getWorkUnit().getObjects(Entity.class, null));
		// Removing this entity and its sub-entities keeps the parent chain free of cycles.
		// getBaseEntity and getAllAttributes walk that chain until it ends and would never finish
		// on a cycle.
		result.remove(this);
		result.removeAll(getAllSubEntities());
		return result;
	}

	/**
	 * @return the entitys whose parentEntity is this Entity, read-only
	 */
	public List<Entity> getChildrenEntities() {
		return getRefList("childrenEntities");
	}

	/**
	 * @return the atomic attributes whose entity is this Entity, read-only
	 */
	public List<AtomicAttribute> getAtomicAttributes() {
		return getRefList("atomicAttributes");
	}

	/**
	 * @return the pkattributes whose entity is this Entity, read-only
	 */
	public List<PKAttribute> getPkAttributes() {
		return getRefList("pkAttributes");
	}

	/**
	 * @return the complex attributes whose entity is this Entity, read-only
	 */
	public List<ComplexAttribute> getComplexAttributes() {
		return getRefList("complexAttributes");
	}

	/**
	 * @return the foreign attributes whose entity is this Entity, read-only
	 */
	public List<ForeignAttribute> getForeignAttributes() {
		return getRefList("foreignAttributes");
	}

	/**
	 * @return the references whose fromEntity is this Entity, read-only
	 */
	public List<Reference> getUsedInReferencesFroms() {
		return getRefList("usedInReferencesFroms");
	}

	/**
	 * @return the references whose toEntity is this Entity, read-only
	 */
	public List<Reference> getUsedInReferencesTos() {
		return getRefList("usedInReferencesTos");
	}

	/**
	 * @return the attribute groups whose entity is this Entity, by posInOwner
	 */
	public List<AttributeGroup> getAttributeGroups() {
		final List<AttributeGroup> result = new ArrayList<>(this.<AttributeGroup> getRefList("attributeGroups"));
		// A sorted copy of the list. Groups without a position go last, and equal positions keep
		// their list order because List.sort is stable.
		result.sort(Comparator.comparing(AttributeGroup::getPosInOwner, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	/**
	 * @return the unique keys whose entity is this Entity, read-only
	 */
	public List<UniqueKey> getUniqueKeys() {
		return getRefList("uniqueKeys");
	}

	/**
	 * @return the abstract row check constraints whose entity is this Entity, read-only
	 */
	public List<AbstractRowCheckConstraint> getRowCheckConstraints() {
		return getRefList("rowCheckConstraints");
	}

	/**
	 * @return the subject names whose entity is this Entity, read-only
	 */
	public List<SubjectName> getSubjectNames() {
		return getRefList("subjectNames");
	}

	/**
	 * @return the display cards whose entity is this Entity, read-only
	 */
	public List<DisplayCard> getDisplayCards() {
		return getRefList("displayCards");
	}

	/**
	 * @return the entity row filters whose entity is this Entity, read-only
	 */
	public List<EntityRowFilter> getEntityRowFilters() {
		return getRefList("entityRowFilters");
	}

	/**
	 * @return the abstract enrichers whose entity is this Entity, by posInEntity
	 */
	public List<AbstractEnricher> getEnrichers() {
		final List<AbstractEnricher> result = new ArrayList<>(this.<AbstractEnricher> getRefList("enrichers"));
		// Enrichers without a position go last. The result is a new list, not the read-only
		// reference list.
		result.sort(Comparator.comparing(AbstractEnricher::getPosInEntity, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	/**
	 * @return the abstract matchers whose entity is this Entity, read-only
	 */
	public List<AbstractMatcher> getMatchers() {
		return getRefList("matchers");
	}

	/**
	 * @return the consolidators whose entity is this Entity, read-only
	 */
	public List<Consolidator> getConsolidators() {
		return getRefList("consolidators");
	}

	/**
	 * @return the abstract survivorship rules whose entity is this Entity, read-only
	 */
	public List<AbstractSurvivorshipRule> getSurvivorshipRules() {
		return getRefList("survivorshipRules");
	}

	/**
	 * @return the entity priv grants whose entity is this Entity, read-only
	 */
	public List<EntityPrivGrant> getEntityPrivGrants() {
		return getRefList("entityPrivGrants");
	}

	/**
	 * @return the model job tasks whose entity is this Entity, read-only
	 */
	public List<ModelJobTask> getModelJobTasks() {
		return getRefList("modelJobTasks");
	}

	/**
	 * @return the query objects whose entity is this Entity, read-only
	 */
	public List<QueryObject> getQueryObjects() {
		return getRefList("queryObjects");
	}

	/**
	 * @return the database views whose entity is this Entity, read-only
	 */
	public List<DatabaseView> getDatabaseViews() {
		return getRefList("databaseViews");
	}

	/**
	 * @return the entity shapes whose entity is this Entity, read-only
	 */
	public List<EntityShape> getEntityShapes() {
		return getRefList("entityShapes");
	}

	/**
	 * @return the form views whose entity is this Entity, read-only
	 */
	public List<FormView> getFormViews() {
		return getRefList("formViews");
	}

	/**
	 * @return the table views whose entity is this Entity, read-only
	 */
	public List<TableView> getTableViews() {
		return getRefList("tableViews");
	}

	/**
	 * @return the search forms whose entity is this Entity, read-only
	 */
	public List<SearchForm> getSearchForms() {
		return getRefList("searchForms");
	}

	/**
	 * @return the forms whose entity is this Entity, read-only
	 */
	public List<Form> getForms() {
		return getRefList("forms");
	}

	/**
	 * @return the collection views whose entity is this Entity, read-only
	 */
	public List<CollectionView> getCollections() {
		return getRefList("collections");
	}

	/**
	 * @return the fuzzy lookup rules whose entity is this Entity, read-only
	 */
	public List<FuzzyLookupRule> getFuzzyLookupRules() {
		return getRefList("fuzzyLookupRules");
	}

	/**
	 * @return the fuzzy lookup rules whose referencedEntity is this Entity, read-only
	 */
	public List<FuzzyLookupRule> getUsedInFuzzyLookupRules() {
		return getRefList("usedInFuzzyLookupRules");
	}

	/**
	 * @return the boentitys whose entity is this Entity, read-only
	 */
	public List<BOEntity> getBOEntities() {
		return getRefList("BOEntities");
	}

	/**
	 * @return the business object views whose entity is this Entity, read-only
	 */
	public List<BusinessObjectView> getBusinessObjectViews() {
		return getRefList("businessObjectViews");
	}

	/**
	 * @return the action sets whose entity is this Entity, read-only
	 */
	public List<ActionSet> getActionSets() {
		return getRefList("actionSets");
	}

	/**
	 * @return the steppers whose entity is this Entity, read-only
	 */
	public List<Stepper> getSteppers() {
		return getRefList("steppers");
	}

	/**
	 * @return the dups managers whose entity is this Entity, read-only
	 */
	public List<DupsManager> getDupsManagers() {
		return getRefList("dupsManagers");
	}

	/**
	 * Creates a AtomicAttribute owned by this Entity.
	 */
	public AtomicAttribute addAtomicAttribute() {
		final AtomicAttribute newAtomicAttribute = new AtomicAttribute(getObjMgr());
		newAtomicAttribute.setEntity(this);
		return newAtomicAttribute;
	}

	/**
	 * Creates a PKAttribute owned by this Entity.
	 */
	public PKAttribute addPKAttribute() {
		final PKAttribute newPKAttribute = new PKAttribute(getObjMgr());
		newPKAttribute.setEntity(this);
		return newPKAttribute;
	}

	/**
	 * Creates a ComplexAttribute owned by this Entity.
	 */
	public ComplexAttribute addComplexAttribute() {
		final ComplexAttribute newComplexAttribute = new ComplexAttribute(getObjMgr());
		newComplexAttribute.setEntity(this);
		return newComplexAttribute;
	}

	/**
	 * Creates a AttributeGroup owned by this Entity.
	 */
	public AttributeGroup addAttributeGroup() {
		final AttributeGroup newAttributeGroup = new AttributeGroup(getObjMgr());
		newAttributeGroup.setEntity(this);
		return newAttributeGroup;
	}

	/**
	 * Creates a CheckConstraint owned by this Entity.
	 */
	public CheckConstraint addCheckConstraint() {
		final CheckConstraint newCheckConstraint = new CheckConstraint(getObjMgr());
		newCheckConstraint.setEntity(this);
		return newCheckConstraint;
	}

	/**
	 * Creates a PluginValidator owned by this Entity.
	 */
	public PluginValidator addPluginValidator() {
		final PluginValidator newPluginValidator = new PluginValidator(getObjMgr());
		newPluginValidator.setEntity(this);
		return newPluginValidator;
	}

	/**
	 * Creates a UniqueKey owned by this Entity.
	 */
	public UniqueKey addUniqueKey() {
		final UniqueKey newUniqueKey = new UniqueKey(getObjMgr());
		newUniqueKey.setEntity(this);
		return newUniqueKey;
	}

	/**
	 * Creates a SemQLEnricher owned by this Entity.
	 */
	public SemQLEnricher addSemQLEnricher() {
		final SemQLEnricher newSemQLEnricher = new SemQLEnricher(getObjMgr());
		newSemQLEnricher.setEntity(this);
		return newSemQLEnricher;
	}

	/**
	 * Creates a PluginEnricher owned by this Entity.
	 */
	public PluginEnricher addPluginEnricher() {
		final PluginEnricher newPluginEnricher = new PluginEnricher(getObjMgr());
		newPluginEnricher.setEntity(this);
		return newPluginEnricher;
	}

	/**
	 * Creates a StandardSurvivorshipRule owned by this Entity.
	 */
	public StandardSurvivorshipRule addStandardSurvivorshipRule() {
		final StandardSurvivorshipRule newStandardSurvivorshipRule = new StandardSurvivorshipRule(getObjMgr());
		newStandardSurvivorshipRule.setEntity(this);
		return newStandardSurvivorshipRule;
	}

	/**
	 * Creates a DisplayCard owned by this Entity.
	 */
	public DisplayCard addDisplayCard() {
		final DisplayCard newDisplayCard = new DisplayCard(getObjMgr());
		newDisplayCard.setEntity(this);
		return newDisplayCard;
	}

	/**
	 * Creates a EntityRowFilter owned by this Entity.
	 */
	public EntityRowFilter addEntityRowFilter() {
		final EntityRowFilter newEntityRowFilter = new EntityRowFilter(getObjMgr());
		newEntityRowFilter.setEntity(this);
		return newEntityRowFilter;
	}

	/**
	 * Creates a FormView owned by this Entity.
	 */
	public FormView addFormView() {
		final FormView newFormView = new FormView(getObjMgr());
		newFormView.setEntity(this);
		return newFormView;
	}

	/**
	 * Creates a TableView owned by this Entity.
	 */
	public TableView addTableView() {
		final TableView newTableView = new TableView(getObjMgr());
		newTableView.setEntity(this);
		return newTableView;
	}

	/**
	 * Creates a SearchForm owned by this Entity.
	 */
	public SearchForm addSearchForm() {
		final SearchForm newSearchForm = new SearchForm(getObjMgr());
		newSearchForm.setEntity(this);
		return newSearchForm;
	}

	/**
	 * Creates a Form owned by this Entity.
	 */
	public Form addForm() {
		final Form newForm = new Form(getObjMgr());
		newForm.setEntity(this);
		return newForm;
	}

	/**
	 * Creates a CollectionView owned by this Entity.
	 */
	public CollectionView addCollectionView() {
		final CollectionView newCollectionView = new CollectionView(getObjMgr());
		newCollectionView.setEntity(this);
		return newCollectionView;
	}

	/**
	 * Creates a ActionSet owned by this Entity.
	 */
	public ActionSet addActionSet() {
		final ActionSet newActionSet = new ActionSet(getObjMgr());
		newActionSet.setEntity(this);
		return newActionSet;
	}

	/**
	 * Creates a DupsManager owned by this Entity.
	 */
	public DupsManager addDupsManager() {
		final DupsManager newDupsManager = new DupsManager(getObjMgr());
		newDupsManager.setEntity(this);
		return newDupsManager;
	}

	/**
	 * Creates a Stepper owned by this Entity.
	 */
	public Stepper addStepper() {
		final Stepper newStepper = new Stepper(getObjMgr());
		newStepper.setEntity(this);
		return newStepper;
	}

	/**
	 * Creates a BusinessObjectView owned by this Entity, with a root business entity showing this Entity.
	 */
	public BusinessObjectView addBusinessObjectView() {
		final BusinessObjectView newBusinessObjectView = new BusinessObjectView(getObjMgr());
		newBusinessObjectView.setEntity(this);
		// The root business entity takes this entity's name and shows this entity.
		newBusinessObjectView.setRootBOViewEntity(newBusinessObjectView.addEntity(getName(), this));
		return newBusinessObjectView;
	}

	/**
	 * Creates a FuzzyLookupRule owned by this Entity.
	 */
	public FuzzyLookupRule addFuzzyLookupRule() {
		final FuzzyLookupRule newFuzzyLookupRule = new FuzzyLookupRule(getObjMgr());
		newFuzzyLookupRule.setEntity(this);
		return newFuzzyLookupRule;
	}

	/**
	 * Removes the given AtomicAttribute, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAtomicAttribute(final AtomicAttribute pAtomicAttribute) {
		if (pAtomicAttribute != null) {
			pAtomicAttribute.remove();
		}
	}

	/**
	 * Removes the given ComplexAttribute, and the objects it owns, from the model (nothing for null).
	 */
	public void removeComplexAttribute(final ComplexAttribute pComplexAttribute) {
		if (pComplexAttribute != null) {
			pComplexAttribute.remove();
		}
	}

	/**
	 * Removes the given AttributeGroup, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAttributeGroup(final AttributeGroup pAttributeGroup) {
		if (pAttributeGroup != null) {
			pAttributeGroup.remove();
		}
	}

	/**
	 * Removes the given AbstractRowCheckConstraint, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAbstractRowCheckConstraint(final AbstractRowCheckConstraint pAbstractRowCheckConstraint) {
		if (pAbstractRowCheckConstraint != null) {
			pAbstractRowCheckConstraint.remove();
		}
	}

	/**
	 * Removes the given UniqueKey, and the objects it owns, from the model (nothing for null).
	 */
	public void removeUniqueKey(final UniqueKey pUniqueKey) {
		if (pUniqueKey != null) {
			pUniqueKey.remove();
		}
	}

	/**
	 * Removes the given AbstractEnricher, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAbstractEnricher(final AbstractEnricher pAbstractEnricher) {
		if (pAbstractEnricher != null) {
			pAbstractEnricher.remove();
		}
	}

	/**
	 * Removes the given AbstractSurvivorshipRule, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAbstractSurvivorshipRule(final AbstractSurvivorshipRule pAbstractSurvivorshipRule) {
		if (pAbstractSurvivorshipRule != null) {
			pAbstractSurvivorshipRule.remove();
		}
	}

	/**
	 * Removes the given DisplayCard, and the objects it owns, from the model (nothing for null).
	 */
	public void removeDisplayCard(final DisplayCard pDisplayCard) {
		if (pDisplayCard != null) {
			pDisplayCard.remove();
		}
	}

	/**
	 * Removes the given EntityRowFilter, and the objects it owns, from the model (nothing for null).
	 */
	public void removeEntityRowFilter(final EntityRowFilter pEntityRowFilter) {
		if (pEntityRowFilter != null) {
			pEntityRowFilter.remove();
		}
	}

	/**
	 * Removes the given FormView, and the objects it owns, from the model (nothing for null).
	 */
	public void removeFormView(final FormView pFormView) {
		if (pFormView != null) {
			pFormView.remove();
		}
	}

	/**
	 * Removes the given TableView, and the objects it owns, from the model (nothing for null).
	 */
	public void removeTableView(final TableView pTableView) {
		if (pTableView != null) {
			pTableView.remove();
		}
	}

	/**
	 * Removes the given SearchForm, and the objects it owns, from the model (nothing for null).
	 */
	public void removeSearchForm(final SearchForm pSearchForm) {
		if (pSearchForm != null) {
			pSearchForm.remove();
		}
	}

	/**
	 * Removes the given Form, and the objects it owns, from the model (nothing for null).
	 */
	public void removeForm(final Form pForm) {
		if (pForm != null) {
			pForm.remove();
		}
	}

	/**
	 * Removes the given CollectionView, and the objects it owns, from the model (nothing for null).
	 */
	public void removeCollectionView(final CollectionView pCollectionView) {
		if (pCollectionView != null) {
			pCollectionView.remove();
		}
	}

	/**
	 * Removes the given ActionSet, and the objects it owns, from the model (nothing for null).
	 */
	public void removeActionSet(final ActionSet pActionSet) {
		if (pActionSet != null) {
			pActionSet.remove();
		}
	}

	/**
	 * Removes the given DupsManager, and the objects it owns, from the model (nothing for null).
	 */
	public void removeDupsManager(final DupsManager pDupsManager) {
		if (pDupsManager != null) {
			pDupsManager.remove();
		}
	}

	/**
	 * Removes the given Stepper, and the objects it owns, from the model (nothing for null).
	 */
	public void removeStepper(final Stepper pStepper) {
		if (pStepper != null) {
			pStepper.remove();
		}
	}

	/**
	 * Removes the given BusinessObjectView, and the objects it owns, from the model (nothing for null).
	 */
	public void removeBusinessObjectView(final BusinessObjectView pBusinessObjectView) {
		if (pBusinessObjectView != null) {
			pBusinessObjectView.remove();
		}
	}

	/**
	 * Removes the given FuzzyLookupRule, and the objects it owns, from the model (nothing for null).
	 */
	public void removeFuzzyLookupRule(final FuzzyLookupRule pFuzzyLookupRule) {
		if (pFuzzyLookupRule != null) {
			pFuzzyLookupRule.remove();
		}
	}

	/**
	 * Removes the given attribute, whatever its kind, with what it owns.
	 */
	public void removeAbstractAttribute(final AbstractAttribute pAttribute) {
		// Unlike the typed remove methods, this has no null check, so pAttribute must not be null.
		pAttribute.remove();
	}

	/**
	 * @return the name of the entity, as the runtime model knows it
	 */
	public EntityName getEntityName() {
		return EntityName.valueOf(getName());
	}

	public boolean isBasic() {
		return getEntityType() == EntityType.BASIC;
	}

	public boolean isFuzzyMatched() {
		return getEntityType() == EntityType.FUZZY_MATCHED;
	}

	public boolean isIdMatched() {
		return getEntityType() == EntityType.ID_MATCHED;
	}

	/**
	 * @return true when the records of the entity come from several publishers
	 */
	public boolean isMultiPub() {
		// Null-safe: an entity with no type is not multi-publisher.
		return getEntityType() != null && getEntityType().isMultiPub();
	}

	/**
	 * @return how the records of the entity are matched, null for basic entities
	 */
	public MatchingBehavior getMatchingBehavior() {
		// A null type gives a null behavior, the same as a basic entity.
		return getEntityType() == null ? null : getEntityType().getMatchingBehavior();
	}

	/**
	 * @return the root of the inheritance tree of this entity (this entity when it has no parent)
	 */
	public Entity getBaseEntity() {
		Entity entity = this;
		// Ends only because getParentEntityCandidates keeps cycles out of the parent chain.
		while (entity.getParentEntity() != null) {
			entity = entity.getParentEntity();
		}
		return entity;
	}

	/**
	 * @return the attributes declared on this entity, whatever their kind, by position
	 */
	public List<AbstractAttribute> getDeclaredAttributes() {
		final List<AbstractAttribute> result = new ArrayList<>();
		result.addAll(getPkAttributes());
		result.addAll(getAtomicAttributes());
		result.addAll(getComplexAttributes());
		result.addAll(getForeignAttributes());
		// List.sort is stable, so attributes with equal positions keep the kind order: primary
		// key, atomic, complex, then foreign.
		result.sort(Comparator.comparingInt(AbstractAttribute::getPosInParent));
		return result;
	}

	/**
	 * @return the attributes of the parent entities, then the declared ones
	 */
	public List<AbstractAttribute> getAllAttributes() {
		final List<AbstractAttribute> result = new ArrayList<>();
		if (getParentEntity() != null) {
			// Recursive and parents first, so inherited attributes come before the declared ones.
			// A cycle in the parent chain would overflow the stack.
			result.addAll(getParentEntity().getAllAttributes());
		}
		result.addAll(getDeclaredAttributes());
		return result;
	}

	/**
	 * @return the declared or inherited attribute of that name, or null
	 */
	public AbstractAttribute getAttribute(final String pName) {
		return ModelUtils.findByName(getAllAttributes(), pName);
	}

	/**
	 * @return the primary key attribute declared on this entity, null for child entities
	 */
	public PKAttribute getDeclaredPKAttribute() {
		final List<PKAttribute> pks = getPkAttributes();
		// Only the first primary key attribute is considered. The result is null when none is
		// declared, which is the case for a child entity after modifyToChildEntity.
		return pks.isEmpty() ? null : pks.get(0);
	}

	/**
	 * @return the primary key attribute of the entity, inherited from the base entity when this
	 *         entity is a child entity
	 */
	public PKAttribute getPKAttribute() {
		// Always taken from the root of the inheritance tree, so a child's own primary key list
		// plays no part.
		return getBaseEntity().getDeclaredPKAttribute();
	}

	public List<PKAttribute> getAllPKAttributes() {
		return ModelUtils.ofType(getAllAttributes(), PKAttribute.class);
	}

	public List<AtomicAttribute> getAllAtomicAttributes() {
		return ModelUtils.ofType(getAllAttributes(), AtomicAttribute.class);
	}

	public List<ComplexAttribute> getAllComplexAttributes() {
		return ModelUtils.ofType(getAllAttributes(), ComplexAttribute.class);
	}

	public List<ForeignAttribute> getAllForeignAttributes() {
		return ModelUtils.ofType(getAllAttributes(), ForeignAttribute.class);
	}

	/**
	 * @return the attributes that a unique key may hold: the atomic and foreign attributes of the
	 *         entity and of its parents
	 */
	public List<AbstractAttribute> getKeyAttributeCandidates() {
		final List<AbstractAttribute> result = new ArrayList<>();
		for (final AbstractAttribute attribute : getAllAttributes()) {
			// Primary key and complex attributes are left out.
			if (attribute instanceof AtomicAttribute || attribute instanceof ForeignAttribute) {
				result.add(attribute);
			}
		}
		return result;
	}

	/**
	 * Turns this entity into a child of the given entity: a child entity has the type of its parent
	 * and inherits its key, so its own primary key attribute is removed.
	 */
	public void modifyToChildEntity(final Entity pParentEntity) {
		setParentEntity(pParentEntity);
		// The type is copied once. A later change to the parent's type does not reach this entity.
		// pParentEntity must not be null.
		setEntityType(pParentEntity.getEntityType());
		// A copy is iterated because remove() changes the primary key list. The child then takes
		// its key from the base entity through getPKAttribute.
		for (final PKAttribute pk : new ArrayList<>(getPkAttributes())) {
			pk.remove();
		}
	}

	/**
	 * @return the entities that extend this one, with their own children
	 */
	public List<Entity> getAllSubEntities() {
		final List<Entity> result = new ArrayList<>();
		// Depth-first, each child before its own children. If A has children B and C, and B has
		// child D, the result is B, D, C.
		for (final Entity child : getChildrenEntities()) {
			result.add(child);
			result.addAll(child.getAllSubEntities());
		}
		return result;
	}

	public List<CheckConstraint> getCheckConstraints() {
		return ModelUtils.ofType(getRowCheckConstraints(), CheckConstraint.class);
	}

	public CheckConstraint getCheckConstraint(final String pName) {
		return ModelUtils.findByName(getCheckConstraints(), pName);
	}

	public List<PluginValidator> getPluginValidators() {
		return ModelUtils.ofType(getRowCheckConstraints(), PluginValidator.class);
	}

	/**
	 * @return the matcher of the entity, or null
	 */
	public AbstractMatcher getMatcher() {
		final List<AbstractMatcher> matchers = getMatchers();
		// Only the first matcher in list order is returned.
		return matchers.isEmpty() ? null : matchers.get(0);
	}

	/**
	 * Replaces the matcher of the entity by a new SemQL matcher.
	 */
	public SemQLMatcher createSemQLMatcher() {
		// All existing matchers are removed before the new one is attached, so this leaves a
		// single matcher.
		removeAbstractMatcher();
		final SemQLMatcher matcher = new SemQLMatcher(getObjMgr());
		matcher.setEntity(this);
		return matcher;
	}

	/**
	 * Replaces the matcher of the entity by a new plug-in matcher.
	 */
	public PluginMatcher createPluginMatcher() {
		removeAbstractMatcher();
		final PluginMatcher matcher = new PluginMatcher(getObjMgr());
		matcher.setEntity(this);
		return matcher;
	}

	/**
	 * Removes the matcher of the entity, if any.
	 */
	public void removeAbstractMatcher() {
		for (final AbstractMatcher matcher : new ArrayList<>(getMatchers())) {
			matcher.remove();
		}
	}

	/**
	 * @return the consolidator of the entity, or null
	 */
	public Consolidator getConsolidator() {
		final List<Consolidator> consolidators = getConsolidators();
		return consolidators.isEmpty() ? null : consolidators.get(0);
	}

	/**
	 * Replaces the consolidator of the entity by a new one.
	 */
	public Consolidator createConsolidator() {
		// All existing consolidators are removed first, leaving only the new one.
		removeConsolidator();
		final Consolidator consolidator = new Consolidator(getObjMgr());
		consolidator.setEntity(this);
		return consolidator;
	}

	public void removeConsolidator() {
		for (final Consolidator consolidator : new ArrayList<>(getConsolidators())) {
			consolidator.remove();
		}
	}

	/**
	 * @return the subject name (display name definition) of the entity, or null
	 */
	public SubjectName getSubjectName() {
		final List<SubjectName> names = getSubjectNames();
		return names.isEmpty() ? null : names.get(0);
	}

	/**
	 * Replaces the subject name of the entity by a new, empty one.
	 */
	public SubjectName createSubjectName() {
		// Any existing subject names are removed first, so these methods leave exactly one.
		removeSubjectName();
		final SubjectName subjectName = new SubjectName(getObjMgr());
		subjectName.setEntity(this);
		return subjectName;
	}

	/**
	 * Replaces the subject name of the entity by one made of the given attributes, in that order.
	 */
	public SubjectName createSubjectName(final String pSeparator, final AbstractAttribute... pAttributes) {
		final SubjectName subjectName = createSubjectName();
		subjectName.setSeparator(pSeparator);
		int position = 0;
		// Positions start at 1, so three attributes get 1, 2 and 3. With no attributes, the
		// subject name has none.
		for (final AbstractAttribute attribute : pAttributes) {
			final SubjectNameAttribute nameAttribute = subjectName.addSubjectNameAttribute();
			nameAttribute.setAbstractAttribute(attribute);
			nameAttribute.setPosInName(++position);
		}
		return subjectName;
	}

	public void removeSubjectName() {
		for (final SubjectName subjectName : new ArrayList<>(getSubjectNames())) {
			subjectName.remove();
		}
	}

	/**
	 * Creates a form view with the given name.
	 */
	public FormView addFormView(final String pName) {
		final FormView formView = addFormView();
		formView.setName(pName);
		return formView;
	}

	/**
	 * Creates a table view with the given name.
	 */
	public TableView addTableView(final String pName) {
		final TableView tableView = addTableView();
		tableView.setName(pName);
		return tableView;
	}

	/**
	 * Creates a SemQL enricher with the given name, placed after the other enrichers.
	 */
	public SemQLEnricher addSemQLEnricher(final String pName) {
		final SemQLEnricher enricher = addSemQLEnricher();
		enricher.setName(pName);
		enricher.setLabel(ModelNamingRules.getLabelFromName(pName));
		// The position comes from the enricher count taken after the new enricher is attached.
		enricher.setPosInEntity(getEnrichers().size());
		return enricher;
	}

	/**
	 * Creates an atomic attribute of the given type, placed after the other attributes.
	 */
	public AtomicAttribute addAtomicAttribute(final String pName, final AbstractAtomicType pType) {
		final AtomicAttribute attribute = addAtomicAttribute();
		attribute.setName(pName);
		attribute.setLabel(ModelNamingRules.getLabelFromName(pName));
		attribute.setPhysicalColName(ModelNamingRules.getPhysicalNameFromName(pName));
		attribute.setAbstractAtomicType(pType);
		// The position is computed after the attribute is attached and before its own position is
		// set.
		attribute.setPosInParent(nextAttributePosition());
		return attribute;
	}

	/**
	 * Creates a complex attribute of the given type, placed after the other attributes.
	 */
	public ComplexAttribute addComplexAttribute(final String pName, final ComplexType pType) {
		final ComplexAttribute attribute = addComplexAttribute();
		attribute.setName(pName);
		attribute.setLabel(ModelNamingRules.getLabelFromName(pName));
		attribute.setPhysicalPrefix(ModelNamingRules.getPhysicalNameFromName(pName));
		attribute.setComplexType(pType);
		attribute.setPosInParent(nextAttributePosition());
		return attribute;
	}

	/**
	 * @return the position after the last declared attribute
	 */
	public int nextAttributePosition() {
		// Only declared attributes count, and the count starts from 0. With none, the result is 1.
		// With positions 1, 4 and 2, the result is 5, and gaps are never reused.
		int max = 0;
		for (final AbstractAttribute attribute : getDeclaredAttributes()) {
			max = Math.max(max, attribute.getPosInParent());
		}
		return max + 1;
	}

	public FormView getFormView(final String pName) {
		return ModelUtils.findByName(getFormViews(), pName);
	}

	public TableView getTableView(final String pName) {
		return ModelUtils.findByName(getTableViews(), pName);
	}

	/**
	 * @return the default display card of the entity: the first one marked default, else the
	 *         first one; null without display cards
	 */
	public DisplayCard getDefaultDisplayCard() {
		// The first card marked default in list order wins, even if several are marked.
		for (final DisplayCard card : getDisplayCards()) {
			if (card.isDefault()) {
				return card;
			}
		}
		return getDisplayCards().isEmpty() ? null : getDisplayCards().get(0);
	}

	/**
	 * @return the default display card, created from the primary key when the entity has none
	 */
	public DisplayCard getOrCreateDefaultDisplayCard() {
		final DisplayCard card = getDefaultDisplayCard();
		// A card is created only when the entity has no display card at all.
		return card != null ? card : createPkBasedDisplayCard();
	}

	/**
	 * Creates the default display card of the entity, which shows the primary key.
	 */
	public DisplayCard createPkBasedDisplayCard() {
		final DisplayCard card = addDisplayCard();
		card.setName(ModelNamingRules.DEFAULT_NAME);
		card.setLabel(ModelNamingRules.getLabelFromName(ModelNamingRules.DEFAULT_NAME));
		// Other cards are not unmarked. Because getDefaultDisplayCard takes the first default in
		// list order, an earlier default card still wins.
		card.setDefault(true);
		card.setPrimaryTextToPkExpression();
		return card;
	}

	/**
	 * @return the default form of the entity: the one marked default, else the first one
	 */
	public Form getDefaultForm() {
		for (final Form form : getForms()) {
			if (form.isDefault()) {
				return form;
			}
		}
		// The first form in list order is the fallback when none is marked default; the result is
		// null with no forms.
		return getForms().isEmpty() ? null : getForms().get(0);
	}

	/**
	 * @return the default collection of the entity: the one marked default, else the first one
	 */
	public CollectionView getDefaultCollection() {
		for (final CollectionView collection : getCollections()) {
			if (collection.isDefault()) {
				return collection;
			}
		}
		// Same fallback as for forms: the first collection, or null when there is none.
		return getCollections().isEmpty() ? null : getCollections().get(0);
	}

	public List<Form> getOrderedForms() {
		return ModelUtils.sortedByLabel(getForms());
	}

	public List<CollectionView> getOrderedCollections() {
		return ModelUtils.sortedByLabel(getCollections());
	}

	public List<DisplayCard> getOrderedDisplayCards() {
		return ModelUtils.sortedByLabel(getDisplayCards());
	}

	public List<ActionSet> getOrderedActionSets() {
		return ModelUtils.sortedByLabel(getActionSets());
	}

	public List<DupsManager> getAlphaSortedDupsManagers() {
		return ModelUtils.sortedByLabel(getDupsManagers());
	}

	public List<Stepper> getAlphaSortedSteppers() {
		return ModelUtils.sortedByLabel(getSteppers());
	}

	/**
	 * @return the workflows of the model that work on this entity, by label
	 */
	public List<Workflow> getAlphaSortedWorkflows() {
		final List<Workflow> result = new ArrayList<>();
		// Requires the entity to belong to a model; getModel() must not be null.
		for (final Workflow workflow : getModel().getWorkflows()) {
			if (this.equals(workflow.getEntity())) {
				result.add(workflow);
			}
		}
		return ModelUtils.sortedByLabel(result);
	}

	/**
	 * A validation of the records of the entity, identified by its type and name.
	 */
	public static final class ValidationKey {

		private final ValidationType mType;
		private final String mName;

		public ValidationKey(final ValidationType pType, final String pName) {
			// Both values are kept as given; null is accepted for either.
			mType = pType;
			mName = pName;
		}

		public ValidationType getType() {
			return mType;
		}

		public String getName() {
			return mName;
		}

		@Override
		public boolean equals(final Object pOther) {
			// Types are compared by identity and names with Objects.equals, so null names match
			// each other. hashCode uses the same two fields to stay consistent.
			return pOther instanceof ValidationKey && ((ValidationKey) pOther).mType == mType
					&& Objects.equals(((ValidationKey) pOther).mName, mName);
		}

		@Override
		public int hashCode() {
			return Objects.hash(mType, mName);
		}
	}

	/**
	 * @return the validations of the records of the entity: mandatory and list-of-values
	 *         attributes, references, unique keys, check constraints and plug-in validators
	 */
	public List<ValidationKey> getValidationKeys() {
		final List<ValidationKey> keys = new ArrayList<>();
		for (final AbstractAttribute attribute : getAllAttributes()) {
			// && binds tighter than ||, so this reads as (atomic and mandatory) or (foreign and
			// mandatory).
			if (attribute instanceof AbstractAtomicAttribute && ((AbstractAtomicAttribute) attribute).isMandatory()
					|| attribute instanceof ForeignAttribute && attribute.isMandatoryAttribute()) {
				keys.add(new ValidationKey(ValidationType.MANDATORY, attribute.getName()));
			}
			if (attribute instanceof AbstractAtomicAttribute && ((AbstractAtomicAttribute) attribute).getLOVType() != null) {
				keys.add(new ValidationKey(ValidationType.LOV, attribute.getName()));
			}
			// A mandatory foreign attribute yields both a MANDATORY and a FOREIGN_KEY key.
			if (attribute instanceof ForeignAttribute) {
				keys.add(new ValidationKey(ValidationType.FOREIGN_KEY, attribute.getName()));
			}
		}
		// Attribute checks include inherited attributes. Unique keys, check constraints and
		// plug-in validators come only from this entity.
		for (final UniqueKey key : getUniqueKeys()) {
			keys.add(new ValidationKey(ValidationType.UNIQUE_KEY, key.getName()));
		}
		for (final CheckConstraint constraint : getCheckConstraints()) {
			keys.add(new ValidationKey(ValidationType.SEMQL, constraint.getName()));
		}
		for (final PluginValidator validator : getPluginValidators()) {
			keys.add(new ValidationKey(ValidationType.PLUGIN, validator.getName()));
		}
		return keys;
	}

	/**
	 * @return the links from or to the shapes of this entity in the diagrams that show a
	 *         parent-child relation
	 */
	public List<ExtensionLink> getExtensionLinks() {
		final List<ExtensionLink> result = new ArrayList<>();
		// Outgoing and incoming links are both collected, so a link between two shapes of this
		// entity appears twice.
		for (final EntityShape shape : getEntityShapes()) {
			result.addAll(ModelUtils.ofType(shape.getOutgoingLinks(), ExtensionLink.class));
			result.addAll(ModelUtils.ofType(shape.getIncomingLinks(), ExtensionLink.class));
		}
		return result;
	}
}
