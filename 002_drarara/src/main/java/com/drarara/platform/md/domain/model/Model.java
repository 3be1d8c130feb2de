package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.runtime.model.logical.ConsolidatorType;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.RLCType;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The root of a designed model, one per model edition. It owns the types, entities, references,
 * publishers, jobs, privileges, business objects and applications of the edition. Its UUID is the
 * one of the root model (see ModelRealm.getModel).
 */
@MdaClass(table = "MTA_MD_MODEL")
public class Model extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new Model in the given object manager, or rebuilds a loaded one.
	 */
	public Model(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory, at most 128 characters; it is also the first part of the model edition
	 * identifier.
	 */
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

	@MdaProp
	public DatabaseType getTargetDatabaseType() {
		return (DatabaseType) get("targetDatabaseType");
	}

	public void setTargetDatabaseType(final DatabaseType pTargetDatabaseType) {
		set("targetDatabaseType", pTargetDatabaseType);
	}

	/**
	 * The number of the branch of the model edition of this model.
	 */
	@MdaProp
	public long getModelBranchNumber() {
		// Unset reads as 0, which getModelEditionId then uses as the branch number.
		final Long value = (Long) get("modelBranchNumber");
		return value == null ? 0 : value;
	}

	public void setModelBranchNumber(final long pModelBranchNumber) {
		set("modelBranchNumber", pModelBranchNumber);
	}

	/**
	 * The number of the model edition of this model in its branch.
	 */
	@MdaProp
	public long getModelEditionNumber() {
		// Unset reads as 0, which getModelEditionId then uses as the edition number.
		final Long value = (Long) get("modelEditionNumber");
		return value == null ? 0 : value;
	}

	public void setModelEditionNumber(final long pModelEditionNumber) {
		set("modelEditionNumber", pModelEditionNumber);
	}

	/**
	 * @return the entitys whose model is this Model, read-only
	 */
	public List<Entity> getEntities() {
		return getRefList("entities");
	}

	/**
	 * @return the abstract atomic types whose model is this Model, read-only
	 */
	public List<AbstractAtomicType> getAbstractAtomicTypes() {
		return getRefList("abstractAtomicTypes");
	}

	/**
	 * @return the complex types whose model is this Model, read-only
	 */
	public List<ComplexType> getComplexTypes() {
		return getRefList("complexTypes");
	}

	/**
	 * @return the references whose model is this Model, read-only
	 */
	public List<Reference> getReferences() {
		return getRefList("references");
	}

	/**
	 * @return the publishers whose model is this Model, read-only
	 */
	public List<Publisher> getPublishers() {
		return getRefList("publishers");
	}

	/**
	 * @return the enricher caches whose model is this Model, read-only
	 */
	public List<EnricherCache> getEnricherCaches() {
		return getRefList("enricherCaches");
	}

	/**
	 * @return the model priv grants whose model is this Model, read-only
	 */
	public List<ModelPrivGrant> getModelPrivGrants() {
		return getRefList("modelPrivGrants");
	}

	/**
	 * @return the retention policys whose model is this Model, read-only
	 */
	public List<RetentionPolicy> getRetentionPolicies() {
		return getRefList("retentionPolicies");
	}

	/**
	 * @return the model jobs whose model is this Model, read-only
	 */
	public List<ModelJob> getModelJobs() {
		return getRefList("modelJobs");
	}

	/**
	 * @return the model edition variables whose model is this Model, read-only
	 */
	public List<ModelEditionVariable> getModelEditionVariables() {
		return getRefList("modelEditionVariables");
	}

	/**
	 * @return the sql functions whose model is this Model, read-only
	 */
	public List<SqlFunction> getSqlFunctions() {
		return getRefList("sqlFunctions");
	}

	/**
	 * @return the hierarchys whose model is this Model, read-only
	 */
	public List<Hierarchy> getHierarchies() {
		return getRefList("hierarchies");
	}

	/**
	 * @return the named querys whose model is this Model, read-only
	 */
	public List<NamedQuery> getNamedQueries() {
		return getRefList("namedQueries");
	}

	/**
	 * @return the database views whose model is this Model, read-only
	 */
	public List<DatabaseView> getDatabaseViews() {
		return getRefList("databaseViews");
	}

	/**
	 * @return the model diagrams whose model is this Model, read-only
	 */
	public List<ModelDiagram> getModelDiagrams() {
		return getRefList("modelDiagrams");
	}

	/**
	 * @return the business objects whose model is this Model, read-only
	 */
	public List<BusinessObject> getBusinessObjects() {
		return getRefList("businessObjects");
	}

	/**
	 * @return the applications whose model is this Model, read-only
	 */
	public List<Application> getApplications() {
		return getRefList("applications");
	}

	/**
	 * @return the workflows whose model is this Model, read-only
	 */
	public List<Workflow> getWorkflows() {
		return getRefList("workflows");
	}

	/**
	 * Creates a Application owned by this Model.
	 */
	public Application addApplication() {
		// Setting the owner is what lists the new object in the matching getter of this model.
		// This and the similar add methods set nothing else, so names and labels stay empty.
		final Application newApplication = new Application(getObjMgr());
		newApplication.setModel(this);
		return newApplication;
	}

	/**
	 * Creates a BusinessObject owned by this Model.
	 */
	public BusinessObject addBusinessObject() {
		final BusinessObject newBusinessObject = new BusinessObject(getObjMgr());
		newBusinessObject.setModel(this);
		return newBusinessObject;
	}

	/**
	 * Creates a ComplexType owned by this Model.
	 */
	public ComplexType addComplexType() {
		final ComplexType newComplexType = new ComplexType(getObjMgr());
		newComplexType.setModel(this);
		return newComplexType;
	}

	/**
	 * Creates a DatabaseView owned by this Model.
	 */
	public DatabaseView addDatabaseView() {
		final DatabaseView newDatabaseView = new DatabaseView(getObjMgr());
		newDatabaseView.setModel(this);
		return newDatabaseView;
	}

	/**
	 * Creates a EnricherCache owned by this Model.
	 */
	public EnricherCache addEnricherCache() {
		final EnricherCache newEnricherCache = new EnricherCache(getObjMgr());
		newEnricherCache.setModel(this);
		return newEnricherCache;
	}

	/**
	 * Creates a LOVType owned by this Model.
	 */
	public LOVType addLOVType() {
		final LOVType newLOVType = new LOVType(getObjMgr());
		newLOVType.setModel(this);
		return newLOVType;
	}

	/**
	 * Creates a ModelDiagram owned by this Model.
	 */
	public ModelDiagram addModelDiagram() {
		final ModelDiagram newModelDiagram = new ModelDiagram(getObjMgr());
		newModelDiagram.setModel(this);
		return newModelDiagram;
	}

	/**
	 * Creates a ModelEditionVariable owned by this Model.
	 */
	public ModelEditionVariable addModelEditionVariable() {
		final ModelEditionVariable newModelEditionVariable = new ModelEditionVariable(getObjMgr());
		newModelEditionVariable.setModel(this);
		return newModelEditionVariable;
	}

	/**
	 * Creates a ModelJob owned by this Model.
	 */
	public ModelJob addModelJob() {
		final ModelJob newModelJob = new ModelJob(getObjMgr());
		newModelJob.setModel(this);
		return newModelJob;
	}

	/**
	 * Creates a ModelPrivGrant owned by this Model.
	 */
	public ModelPrivGrant addModelPrivGrant() {
		final ModelPrivGrant newModelPrivGrant = new ModelPrivGrant(getObjMgr());
		newModelPrivGrant.setModel(this);
		return newModelPrivGrant;
	}

	/**
	 * Creates a NamedQuery owned by this Model.
	 */
	public NamedQuery addNamedQuery() {
		final NamedQuery newNamedQuery = new NamedQuery(getObjMgr());
		newNamedQuery.setModel(this);
		return newNamedQuery;
	}

	/**
	 * Creates a Publisher owned by this Model.
	 */
	public Publisher addPublisher() {
		final Publisher newPublisher = new Publisher(getObjMgr());
		newPublisher.setModel(this);
		return newPublisher;
	}

	/**
	 * Creates a Reference owned by this Model.
	 */
	public Reference addReference() {
		final Reference newReference = new Reference(getObjMgr());
		newReference.setModel(this);
		return newReference;
	}

	/**
	 * Creates a SqlFunction owned by this Model.
	 */
	public SqlFunction addSqlFunction() {
		final SqlFunction newSqlFunction = new SqlFunction(getObjMgr());
		newSqlFunction.setModel(this);
		return newSqlFunction;
	}

	/**
	 * Creates a UserDefinedType owned by this Model.
	 */
	public UserDefinedType addUserDefinedType() {
		final UserDefinedType newUserDefinedType = new UserDefinedType(getObjMgr());
		newUserDefinedType.setModel(this);
		return newUserDefinedType;
	}

	/**
	 * Removes the given Application, and the objects it owns, from the model (nothing for null).
	 */
	public void removeApplication(final Application pApplication) {
		// A null argument is ignored, as in the other remove methods here except removeWorkflow,
		// removeEntity and removeReference.
		if (pApplication != null) {
			pApplication.remove();
		}
	}

	/**
	 * Removes the given BusinessObject, and the objects it owns, from the model (nothing for null).
	 */
	public void removeBusinessObject(final BusinessObject pBusinessObject) {
		if (pBusinessObject != null) {
			pBusinessObject.remove();
		}
	}

	/**
	 * Removes the given ComplexType, and the objects it owns, from the model (nothing for null).
	 */
	public void removeComplexType(final ComplexType pComplexType) {
		if (pComplexType != null) {
			pComplexType.remove();
		}
	}

	/**
	 * Removes the given DatabaseView, and the objects it owns, from the model (nothing for null).
	 */
	public void removeDatabaseView(final DatabaseView pDatabaseView) {
		if (pDatabaseView != null) {
			pDatabaseView.remove();
		}
	}

	/**
	 * Removes the given EnricherCache, and the objects it owns, from the model (nothing for null).
	 */
	public void removeEnricherCache(final EnricherCache pEnricherCache) {
		if (pEnricherCache != null) {
			pEnricherCache.remove();
		}
	}

	/**
	 * Removes the given Hierarchy, and the objects it owns, from the model (nothing for null).
	 */
	public void removeHierarchy(final Hierarchy pHierarchy) {
		if (pHierarchy != null) {
			pHierarchy.remove();
		}
	}

	/**
	 * Removes the given LOVType, and the objects it owns, from the model (nothing for null).
	 */
	public void removeLOVType(final LOVType pLOVType) {
		if (pLOVType != null) {
			pLOVType.remove();
		}
	}

	/**
	 * Removes the given ModelDiagram, and the objects it owns, from the model (nothing for null).
	 */
	public void removeModelDiagram(final ModelDiagram pModelDiagram) {
		if (pModelDiagram != null) {
			pModelDiagram.remove();
		}
	}

	/**
	 * Removes the given ModelEditionVariable, and the objects it owns, from the model (nothing for null).
	 */
	public void removeModelEditionVariable(final ModelEditionVariable pModelEditionVariable) {
		if (pModelEditionVariable != null) {
			pModelEditionVariable.remove();
		}
	}

	/**
	 * Removes the given ModelJob, and the objects it owns, from the model (nothing for null).
	 */
	public void removeModelJob(final ModelJob pModelJob) {
		if (pModelJob != null) {
			pModelJob.remove();
		}
	}

	/**
	 * Removes the given ModelPrivGrant, and the objects it owns, from the model (nothing for null).
	 */
	public void removeModelPrivGrant(final ModelPrivGrant pModelPrivGrant) {
		if (pModelPrivGrant != null) {
			pModelPrivGrant.remove();
		}
	}

	/**
	 * Removes the given NamedQuery, and the objects it owns, from the model (nothing for null).
	 */
	public void removeNamedQuery(final NamedQuery pNamedQuery) {
		if (pNamedQuery != null) {
			pNamedQuery.remove();
		}
	}

	/**
	 * Removes the given Publisher, and the objects it owns, from the model (nothing for null).
	 */
	public void removePublisher(final Publisher pPublisher) {
		if (pPublisher != null) {
			pPublisher.remove();
		}
	}

	/**
	 * Removes the given SqlFunction, and the objects it owns, from the model (nothing for null).
	 */
	public void removeSqlFunction(final SqlFunction pSqlFunction) {
		if (pSqlFunction != null) {
			pSqlFunction.remove();
		}
	}

	/**
	 * Removes the given UserDefinedType, and the objects it owns, from the model (nothing for null).
	 */
	public void removeUserDefinedType(final UserDefinedType pUserDefinedType) {
		if (pUserDefinedType != null) {
			pUserDefinedType.remove();
		}
	}

	/**
	 * Creates a workflow, with its diagram and built-in tasks.
	 */
	public Workflow addWorkflow() {
		final Workflow workflow = new Workflow(getObjMgr());
		workflow.setModel(this);
		// Runs after setModel, so the workflow already belongs to this model when its diagram and
		// built-in tasks are created.
		workflow.initialize();
		return workflow;
	}

	/**
	 * Removes a workflow with its diagram.
	 */
	public void removeWorkflow(final Workflow pWorkflow) {
		// Works on a copy because removeWorkflowTask changes the task list during the loop. Each
		// task goes through removeWorkflowTask before the workflow itself is removed. pWorkflow
		// must not be null.
		for (final WorkflowTask task : new ArrayList<>(pWorkflow.getWorkflowTasks())) {
			pWorkflow.removeWorkflowTask(task);
		}
		pWorkflow.remove();
	}

	/**
	 * Removes an entity with what it owns, and its shapes and links in the diagrams.
	 */
	public void removeEntity(final Entity pEntity) {
		// Extension links are removed first, before the entity's shapes and the entity itself.
		for (final ExtensionLink link : pEntity.getExtensionLinks()) {
			link.remove();
		}
		// Copies are walked because removing links and shapes changes these lists. Links at both
		// ends of a shape are removed before the shape itself.
		for (final EntityShape shape : new ArrayList<>(pEntity.getEntityShapes())) {
			for (final AbstractLink link : new ArrayList<>(shape.getOutgoingLinks())) {
				link.remove();
			}
			for (final AbstractLink link : new ArrayList<>(shape.getIncomingLinks())) {
				link.remove();
			}
			shape.remove();
		}
		pEntity.remove();
	}

	/**
	 * Removes a reference with its foreign attribute and its links in the diagrams.
	 */
	public void removeReference(final Reference pReference) {
		// Works on a copy because removing a link changes the reference's link list.
		for (final ReferenceLink link : new ArrayList<>(pReference.getReferenceLinks())) {
			link.remove();
		}
		pReference.remove();
	}

	/**
	 * Creates an entity of the given type, with its primary key attribute.
	 *
	 * @param pName the name of the entity and the root of the name of its key
	 * @param pEntityType the type of the entity
	 * @param pKeyType the type of the primary key attribute
	 * @return the new entity
	 */
	public Entity addEntity(final String pName, final EntityType pEntityType, final AbstractAtomicType pKeyType) {
		final Entity entity = new Entity(getObjMgr());
		// The owner is set first, so the entity belongs to the model before its key attribute is
		// added.
		entity.setModel(this);
		entity.setEntityType(pEntityType);
		entity.setName(pName);
		// The table name comes from the entity name, and the key's name, label and column name all
		// derive from the entity name through ModelNamingRules.
		entity.setPhysicalTableName(ModelNamingRules.getPhysicalNameFromName(pName));
		final PKAttribute pk = entity.addPKAttribute();
		pk.setName(ModelNamingRules.getPKNameFromEntityName(pName));
		pk.setLabel(ModelNamingRules.getLabelFromName(pk.getName()));
		pk.setPhysicalColName(ModelNamingRules.getPhysicalNameFromName(pk.getName()));
		pk.setAbstractAtomicType(pKeyType);
		// Only multi-publisher entity types get a consolidator; a null entity type gets none.
		if (pEntityType != null && pEntityType.isMultiPub()) {
			// the records of several publishers are consolidated: by default any of them wins
			final Consolidator consolidator = entity.createConsolidator();
			consolidator.setConsolidatorType(ConsolidatorType.RLC);
			consolidator.setRLCType(RLCType.ANY_VALUE);
		}
		return entity;
	}

	/**
	 * Creates a basic entity whose identifier is generated from a sequence.
	 */
	public Entity addBasicEntitySequenceGeneratedId(final String pName) {
		// The key is a long integer taken from a sequence.
		final Entity entity = addEntity(pName, EntityType.BASIC, getBuiltinTypeHelper().getLongIntegerType());
		entity.getDeclaredPKAttribute().setIdGeneration(IdGenerationType.SEQUENCE);
		return entity;
	}

	/**
	 * Creates an ID-matched entity whose identifier is generated from a sequence.
	 */
	public Entity addIdMatchedEntitySequenceGeneratedId(final String pName) {
		// Same as the basic variant, but the entity is ID-matched.
		final Entity entity = addEntity(pName, EntityType.ID_MATCHED, getBuiltinTypeHelper().getLongIntegerType());
		entity.getDeclaredPKAttribute().setIdGeneration(IdGenerationType.SEQUENCE);
		return entity;
	}

	/**
	 * Creates an ID-matched entity whose records keep the identifiers of the source systems: the
	 * key has the given type and length and is entered manually.
	 */
	public Entity addEntityExactMatching(final String pName, final AbstractAtomicType pKeyType, final int pKeyLength) {
		final Entity entity = addEntity(pName, EntityType.ID_MATCHED, pKeyType);
		final PKAttribute pk = entity.getDeclaredPKAttribute();
		// The length is set on the key attribute itself, after its type.
		pk.setLength(pKeyLength);
		pk.setIdGeneration(IdGenerationType.MANUAL);
		return entity;
	}

	/**
	 * Creates a fuzzy-matched entity whose golden identifiers come from the given generator: a
	 * sequence gives a long integer key, a UUID generator a UUID key.
	 */
	public Entity addEntityFuzzyMatching(final String pName, final IDGeneratorType pGeneratorType) {
		// Converted by constant name: a generator type with no IdGenerationType constant of the
		// same name makes valueOf throw IllegalArgumentException, and null throws
		// NullPointerException.
		return addFuzzyMatchedEntity(pName, IdGenerationType.valueOf(pGeneratorType.name()));
	}

	/**
	 * Creates a fuzzy-matched entity whose source and golden identifiers are generated the given
	 * way.
	 */
	public Entity addFuzzyMatchedEntity(final String pName, final IdGenerationType pGenerationType) {
		// Only UUID gets a UUID key; MANUAL, SEQUENCE and SEMQL all get a long integer key.
		final AbstractAtomicType keyType = pGenerationType == IdGenerationType.UUID ? getBuiltinTypeHelper().getUUIDType()
				: getBuiltinTypeHelper().getLongIntegerType();
		final Entity entity = addEntity(pName, EntityType.FUZZY_MATCHED, keyType);
		final PKAttribute pk = entity.getDeclaredPKAttribute();
		pk.setIdGeneration(pGenerationType);
		// Source and golden identifiers are generated the same way.
		pk.setFuzzyMatchedEntityGoldenIdGenerationType(pGenerationType);
		return entity;
	}

	/**
	 * Creates a reference from an entity to another one, named after them.
	 *
	 * @param pFromEntity the referencing entity, which gets the foreign attribute
	 * @param pToEntity the referenced entity
	 * @param pName the name of the reference
	 */
	public Reference addReference(final Entity pFromEntity, final Entity pToEntity, final String pName) {
		final Reference reference = addReference();
		reference.setName(pName);
		reference.setFromEntity(pFromEntity);
		reference.setToEntity(pToEntity);
		// Role names are taken from the entity names, so both entities must be non-null. Two
		// references between the same pair of entities get the same role names.
		reference.setFromRoleName(pFromEntity.getName());
		reference.setToRoleName(pToEntity.getName());
		return reference;
	}

	/**
	 * Creates an application with the given name, its label computed from the name.
	 */
	public Application addApplication(final String pName) {
		final Application application = addApplication();
		application.setName(pName);
		application.setLabel(ModelNamingRules.getLabelFromName(pName));
		return application;
	}

	/**
	 * Creates a complex type with the given name.
	 */
	public ComplexType addComplexType(final String pName) {
		final ComplexType complexType = addComplexType();
		complexType.setName(pName);
		complexType.setLabel(ModelNamingRules.getLabelFromName(pName));
		return complexType;
	}

	/**
	 * Creates a user-defined type with the given name, based on the given built-in type.
	 */
	public UserDefinedType addUserDefinedType(final String pName, final BuiltInType pBuiltInType) {
		final UserDefinedType type = addUserDefinedType();
		type.setName(pName);
		type.setLabel(ModelNamingRules.getLabelFromName(pName));
		type.setBuiltInType(pBuiltInType);
		return type;
	}

	/**
	 * Creates a list of values with the given name.
	 */
	public LOVType addLOVType(final String pName) {
		final LOVType lov = addLOVType();
		lov.setName(pName);
		lov.setLabel(ModelNamingRules.getLabelFromName(pName));
		return lov;
	}

	/**
	 * Creates a publisher with the given code (the one loads carry, such as HR) and name.
	 */
	public Publisher addPublisher(final String pCode, final String pName) {
		final Publisher publisher = addPublisher();
		publisher.setName(pName);
		publisher.setCode(pCode);
		// The label derives from the name, not from the code.
		publisher.setLabel(ModelNamingRules.getLabelFromName(pName));
		return publisher;
	}

	/**
	 * @return the entity of that name, or null
	 */
	public Entity getEntity(final String pName) {
		// Null when no entity has that name.
		return ModelUtils.findByName(getEntities(), pName);
	}

	/**
	 * @return the application of that name, or null
	 */
	public Application getApplication(final String pName) {
		return ModelUtils.findByName(getApplications(), pName);
	}

	/**
	 * @return the model privilege grant of that name, or null
	 */
	public ModelPrivGrant getModelPrivGrant(final String pName) {
		return ModelUtils.findByName(getModelPrivGrants(), pName);
	}

	/**
	 * @return the reference of that name, or null
	 */
	public Reference getReferenceRel(final String pName) {
		return ModelUtils.findByName(getReferences(), pName);
	}

	/**
	 * @return the identifier of the model edition of this model
	 */
	public ModelEditionId getModelEditionId() {
		// Built from the name, branch number and edition number; unset numbers count as 0.
		return ModelEditionId.create(getName(), getModelBranchNumber(), getModelEditionNumber());
	}

	public List<BuiltInType> getBuiltInTypes() {
		// Computed on each call by filtering the abstract atomic types.
		return ModelUtils.ofType(getAbstractAtomicTypes(), BuiltInType.class);
	}

	public List<UserDefinedType> getUserDefinedTypes() {
		return ModelUtils.ofType(getAbstractAtomicTypes(), UserDefinedType.class);
	}

	public List<LOVType> getLOVTypes() {
		return ModelUtils.ofType(getAbstractAtomicTypes(), LOVType.class);
	}

	/**
	 * @return the retention policy of the model, or null
	 */
	public RetentionPolicy getRetentionPolicy() {
		final List<RetentionPolicy> policies = getRetentionPolicies();
		// Only the first policy counts; null when there is none.
		return policies.isEmpty() ? null : policies.get(0);
	}

	/**
	 * @return a helper giving the built-in types of this model by their data type
	 */
	public BuiltInTypeHelper getBuiltinTypeHelper() {
		// A new helper is built on each call, so a loop should keep one.
		return new BuiltInTypeHelper(this);
	}

	/**
	 * @return the human workflows of the applications: v3 duplicate-management workflows that are
	 *         to be upgraded to duplicate managers
	 */
	public boolean hasV3DupsWorkflowToUpgrade() {
		// Scans every human workflow of every application and stops at the first DupsWorkflow.
		for (final Application application : getApplications()) {
			for (final AbstractHumanWorkflow workflow : application.getHumanWorkflows()) {
				if (workflow instanceof DupsWorkflow) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return true when an application still holds a v3 data-entry workflow, to be upgraded to a
	 *         workflow or a stepper
	 */
	public boolean hasV3OldWorkflowToUpgrade() {
		// Scans every human workflow of every application and stops at the first
		// DataEntryWorkflow.
		for (final Application application : getApplications()) {
			for (final AbstractHumanWorkflow workflow : application.getHumanWorkflows()) {
				if (workflow instanceof DataEntryWorkflow) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the diagram that opens first, or the first diagram; null without diagrams
	 */
	public ModelDiagram getMainModelDiagram() {
		// With several main diagrams the first in list order wins. With none, the first diagram is
		// used.
		for (final ModelDiagram diagram : getModelDiagrams()) {
			if (diagram.isMain()) {
				return diagram;
			}
		}
		return getModelDiagrams().isEmpty() ? null : getModelDiagrams().get(0);
	}
}
