/*
 * Root of the logical model, identified by an IModelID, that reaches entities, references,
 * publishers, LOVs, jobs, privilege grants, complex types, business objects, applications,
 * translation bundles, variables, diagrams, a retention policy, SQL functions and named queries.
 * Most parts pair a list getter with a by-name lookup that declares a NoSuch exception;
 * getModelPrivGrant declares none.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchApplicationException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchBusinessObjectException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchComplexTypeException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchEntityException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchLovException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchModelJobException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchPublisherException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchReferenceException;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface IModel extends IUniquelyNamed, Serializable {
	/**
	 * IModelID carries a UUID plus branch and edition numbers.
	 */
	public IModelID getModelID();
	public String getName();
	/**
	 * getBaseEntities is a list separate from getEntities, while IEntity.getBaseEntity gives the
	 * base of any single entity.
	 */
	public List<IEntity> getBaseEntities();
	public List<IEntity> getEntities();
	public IEntity getEntity(String name) throws NoSuchEntityException;
	public List<IReference> getReferences();
	public IReference getReference(String name) throws NoSuchReferenceException;
	public List<IPublisher> getPublishers();
	public IPublisher getPublisher(String name) throws NoSuchPublisherException;
	public List<ILov> getLovs();
	public ILov getLov(String name) throws NoSuchLovException;
	public IModelLabelProvider getLabelProvider();
	public List<IModelJob> getModelJobs();
	public IModelJob getModelJob(String name) throws NoSuchModelJobException;
	public List<IModelPrivGrant> getModelPrivGrants();
	public IModelPrivGrant getModelPrivGrant(String name);
	public List<IComplexType> getComplexTypes();
	public IComplexType getComplexType(String name) throws NoSuchComplexTypeException;
	public List<IBusinessObject> getBusinessObjects();
	public IBusinessObject getBusinessObject(String name) throws NoSuchBusinessObjectException;
	public List<IApplication> getApplications();
	public IApplication getApplication(String name) throws NoSuchApplicationException;
	/**
	 * Translation bundles split into one base bundle and a list of the rest; only the rest has a
	 * setter, so this interface is not read-only.
	 */
	public ITranslationBundle getBaseTranslationBundle();
	public List<ITranslationBundle> getNotBaseTranslationBundles();
	public List<IModelVariable> getVariables();
	public void setNotBaseTranslationBundles(List<ITranslationBundle> bundles);
	public List<IModelDiagram> getModelDiagrams();
	public IRetentionPolicy getRetentionPolicy();
	/**
	 * SQL functions come as a Collection, so the type implies no order.
	 */
	public Collection<ISqlFunction> getSqlFunctions();
	/**
	 * The named queries of the model, with their parameters.
	 */
	public List<LNamedQuery> getNamedQueries();

	public static final String MODEL_PREFIX="Model";
}
