/*
 * Holds a logical model: entities, references, lists of values, publishers, jobs, privilege
 * grants, complex types, business objects, applications, variables, diagrams, SQL functions, named
 * queries and a retention policy, plus its ID and a label provider. The set and add methods fill
 * it, and the getters return the stored lists themselves unless noted, so callers share them. Name
 * lookups go through LazyMapFromCollection instances built over the stored lists or through
 * IndexedList containers keyed by name. All lookups except getModelPrivGrant report a miss with a
 * matching NoSuch exception. Translation-bundle calls are forwarded to the label provider.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.logical.ApplicationSortStrategy;
import com.drarara.mdm.runtime.model.logical.DashboardScope;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelDiagram;
import com.drarara.mdm.runtime.model.logical.IModelID;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.IRetentionPolicy;
import com.drarara.mdm.runtime.model.logical.ISqlFunction;
import com.drarara.mdm.runtime.model.logical.ITranslationBundle;
import com.drarara.mdm.runtime.model.logical.LNamedQuery;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchApplicationException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchBusinessObjectException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchComplexTypeException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchEntityException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchLovException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchModelJobException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchPublisherException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchReferenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * Model Implementation
 *
 */
public class ModelImpl implements IModel {

  /**
   * Kept as the concrete type and handed out through getModelID as IModelID.
   */
  private ModelIDImpl mModelID;

  /**
   * Model Name
   */
  private String mName;

  /**
   * Has no initial value, so getEntities returns null until setEntities runs; after that the
   * caller's own sorted list is stored and shared.
   */
  private List<IEntity> mEntities;
  private List<IEntity> mBaseEntities;
  private Set<ISqlFunction> sqlFunctions = new HashSet<>();
  private List<LNamedQuery> namedQueries = new ArrayList<>();

  /**
   * Name-keyed lookup over mEntities: getElements supplies the list, getKey takes each entity's
   * name, and noSuchKey turns a miss into NoSuchEntityException for this model. References, LOVs
   * and publishers below use the same pattern.
   */
  private LazyMapFromCollection<String, IEntity> mEntityMap =
      new LazyMapFromCollection<String, IEntity>() {

        @Override
        protected Collection<IEntity> getElements() {
          return mEntities;
        }

        @Override
        protected String getKey(IEntity pElement) {
          return pElement.getName();
        }

        @Override
        protected void noSuchKey(String pKey) {
          // ModelImpl.this names the enclosing model, since plain this here would be the anonymous
          // map.
          throw new NoSuchEntityException(ModelImpl.this, pKey);
        }
      };


  private List<IReference> mReferences;

  private LazyMapFromCollection<String, IReference> mReferenceMap =
      new LazyMapFromCollection<String, IReference>() {

        @Override
        protected Collection<IReference> getElements() {
          return mReferences;
        }

        @Override
        protected String getKey(IReference pElement) {
          return pElement.getName();
        }

        @Override
        protected void noSuchKey(String pKey) {
          throw new NoSuchReferenceException(ModelImpl.this, pKey);
        }
      };

  private List<ILov> mLovs;

  private LazyMapFromCollection<String, ILov> mLovMap = new LazyMapFromCollection<String, ILov>() {
    @Override
    protected Collection<ILov> getElements() {
      return mLovs;
    }

    @Override
    protected String getKey(ILov pElement) {
      return pElement.getName();
    }

    @Override
    protected void noSuchKey(String pLovName) {
      throw new NoSuchLovException(ModelImpl.this, pLovName);
    }
  };

  private List<IPublisher> mPublishers;

  private LazyMapFromCollection<String, IPublisher> mPublisherMap =
      new LazyMapFromCollection<String, IPublisher>() {
        @Override
        protected Collection<IPublisher> getElements() {
          return mPublishers;
        }

        @Override
        protected String getKey(IPublisher pElement) {
          // Publishers are keyed by code, not by name, so getPublisher expects a code.
          return pElement.getCode();
        }

        @Override
        protected void noSuchKey(String pCode) {
          throw new NoSuchPublisherException(ModelImpl.this, pCode);
        }
      };

  /**
   * ToNameFunction makes getByIndex look jobs up by name while the list keeps its own order; the
   * getters treat a null from getByIndex as a missing name.
   */
  private IndexedList<String, IModelJob> mModelJobs = new IndexedList<>(new ToNameFunction());



  /**
   * Model label provider
   */
  private DefaultLabelProviderImpl mLabelProvider;



  private IndexedList<String, IModelPrivGrant> mModelPrivGrants = new IndexedList<>(
      new ToNameFunction());

  private IndexedList<String, IComplexType> mComplexTypes = new IndexedList<>(new ToNameFunction());

  private IndexedList<String, IBusinessObject> mBusinessObjects = new IndexedList<>(
      new ToNameFunction());

  private IndexedList<String, IApplication> mApplications = new IndexedList<>(new ToNameFunction());


  /**
   * Like mEntities, mReferences, mLovs and mPublishers, this stays null until its setter is
   * called.
   */
  private List<IModelVariable> mVariables;
  /**
   * Starts as an empty modifiable list; after setModelDiagrams it becomes a read-only view of the
   * caller's list.
   */
  private List<IModelDiagram> mModelDiagrams = new ArrayList<>();

  private IRetentionPolicy mRetentionPolicy;


  /**
   * Each model gets its own new DefaultLabelProviderImpl; the other collections are supplied later
   * through the setters and add methods.
   */
  public ModelImpl(String pModelName, ModelIDImpl pModelIDImpl) {
    this.mName = pModelName;
    this.mLabelProvider = new DefaultLabelProviderImpl();
    this.mModelID = pModelIDImpl;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.drarara.mdm.runtime.model.logical.IModel#getModelID()
   */
  @Override
  public IModelID getModelID() {
    return mModelID;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<IEntity> getBaseEntities() {
    return this.mBaseEntities;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<IEntity> getEntities() {
    return this.mEntities;
  }

  @Override
  public IEntity getEntity(String pEntityName) throws NoSuchEntityException {
    return this.mEntityMap.get(pEntityName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILov getLov(String pName) throws NoSuchLovException {
    return this.mLovMap.get(pName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<ILov> getLovs() {
    return this.mLovs;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return this.mName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IPublisher getPublisher(String pCode) throws NoSuchPublisherException {
    return this.mPublisherMap.get(pCode);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<IPublisher> getPublishers() {
    return this.mPublishers;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IReference getReference(String pReferenceName) throws NoSuchReferenceException {
    return this.mReferenceMap.get(pReferenceName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<IReference> getReferences() {
    return this.mReferences;
  }

  /**
   * Sets the data container entities
   * 
   * @param pEntities
   */
  public void setEntities(List<IEntity> pEntities, List<IEntity> pBaseEntities) {
    // Both lists are sorted in place with EntityComparator before being stored, so the caller's
    // lists are reordered and kept, not copied.
    Collections.sort(pEntities, new EntityComparator());
    Collections.sort(pBaseEntities, new EntityComparator());
    this.mEntities = pEntities;
    this.mBaseEntities = pBaseEntities;
  }

  /**
   * Set the data container lovs
   * 
   * @param pLovs
   */
  public void setLovs(List<ILov> pLovs) {
    // Sorts in place by name; a LOV with a null name makes compareTo throw NullPointerException.
    Collections.sort(pLovs, new Comparator<ILov>() {
      @Override
      public int compare(ILov pO1, ILov pO2) {
        return pO1.getName().compareTo(pO2.getName());
      }
    });
    this.mLovs = pLovs;
  }

  /**
   * Sets the publishers
   * 
   * @param pPublishers
   */
  public void setPublishers(List<IPublisher> pPublishers) {
    // Unlike entities and LOVs, publishers and references are stored in the order given.
    this.mPublishers = pPublishers;
  }

  /**
   * Sets the data container references
   * 
   * @param pReferences
   */
  public void setReferences(List<IReference> pReferences) {
    this.mReferences = pReferences;
  }

  @Override
  public String toString() {
    return mName;
  }

  @Override
  public String getUniqueName() {
    // Returns an empty unique name and a fixed "Model" prefixed name, whereas diagrams and jobs
    // append their own name to a prefix.
    return "";
  }

  @Override
  public String getPrefixedUniqueName() {
    return "Model";
  }

  @Override
  public List<IModelJob> getModelJobs() {
    return mModelJobs;
  }

  @Override
  public IModelJob getModelJob(String pName) throws NoSuchModelJobException {
    // A name not present throws NoSuchModelJobException; getByIndex runs once for the check and
    // again for the result.
    if (mModelJobs.getByIndex(pName) == null)
      throw new NoSuchModelJobException(this, pName);
    return mModelJobs.getByIndex(pName);
  }

  /**
   * Set the jobs
   * 
   * @param pModelJobs
   */
  public void setModelJobs(List<IModelJob> pModelJobs) {
    // Clears and refills the existing indexed list rather than replacing it, so a list obtained
    // earlier from getModelJobs sees the new jobs; they are then sorted with a comparator on the
    // name property.
    mModelJobs.clear();
    mModelJobs.addAll(pModelJobs);
    Collections.sort(mModelJobs, ObjectUtils.propertyComparator("name"));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.drarara.mdm.runtime.model.logical.IModel#getLabelProvider()
   */
  @Override
  public DefaultLabelProviderImpl getLabelProvider() {
    return mLabelProvider;
  }

  /**
   * Set model Privilege grants
   * 
   * @param pModelPrivGrantImpls
   */
  public void setModelPrivGrants(List<IModelPrivGrant> pModelPrivGrantImpls) {
    this.mModelPrivGrants.clear();
    this.mModelPrivGrants.addAll(pModelPrivGrantImpls);
  }



  public void setComplexTypes(IndexedList<String, IComplexType> pComplexTypes) {
    // Replaces the container itself, so later addComplexType calls add to the list passed in here.
    this.mComplexTypes = pComplexTypes;

  }

  @Override
  public List<IModelPrivGrant> getModelPrivGrants() {
    return mModelPrivGrants;
  }

  @Override
  public IModelPrivGrant getModelPrivGrant(final String privGrantName) {
    // A linear search that compares names with nullSafeEquals; unlike the other lookups it throws
    // no NoSuch exception on a miss and returns whatever findFirst gives.
    return ListUtil.findFirst(getModelPrivGrants(), new Predicate<IModelPrivGrant>() {
      @Override
      public boolean apply(IModelPrivGrant object) {
        return ObjectUtils.nullSafeEquals(privGrantName, object.getName());
      }
    });
  }

  @Override
  public List<IComplexType> getComplexTypes() {
    return this.mComplexTypes;
  }

  @Override
  public IComplexType getComplexType(String pTypeName) throws NoSuchComplexTypeException {
    IComplexType res = mComplexTypes.getByIndex(pTypeName);
    if (res == null) {
      throw new NoSuchComplexTypeException(this, pTypeName);
    }
    return res;
  }


  /**
   * The new type is stored in the name-indexed list and returned so the caller can fill it in.
   */
  public ComplexTypeImpl addComplexType(String pName) {
    ComplexTypeImpl cplxTypeRT = new ComplexTypeImpl(pName);
    mComplexTypes.add(cplxTypeRT);
    return cplxTypeRT;
  }

  @Override
  public List<IBusinessObject> getBusinessObjects() {
    return mBusinessObjects;
  }

  @Override
  public IBusinessObject getBusinessObject(String pName) throws NoSuchBusinessObjectException {
    IBusinessObject res = mBusinessObjects.getByIndex(pName);
    if (res == null) {
      throw new NoSuchBusinessObjectException(this, pName);
    }
    return res;
  }

  public BusinessObjectImpl addBusinessObject(String pName) {
    // The business object is built with this model before it is added under its name.
    final BusinessObjectImpl businessObject = new BusinessObjectImpl(this, pName);
    mBusinessObjects.add(businessObject);
    return businessObject;
  }

  @Override
  public List<IApplication> getApplications() {
    return this.mApplications;
  }

  @Override
  public IApplication getApplication(String pName) throws NoSuchApplicationException {

    IApplication res = mApplications.getByIndex(pName);
    if (res == null) {
      throw new NoSuchApplicationException(this, pName);
    }
    return res;
  }

  /**
   * Add an IApplication for this model
   * 
   * @param pName
   * @param sortStrategy
   * @param dashboardScope
   * @param autoRefreshInterval
   * @param autoRefreshAllowed
   * @return
   */
  public ApplicationImpl addApplication(String pName, ApplicationSortStrategy sortStrategy,
      DashboardScope dashboardScope, boolean autoRefreshAllowed, Integer autoRefreshInterval) {
    // The application is built with this model and its sort, dashboard and auto-refresh settings,
    // then added under its name.
    ApplicationImpl res = new ApplicationImpl(this, pName, sortStrategy, dashboardScope,
        autoRefreshAllowed, autoRefreshInterval);
    mApplications.add(res);
    return res;
  }

  /**
   * @param name
   * @param categories
   * @param aggregateFunction
   * @return newly added SqlFunction
   */
  public SqlFunctionImpl addSqlFunction(String name, String categories, boolean aggregateFunction) {
    SqlFunctionImpl function = new SqlFunctionImpl(name, categories, aggregateFunction);
    // sqlFunctions is a HashSet, so getSqlFunctions keeps no order and duplicates collapse
    // according to SqlFunctionImpl's equals and hashCode.
    sqlFunctions.add(function);
    return function;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.drarara.mdm.runtime.model.logical.
   * ILabelProvider#getBaseTranslationBundle()
   */
  @Override
  public ITranslationBundle getBaseTranslationBundle() {
    // The translation-bundle methods forward to the label provider created in the constructor.
    return mLabelProvider.getBaseTranslationBundle();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.drarara.mdm.runtime.model.logical.
   * ILabelProvider#getNotBaseTranslationBundles()
   */
  @Override
  public List<ITranslationBundle> getNotBaseTranslationBundles() {
    return mLabelProvider.getNotBaseTranslationBundles();
  }

  /**
   * Set the translation bundles to use for this model.
   * 
   * @param pTranslationBundlesToUse
   */
  @Override
  public void setNotBaseTranslationBundles(List<ITranslationBundle> pTranslationBundlesToUse) {
    this.mLabelProvider.setNotBaseTranslationBundles(pTranslationBundlesToUse);
  }


  /*
  * (non-Javadoc)
  * 
  * @see com.drarara.mdm.runtime.model.logical.IModel#getVariables()
  */
  @Override
  public List<IModelVariable> getVariables() {
    return this.mVariables;
  }

  /**
   * Sets the model's variables
   * 
   * @param pVariables
   */
  public void setVariables(List<IModelVariable> pVariables) {
    this.mVariables = pVariables;
  }

  @Override
  public List<IModelDiagram> getModelDiagrams() {
    return this.mModelDiagrams;
  }


  public void setModelDiagrams(List<IModelDiagram> pModelDiagrams) {
    // Sorted in place by the name property, then wrapped read-only; the caller's list stays
    // modifiable, and changes made through it show in the wrapper.
    Collections.sort(pModelDiagrams, ObjectUtils.propertyComparator("name"));
    this.mModelDiagrams = Collections.unmodifiableList(pModelDiagrams);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IRetentionPolicy getRetentionPolicy() {
    return this.mRetentionPolicy;
  }

  /**
   * Sets the Model retention policy
   * 
   * @param pRetentionPolicy
   */
  public void setRetentionPolicy(IRetentionPolicy pRetentionPolicy) {
    this.mRetentionPolicy = pRetentionPolicy;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<ISqlFunction> getSqlFunctions() {
    return this.sqlFunctions;
  }

  /**
   * Adds a named query to the model.
   */
  public void addNamedQuery(LNamedQuery pNamedQuery) {
    // Named queries grow only through this method; getNamedQueries gives a read-only view of the
    // live list.
    namedQueries.add(pNamedQuery);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<LNamedQuery> getNamedQueries() {
    return Collections.unmodifiableList(namedQueries);
  }

}
