/*
 * Fills a platform Model with a complete demo master-data design: types, publishers, entities and
 * references, data-quality rules, jobs, a diagram, views, business objects, and an application
 * with workflows and role grants. doCreateModel is the only public entry and calls private steps
 * in a fixed order. Each step reads objects that earlier steps stored in this instance's
 * name-keyed maps, instead of receiving them as arguments. The pCreateFull flag decides throughout
 * whether the Customer entity and everything tied to it is built; with false, only Contact,
 * Employee and CostCenter remain. The maps are filled as the steps run and no method here ever
 * clears them.
 */
package com.drarara.demo.gettingstarted;

import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.mdm.runtime.model.logical.AttributeAccessType;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BuiltInNode;
import com.drarara.platform.md.domain.model.BuiltInTypeHelper;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.mdm.runtime.model.logical.ConsolidatorType;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.mdm.runtime.model.logical.FLCType;
import com.drarara.platform.md.domain.model.FieldDisplayType;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LabelPosition;
import com.drarara.platform.md.domain.model.LayoutType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.mdm.runtime.model.logical.ModelJobType;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.NavigationMode;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.mdm.runtime.model.logical.RLCType;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceAttributeNavigationConfig;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.platform.md.domain.model.SectionNavigatorBehavior;
import com.drarara.platform.md.domain.model.SectionNavigatorPosition;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.platform.md.domain.model.TaskTransitionLink;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.md.domain.model.ValidationBehavior;
import com.drarara.platform.md.domain.model.ValidationScopeType;
import com.drarara.platform.md.domain.model.ValidationType;
import com.drarara.platform.md.domain.model.WorkflowDiagram;
import com.drarara.platform.md.util.view.DisplayAttributeBuilder;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the getting-started demo model.
 * <p>
 * This class builds the structural elements of the data model.
 * <p>
 * Builds the getting-started model: UDTs, LOVs, publishers and complex types are added to a Model,
 * and each one is also kept in a map in this class keyed by its name, or by its code for
 * publishers. The complex types read from mUDTs, so the UDTs have to be built before them.
 * <p>
 * Builds a demo master-data model. The name-keyed maps are filled as model elements are created so
 * that later steps can look them up by name rather than hold local variables.
 * <p>
 * Builds the consolidators, matchers and enrichers of a model from entities and publishers looked
 * up by name in mEntities and mPublishers; every name used here must already be present, since a
 * missing entity is dereferenced without a check.
 * <p>
 * Builds the getting-started model's table views, diagram and jobs. Every method looks up
 * entities, references and views by name in the maps below, so those maps must already hold the
 * entities a method names before it runs. The Customer entries are needed only when pCreateFull is
 * true.
 */
public class GSModelBuilder
{
  /**
   * These maps hold what the create methods built, keyed by name or by publisher code. A put
   * with a key that is already present replaces the earlier entry.
   * <p>
   * Lookup tables filled by name before createWorkflows runs. A missing key yields null, which is
   * passed on to the workflow setters unchanged.
   * <p>
   * mUDTs, mLOVs and mComplexTypes are only read in this class; they must be populated before
   * createEntitiesAttrsAndRelationships runs, or the casts and lookups there receive null types.
   */
  /* Map of UDTs */
  private Map<String, UserDefinedType> mUDTs = new HashMap<String, UserDefinedType>();
  /* Map of Publishers */
  private Map<String, Publisher> mPublishers = new HashMap<String, Publisher>();
  /* Map of LOVs */
  private Map<String, LOVType> mLOVs = new HashMap<String, LOVType>();
  /* Map of Complex Types */
  private Map<String, ComplexType> mComplexTypes = new HashMap<String, ComplexType>();
  /* Map of Entities keyed by Entity Name */
  /**
   * Must already hold the "Contact", "CostCenter" and "Employee" entities, and "Customer" when
   * createFull is true. A missing key returns null, and the addFormView call that follows then
   * throws a NullPointerException.
   * <p>
   * Entities keyed by entity name, such as "Contact" or "CostCenter". A missing key makes get
   * return null, and the next call on it throws.
   * <p>
   * Keyed by entity name; Contact, Employee and CostCenter are always read, Customer only when
   * the full model is built.
   */
  private Map<String, Entity> mEntities = new HashMap<String, Entity>();
  /* Map of References keyed by Reference Name */
  private Map<String, Reference> mReferences = new HashMap<String, Reference>();
  /* Map of Attributes keyed by Entity, then by Attribute name */
  /**
   * Attribute lookup per entity, keyed by the Entity object and then by attribute name.
   * <p>
   * Per-entity index of attributes by name, keyed by the Entity object itself. It is filled only
   * by initAttributeHelper, so it reflects the attributes present when that method last ran.
   */
  private Map<Entity, Map<String, AbstractAttribute>> mEntityAttrs = new HashMap<Entity, Map<String, AbstractAttribute>>();
  /* Map of Jobs */
  private Map<String, ModelJob> mJobs = new HashMap<String, ModelJob>();
  /* Map of Table Views */
  private Map<String, TableView> mTablesViews = new HashMap<String, TableView>();
  /* Map of Form Views */
  private Map<String, FormView> mFormViews = new HashMap<String, FormView>();
  /* Map of BOs keyed by BO Name */
  private Map<String, BusinessObject> mBOs = new HashMap<String, BusinessObject>();
  /* Map of Folders */
  private Map<String, AppFolder> mFolders = new HashMap<String, AppFolder>();
  /* Map of Business Object Views */
  private Map<String, BusinessObjectView> mBOViews = new HashMap<String, BusinessObjectView>();
  /* Map of Source Form Attributes used for reference browsing */
  private Map<String, FormAttribute> mReferenceBrowsingSourceFormAttributes = new HashMap<String, FormAttribute>();
  /* Map of Source BOViewEntities used for reference browsing */
  private Map<String, BOViewEntity> mReferenceBrowsingSourceBOViewEntities = new HashMap<String, BOViewEntity>();
  /* Runtime generation service passed to the constructor */
  // Runtime Generation Service
  // For display attributes creation
  private RuntimeGenerationService runtimeGenerationService;

  /* Model edition passed to the constructor */
  // MDM Edition
  private ModelEdition modelEdition;

  /**
   * Creates a model builder.
   * @param pRuntimeGenerationService
   * @param pDomainManager
   */
  public GSModelBuilder(RuntimeGenerationService pRuntimeGenerationService, ModelEdition pDomainManager)
  {
    super();
    // Neither argument is checked for null. Both references are stored unchanged and handed to
    // every DisplayAttributeBuilder that createRecordPropsSection, createTableViews and
    // createFormViews construct, so these two fields are only read by the view-building steps.
    runtimeGenerationService = pRuntimeGenerationService;
    // The parameter is named pDomainManager, but it holds the ModelEdition that the display
    // attribute builders receive.
    modelEdition = pDomainManager;
  }

  /**
   * Create the Model. Create the UDTs, Publishers, LOVs, Complex Types,
   * Entities, Model Jobs, form views, and table views. Note that createBOs(),
   * createApplication() and createPrivs() are called in that order.
   * @param pModel
   */
  public void doCreateModel(Model pModel, boolean pCreateFull)
  {
    /*
     * Get a utility object that will help us get at built-in types more easily.
     */
    BuiltInTypeHelper BTHelper = pModel.getBuiltinTypeHelper();

    /* Create the user defined types first */
    createUserDefinedTypes(pModel, BTHelper);

    /* Create the publisher types next */
    createPublishers(pModel);

    /* Create the LOVs next */
    createLOVs(pModel);

    /*
     * Create the complex types after Publishers and LOVs
     */
    createComplexTypes(pModel, BTHelper, pCreateFull);

    /*
     * Create the entities, their attributes and relationships before the
     * constraints, matchers, enrichers, consolidators, and jobs
     */
    createEntitiesAttrsAndRelationships(pModel, BTHelper, pCreateFull);

    /*
     * create the attribute helper that makes it easy to lookup a model
     * attributes by entity
     */
    initAttributeHelper(pModel);

    /* Now that the entities and attributes have been created, create the constraints, enrichers, matchers, and consolidators */
    createConstraints(pModel, pCreateFull);
    // Enrichers are looked up by entity name in mEntities. They must exist before createWorkflows
    // runs, because it iterates each entity's getEnrichers() and selects some enrichers by the
    // names set in createEnrichers.
    createEnrichers(pModel, pCreateFull);
    // Matchers only read mEntities. Their SemQL expressions name attributes as plain strings,
    // which must match the attribute names created in createEntitiesAttrsAndRelationships.
    createMatchers(pModel, pCreateFull);
    // Consolidators read mPublishers by code, which needs createPublishers to have run. Their
    // attribute paths, such as GeocodedAddress.BoxEast, must name attributes and complex type
    // parts that already exist.
    createConsolidators(pModel, pCreateFull);

    /*
     * Create the model jobs
     */
    createJobs(pModel, pCreateFull);

    /*
     * Create the model diagram
     */
    createModelDiagram(pModel, pCreateFull);

    /*
     * Create the table views, then the form views.
     */
    createTableViews(pModel, pCreateFull); /* create the table views first. */
    // Form views must exist before createApplication runs createBOViews. That method assigns form
    // views by name and reads the reference browsing attributes that this step stores in
    // mReferenceBrowsingSourceFormAttributes.
    createFormViews(pModel, pCreateFull);

    /*
     * Create the business objects.
     */
    createBOs(pModel, pCreateFull);

    /*
     * Create the application, which uses the business objects.
     */
    createApplication(pModel, pCreateFull);

    /*
     * Create the model privileges last.
     */
    createPrivs(pModel, pCreateFull);
  }

  /**
   * Create the model privilege grants for the demo roles.
   * @param pModel
   */
  private void createPrivs(Model pModel, boolean pCreateFull)
  {
    // Three role grants are added, and each grant's setName repeats its role name. Only this first
    // grant is flagged as a data admin role, and it carries no entity grants. The other two grants
    // list their entity grants one by one. Every entity comes from mEntities, and doCreateModel
    // calls this method after every other step.
    ModelPrivGrant priv = pModel.addModelPrivGrant();
    priv.setName("DemoDataSteward");
    priv.setRoleName("DemoDataSteward");
    priv.setLabel("Demo Data Steward Privileges");
    priv.setDataAdminRole(true);

    ModelPrivGrant priv1 = pModel.addModelPrivGrant();
    priv1.setName("DemoHRManager");
    priv1.setRoleName("DemoHRManager");
    priv1.setLabel("Demo HR Manager Privileges");
    priv1.setDataAdminRole(false);
    // addEntityPrivGrant returns the new entity grant, and the local eg is reused for the next
    // entity, so each group of setters applies to the grant created just above it. Employee and
    // CostCenter get identical access here: read-write by default, plus create, checkout, remove
    // and export.
    EntityPrivGrant eg = priv1.addEntityPrivGrant(mEntities.get("Employee"));
    eg.setDefaultAccessType(AttributeAccessType.READ_WRITE);
    eg.setCreateAllowed(true);
    eg.setCheckoutAllowed(true);
    eg.setRemoveAllowed(true);
    eg.setExportAllowed(true);
    eg = priv1.addEntityPrivGrant(mEntities.get("CostCenter"));
    eg.setDefaultAccessType(AttributeAccessType.READ_WRITE);
    eg.setCreateAllowed(true);
    eg.setCheckoutAllowed(true);
    eg.setRemoveAllowed(true);
    eg.setExportAllowed(true);

    ModelPrivGrant priv2 = pModel.addModelPrivGrant();
    priv2.setName("DemoSalesRep");
    priv2.setRoleName("DemoSalesRep");
    priv2.setLabel("Demo Sales Representative Privileges");
    priv2.setDataAdminRole(false);
    // Customer is in mEntities only when pCreateFull was true during entity creation, so this
    // grant is guarded by the same flag. Without the guard, get would return null and that null
    // would be handed to addEntityPrivGrant.
    if (pCreateFull)
    {
      EntityPrivGrant eg1 = priv2.addEntityPrivGrant(mEntities.get("Customer"));
      eg1.setDefaultAccessType(AttributeAccessType.READ_WRITE);
      eg1.setCreateAllowed(true);
      eg1.setCheckoutAllowed(true);
      eg1.setRemoveAllowed(true);
      eg1.setExportAllowed(true);
    }
    // The eg1 declared inside the if block above is scoped to that block, so the name can be
    // declared again here. It is then reassigned for both Employee grants below.
    EntityPrivGrant eg1 = priv2.addEntityPrivGrant(mEntities.get("Contact"));
    eg1.setDefaultAccessType(AttributeAccessType.READ_WRITE);
    eg1.setCreateAllowed(true);
    eg1.setCheckoutAllowed(true);
    eg1.setRemoveAllowed(true);
    eg1.setExportAllowed(true);

    /* Read access to all employees, without the cost center */
    eg1 = priv2.addEntityPrivGrant(mEntities.get("Employee"));
    // The first of two Employee grants for the sales role gives read access with no create,
    // checkout, remove or export. The per-attribute setting below narrows it further by denying
    // the CostCenter attribute. The name EmployeeGenericGrant sets it apart from the second
    // Employee grant, which is left unnamed.
    eg1.setDefaultAccessType(AttributeAccessType.READ);
    eg1.setCreateAllowed(false);
    eg1.setCheckoutAllowed(false);
    eg1.setRemoveAllowed(false);
    eg1.setExportAllowed(false);
    eg1.setName("EmployeeGenericGrant");
    // Attribute access is set by name as a string. CostCenter here is the to-role name given to
    // the EmployeeHasCostCenter reference; Employee has no atomic attribute of that name. Renaming
    // that role would require changing this string as well.
    eg1.setAttributeAccessType("CostCenter", AttributeAccessType.DENIED);

    /* The connected user may edit the phone number of their own employee record */
    eg1 = priv2.addEntityPrivGrant(mEntities.get("Employee"));
    // The second Employee grant for the same role differs from the first in three ways: it allows
    // checkout, it makes PhoneNumber read-write, and it carries a row filter.
    eg1.setDefaultAccessType(AttributeAccessType.READ);
    eg1.setCreateAllowed(false);
    eg1.setCheckoutAllowed(true);
    eg1.setRemoveAllowed(false);
    eg1.setExportAllowed(false);
    eg1.setAttributeAccessType("PhoneNumber", AttributeAccessType.READ_WRITE);
    // The filter is a SemQL expression that compares EmailAddress with the connected user's name
    // followed by a fixed domain suffix. For a user name jdoe, the right side is jdoe immediately
    // followed by that suffix. Employees whose email does not have that form are not selected by
    // this grant.
    eg1.setFilter("EmailAddress = :V_USERNAME || '@demo-company.example'");
  }

  /**
   * Create the business objects.
   * @param pModel
   */
  private void createBOs(Model pModel, boolean pCreateFull)
  {
    // Every business object is assembled in the same order: add it to the model, add its BOEntity
    // wrappers, choose the root, set the name and labels, then store it in mBOs under exactly the
    // name given to setName. createBOViews fetches them with those literal keys, so renaming a
    // business object means changing both places.
    BusinessObject bo = pModel.addBusinessObject();
    // The alias ContactEO is local to this business object. The same alias is reused inside
    // CustomerBO, where createBOViews finds it through getBOEntityByName.
    BOEntity contEO = bo.addBOEntity("ContactEO", mEntities.get("Contact"));
    bo.setRootBOEntity(contEO);
    bo.setName("ContactBO");
    bo.setLabel("Contact");
    bo.setPluralLabel("Contacts");
    mBOs.put("ContactBO", bo);

    BusinessObject bo1 = pModel.addBusinessObject();
    BOEntity ccEO = bo1.addBOEntity("CostCenterEO", mEntities.get("CostCenter"));
    bo1.setRootBOEntity(ccEO);
    bo1.setDescription("Cost Centers Hierarchy");
    // The filter keeps only cost centers whose parent foreign key is empty, so the hierarchy
    // starts at top-level cost centers. FID_ParentCostCenter is the FID_ prefix joined to
    // ParentCostCenter, the to-role name of the self reference.
    bo1.setFilter("FID_ParentCostCenter is null");
    // The transition runs from the cost center wrapper back to itself through the self reference,
    // so each level lists its child cost centers. The transition name CostCenters is the from-role
    // name given to that reference in createEntitiesAttrsAndRelationships.
    BOTransition ccChildrenCc = ccEO.addBOTransition(
        "CostCenters",
        mReferences.get("CostCenterHasParentCostCenter"),
        ccEO);
    ccChildrenCc.setLabel("Child Cost Centers");
    bo1.setName("CostCenterHierarchyBO");
    bo1.setLabel("Cost Center");
    bo1.setPluralLabel("Cost Centers");
    mBOs.put("CostCenterHierarchyBO", bo1);

    // CustomerBO needs both the Customer entity and the ContactBelongsToCustomer reference, and
    // both are created only in full mode, hence the guard.
    if (pCreateFull)
    {
      BusinessObject bo2 = pModel.addBusinessObject();
      BOEntity custEO = bo2.addBOEntity("CustomerEO", mEntities.get("Customer"));
      BOEntity contEO1 = bo2.addBOEntity("ContactEO", mEntities.get("Contact"));
      bo2.setRootBOEntity(custEO);
      // The transition follows ContactBelongsToCustomer from the customer side down to its
      // contacts. Its name Contacts matches that reference's from-role name.
      BOTransition custChildCont = custEO.addBOTransition(
          "Contacts",
          mReferences.get("ContactBelongsToCustomer"),
          contEO1);
      custChildCont.setLabel("Contacts");
      bo2.setName("CustomerBO");
      bo2.setLabel("Customer");
      bo2.setPluralLabel("Customers");
      mBOs.put("CustomerBO", bo2);
    }

    // A second block under the same flag builds the employee-rooted view of customers. It declares
    // its own bo2, empEO and custEO because the previous block's locals went out of scope when
    // that block ended.
    if (pCreateFull)
    {
      BusinessObject bo2 = pModel.addBusinessObject();
      BOEntity empEO = bo2.addBOEntity("EmployeeEO", mEntities.get("Employee"));
      BOEntity custEO = bo2.addBOEntity("CustomerEO", mEntities.get("Customer"));
      bo2.setRootBOEntity(empEO);
      // The filter navigates from the root employee through the CostCenter role to CostCenterName.
      // It keeps employees whose cost center has one of the three listed names, which matches the
      // count given in the description.
      bo2.setFilter("CostCenter.CostCenterName in ('Executive', 'Shipping', 'Sales')");
      bo2.setDescription("Employees that can manage customers are in 3 different cost centers");
      // Customers hang under their account manager through CustomerHasAccountManager, whose
      // from-role name is Customers.
      BOTransition empChildCust = empEO.addBOTransition(
          "Customers",
          mReferences.get("CustomerHasAccountManager"),
          custEO);
      empChildCust.setLabel("Customers");
      bo2.setName("CustomersByEmployeeBO");
      bo2.setLabel("Employee");
      bo2.setPluralLabel("Employees");
      mBOs.put("CustomersByEmployeeBO", bo2);
    }

    // EmployeeBO has a single entity and no transition or filter. createBOViews uses it for
    // EmployeesView, which is also the navigation target of the manager and account manager links.
    BusinessObject bo2 = pModel.addBusinessObject();
    BOEntity empEO = bo2.addBOEntity("EmployeeEO", mEntities.get("Employee"));
    bo2.setRootBOEntity(empEO);
    bo2.setDescription("Simple Employee BO");
    bo2.setName("EmployeeBO");
    bo2.setLabel("Employee");
    bo2.setPluralLabel("Employees");
    mBOs.put("EmployeeBO", bo2);

    BusinessObject bo3 = pModel.addBusinessObject();
    BOEntity empEO1 = bo3.addBOEntity("EmployeeEO", mEntities.get("Employee"));
    bo3.setRootBOEntity(empEO1);
    bo3.setDescription("Employee Hierarchy BO");
    // Only employees without a manager become roots, and the self transition through
    // EmployeeHasManager then lists each root's direct reports below it, level by level.
    bo3.setFilter("FID_Manager is null");
    BOTransition empChildEmp = empEO1.addBOTransition("Employees", mReferences.get("EmployeeHasManager"), empEO1);
    empChildEmp.setLabel("Direct Reports");
    bo3.setName("EmployeeHierarchyBO");
    bo3.setLabel("Employee");
    bo3.setPluralLabel("Employees");
    mBOs.put("EmployeeHierarchyBO", bo3);

    // EmployeesByCostCenterBO combines both hierarchies. The root cost center keeps the
    // parent-null filter and the CostCenters self transition. A second transition from the same
    // cost center wrapper lists the employees that refer to it through EmployeeHasCostCenter.
    BusinessObject bo4 = pModel.addBusinessObject();
    BOEntity ccEO1 = bo4.addBOEntity("CostCenterEO", mEntities.get("CostCenter"));
    BOEntity empEO2 = bo4.addBOEntity("EmployeeEO", mEntities.get("Employee"));
    bo4.setRootBOEntity(ccEO1);
    bo4.setDescription("Employees by Cost Center displayed in a hierarchy");
    bo4.setFilter("FID_ParentCostCenter is null");
    BOTransition ccChildrenCc1 = ccEO1.addBOTransition(
        "CostCenters",
        mReferences.get("CostCenterHasParentCostCenter"),
        ccEO1);
    ccChildrenCc1.setLabel("Child Cost Centers");
    BOTransition ccChildrenEmp = ccEO1.addBOTransition(
        "Employees",
        mReferences.get("EmployeeHasCostCenter"),
        empEO2);
    ccChildrenEmp.setLabel("Reporting Employees");
    bo4.setName("EmployeesByCostCenterBO");
    bo4.setLabel("Cost Center");
    bo4.setPluralLabel("Cost Centers");
    mBOs.put("EmployeesByCostCenterBO", bo4);
  }

  /**
   * Replace the default application with the demo application, then create
   * its folders, business object views and workflows.
   * @param pModel
   */
  private void createApplication(Model pModel, boolean pCreateFull)
  {
    // The application named DefaultApplication is looked up by name and passed straight to
    // removeApplication. DemoApplication is then added, so the model ends up with the demo
    // application in its place.
    pModel.removeApplication(pModel.getApplication("DefaultApplication"));
    Application app = pModel.addApplication("DemoApplication");
    app.setLabel("Demo Application");
    app.setDescription("Demonstration Application that illustrates various business processes");
    app.setActivitiesSectionEnabled(true);
    app.setEntitiesListEnabled(true);
    app.setHomeSectionEnabled(true);
    // These three calls depend on their order. Folders go into mFolders, which createBOViews reads
    // to place each view. createBOViews fills mBOViews, which createWorkflows reads. Swapping any
    // two of them would leave those lookups returning null.
    createFolders(app, pCreateFull);
    createBOViews(app, pCreateFull);
    createWorkflows(app, pCreateFull);
  }


    /**
     * Create a few complex types
     * @param pModel Model to create complex types for.
     * @param pBTHelper Built in Types Helper instance
     * @param pCreateFull Indicates if the full model should be created
     */
    private void createComplexTypes(Model pModel, BuiltInTypeHelper pBTHelper, boolean pCreateFull)
    {
        // SimpleAddressType is built only in full mode, because its only user is the Customer
        // entity's InputAddress attribute. GeocodedAddressType below is created in both modes.
        if(pCreateFull){
            // Create a Simple Address Type
            ComplexType simpleAddress = pModel.addComplexType("SimpleAddressType");
            simpleAddress.setLabel("Simple Address Type");
            simpleAddress.setDescription("Type that can be used to represents a simple address.");
            
            // Address
            DefinitionAttribute addr = simpleAddress.addDefinitionAttribute("Address", mUDTs.get("GenericNameType")); 
            // Address, City and Country take their type from GenericNameType, so this method
            // depends on createUserDefinedTypes having stored that type in mUDTs. PostalCode uses
            // the built-in string instead, with an explicit length of 20.
            addr.setLabel("Address");
            addr.setDescription("Address Line Field");
            // Column names are set on the definition attributes. The Customer entity later sets a
            // separate physical prefix on each complex attribute that uses these types, INP or
            // GEO.
            addr.setPhysicalColName("ADDRESS");
                
            // Postal Code
            DefinitionAttribute postalCode = simpleAddress.addDefinitionAttribute("PostalCode", pBTHelper.getStringType());
            postalCode.setLength(20);
            postalCode.setLabel("Postal Code");
            postalCode.setDescription("Postal Code Field");
            postalCode.setPhysicalColName("POSTAL_CODE");
            
            // City
            DefinitionAttribute city = simpleAddress.addDefinitionAttribute("City", mUDTs.get("GenericNameType"));
            city.setLabel("City");
            city.setDescription("City / Locality Field");
            city.setPhysicalColName("CITY");
             
            // Country 
            DefinitionAttribute country = simpleAddress.addDefinitionAttribute("Country", mUDTs.get("GenericNameType"));
            country.setLabel("Country");
            country.setDescription("Country Name Field");
            country.setPhysicalColName("COUNTRY");
                  
            // Set the subject name attribute 
            simpleAddress.createComplexTypeSubjectName(" ", new DefinitionAttribute [] { addr, postalCode, city, country});
            // The type is stored under its own getName result, which is the name passed to
            // addComplexType. createEntitiesAttrsAndRelationships fetches it with the literal
            // SimpleAddressType, so the two strings must stay equal.
            mComplexTypes.put(simpleAddress.getName(), simpleAddress);
        }
        // Create a Geocoded Address Type
        ComplexType geoAddress = pModel.addComplexType("GeocodedAddressType");
        geoAddress.setLabel("Geocoded Address Type");
        geoAddress.setDescription("Type that can be used to represents a geocoded address.");
        
        // Street Num
        DefinitionAttribute strNum = geoAddress.addDefinitionAttribute("StreetNum", pBTHelper.getStringType());
        // Every text part of the geocoded type is a built-in string of length 128 rather than
        // GenericNameType, so each length is set one by one.
        strNum.setLength(128);
        strNum.setLabel("Street Num");
        strNum.setDescription("Street number field");
        strNum.setPhysicalColName("STREET_NUM");
        
        // Street
        DefinitionAttribute str = geoAddress.addDefinitionAttribute("Street", pBTHelper.getStringType());
        str.setLength(128);
        str.setLabel("Street");
        str.setDescription("Street or route name field");
        str.setPhysicalColName("STREET");
        
        // Postal Code
        DefinitionAttribute pcode = geoAddress.addDefinitionAttribute("PostalCode", pBTHelper.getStringType());
        pcode.setLength(128);
        pcode.setLabel("Postal Code");
        pcode.setDescription("Postal Code field");
        pcode.setPhysicalColName("POSTAL_CODE");
        
        // Locality
        DefinitionAttribute locality = geoAddress.addDefinitionAttribute("Locality", pBTHelper.getStringType());
        locality.setLength(128);
        locality.setLabel("Locality");
        locality.setDescription("Localityt / City field");
        locality.setPhysicalColName("LOCALITY");
        
         // Region
        DefinitionAttribute region = geoAddress.addDefinitionAttribute("Region", pBTHelper.getStringType());
        region.setLength(128);
        region.setLabel("Region");
        region.setDescription("Region name field");
        region.setPhysicalColName("REGION");
        
        // Country
        DefinitionAttribute ctry = geoAddress.addDefinitionAttribute("Country", pBTHelper.getStringType());
        ctry.setLength(128);
        ctry.setLabel("Country");
        ctry.setDescription("Political Country name field");
        ctry.setPhysicalColName("COUNTRY");
        
        // Country Code
        DefinitionAttribute ctryCode = geoAddress.addDefinitionAttribute("CountryCode", pBTHelper.getStringType());
        ctryCode.setLength(128);
        ctryCode.setLabel("Country Code");
        ctryCode.setDescription("Standardized Country code field");
        ctryCode.setPhysicalColName("COUNTRY_CODE");
        
        // Coordinate Longitude
        DefinitionAttribute coordLong = geoAddress.addDefinitionAttribute("CoordLongitude", pBTHelper.getDecimalType());
        // Coordinates and bounding box values are decimals with precision 20 and scale 5, which
        // leaves 15 digits before the decimal point and 5 after it. A latitude such as 48.85837
        // fits exactly, while a sixth decimal digit goes beyond the scale.
        coordLong.setPrecision(20);
        coordLong.setScale(5);
        coordLong.setLabel("Longitude");
        coordLong.setDescription("Longitude corrdinate field");
        coordLong.setPhysicalColName("COORD_LONGITUDE");
        
        // Coordinate Latitude
        DefinitionAttribute coordLat = geoAddress.addDefinitionAttribute("CoordLatitude", pBTHelper.getDecimalType());
        coordLat.setPrecision(20);
        coordLat.setScale(5);
        coordLat.setLabel("Latitude");
        coordLat.setDescription("Latitude corrdinate field");
        coordLat.setPhysicalColName("COORD_LATITUDE");
        
        // Bounding Box East
        DefinitionAttribute boxE = geoAddress.addDefinitionAttribute("BoxEast", pBTHelper.getDecimalType());
        boxE.setPrecision(20);
        boxE.setScale(5);
        boxE.setLabel("Box East");
        boxE.setDescription("Bounding box east value");
        boxE.setPhysicalColName("BOX_EAST");
        
        // Bounding Box West
        DefinitionAttribute boxW = geoAddress.addDefinitionAttribute("BoxWest", pBTHelper.getDecimalType());
        boxW.setPrecision(20);
        boxW.setScale(5);
        boxW.setLabel("Box West");
        boxW.setDescription("Bounding box west value");
        boxW.setPhysicalColName("BOX_WEST");
        
        // Bounding Box North
        DefinitionAttribute boxN = geoAddress.addDefinitionAttribute("BoxNorth", pBTHelper.getDecimalType());
        boxN.setPrecision(20);
        boxN.setScale(5);
        boxN.setLabel("Box North");
        boxN.setDescription("Bounding box north value");
        boxN.setPhysicalColName("BOX_NORTH");
        
        // Bounding Box South
        DefinitionAttribute boxS = geoAddress.addDefinitionAttribute("BoxSouth", pBTHelper.getDecimalType());
        boxS.setPrecision(20);
        boxS.setScale(5);
        boxS.setLabel("Box South");
        boxS.setDescription("Bounding box east south");
        boxS.setPhysicalColName("BOX_SOUTH");
        
        // Quality
        DefinitionAttribute qual = geoAddress.addDefinitionAttribute("Quality", pBTHelper.getIntegerType());
        // Quality is a built-in integer with no length or precision set. The geocoding plugin
        // enricher maps its QUALITY output to this part.
        qual.setLabel("Quality");
        qual.setDescription("Quality percentage field. Gives a metric about how good the geocoded address is.");
        qual.setPhysicalColName("QUALITY");      
             
        // Set the subject name attribute 
        geoAddress.createComplexTypeSubjectName(" ", new DefinitionAttribute [] { strNum, str, pcode, locality, ctryCode});
        // The subject name built just above joins StreetNum, Street, PostalCode, Locality and
        // CountryCode with one space. Region, Country and the numeric parts are left out of it.
        mComplexTypes.put(geoAddress.getName(), geoAddress);
       
    }
    
    /**
     * Create a few LOV types
     * @param pModel Model to create LOV in.
     */
    private void createLOVs(Model pModel)
    {
        
        // Gender LOV
        LOVType genderLOV = pModel.addLOVType("GenderLOV");
        // The LOV length bounds the stored code, not the label. The GenderLOV codes M and F are
        // one character each, within a length of 5.
        genderLOV.setLength(5);
        genderLOV.setLabel("Gender List of Values");
        genderLOV.setDescription("Defines the values for a gender attribute");
        genderLOV.addLOVValue("M", "Male");
        genderLOV.addLOVValue("F", "Female");
        mLOVs.put(genderLOV.getName(), genderLOV);
        
        // Languages LOV
        LOVType languageLOV = pModel.addLOVType("LanguageLOV");
        // Every code added by addLanguageLOVValues is exactly two letters, so a length of 2 holds
        // one code. The multi-valued Employee attribute that stores several codes sets its own
        // larger length.
        languageLOV.setLength(2);
        languageLOV.setLabel("Languages List of Values");
        languageLOV.setDescription("Defines the values for a spoken languages attribute");
        addLanguageLOVValues(languageLOV);
        // Both LOVs are stored under their model names, GenderLOV and LanguageLOV, and
        // createEntitiesAttrsAndRelationships reads them back with those literal keys.
        mLOVs.put(languageLOV.getName(), languageLOV);
        
    }
    
    /**
     * Create a few publishers.
     * @param pModel Model to create publishers in
     */
    private void createPublishers(Model pModel)
    {
        
        // Create a data entry publisher
        Publisher de = pModel.addPublisher("DE", "DataEntry");
        // addPublisher takes a short code first and a longer name second. The map key is the code,
        // so the rest of the class looks publishers up by DE, CRM, MKT, FIN and HR rather than by
        // name.
        de.setLabel("Data Entry");
        de.setDescription("Publisher representig the Data entered directly in MDM");
        // DE is read later in three places: the employee record-level ranking, every ranking built
        // by createPubRanking, and as the data entry publisher of each data entry workflow.
        mPublishers.put(de.getCode(), de);
        
        // Create a crm publisher
        Publisher crm = pModel.addPublisher("CRM", "CRM");
        crm.setLabel("CRM Application");
        crm.setDescription("Publisher representig the CRM Application");
        mPublishers.put(crm.getCode(), crm);
  
        // Create a marketing publisher
        Publisher mkt = pModel.addPublisher("MKT", "Marketing");
        mkt.setLabel("Marketing Application");
        mkt.setDescription("Publisher representig the Marketing Application");
        mPublishers.put(mkt.getCode(), mkt);
        
        // Create a finance publisher
        Publisher fin = pModel.addPublisher("FIN", "Finance");
        fin.setLabel("Finance Application");
        fin.setDescription("Publisher representig the Finance Application");
        mPublishers.put(fin.getCode(), fin);
        
        // Create a hr publisher
        Publisher hr = pModel.addPublisher("HR", "HumanResources");
        hr.setLabel("Human Resources Application");
        hr.setDescription("Publisher representig the Human Resources Application");
        // The publishers are registered as DE, CRM, MKT, FIN, HR, the same sequence in which
        // createPubRanking assigns ranks 1 to 5. The HashMap itself keeps no order.
        mPublishers.put(hr.getCode(), hr);

    }

    /**
     * Create basic UDTs.
     * @param pModel Model to create the UDT in.
     * @param pBTHelper Built in type helper instance
     */
    private void createUserDefinedTypes(Model pModel, BuiltInTypeHelper pBTHelper){
        // GenericNameType is a string of length 80. None of the attributes declared with it in
        // this class sets a length of its own.
        UserDefinedType t = pModel.addUserDefinedType("GenericNameType", pBTHelper.getStringType());
        t.setLabel("Generic Name Type");
        t.setLength(80);
        // The type must be registered before createComplexTypes and
        // createEntitiesAttrsAndRelationships run, since both read mUDTs with the literal key
        // GenericNameType. A missing entry would pass null as the attribute type.
        mUDTs.put(t.getName(), t);        
    }    

    /**
     * Populate Language LOV with a list of languages.
     * @param pLanguageLOV LOV to populate
     */
    private void addLanguageLOVValues(LOVType pLanguageLOV){
            
        pLanguageLOV.addLOVValue("ab", "Abkhazian");
        pLanguageLOV.addLOVValue("af", "Afrikaans");
        pLanguageLOV.addLOVValue("an", "Aragonese");
        pLanguageLOV.addLOVValue("ar", "Arabic");
        pLanguageLOV.addLOVValue("as", "Assamese");
        pLanguageLOV.addLOVValue("az", "Azerbaijani");
        pLanguageLOV.addLOVValue("be", "Belarusian");
        pLanguageLOV.addLOVValue("bg", "Bulgarian");
        pLanguageLOV.addLOVValue("bn", "Bengali");
        pLanguageLOV.addLOVValue("bo", "Tibetan");
        pLanguageLOV.addLOVValue("br", "Breton");
        pLanguageLOV.addLOVValue("bs", "Bosnian");
        // The spaces around this slash are non-breaking spaces, not ordinary ones, so an exact
        // string comparison with a normal space does not equal this label.
        pLanguageLOV.addLOVValue("ca", "Catalan\u00a0/\u00a0Valencian");
        pLanguageLOV.addLOVValue("ce", "Chechen");
        pLanguageLOV.addLOVValue("co", "Corsican");
        pLanguageLOV.addLOVValue("cs", "Czech");
        pLanguageLOV.addLOVValue("cu", "Church Slavic");
        pLanguageLOV.addLOVValue("cy", "Welsh");
        pLanguageLOV.addLOVValue("da", "Danish");
        pLanguageLOV.addLOVValue("de", "German");
        pLanguageLOV.addLOVValue("el", "Greek");
        pLanguageLOV.addLOVValue("en", "English");
        pLanguageLOV.addLOVValue("eo", "Esperanto");
        pLanguageLOV.addLOVValue("es", "Spanish\u00a0/\u00a0Castilian");
        pLanguageLOV.addLOVValue("et", "Estonian");
        pLanguageLOV.addLOVValue("eu", "Basque");
        pLanguageLOV.addLOVValue("fa", "Persian");
        pLanguageLOV.addLOVValue("fi", "Finnish");
        pLanguageLOV.addLOVValue("fj", "Fijian");
        pLanguageLOV.addLOVValue("fo", "Faroese");
        pLanguageLOV.addLOVValue("fr", "French");
        pLanguageLOV.addLOVValue("fy", "Western Frisian");
        pLanguageLOV.addLOVValue("ga", "Irish");
        pLanguageLOV.addLOVValue("gd", "Gaelic /\u00a0Scottish Gaelic");
        pLanguageLOV.addLOVValue("gl", "Galician");
        pLanguageLOV.addLOVValue("gv", "Manx");
        pLanguageLOV.addLOVValue("he", "Hebrew");
        pLanguageLOV.addLOVValue("hi", "Hindi");
        pLanguageLOV.addLOVValue("hr", "Croatian");
        pLanguageLOV.addLOVValue("ht", "Haitian;\u00a0Haitian Creole");
        pLanguageLOV.addLOVValue("hu", "Hungarian");
        pLanguageLOV.addLOVValue("hy", "Armenian");
        pLanguageLOV.addLOVValue("id", "Indonesian");
        pLanguageLOV.addLOVValue("is", "Icelandic");
        pLanguageLOV.addLOVValue("it", "Italian");
        pLanguageLOV.addLOVValue("ja", "Japanese");
        pLanguageLOV.addLOVValue("jv", "Javanese");
        pLanguageLOV.addLOVValue("ka", "Georgian");
        pLanguageLOV.addLOVValue("kg", "Kongo");
        pLanguageLOV.addLOVValue("ko", "Korean");
        pLanguageLOV.addLOVValue("ku", "Kurdish");
        pLanguageLOV.addLOVValue("kw", "Cornish");
        pLanguageLOV.addLOVValue("ky", "Kirghiz");
        pLanguageLOV.addLOVValue("la", "Latin");
        pLanguageLOV.addLOVValue("lb", "Luxembourgish; Letzeburgesch");
        pLanguageLOV.addLOVValue("li", "Limburgan; Limburger;\u00a0Limburgish");
        pLanguageLOV.addLOVValue("ln", "Lingala");
        pLanguageLOV.addLOVValue("lt", "Lithuanian");
        pLanguageLOV.addLOVValue("lv", "Latvian");
        pLanguageLOV.addLOVValue("mg", "Malagasy");
        pLanguageLOV.addLOVValue("mk", "Macedonian");
        pLanguageLOV.addLOVValue("mn", "Mongolian");
        pLanguageLOV.addLOVValue("mo", "Moldavian");
        pLanguageLOV.addLOVValue("ms", "Malay");
        pLanguageLOV.addLOVValue("mt", "Maltese");
        pLanguageLOV.addLOVValue("my", "Burmese");
        pLanguageLOV.addLOVValue("nb", "Norwegian (Bokm\u00e5l)");
        pLanguageLOV.addLOVValue("ne", "Nepali");
        pLanguageLOV.addLOVValue("nl", "Dutch");
        pLanguageLOV.addLOVValue("nn", "Norwegian (Nynorsk)");
        pLanguageLOV.addLOVValue("no", "Norwegian");
        pLanguageLOV.addLOVValue("oc", "Occitan\u00a0(post 1500);\u00a0Proven\u00e7al");
        pLanguageLOV.addLOVValue("pl", "Polish");
        pLanguageLOV.addLOVValue("pt", "Portuguese");
        pLanguageLOV.addLOVValue("rm", "Raeto-Romance");
        pLanguageLOV.addLOVValue("ro", "Romanian");
        pLanguageLOV.addLOVValue("ru", "Russian");
        pLanguageLOV.addLOVValue("sc", "Sardinian");
        pLanguageLOV.addLOVValue("se", "Northern Sami");
        pLanguageLOV.addLOVValue("sk", "Slovak");
        pLanguageLOV.addLOVValue("sl", "Slovenian");
        pLanguageLOV.addLOVValue("so", "Somali");
        pLanguageLOV.addLOVValue("sq", "Albanian");
        pLanguageLOV.addLOVValue("sr", "Serbian");
        pLanguageLOV.addLOVValue("sv", "Swedish");
        pLanguageLOV.addLOVValue("sw", "Swahili");
        pLanguageLOV.addLOVValue("tk", "Turkmen");
        pLanguageLOV.addLOVValue("tr", "Turkish");
        pLanguageLOV.addLOVValue("ty", "Tahitian");
        pLanguageLOV.addLOVValue("uk", "Ukrainian");
        pLanguageLOV.addLOVValue("ur", "Urdu");
        pLanguageLOV.addLOVValue("uz", "Uzbek");
        pLanguageLOV.addLOVValue("vi", "Vietnamese");
        pLanguageLOV.addLOVValue("vo", "Volap\u00fck");
        pLanguageLOV.addLOVValue("yi", "Yiddish");
        // zh closes the list. Any code added here must stay two characters long, or it exceeds the
        // LanguageLOV length of 2 set in createLOVs.
        pLanguageLOV.addLOVValue("zh", "Chinese");
    }  

    /**
     * Adds data-quality constraints: a post-consolidation unique key on cost center names and, in
     * full mode, a pre-consolidation check on customer input addresses. It reads the per-entity
     * attribute maps, so initAttributeHelper must already have run; doCreateModel calls it just
     * before this method.
     */
    private void createConstraints(Model pModel, boolean pCreateFull) {
        Entity costCenter = mEntities.get("CostCenter");
        // mEntityAttrs is keyed by the Entity object, so the lookup must use the same instance
        // that was just fetched from mEntities.
        Map<String,AbstractAttribute> attrs = mEntityAttrs.get(costCenter);

        UniqueKey ukccname = costCenter.addUniqueKey();
        ukccname.setName("UniqueCostCenterName");
        ukccname.setLabel("Unique Cost Center Name");
        ukccname.setDescription("After cost centers are consolidated, duplicate cost center names should be rejected.");
        // The key uses POST_CONSO scope, in contrast to the PRE_CONSO check below. The description
        // text names consolidated cost centers as the records being checked.
        ukccname.setValidationScope(ValidationScopeType.POST_CONSO);
        KeyAttribute namkeyattr = ukccname.addKeyAttribute();
        // The key attribute is resolved from the name map. If CostCenterName were renamed in
        // createEntitiesAttrsAndRelationships without updating this literal, get would return null
        // here.
        namkeyattr.setAbstractAttribute(attrs.get("CostCenterName"));
        // This single key part takes position 1. A composite key would add another KeyAttribute at
        // position 2.
        namkeyattr.setPosInKey(1);

        if (pCreateFull) {
            Entity customer = mEntities.get("Customer");
            attrs = mEntityAttrs.get(customer);

            CheckConstraint ckAddr = customer.addCheckConstraint();
            ckAddr.setName("ValidateAddressCompleteness");
            ckAddr.setLabel("Validate Address Completeness");
            ckAddr.setDescription("Make sure source address contains at least an address line and either of a postal code or city");
            ckAddr.setValidationScope(ValidationScopeType.PRE_CONSO);
            // The condition is SemQL text on the InputAddress complex attribute. A record passes
            // when Address is present and at least one of PostalCode and City is present. For
            // example, an Address with a null PostalCode and a City passes, while an Address with
            // both null fails, as does any record without an Address. The Customers workflow
            // reuses this constraint through its name.
            ckAddr.setCondition("InputAddress.Address is not null\n"
                    + "and ( not ( InputAddress.PostalCode is null and InputAddress.City is null ) )");
        }
    }

    /**
     * Builds one name-to-attribute map per model entity from getAllAttributes, so it must run
     * after every entity and reference exists; attributes added later are not indexed. If one
     * entity had two attributes with the same name, only the last one returned by getAllAttributes
     * would stay in its map.
     */
    private void initAttributeHelper(Model pModel) {
        for (Entity e: pModel.getEntities()) {
            // A fresh map for each entity keeps equal names apart, so Contact's FirstName and
            // Employee's FirstName are separate entries.
            HashMap<String,AbstractAttribute> attrs = new HashMap<String, AbstractAttribute>();
            for (AbstractAttribute attr: e.getAllAttributes()) {
                attrs.put(attr.getName(), attr);
            }
            // A put for an entity that is already present replaces its previous map, so running
            // the method again rebuilds the index for every current entity.
            mEntityAttrs.put(e, attrs);
        }
    }

    /**
     * Creates the four entities, their attributes and the references between them, and registers
     * each in mEntities or mReferences under its model name. Customer and its two references are
     * built only when pCreateFull is true. Each entity is registered right after it is created,
     * and the Customer references read Customer back from mEntities, so that registration must
     * come before them.
     */
    private void createEntitiesAttrsAndRelationships(Model pModel, BuiltInTypeHelper pBTHelper, boolean pCreateFull) {
        //----------------------------------------------------------------------------
        // Entity CostCenter
        //----------------------------------------------------------------------------
        Entity costCenter = pModel.addEntityExactMatching("CostCenter", pBTHelper.getStringType(), 50);
        // CostCenter is an exact-matching entity whose key is a string of length 50. Employee uses
        // the same factory with length 20, while Customer and Contact use the fuzzy-matching
        // factory with an ID generator type instead.
        costCenter.setLabel("Cost Center");
        costCenter.setPluralLabel("Cost Centers");
        costCenter.setDescription("Entity that represents the cost centers hierarchy.");
        PKAttribute costCenterPK = costCenter.getPKAttribute();
        // The generated primary key attribute is renamed. Its new name CostCenterID is the literal
        // that the table and form views use.
        costCenterPK.setName("CostCenterID");
        costCenterPK.setLabel("Cost Center ID");
        costCenterPK.setDescription("Cost Center unique identifier as declared in the source systems");
        costCenterPK.setPhysicalColName("COST_CENTER_ID");
        // IDs come from a sequence that starts at 1000000. That seven-digit value fits well within
        // the 50-character string key.
        costCenterPK.setIDGeneratorType(IDGeneratorType.SEQUENCE);
        costCenterPK.setSequenceStartsWith(1000000);

        // Staging attributes
        AtomicAttribute ccname = costCenter.addAtomicAttribute("CostCenterName", mUDTs.get("GenericNameType"));
        ccname.setPhysicalColName("COST_CENTER_NAME");
        ccname.setLabel("Cost Center Name");
        ccname.setDescription("Name of cost center as it appears in the financial application");
        // The name is mandatory with PRE_CONSO scope, while the unique key on the same attribute
        // uses POST_CONSO, so the two checks on this attribute belong to different phases.
        ccname.setMandatory(true);
        ccname.setMandatoryValidationScope(ValidationScopeType.PRE_CONSO);

        // DivisionCode is optional, yet it is one of the two values the cost center matcher
        // compares for equality, and it is also that matcher's first binning expression.
        AtomicAttribute divisionCode = costCenter.addAtomicAttribute("DivisionCode", mUDTs.get("GenericNameType"));
        divisionCode.setPhysicalColName("DIVISION_CODE");
        divisionCode.setLabel("Division Code");
        divisionCode.setDescription("Code of the division as it appears in the financial application");

        // Set Subject Name
        costCenter.createSubjectName(" ", new AbstractAttribute[]{ccname});
        // Register entity
        mEntities.put(costCenter.getName(), costCenter);

        //----------------------------------------------------------------------------
        // Entity Employee
        //----------------------------------------------------------------------------
        Entity employee = pModel.addEntityExactMatching("Employee", pBTHelper.getStringType(), 20);
        // Employee follows the CostCenter pattern: a 20-character string key and its own sequence,
        // also starting at 1000000, whose seven digits fit within 20 characters.
        employee.setLabel("Employee");
        employee.setPluralLabel("Employees");
        employee.setDescription("Entity that represents the organization's employees.");
        PKAttribute empPK = employee.getPKAttribute();
        empPK.setName("EmployeeNumber");
        empPK.setLabel("Employee Number");
        empPK.setDescription("Unique employee number as declared in the HR system");
        empPK.setPhysicalColName("EMPLOYEE_NUMBER");
        empPK.setIDGeneratorType(IDGeneratorType.SEQUENCE);
        empPK.setSequenceStartsWith(1000000);

        // Staging attributes
        AtomicAttribute efirstname = employee.addAtomicAttribute("FirstName", mUDTs.get("GenericNameType"));
        efirstname.setPhysicalColName("FIRST_NAME");
        efirstname.setLabel("First Name");
        efirstname.setDescription("First Name of employee");

        AtomicAttribute elastname = employee.addAtomicAttribute("LastName", mUDTs.get("GenericNameType"));
        elastname.setPhysicalColName("LAST_NAME");
        elastname.setLabel("Last Name");
        elastname.setDescription("Mandatory last name of employee");
        elastname.setMandatory(true);
        elastname.setMandatoryValidationScope(ValidationScopeType.PRE_CONSO);

        // Gender takes GenderLOV from mLOVs, so createLOVs must run first. Both the mandatory
        // check and the LOV membership check apply before consolidation.
        AtomicAttribute egender = employee.addAtomicAttribute("Gender", mLOVs.get("GenderLOV"));
        egender.setPhysicalColName("GENDER");
        egender.setLabel("Gender");
        egender.setDescription("Indicates the gender of the employee");
        egender.setMandatory(true);
        egender.setMandatoryValidationScope(ValidationScopeType.PRE_CONSO);
        egender.setLOVValidationScope(ValidationScopeType.PRE_CONSO);

        // SpokenLanguages stores several LanguageLOV codes in one string separated by commas. Each
        // code takes two characters and each separator one, so n codes use 3n - 1 characters. A
        // length of 128 therefore holds up to 43 codes; for example, en,fr,de uses 8.
        AtomicAttribute espokenlanguage = employee.addAtomicAttribute("SpokenLanguages", mLOVs.get("LanguageLOV"));
        espokenlanguage.setPhysicalColName("SPOKEN_LANGUAGES");
        espokenlanguage.setLabel("Spoken Languages");
        espokenlanguage.setDescription("Languages spoken and written by the employee at a level suitable for business.");
        espokenlanguage.setMultiValued(true);
        espokenlanguage.setMandatory(false);
        espokenlanguage.setLength(128);
        espokenlanguage.setValueSeparator(",");
        espokenlanguage.setLOVValidationScope(ValidationScopeType.PRE_CONSO);

        // The employee matcher compares EmailAddress for equality, and the sales role's row filter
        // in createPrivs compares it with the user name plus a suffix.
        AtomicAttribute eemail = employee.addAtomicAttribute("EmailAddress", pBTHelper.getStringType());
        eemail.setLength(256);
        eemail.setPhysicalColName("EMAIL_ADDRESS");
        eemail.setLabel("Email Address");
        eemail.setDescription("Corporate email address of the employee");

        // PhoneNumber is the one attribute the sales role may edit in its filtered Employee grant.
        // In full mode, the employee phone plugin enricher also writes its output back into it.
        AtomicAttribute ephone = employee.addAtomicAttribute("PhoneNumber", pBTHelper.getStringType());
        ephone.setLength(128);
        ephone.setPhysicalColName("PHONE_NUMBER");
        ephone.setLabel("Phone Number");
        ephone.setDescription("Corporate phone number of the employee");

        // Picture uses the built-in binary type, and the table and form views show it with the
        // IMAGE display type.
        AtomicAttribute pic = employee.addAtomicAttribute("Picture", pBTHelper.getBinaryType());
        pic.setPhysicalColName("PICTURE");
        pic.setLabel("Picture");
        pic.setDescription("Picture of the employee when it exists.");

        AtomicAttribute ehiredate = employee.addAtomicAttribute("HireDate", pBTHelper.getDatetimeType());
        ehiredate.setLength(128);
        ehiredate.setPhysicalColName("HIRE_DATE");
        ehiredate.setLabel("Hire Date");
        ehiredate.setDescription("Date at which the employe was first hired in the company.");

        // Set Subject Name
        employee.createSubjectName(" ", new AbstractAttribute[]{efirstname, elastname});
        // Register entity
        mEntities.put(employee.getName(), employee);

        // This guard covers the whole Customer entity. Every later step that reads Customer from
        // mEntities checks the same flag first.
        if (pCreateFull) {

            //----------------------------------------------------------------------------
            // Entity Customer
            //----------------------------------------------------------------------------
            Entity customer = pModel.addEntityFuzzyMatching("Customer", IDGeneratorType.SEQUENCE);
            // Customer uses fuzzy matching with a sequence generator, while Contact below uses a
            // UUID generator. Unlike the exact-matching entities, neither key is given a type or
            // length here.
            customer.setLabel("Customer");
            customer.setPluralLabel("Customers");
            customer.setDescription("Entity that represents all customers we are doing business with. Customers come from various source applications such as the CRM and Marketing apps.");
            PKAttribute custPK = customer.getPKAttribute();
            custPK.setName("CustomerID");
            custPK.setLabel("Customer ID");
            custPK.setDescription("Unique Customer ID - Auto calculated by Drarara.");
            custPK.setPhysicalColName("CUSTOMER_ID");

            // Staging attributes
            AtomicAttribute custname = customer.addAtomicAttribute("CustomerName", mUDTs.get("GenericNameType"));
            custname.setPhysicalColName("CUSTOMER_NAME");
            custname.setLabel("Customer Name");
            custname.setDescription("Name of the customer");
            custname.setMandatory(true);
            // CustomerName's mandatory check uses PRE_POST scope, whereas the other mandatory
            // attributes in this method use PRE_CONSO.
            custname.setMandatoryValidationScope(ValidationScopeType.PRE_POST);

            // TotalRevenue is an integer, and the customer consolidator keeps it with the
            // LARGEST_VALUE rule.
            AtomicAttribute custtotalrev = customer.addAtomicAttribute("TotalRevenue", pBTHelper.getIntegerType());
            custtotalrev.setPhysicalColName("TOTAL_REVENUE");
            custtotalrev.setLabel("Total Revenue");
            custtotalrev.setDescription("Estimated total revenue of the customer in '000 USD");

            // Both complex attributes take their types from mComplexTypes, so createComplexTypes
            // must have run with the same pCreateFull value. SimpleAddressType is registered only
            // in full mode, which is also the only mode that reaches this code.
            ComplexAttribute inaddr = customer.addComplexAttribute("InputAddress", mComplexTypes.get("SimpleAddressType"));
            inaddr.setLabel("Input Address");
            inaddr.setDescription("Address as entered in the source systems");
            // Both complex types define columns named POSTAL_CODE and COUNTRY. Each complex
            // attribute gets its own prefix: INP here and GEO below.
            inaddr.setPhysicalPrefix("INP");

            ComplexAttribute geoaddr = customer.addComplexAttribute("GeocodedAddress", mComplexTypes.get("GeocodedAddressType"));
            geoaddr.setLabel("Geocoded Address");
            geoaddr.setDescription("Address as enriched, standardized and geocoded by Drarara");
            geoaddr.setPhysicalPrefix("GEO");

            // Set Subject Name
            customer.createSubjectName(" ", new AbstractAttribute[]{custname});
            // Register entity
            mEntities.put(customer.getName(), customer);
        }

        //----------------------------------------------------------------------------
        // Entity Contact
        //----------------------------------------------------------------------------
        Entity contact = pModel.addEntityFuzzyMatching("Contact", IDGeneratorType.UUID);
        // Contact's attribute names are used as literal strings by its matcher, enrichers,
        // consolidator, table views and form views: FirstName, LastName, Gender, JobTitle,
        // IsInfluencer, EmailAddress, Phone1 and Phone2.
        contact.setLabel("Contact");
        contact.setPluralLabel("Contacts");
        contact.setDescription("Entity that represents all contacts we are doing business with. Contacts come from various source applications such as the CRM and Marketing apps.");
        PKAttribute contactPK = contact.getPKAttribute();
        contactPK.setName("ContactID");
        contactPK.setLabel("Contact ID");
        contactPK.setDescription("Unique Contact ID - Auto calculated by Drarara.");
        contactPK.setPhysicalColName("CONTACT_ID");

        // Staging attributes
        AtomicAttribute cfirstname = contact.addAtomicAttribute("FirstName", mUDTs.get("GenericNameType"));
        cfirstname.setPhysicalColName("FIRST_NAME");
        cfirstname.setLabel("First Name");
        cfirstname.setDescription("First Name of contact");

        AtomicAttribute clastname = contact.addAtomicAttribute("LastName", mUDTs.get("GenericNameType"));
        clastname.setPhysicalColName("LAST_NAME");
        clastname.setLabel("Last Name");
        clastname.setDescription("Mandatory last name of contact");
        clastname.setMandatory(true);
        clastname.setMandatoryValidationScope(ValidationScopeType.PRE_CONSO);

        AtomicAttribute cgender = contact.addAtomicAttribute("Gender", mLOVs.get("GenderLOV"));
        cgender.setPhysicalColName("GENDER");
        cgender.setLabel("Gender");
        cgender.setDescription("Indicates the gender of the contact");
        // Unlike Employee's, Contact's Gender is optional. A value that is given must still belong
        // to GenderLOV before consolidation.
        cgender.setMandatory(false);
        cgender.setLOVValidationScope(ValidationScopeType.PRE_CONSO);

        AtomicAttribute cjobtitle = contact.addAtomicAttribute("JobTitle", mUDTs.get("GenericNameType"));
        cjobtitle.setPhysicalColName("JOB_TITLE");
        cjobtitle.setLabel("Job Title");
        cjobtitle.setDescription("Job title of contact");

        AtomicAttribute cisinfluencer = contact.addAtomicAttribute("IsInfluencer", pBTHelper.getBooleanType());
        cisinfluencer.setPhysicalColName("IS_INFLUENCER");
        cisinfluencer.setLabel("Is Influencer");
        cisinfluencer.setDescription("Indicates whether contact is influencer for this customer");

        AtomicAttribute cemail = contact.addAtomicAttribute("EmailAddress", pBTHelper.getStringType());
        cemail.setLength(256);
        cemail.setPhysicalColName("EMAIL_ADDRESS");
        cemail.setLabel("Email Address");
        cemail.setDescription("Most probable email address of the contact");

        AtomicAttribute cphone1 = contact.addAtomicAttribute("Phone1", pBTHelper.getStringType());
        cphone1.setLength(128);
        cphone1.setPhysicalColName("PHONE1");
        cphone1.setLabel("Phone 1");
        cphone1.setDescription("Phone 1 for contact - usually the landline");

        AtomicAttribute cphone2 = contact.addAtomicAttribute("Phone2", pBTHelper.getStringType());
        cphone2.setLength(128);
        cphone2.setPhysicalColName("PHONE2");
        cphone2.setLabel("Phone 2");
        cphone2.setDescription("Phone 2 for contact - usually his cell phone");

        // The subject name is the first name and then the last name, joined by one space, the same
        // composition as Employee's.
        contact.createSubjectName(" ", new AbstractAttribute[]{cfirstname, clastname});
        // Register entity
        mEntities.put(contact.getName(), contact);

        //----------------------------------------------------------------------------
        // Cost Center Hierarchy: Child Cost Centers / Parent Cost Center
        //----------------------------------------------------------------------------
        Reference ccHasPCC = pModel.addReference(costCenter, costCenter, "CostCenterHasParentCostCenter");
        // The first entity passed to addReference holds the from role and the second holds the to
        // role; in this self reference both are CostCenter. The physical name is 25 characters
        // long, as are CUSTOMER_HAS_ACCOUNT_MANA and CONTACT_BELONGS_TO_CUSTOM below.
        ccHasPCC.setPhysicalName("COST_CENTER_HAS_PARENT_CO");
        ccHasPCC.setLabel("Cost Center Has Parent Cost Center");
        ccHasPCC.setDescription("Relationship that defines the hierarchy of cost centers");
        // The hierarchy reference is validated with POST_CONSO scope, while the other references
        // in this method use PRE_POST.
        ccHasPCC.setValidationScope(ValidationScopeType.POST_CONSO);

        // These role names are reused as literal strings elsewhere. CostCenters names the business
        // object transitions, and ParentCostCenter appears in the FID_ParentCostCenter filters and
        // the FDN_ParentCostCenter view fields.
        ccHasPCC.setFromRoleName("CostCenters");
        ccHasPCC.setFromRoleLabel("Child Cost Center");
        ccHasPCC.setFromRolePluralLabel("Child Cost Centers");
        ccHasPCC.setFromNavigable(true);

        ccHasPCC.setToRoleName("ParentCostCenter");
        ccHasPCC.setToRoleLabel("Parent Cost Center");
        ccHasPCC.setToRolePhysicalName("PCOST_CENTER");
        ccHasPCC.setToNavigable(true);

        mReferences.put(ccHasPCC.getName(), ccHasPCC);

        //----------------------------------------------------------------------------
        // Employee Reports to Cost Center
        //----------------------------------------------------------------------------
        Reference empHasCC = pModel.addReference(employee, costCenter, "EmployeeHasCostCenter");
        // setOneToMany(true) is set on this reference and on the two Customer references, but not
        // on the two self references.
        empHasCC.setOneToMany(true);
        empHasCC.setPhysicalName("EMPLOYEE_HAS_COST_CENTER");
        empHasCC.setLabel("Employee Has Cost Center");
        empHasCC.setDescription("Relationship that defines how an employee reports to a cost center");
        empHasCC.setValidationScope(ValidationScopeType.PRE_POST);

        empHasCC.setFromRoleName("Employees");
        empHasCC.setFromRoleLabel("Reporting Employee");
        empHasCC.setFromRolePluralLabel("Reporting Employees");
        empHasCC.setFromNavigable(true);

        // The to-role name CostCenter is the string used in the sales role's attribute access, in
        // the employee workflow validations, and in the FDN_CostCenter view fields.
        empHasCC.setToRoleName("CostCenter");
        empHasCC.setToRoleLabel("Cost Center");
        empHasCC.setToRolePhysicalName("COST_CENTER");
        empHasCC.setToNavigable(true);

        mReferences.put(empHasCC.getName(), empHasCC);

        //----------------------------------------------------------------------------
        // Employee Reports to Employee
        //----------------------------------------------------------------------------
        Reference empHasMgr = pModel.addReference(employee, employee, "EmployeeHasManager");
        // Employee refers to itself for its manager. The to-role name Manager is used by the
        // FDN_Manager view fields, by the employee workflow validations, and by the FID_Manager
        // filter of EmployeeHierarchyBO.
        empHasMgr.setPhysicalName("EMPLOYEE_HAS_MANAGER");
        empHasMgr.setLabel("Employee Has Manager");
        empHasMgr.setDescription("Relationship that defines how an employee reports to another employee");
        empHasMgr.setValidationScope(ValidationScopeType.PRE_POST);

        empHasMgr.setFromRoleName("DirectReports");
        empHasMgr.setFromRoleLabel("Direct Report");
        empHasMgr.setFromRolePluralLabel("Direct Reports");
        empHasMgr.setFromNavigable(true);

        empHasMgr.setToRoleName("Manager");
        empHasMgr.setToRoleLabel("Manager");
        empHasMgr.setToRolePhysicalName("MANAGER");
        empHasMgr.setToNavigable(true);

        mReferences.put(empHasMgr.getName(), empHasMgr);

        // The local customer variable from the earlier full-mode block is out of scope here, so
        // both references read Customer back from mEntities.
        if (pCreateFull) {

            //----------------------------------------------------------------------------
            // Customer Has Account Manager (Employee)
            //----------------------------------------------------------------------------
            Reference custHasAccMgr = pModel.addReference(mEntities.get("Customer"), employee, "CustomerHasAccountManager");
            custHasAccMgr.setOneToMany(true);
            custHasAccMgr.setPhysicalName("CUSTOMER_HAS_ACCOUNT_MANA");
            custHasAccMgr.setLabel("Customer Has Account Manager");
            custHasAccMgr.setDescription("Relationship that defines that a customer is managed by an employee (account manager)");
            custHasAccMgr.setValidationScope(ValidationScopeType.PRE_POST);

            // The from-role name Customers names the transition in CustomersByEmployeeBO. The
            // to-role name AccountManager is used by the customer consolidator, the
            // FDN_AccountManager fields and the customer workflow validations.
            custHasAccMgr.setFromRoleName("Customers");
            custHasAccMgr.setFromRoleLabel("Managed Customer");
            custHasAccMgr.setFromRolePluralLabel("Managed Customers");
            custHasAccMgr.setFromNavigable(true);

            custHasAccMgr.setToRoleName("AccountManager");
            custHasAccMgr.setToRoleLabel("Account Manager");
            custHasAccMgr.setToRolePhysicalName("ACCOUNT_MANAGER");
            custHasAccMgr.setToNavigable(true);

            mReferences.put(custHasAccMgr.getName(), custHasAccMgr);

            //----------------------------------------------------------------------------
            // Contact Belongs to Customer
            //----------------------------------------------------------------------------
            Reference contHasCust = pModel.addReference(contact, mEntities.get("Customer"), "ContactBelongsToCustomer");
            contHasCust.setOneToMany(true);
            contHasCust.setPhysicalName("CONTACT_BELONGS_TO_CUSTOM");
            contHasCust.setLabel("Contact Belongs To Customer");
            contHasCust.setDescription("Relationship that defines that a contact must belong to a customer");
            contHasCust.setValidationScope(ValidationScopeType.PRE_POST);

            // Contacts is the transition name in CustomerBO. The to-role name Customer is used by
            // the contact consolidator, the contact workflow validations and the FDN_Customer
            // fields.
            contHasCust.setFromRoleName("Contacts");
            contHasCust.setFromRoleLabel("Contact");
            contHasCust.setFromRolePluralLabel("Contacts");
            contHasCust.setFromNavigable(true);

            contHasCust.setToRoleName("Customer");
            contHasCust.setToRoleLabel("Customer");
            contHasCust.setToRolePhysicalName("CUSTOMER");
            contHasCust.setToNavigable(true);

            // mReferences ends with three entries after a reduced run and five after a full one.
            mReferences.put(contHasCust.getName(), contHasCust);
        }
    }

	// ==========================================================================
	// GSModelBuilder - Golden Record Construction
	// ==========================================================================
	// GSModelBuilder - Create Consolidators
	private void createConsolidators(
		Model pModel,
		boolean pCreateFull
	) {

		// Each entity already owns a consolidator returned by getConsolidator, and this method
		// configures those objects rather than adding new ones. Customer is read from mEntities
		// only inside the full-mode guard.
		Entity contact = mEntities.get("Contact");
		Entity employee = mEntities.get("Employee");
		Entity costcenter = mEntities.get("CostCenter");


		Consolidator cccons = costcenter.getConsolidator();
		// Cost centers use record-level consolidation with ANY_VALUE, which the description ties
		// to data that comes from a single source.
		cccons.setConsolidatorType( ConsolidatorType.RLC );
		cccons.setDescription("Simple pass-through consolidator for cost centers - data is coming from a single source.");
		cccons.setRLCType( RLCType.ANY_VALUE );

		Consolidator empcons = employee.getConsolidator();
		empcons.setConsolidatorType( ConsolidatorType.RLC );
		empcons.setDescription("Record-level consolidator for employees - data coming from MDM should have more priority than from HR.");
		// The employee golden record uses PREFERRED_SOURCE at record level, with DE ranked 1 and
		// HR ranked 2. Both publishers are fetched by code from mPublishers.
		empcons.setRLCType( RLCType.PREFERRED_SOURCE );
		empcons.addRLCPublisherRanking( mPublishers.get( "DE" ), 1 );
		empcons.addRLCPublisherRanking( mPublishers.get( "HR" ), 2 );


		if ( pCreateFull ) {
			Entity customer = mEntities.get("Customer");

			Consolidator custCons = customer.getConsolidator();
			custCons.setConsolidatorType( ConsolidatorType.FLC );
			custCons.setDescription("Consolidate customer golden records - Field-level consolidation.");
			// The order-by expression is stored as text, inline comment included. SourceID
			// ascending is the additional sort criterion that the comment names for ambiguous
			// cases.
			custCons.setOrderByExpression("SourceID asc /* in case of ambiguity, use the source id as an additional sort criteria */");

			// Field-level consolidation sets a rule per attribute. CustomerName and the
			// AccountManager role take the most frequent value.
			ConsolidatorAttribute cca = custCons.addConsolidatorAttribute("CustomerName", FLCType.MOST_FREQ_VALUE);
			cca = custCons.addConsolidatorAttribute("AccountManager", FLCType.MOST_FREQ_VALUE);

			// Each GeocodedAddress and InputAddress part is addressed with a dotted path into its
			// complex attribute and gets PREFERRED_SOURCE plus the five-publisher ranking. The
			// paths must match the definition attribute names exactly. All 14 parts of
			// GeocodedAddressType and all 4 parts of SimpleAddressType are listed.
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.BoxEast", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.BoxNorth", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.BoxSouth", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.BoxWest", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.CoordLatitude", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.CoordLongitude", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.Country", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.CountryCode", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.Locality", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.PostalCode", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.Quality", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.Region", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.Street", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.StreetNum", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);

			cca = custCons.addConsolidatorAttribute("InputAddress.Address", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("InputAddress.City", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("InputAddress.PostalCode", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("InputAddress.Country", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);


			// TotalRevenue, an integer attribute, uses LARGEST_VALUE, the same rule that Phone1
			// and Phone2 of Contact use below.
			cca = custCons.addConsolidatorAttribute("TotalRevenue", FLCType.LARGEST_VALUE);
		}

		Consolidator contCons = contact.getConsolidator();
		contCons.setConsolidatorType( ConsolidatorType.FLC );
		contCons.setDescription("Consolidate contact golden records - Field-level consolidation.");
		contCons.setOrderByExpression("SourceID asc /* in case of ambiguity, use the source id as an additional sort criteria */");

		// The Contact consolidator is configured in both modes. cca is declared here because the
		// full-mode block above declared its own cca in a narrower scope.
		ConsolidatorAttribute cca;

		// The Customer role exists on Contact only in full mode, so its rule is added under the
		// same flag.
		if( pCreateFull ){
			cca = contCons.addConsolidatorAttribute( "Customer", FLCType.PREFERRED_SOURCE );
			createPubRanking(cca);
		}

		// IsInfluencer and JobTitle follow the publisher ranking, while EmailAddress, FirstName,
		// LastName and Gender take the most frequent value, and both phones take the largest
		// value.
		cca = contCons.addConsolidatorAttribute( "IsInfluencer", FLCType.PREFERRED_SOURCE );
		createPubRanking(cca);
		cca = contCons.addConsolidatorAttribute( "JobTitle", FLCType.PREFERRED_SOURCE );
		createPubRanking(cca);

		cca = contCons.addConsolidatorAttribute( "EmailAddress", FLCType.MOST_FREQ_VALUE );
		cca = contCons.addConsolidatorAttribute( "FirstName", FLCType.MOST_FREQ_VALUE );
		cca = contCons.addConsolidatorAttribute( "LastName", FLCType.MOST_FREQ_VALUE );
		cca = contCons.addConsolidatorAttribute( "Gender", FLCType.MOST_FREQ_VALUE );
		cca = contCons.addConsolidatorAttribute( "Phone1", FLCType.LARGEST_VALUE );
		cca = contCons.addConsolidatorAttribute( "Phone2", FLCType.LARGEST_VALUE );

	}

	/**
	 * Gives a field-level consolidator attribute the same fixed ranking of all five publishers: DE
	 * 1, CRM 2, MKT 3, FIN 4, HR 5. It reads mPublishers by code, so a missing code would pass
	 * null to addFLCPublisherRanking. Every PREFERRED_SOURCE attribute of the Customer and Contact
	 * consolidators goes through this method, so a change here reaches all of them.
	 */
	private void createPubRanking( ConsolidatorAttribute pConsolidatorAttribute ){
		pConsolidatorAttribute.addFLCPublisherRanking( mPublishers.get( "DE" ), 1 );
		pConsolidatorAttribute.addFLCPublisherRanking( mPublishers.get( "CRM" ), 2 );
		pConsolidatorAttribute.addFLCPublisherRanking( mPublishers.get( "MKT" ), 3 );
		pConsolidatorAttribute.addFLCPublisherRanking( mPublishers.get( "FIN" ), 4 );
		pConsolidatorAttribute.addFLCPublisherRanking( mPublishers.get( "HR" ), 5 );
	}

	// ==========================================================================
	// GSModelBuilder - Create Matchers
	// ==========================================================================
	private void createMatchers(
		Model pModel,
		boolean pCreateFull
	) {

		// Each entity gets one SemQL matcher, whose expression compares a pair of records named
		// Record1 and Record2, plus binning expressions evaluated on single records. The Customer
		// matcher is added only in full mode.
		Entity contact = mEntities.get("Contact");

		SemQLMatcher conm = contact.createSemQLMatcher();
		conm.setDescription("Match on email then on first name, last name, phone numbers");
		// Two contacts match when their emails are equal. They also match when both name
		// similarities exceed 70 and one record's phone equals a phone of the other, checked
		// across all four Phone1 and Phone2 pairings. For example, close names with no shared
		// phone and different emails do not match.
		conm.setExpression(
			" ( Record1.EmailAddress = Record2.EmailAddress )\n"
			+ "or (\n"
			+ "\tSEM_EDIT_DISTANCE_SIMILARITY( Record1.FirstName, Record2.FirstName ) > 70\n"
			+ "\tand SEM_EDIT_DISTANCE_SIMILARITY( Record1.LastName, Record2.LastName ) > 70\n"
			+ "\tand ( \n"
			+ "\t\t    Record1.Phone1 = Record2.Phone1\n"
			+ "\t\tor Record1.Phone2 = Record2.Phone2\n"
			+ "\t\tor Record1.Phone1 = Record2.Phone2\n"
			+ "\t\tor Record1.Phone2 = Record2.Phone1\n"
			+ "\t\t)\n"
			+ ")"
		);
		// The binning expressions take the first letter of FirstName and of LastName; for Anna
		// Smith they give A and S.
		conm.addMatcherBinningExpression("substr(FirstName, 1, 1)");
		conm.addMatcherBinningExpression("substr(LastName, 1, 1)");

		Entity employee = mEntities.get("Employee");

		SemQLMatcher empmatch = employee.createSemQLMatcher();
		empmatch.setDescription("Match on email then on first name and last name");
		// Employees match on equal emails, or on both name similarities above 70. Unlike the
		// contact rule, there is no phone condition.
		empmatch.setExpression(
			"( Record1.EmailAddress = Record2.EmailAddress ) or (\n"
			+ "  SEM_EDIT_DISTANCE_SIMILARITY( Record1.FirstName, Record2.FirstName ) > 70 and \n"
			+ "  SEM_EDIT_DISTANCE_SIMILARITY( Record1.LastName, Record2.LastName ) > 70 )"
		);
		// The employee binning expressions are the same first letters as for contacts, added with
		// LastName first.
		empmatch.addMatcherBinningExpression("substr(LastName, 1, 1)");
		empmatch.addMatcherBinningExpression("substr(FirstName, 1, 1)");

		Entity costcenter = mEntities.get("CostCenter");
		SemQLMatcher costm = costcenter.createSemQLMatcher();
		costm.setDescription("Match on division code and cost center name");
		// Cost centers match only when both DivisionCode and CostCenterName are exactly equal; no
		// similarity function is used.
		costm.setExpression(
			"Record1.DivisionCode = Record2.DivisionCode and \n"
			+ "Record1.CostCenterName = Record2.CostCenterName"
		);

		costm.addMatcherBinningExpression("DivisionCode");
		// substr(CostCenterName, 1, 2) takes the first two characters, for example Sh for
		// Shipping. It is added after the full DivisionCode.
		costm.addMatcherBinningExpression("substr(CostCenterName, 1, 2)");

		if ( pCreateFull ) {
			Entity customer = mEntities.get("Customer");

			SemQLMatcher custm = customer.createSemQLMatcher();
			custm.setDescription("Find customer duplicates using name and address");
			// All three similarities must exceed 65, a lower threshold than the 70 used for
			// contacts and employees, and all three must hold together.
			custm.setExpression(
				"\tSEM_EDIT_DISTANCE_SIMILARITY( Record1.CustomerName, Record2.CustomerName ) > 65\n"
				+ "and SEM_EDIT_DISTANCE_SIMILARITY( Record1.InputAddress.Address, Record2.InputAddress.Address ) > 65\n"
				+ "and SEM_EDIT_DISTANCE_SIMILARITY( Record1.InputAddress.City, Record2.InputAddress.City ) > 65"
			);
			// The only binning expression is the input country, the same value that
			// StandardizeCustomerData upper-cases in its enricher expressions.
			custm.addMatcherBinningExpression("InputAddress.Country");
		}

	}

	// ==========================================================================
	// GSModelBuilder - Create Enrichers
	// ==========================================================================
	private void createEnrichers(
		Model pModel,
		boolean pCreateFull
	) {

		// Enrichers are attached to entities with an explicit position and an active flag. Plugin
		// enrichers map SemQL input expressions to named plugin inputs, and named plugin outputs
		// back to attributes. createWorkflows later iterates each entity's enrichers and selects
		// some of them by the names set here.
		Entity contact = mEntities.get("Contact");

		SemQLEnricher stdCon = contact.addSemQLEnricher("StandardizeContactData");
		stdCon.setLabel("Standardize Contact Data");
		stdCon.setDescription("Simple standardizer for contact attributes...");
		stdCon.setActive( true );
		// Positions on Contact run from 0 to 3: this SemQL standardizer, then the two phone
		// plugins, then the email plugin.
		stdCon.setPosInEntity( 0 );
		// InitCap rewrites each value in capitalised form; for example, jOHN becomes John.
		stdCon.addEnricherExpression("FirstName", "InitCap( FirstName )");
		stdCon.addEnricherExpression("LastName", "InitCap( LastName )");
		stdCon.addEnricherExpression("JobTitle", "InitCap( JobTitle )");

		PluginEnricher stdPhone1;
		stdPhone1 = contact.addPluginEnricher();
		stdPhone1.setName("StandardizeContactPhone1");
		stdPhone1.setLabel("Standardize Contact Phone1");
		stdPhone1.setDescription("Convergence Phone enricher used on Contact Phone1...");
		stdPhone1.setActive( true );
		stdPhone1.setPosInEntity( 1 );
		// The plugin is identified by its ID string. The same phone plugin ID is used by both
		// contact phone enrichers and by the employee one.
		stdPhone1.setPluginID("com.drarara.engine.plugins.convergence.phone");

		PluginEnricherInput in = stdPhone1.addPluginEnricherInput();
		in.setInputName("IN_PHONE");
		// Input expressions are SemQL. Phone1 is an attribute reference, while the quoted 'US'
		// below is a string constant, so every phone is read with the same country code.
		in.setExpression("Phone1");
		in = stdPhone1.addPluginEnricherInput();
		in.setInputName("IN_COUNTRY_CODE");
		in.setExpression("'US'");
		PluginEnricherOutput out = stdPhone1.addPluginEnricherOutput();
		out.setOutputName("ENRICHED_PHONE");
		// ENRICHED_PHONE is written back into Phone1, the attribute that also feeds IN_PHONE, so
		// the value is replaced in place.
		out.setAttributeName("Phone1");

		PluginEnricher stdPhone2;
		stdPhone2 = contact.addPluginEnricher();
		// The second phone enricher repeats the first one for Phone2, at position 2.
		stdPhone2.setName("StandardizeContactPhone2");
		stdPhone2.setLabel("Standardize Contact Phone2");
		stdPhone2.setDescription("Convergence Phone enricher used on Contact Phone2...");
		stdPhone2.setActive( true );
		stdPhone2.setPosInEntity( 2 );
		stdPhone2.setPluginID("com.drarara.engine.plugins.convergence.phone");

		in = stdPhone2.addPluginEnricherInput();
		in.setInputName("IN_PHONE");
		in.setExpression("Phone2");
		in = stdPhone2.addPluginEnricherInput();
		in.setInputName("IN_COUNTRY_CODE");
		in.setExpression("'US'");
		out = stdPhone2.addPluginEnricherOutput();
		out.setOutputName("ENRICHED_PHONE");
		out.setAttributeName("Phone2");


		Entity employee = mEntities.get("Employee");

		// Employee's standardizer capitalises the first and last names like the contact one.
		// Employee has no JobTitle, so there is no third expression.
		SemQLEnricher stdEmp = employee.addSemQLEnricher("StandardizeEmployeeData");
		stdEmp.setLabel("Standardize Employee Data");
		stdEmp.setDescription("Simple standardizer for employee attributes...");
		stdEmp.setActive( true );
		stdEmp.setPosInEntity( 0 );
		stdEmp.addEnricherExpression("FirstName", "InitCap( FirstName )");
		stdEmp.addEnricherExpression("LastName", "InitCap( LastName )");

		PluginEnricher stdContactEmail;
		// Although it is written after the employee standardizer, this email enricher is attached
		// to contact, not employee, at position 3. It is inactive. createWorkflows still finds it
		// by the name StandardizeContactEmail and gives it a manual trigger on the contact data
		// entry tasks.
		stdContactEmail = contact.addPluginEnricher();
		stdContactEmail.setName("StandardizeContactEmail");
		stdContactEmail.setLabel("Standardize Contact Email");
		stdContactEmail.setDescription("Standardization and domain lookup validity for contact email.");
		stdContactEmail.setActive( false );
		stdContactEmail.setPosInEntity( 3 );
		stdContactEmail.setPluginID("com.drarara.engine.plugins.convergence.email");

		in = stdContactEmail.addPluginEnricherInput();
		in.setInputName("IN_EMAIL_ADDRESS");
		in.setExpression("EmailAddress");
		out = stdContactEmail.addPluginEnricherOutput();
		out.setOutputName("OUT_CLEANSED_EMAIL");
		out.setAttributeName("EmailAddress");


		// The employee phone plugin and both customer enrichers exist only in full mode, so
		// Employee ends with one enricher in reduced mode and two in full mode.
		if ( pCreateFull ) {


			PluginEnricher stdPhone;
			stdPhone = employee.addPluginEnricher();
			stdPhone.setName("StandardizeEmployeePhoneNumber");
			stdPhone.setLabel("Standardize Employee Phone Number");
			stdPhone.setDescription("Standardizes the Employee phone number to the US national format using the built-in plugin.");
			stdPhone.setActive( true );
			stdPhone.setPosInEntity( 1 );
			stdPhone.setPluginID("com.drarara.engine.plugins.convergence.phone");

			in = stdPhone.addPluginEnricherInput();
			in.setInputName("IN_PHONE");
			in.setExpression("PhoneNumber");
			in = stdPhone.addPluginEnricherInput();
			in.setInputName("IN_COUNTRY_CODE");
			in.setExpression("'US'");
			in = stdPhone.addPluginEnricherInput();
			// Only the employee phone plugin receives this third input, IN_PHONE_FORMAT, with the
			// constant 'NATIONAL'; the contact phone enrichers do not set it.
			in.setInputName("IN_PHONE_FORMAT");
			in.setExpression("'NATIONAL'");
			out = stdPhone.addPluginEnricherOutput();
			out.setOutputName("ENRICHED_PHONE");
			out.setAttributeName("PhoneNumber");

			Entity customer = mEntities.get("Customer");

			SemQLEnricher stdCust = customer.addSemQLEnricher("StandardizeCustomerData");
			stdCust.setLabel("Standardize Customer Data");
			stdCust.setDescription("Simple standardizer for customer attributes...");
			stdCust.setActive( true );
			stdCust.setPosInEntity( 0 );
			stdCust.addEnricherExpression("CustomerName", "Upper( CustomerName )");
			stdCust.addEnricherExpression("InputAddress.Address", "Upper( InputAddress.Address )");
			// The city expression upper-cases the value and then removes every run of characters
			// that are neither A to Z nor a space. For St-Louis 2, it first gives ST-LOUIS 2 and
			// then STLOUIS followed by a trailing space.
			stdCust.addEnricherExpression("InputAddress.City", "Regexp_replace( Upper( InputAddress.City ), '[^A-Z ]+', '')" );
			stdCust.addEnricherExpression("InputAddress.Country", "Upper( InputAddress.Country )");

			PluginEnricher geoCust = customer.addPluginEnricher();
			geoCust.setName("GeocodeInputAddressUsingGoogle");
			geoCust.setLabel("Geocode Input Address Using Google");
			geoCust.setDescription("Illustrates the use of the Google Maps Geocoder Plug-in.");
			// The geocoding enricher is defined but inactive. The Customers workflow configures
			// only StandardizeCustomerData, so no workflow task uses this enricher.
			geoCust.setActive( false );
			geoCust.setPosInEntity( 1 );
			geoCust.setPluginID("com.drarara.integration.rowTransformers.googleMapsEnricher");

			in = geoCust.addPluginEnricherInput();
			in.setInputName("IN_ADDRESSLINE");
			in.setExpression("InputAddress.Address");
			in = geoCust.addPluginEnricherInput();
			in.setInputName("IN_CITY");
			in.setExpression("InputAddress.City");
			in = geoCust.addPluginEnricherInput();
			in.setInputName("IN_COUNTRY");
			in.setExpression("InputAddress.Country");
			in = geoCust.addPluginEnricherInput();
			in.setInputName("IN_POSTALCODE");
			in.setExpression("InputAddress.PostalCode");
			// Each output pairs a plugin output name with one GeocodedAddress part. All 14 parts
			// of GeocodedAddressType are filled, the same set the customer consolidator ranks by
			// publisher.
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.Region");
			out.setOutputName("ADM_AREA_LEV1_LONGNAME");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.BoxEast");
			out.setOutputName("BOUNDINGBOX_EAST");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.BoxNorth");
			out.setOutputName("BOUNDINGBOX_NORTH");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.BoxSouth");
			out.setOutputName("BOUNDINGBOX_SOUTH");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.BoxWest");
			out.setOutputName("BOUNDINGBOX_WEST");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.CoordLatitude");
			out.setOutputName("COORDINATES_LATITUDE");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.CoordLongitude");
			out.setOutputName("COORDINATES_LONGITUDE");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.Country");
			out.setOutputName("COUNTRY_LONGNAME");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.CountryCode");
			out.setOutputName("COUNTRY_SHORTNAME");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.Locality");
			out.setOutputName("LOCALITY_LONGNAME");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.PostalCode");
			out.setOutputName("POSTALCODE_LONGNAME");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.Quality");
			out.setOutputName("QUALITY");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.Street");
			out.setOutputName("ROUTE_LONGNAME");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.StreetNum");
			out.setOutputName("STREETNUMBER_SHORTNAME");
		}

	}

	// Creates a common RecordProperties section
	private void createRecordPropsSection(FormView pFormView) {
		// Adds a section named RecordProperties holding five metadata fields: creation date,
		// creator, update date, updater and batch ID. The Contact, CostCenter, Customer and
		// Employee default form views each call it and get their own copy of the section.
		FormSection s = pFormView.addFormSection("RecordProperties");
		s.setLabel("Record Properties");
		(new DisplayAttributeBuilder(s, runtimeGenerationService, modelEdition))
			.name("CreationDate").semql("CreationDate");
		(new DisplayAttributeBuilder(s, runtimeGenerationService, modelEdition))
			.name("Creator").semql("Creator");
		(new DisplayAttributeBuilder(s, runtimeGenerationService, modelEdition))
			.name("UpdateDate").semql("UpdateDate");
		(new DisplayAttributeBuilder(s, runtimeGenerationService, modelEdition))
			.name("Updator").semql("Updator");
		(new DisplayAttributeBuilder(s, runtimeGenerationService, modelEdition))
			.name("BatchID").semql("BatchID");
			
		// The loop changes every attribute the section holds at this point, making it visible in
		// the flow layout and not in the grid layout.
		for (FormAttribute attr: s.getAttributes()) {
			attr.setVisibleInFlow(true);
			attr.setVisibleInGrid(false);
		}
	}
	
	/**
	 * Creates table views per entity and stores them in mTablesViews under keys of the form
	 * Entity.ViewName. Each column is one DisplayAttributeBuilder, chained with name, semql and an
	 * optional label or display type, then get(). createBOViews refers to these views only by
	 * their view names, DefaultTableView and CompactTableView.
	 */
	private void createTableViews(Model pModel, boolean pCreateFull) {
		Entity e = mEntities.get("Contact");
		TableView contactDefaultTableView = e.addTableView("DefaultTableView");
		// Contact gets two table views: this one is marked default, and CompactTableView below is
		// not.
		contactDefaultTableView.setDefault(true);
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
		.name("ContactID").semql("ContactID").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
		.name("Gold_ContactID").semql("Gold_ContactID").get();
		// The if has no braces, so only the single FDN_Customer statement depends on it; the
		// Gender column after it is added in both modes. FDN_Customer relies on the Customer role,
		// which exists only in full mode.
		if (pCreateFull) 
			(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
		   .name("FDN_Customer").semql("FDN_Customer").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
		.name("Gender").semql("Gender").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("FirstName").semql("FirstName").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("LastName").semql("LastName").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("JobTitle").semql("JobTitle").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("IsInfluencer").semql("IsInfluencer").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("EmailAddress").semql("EmailAddress || '|mailto:' ||  EmailAddress").label("Email").displayType(FieldDisplayType.HYPERLINK).get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Phone1").semql("Phone1").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Phone2").semql("Phone2").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("CreationDate").semql("CreationDate").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Creator").semql("Creator").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("UpdateDate").semql("UpdateDate").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Updator").semql("Updator").get();
		
		// The Email column above is the concatenation EmailAddress || '|mailto:' || EmailAddress.
		// For an address X the value is X|mailto:X, shown with the HYPERLINK display type.
		mTablesViews.put("Contact.DefaultTableView", contactDefaultTableView);
			
		TableView contactCompactTableView = e.addTableView("CompactTableView");
		contactCompactTableView.setDefault(false);
		(new DisplayAttributeBuilder(contactCompactTableView, runtimeGenerationService, modelEdition))
			.name("FirstName").semql("FirstName").get();
		(new DisplayAttributeBuilder(contactCompactTableView, runtimeGenerationService, modelEdition))
			.name("LastName").semql("LastName").get();
		(new DisplayAttributeBuilder(contactCompactTableView, runtimeGenerationService, modelEdition))
			.name("EmailAddress").semql("EmailAddress || '|mailto:' ||  EmailAddress").label("Email").displayType(FieldDisplayType.HYPERLINK).get();
		(new DisplayAttributeBuilder(contactCompactTableView, runtimeGenerationService, modelEdition))
			.name("Phone1").semql("Phone1").get();
		(new DisplayAttributeBuilder(contactCompactTableView, runtimeGenerationService, modelEdition))
			.name("Phone2").semql("Phone2").get();
		(new DisplayAttributeBuilder(contactCompactTableView, runtimeGenerationService, modelEdition))
			.name("JobTitle").semql("JobTitle").get();
		(new DisplayAttributeBuilder(contactCompactTableView, runtimeGenerationService, modelEdition))
			.name("IsInfluencer").semql("IsInfluencer").get();
		
		// The compact view keeps the contact fields but drops the IDs, gender and record metadata.
		// CustomersView uses it for the contacts listed under each customer.
		mTablesViews.put("Contact.CompactTableView", contactCompactTableView);
			
		e = mEntities.get("CostCenter");
		TableView costCenterDefaultTableView = e.addTableView("DefaultTableView");
		// CostCenter has one default view, whose FDN_ParentCostCenter column comes from the self
		// reference's to role.
		costCenterDefaultTableView.setDefault(true);
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("CostCenterID").semql("CostCenterID").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Gold_CostCenterID").semql("Gold_CostCenterID").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("CostCenterName").semql("CostCenterName").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("DivisionCode").semql("DivisionCode").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("FDN_ParentCostCenter").semql("FDN_ParentCostCenter").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("CreationDate").semql("CreationDate").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Creator").semql("Creator").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("UpdateDate").semql("UpdateDate").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Updator").semql("Updator").get();
		
		mTablesViews.put("CostCenter.DefaultTableView", costCenterDefaultTableView);
		
		// Customer's view needs the Customer entity, so it is created and registered only in full
		// mode.
		if (pCreateFull) {
			e = mEntities.get("Customer");
			TableView customerDefaultTableView = e.addTableView("DefaultTableView");
			customerDefaultTableView.setDefault(true);
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("CustomerID").semql("CustomerID").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("Gold_CustomerID").semql("Gold_CustomerID").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("CustomerName").semql("CustomerName").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("TotalRevenue").semql("TotalRevenue").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("FDN_AccountManager").semql("FDN_AccountManager").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("InputAddress").semql("InputAddress").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("GeocodedAddress").semql("GeocodedAddress").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("CreationDate").semql("CreationDate").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("Creator").semql("Creator").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("UpdateDate").semql("UpdateDate").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("Updator").semql("Updator").get();
			
			mTablesViews.put("Customer.DefaultTableView", customerDefaultTableView);
		}
			
		e = mEntities.get("Employee");
		TableView employeeDefaultTableView = e.addTableView("DefaultTableView");
		employeeDefaultTableView.setDefault(true);
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("EmployeeNumber").semql("EmployeeNumber").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Gold_EmployeeNumber").semql("Gold_EmployeeNumber").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("FirstName").semql("FirstName").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("LastName").semql("LastName").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Gender").semql("Gender").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("SpokenLanguages").semql("SpokenLanguages").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("EmailAddress").semql("EmailAddress || '|mailto:' ||  EmailAddress").label("Email").displayType(FieldDisplayType.HYPERLINK).get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("PhoneNumber").semql("PhoneNumber").get();
		// The builder's result is cast through Object to TableAttribute so the Picture column can
		// be kept and given a height later. If get() returned another runtime type, the cast would
		// throw ClassCastException.
		TableAttribute picture = (TableAttribute) (Object) (new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Picture").semql("Picture").displayType(FieldDisplayType.IMAGE).get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("HireDate").semql("HireDate").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("FDN_CostCenter").semql("FDN_CostCenter").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("FDN_Manager").semql("FDN_Manager").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("CreationDate").semql("CreationDate").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Creator").semql("Creator").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("UpdateDate").semql("UpdateDate").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Updator").semql("Updator").get();
		// The height of 50 is set after all columns have been added, through the reference kept by
		// the cast above.
		picture.setHeight(50);
		
		mTablesViews.put("Employee.DefaultTableView", employeeDefaultTableView);
	}
	
	/**
	 * Builds one model diagram with an entity shape per entity and a link per reference, using
	 * fixed coordinates and bend point strings stored as given. Links take their references from
	 * mReferences and their end shapes from local variables, so each shape must be created before
	 * the links that join it.
	 */
	private void createModelDiagram(Model pModel, boolean pCreateFull) {
		ModelDiagram modelDiagram = pModel.addModelDiagram();
		modelDiagram.setName("MainDiagram");
		modelDiagram.setLabel("Main Diagram");
		modelDiagram.setDescription("Diagram that represents all entities of the model");
		
		// The diagram shows data types, foreign attributes, cardinalities and role names, and
		// displays labels rather than names for attributes and roles.
		modelDiagram.setShowDataType(true);
		modelDiagram.setShowForeignAttr(true);
		modelDiagram.setShowReferenceCardinality(true);
		modelDiagram.setShowReferenceRoles(true);
		
		modelDiagram.setAttrNameFormat(DiagElemNameFormatType.LABEL);
		modelDiagram.setRefRoleNameFormat(DiagElemNameFormatType.LABEL);
		
		// Adding the entity shapes
		EntityShape esCont = modelDiagram.addEntityShape();
		esCont.setEntity(mEntities.get("Contact"));
		// Each shape gets fixed X and Y values, and width and height are set to -1 on every shape
		// in this method.
		esCont.setX(470);
		esCont.setY(30);
		esCont.setWidth(-1);
		esCont.setHeight(-1);
		
		EntityShape esEmp = modelDiagram.addEntityShape();
		esEmp.setEntity(mEntities.get("Employee"));
		esEmp.setX(150);
		esEmp.setY(240);
		esEmp.setWidth(-1);
		esEmp.setHeight(-1);
		
		EntityShape esCC = modelDiagram.addEntityShape();
		esCC.setEntity(mEntities.get("CostCenter"));
		esCC.setX(470);
		esCC.setY(315);
		esCC.setWidth(-1);
		esCC.setHeight(-1);
		
		// Adding the links between the entity shapes
		ReferenceLink emphascc = modelDiagram.addReferenceLink();
		emphascc.setReference(mReferences.get("EmployeeHasCostCenter"));
		emphascc.setFromShape(esEmp);
		emphascc.setToShape(esCC);
		// The bend point string is stored without any processing in this class.
		emphascc.setBendPoints("REL244;88;-93;67");
		
		ReferenceLink emphasmgr = modelDiagram.addReferenceLink();
		emphasmgr.setReference(mReferences.get("EmployeeHasManager"));
		emphasmgr.setFromShape(esEmp);
		// For a self reference, the same shape is both the start and the end of the link;
		// EmployeeHasManager here and CostCenterHasParentCostCenter below both loop back to their
		// own shape.
		emphasmgr.setToShape(esEmp);
		emphasmgr.setBendPoints("REL127;-84;127;-84*103;-143;103;-143*32;-143;32;-143*0;-100;0;-100");
		
		ReferenceLink cchaspcc = modelDiagram.addReferenceLink();
		cchaspcc.setReference(mReferences.get("CostCenterHasParentCostCenter"));
		cchaspcc.setFromShape(esCC);
		cchaspcc.setToShape(esCC);
		cchaspcc.setBendPoints("REL137;-30;137;-30*108;-90;108;-90*38;-97;38;-97*0;-100;0;0");
		
		// The Customer shape and its two links are added only in full mode. The Contact and
		// Employee shapes they connect to are created above in both modes.
		if (pCreateFull) {
			// Adding some more entities and links
			EntityShape esCust = modelDiagram.addEntityShape();
			esCust.setEntity(mEntities.get("Customer"));
			esCust.setX(150);
			esCust.setY(25);
			esCust.setWidth(-1);
			esCust.setHeight(-1);
			
			ReferenceLink contCust = modelDiagram.addReferenceLink();
			contCust.setReference(mReferences.get("ContactBelongsToCustomer"));
			contCust.setFromShape(esCont);
			contCust.setToShape(esCust);
			contCust.setBendPoints("REL-227;49;65;90");
			
			ReferenceLink custEmp = modelDiagram.addReferenceLink();
			custEmp.setReference(mReferences.get("CustomerHasAccountManager"));
			custEmp.setFromShape(esCust);
			custEmp.setToShape(esEmp);
			custEmp.setBendPoints("REL-159;62;-129;-189*-161;158;-131;-93");
		}
	}
	
	/**
	 * Defines four integration jobs and stores them in mJobs by name. Every task enables all five
	 * phases: enrichment, source validation, matching, consolidation and post-consolidation
	 * validation. createWorkflows reads DE_CONTACT, DE_EMPLOYEE and DE_CUSTOMER_CONTACT to set
	 * each workflow's on-submit job; INTEGRATE_DATA is not read again in this class.
	 */
	private void createJobs(Model pModel, boolean pCreateFull) {
		ModelJob intJob = pModel.addModelJob();
		intJob.setName("INTEGRATE_DATA");
		intJob.setDescription("Job that orchestrates all the Data Certification phases after data is pushed to the MDM application");
		intJob.setJobType(ModelJobType.INTEGRATION);
		// addModelJobTask returns a new task each time, and the local task is reused for the next
		// task once its setters have been applied.
		ModelJobTask task = intJob.addModelJobTask();
		// INTEGRATE_DATA adds CostCenter, Employee, Customer (in full mode) and then Contact. In
		// this order, each referenced entity's task comes before the task of any entity that
		// refers to it.
		task.setName("CostCenter");
		task.setEntity(mEntities.get("CostCenter"));
		task.setEnrichEnabled(true);
		task.setSourceValidationEnabled(true);
		task.setMatchEnabled(true);
		task.setConsolidationEnabled(true);
		task.setPostConsoValidationEnabled(true);
		task = intJob.addModelJobTask();
		task.setName("Employee");
		task.setEntity(mEntities.get("Employee"));
		task.setEnrichEnabled(true);
		task.setSourceValidationEnabled(true);
		task.setMatchEnabled(true);
		task.setConsolidationEnabled(true);
		task.setPostConsoValidationEnabled(true);
		if (pCreateFull) {
			task = intJob.addModelJobTask();
			task.setName("Customer");
			task.setEntity(mEntities.get("Customer"));
			task.setEnrichEnabled(true);
			task.setSourceValidationEnabled(true);
			task.setMatchEnabled(true);
			task.setConsolidationEnabled(true);
			task.setPostConsoValidationEnabled(true);
		}
		task = intJob.addModelJobTask();
		task.setName("Contact");
		task.setEntity(mEntities.get("Contact"));
		task.setEnrichEnabled(true);
		task.setSourceValidationEnabled(true);
		task.setMatchEnabled(true);
		task.setConsolidationEnabled(true);
		task.setPostConsoValidationEnabled(true);
		
		mJobs.put("INTEGRATE_DATA", intJob);
		
		ModelJob deEmpJob = pModel.addModelJob();
		deEmpJob.setName("DE_EMPLOYEE");
		deEmpJob.setDescription("Job used by the Employee Data Entry Process");
		deEmpJob.setJobType(ModelJobType.INTEGRATION);
		task = deEmpJob.addModelJobTask();
		task.setName("Employee");
		task.setEntity(mEntities.get("Employee"));
		task.setEnrichEnabled(true);
		task.setSourceValidationEnabled(true);
		task.setMatchEnabled(true);
		task.setConsolidationEnabled(true);
		task.setPostConsoValidationEnabled(true);
		
		mJobs.put("DE_EMPLOYEE", deEmpJob);
		
		ModelJob deContactJob = pModel.addModelJob();
		deContactJob.setName("DE_CONTACT");
		deContactJob.setDescription("Job used by the Contact Data Entry Process");
		deContactJob.setJobType(ModelJobType.INTEGRATION);
		task = deContactJob.addModelJobTask();
		task.setName("Contact");
		task.setEntity(mEntities.get("Contact"));
		task.setEnrichEnabled(true);
		task.setSourceValidationEnabled(true);
		task.setMatchEnabled(true);
		task.setConsolidationEnabled(true);
		task.setPostConsoValidationEnabled(true);
		
		mJobs.put("DE_CONTACT", deContactJob);
		
		ModelJob deCustContact = pModel.addModelJob();
		deCustContact.setName("DE_CUSTOMER_CONTACT");
		deCustContact.setDescription("Job used by the Contact Data Entry Process");
		deCustContact.setJobType(ModelJobType.INTEGRATION);
		// In reduced mode, DE_CUSTOMER_CONTACT holds only the Contact task, and it still serves as
		// the on-submit job of the contact duplicates workflow.
		if (pCreateFull) {
			task = deCustContact.addModelJobTask();
			task.setName("Customer");
			task.setEntity(mEntities.get("Customer"));
			task.setEnrichEnabled(true);
			task.setSourceValidationEnabled(true);
			task.setMatchEnabled(true);
			task.setConsolidationEnabled(true);
			task.setPostConsoValidationEnabled(true);
		}
		task = deCustContact.addModelJobTask();
		task.setName("Contact");
		task.setEntity(mEntities.get("Contact"));
		task.setEnrichEnabled(true);
		task.setSourceValidationEnabled(true);
		task.setMatchEnabled(true);
		task.setConsolidationEnabled(true);
		task.setPostConsoValidationEnabled(true);
		
		mJobs.put("DE_CUSTOMER_CONTACT", deCustContact);
	}

	// Form Views
	private void createFormViews(Model model, boolean createFull) {
		

		// Contact Default Form View			
		Entity entity = mEntities.get("Contact");
		// Every form view is built the same way: add it to the entity, add labelled sections, and
		// create one FormAttribute per field with DisplayAttributeBuilder. The attributes are then
		// arranged twice, once for the flow layout and once for the grid layout, which is why they
		// are kept in local variables. The views go into mFormViews, and three reference fields go
		// into mReferenceBrowsingSourceFormAttributes for createNavConfig.
		FormView contactDefaultFormView = entity.addFormView("DefaultFormView");
		contactDefaultFormView.setDefault(true);

		/* Create the Contact Details section. */
		FormSection contactDetails = contactDefaultFormView.addFormSection("ContactDetails");
		contactDetails.setLabel("Contact Details");

		/* Create the ContactID field as an atribute.*/
		FormAttribute contactID = new DisplayAttributeBuilder(contactDetails, runtimeGenerationService, modelEdition)
									.name("ContactID")
									.semql("ContactID")
									.get();
		/* Create the Gold_ContactID field as an atribute.*/
		FormAttribute goldContactID = new DisplayAttributeBuilder(contactDetails, runtimeGenerationService, modelEdition)
									.name("Gold_ContactID")
									.semql("Gold_ContactID")
									.get();

		/* Create the Gender field as an atribute.*/
		FormAttribute gender = new DisplayAttributeBuilder(contactDetails, runtimeGenerationService, modelEdition)
									.name("Gender")
									.semql("Gender")
									.get();
		/* Create the FirstName field as an atribute.*/
		FormAttribute firstName = new DisplayAttributeBuilder(contactDetails, runtimeGenerationService, modelEdition)
									.name("FirstName")
									.semql("FirstName")
									.get();
		/* Create the LastName field as an atribute.*/
		FormAttribute lastName = new DisplayAttributeBuilder(contactDetails, runtimeGenerationService, modelEdition)
									.name("LastName")
									.semql("LastName")
									.get();

		/* Create the Customer Details section. */
		FormSection customerDetails = contactDefaultFormView.addFormSection("CustomerDetails");
		customerDetails.setLabel("Customer Details");

		/* Create the IsInfluencer field as an atribute.*/
		FormAttribute isInfluencer = new DisplayAttributeBuilder(customerDetails, runtimeGenerationService, modelEdition)
											.name("IsInfluencer")
											.semql("IsInfluencer")
											.get();
		/* Create the JobTitle field as an atribute.*/
		FormAttribute jobTitle = new DisplayAttributeBuilder(customerDetails, runtimeGenerationService, modelEdition)
											.name("JobTitle")
											.semql("JobTitle")
											.get();

		// These four start as null and are assigned only in full mode, so every later use sits
		// behind the same createFull test. The three address fields built below read
		// Customer.InputAddress paths through the contact's Customer role.
		FormAttribute fdnCustomer = null;
		FormAttribute customerPostalCode = null;
		FormAttribute customerCity = null;
		FormAttribute customerCountry = null;
		if (createFull) {
			/* Create the FDN_Customer field as an atribute.*/
			fdnCustomer = new DisplayAttributeBuilder(customerDetails, runtimeGenerationService, modelEdition)
										.name("FDN_Customer")
										.semql("FDN_Customer")
										.get();
			/* Create the Customer_InputAddress_PostalCode field as an atribute.*/
			customerPostalCode = new DisplayAttributeBuilder(customerDetails, runtimeGenerationService, modelEdition)
										.name("Customer_InputAddress_PostalCode")
										.semql("Customer.InputAddress.PostalCode")
										.get();
			/* Create the Customer_InputAddress_City field as an atribute.*/
			customerCity = new DisplayAttributeBuilder(customerDetails, runtimeGenerationService, modelEdition)
										.name("Customer_InputAddress_City")
										.semql("Customer.InputAddress.City")
										.get();
			/* Create the Customer_InputAddress_Country field as an atribute.*/
			customerCountry = new DisplayAttributeBuilder(customerDetails, runtimeGenerationService, modelEdition)
										.name("Customer_InputAddress_Country")
										.semql("Customer.InputAddress.Country")
										.get();

			/* Configure the ContactToCustomer browsing. */
			mReferenceBrowsingSourceFormAttributes.put("ContactToCustomer", fdnCustomer);
		}


		/* Create the PhoneAndEmail section. */
		FormSection phoneAndEmail = contactDefaultFormView.addFormSection("PhoneAndEmail");
		phoneAndEmail.setLabel("Phone & Email");

		/* Create the Phone1 field as an atribute.*/
		FormAttribute phone1 = new DisplayAttributeBuilder(phoneAndEmail, runtimeGenerationService, modelEdition)
									.name("Phone1")
									.semql("Phone1")
									.get();
		/* Create the Phone2 field as an atribute.*/
		FormAttribute phone2 = new DisplayAttributeBuilder(phoneAndEmail, runtimeGenerationService, modelEdition)
									.name("Phone2")
									.semql("Phone2")
									.get();

		/* Create the EmailLink field as an atribute.*/
		FormAttribute emailLink = new DisplayAttributeBuilder(phoneAndEmail, runtimeGenerationService, modelEdition)
									.name("EmailLink")
									.semql("EmailAddress || '|mailto:' ||  EmailAddress")
									.label("Email")
									.displayType(FieldDisplayType.HYPERLINK)
									.get();
		
		// Configure the Record Props Section
		createRecordPropsSection(contactDefaultFormView);
		
		/* Set the defaultLayout to GRID */
		contactDefaultFormView.setDefaultLayout(LayoutType.GRID);
		// Grid is this view's default layout and users may switch to flow; the data entry views
		// below use flow and turn switching off.
		contactDefaultFormView.setAllowUserLayoutSwitch(true);

		/* Set the flow layout */

		contactDetails.setFlowPosition(0);
		// Flow positions order the three sections. The order of attributes within each section
		// comes from the flow().attributes calls below, which list ContactID and Gold_ContactID
		// first even though the grid hides them.
		customerDetails.setFlowPosition(1);
		phoneAndEmail.setFlowPosition(2);

						
		/* Set the flow layout for each section */
		contactDetails.flow().attributes(contactID,
									goldContactID,	
									firstName, lastName, gender);

		if (createFull)
		{
			// In full mode, the customer section flows the customer reference first, then the job
			// title and influencer flag, then the three address fields read through the Customer
			// role.
			customerDetails.flow().attributes(fdnCustomer, jobTitle, isInfluencer,
																 customerPostalCode, customerCity, customerCountry);
		}
		else
		{
			// Without Customer, only the two contact-level fields stay in this section.
			customerDetails.flow().attributes(jobTitle, isInfluencer);
		}

		phoneAndEmail.flow().attributes(phone1, phone2, emailLink);


		/* Set the grid layout for each attribute.*/
		contactID.grid().visible(false);
		
		// Both ID attributes stay in the flow layout but are hidden in the grid, which is why
		// layoutAsColumn below lists only the other three.
		goldContactID.grid().visible(false);

		
		/* Configure the grid layout for contactDetails section */
		contactDetails.grid().layoutAsColumn(1, 12, 2,
                        gender, firstName, lastName);
		contactDetails.grid().fitSize();
		// This section sits at grid location 1,1; phoneAndEmail goes to 1,5 and customerDetails to
		// 1,8.
		contactDetails.grid().location(1,1);


		/* Configure the grid layout for phoneAndEmail section */
		phoneAndEmail.grid().layoutAsColumn(1, 12, 2,
                        phone1, phone2, emailLink);
		phoneAndEmail.grid().location(1,5);

		// These explicit positions are set after layoutAsColumn and override it. Phone1 covers
		// columns 1 to 6 and Phone2 starts at 7 with width 6, so together they span 12, the width
		// the email link takes alone on the next row.
		phone1.grid().x(1).y(1).height(1).width(6).labelWidth(2);
		phone2.grid().x(7).y(1).height(1).width(6).labelWidth(2);
		emailLink.grid().x(1).y(2).height(1).width(12).labelWidth(2);

		phoneAndEmail.grid().fitSize();


		if (createFull)
		{
			/* Configure the grid layout for customerDetails section */
			customerDetails.grid().layoutAsColumn(1, 6, 2, fdnCustomer, jobTitle, isInfluencer);
			// Full mode splits the customer section into two columns of width 6, starting at 1 and
			// 7. The reference, job title and influencer flag go on the left, and the three
			// address fields go on the right.
			customerDetails.grid().layoutAsColumn(7, 6, 2, customerPostalCode, customerCity, customerCountry);

			customerDetails.grid().location(1,8);
			customerDetails.grid().fitSize();
		}
		else
		{
			/* Configure the grid layout for customerDetails section */
			customerDetails.grid().layoutAsColumn(1, 6, 2, jobTitle, isInfluencer);
				customerDetails.grid().fitSize();
				// In reduced mode, fitSize runs first and the two attributes are then moved to
				// rows 2 and 3. size(12,4) then sets the section size explicitly.
				jobTitle.grid().y(2);
				isInfluencer.grid().y(3);

			customerDetails.grid().size(12,4);

			customerDetails.grid().location(1,8);
		}


		// The key joins the entity and view names. createBOViews does not read mFormViews; it
		// finds form views through the entity, by view name.
		mFormViews.put("Contact.DefaultFormView", contactDefaultFormView);


		// ----------------------- Contact DataEntry Form View
		
		entity = mEntities.get("Contact");
		FormView contactDataEntryFormView = entity.addFormView("DataEntryFormView");
		// This view is not the default. createBOViews attaches it explicitly as the data entry
		// form of ContactsView and of the contacts inside CustomersView.
		contactDataEntryFormView.setDefault(false);

		/* Create the Contact Details section. */
		FormSection dataEntryContactDetails = contactDataEntryFormView.addFormSection("ContactDetails");
		dataEntryContactDetails.setLabel("Contact Details");

		/* Create the ContactID field as an atribute.*/
		FormAttribute dataEntryContactID = new DisplayAttributeBuilder(dataEntryContactDetails, runtimeGenerationService, modelEdition)
									.name("ContactID")
									.semql("ContactID")
									.get();
		/* Create the Gender field as an atribute.*/
		FormAttribute dataEntryGender = new DisplayAttributeBuilder(dataEntryContactDetails, runtimeGenerationService, modelEdition)
										.name("Gender")
										.semql("Gender")
										.get();
		/* Create the FirstName field as an atribute.*/
		FormAttribute dataEntryFirstName = new DisplayAttributeBuilder(dataEntryContactDetails, runtimeGenerationService, modelEdition)
											.name("FirstName")
											.semql("FirstName")
											.get();
		/* Create the LastName field as an atribute.*/
		FormAttribute dataEntryLastName = new DisplayAttributeBuilder(dataEntryContactDetails, runtimeGenerationService, modelEdition)
											.name("LastName")
											.semql("LastName")
											.get();

		/* Create the CustomerDetails section. */
		FormSection dataEntryCustomerDetails = contactDataEntryFormView.addFormSection("CustomerDetails");
		dataEntryCustomerDetails.setLabel("Customer Details");

		// dataEntryFdnCustomer stays null in reduced mode and is passed to the flow call only
		// under the same flag.
		FormAttribute dataEntryFdnCustomer = null;
		if (createFull) {
			/* Create the FDN_Customer field as an atribute.*/
			dataEntryFdnCustomer = new DisplayAttributeBuilder(dataEntryCustomerDetails, runtimeGenerationService, modelEdition)
											.name("FDN_Customer")
											.semql("FDN_Customer")
											.get();
		}						

		/* Create the JobTitle field as an atribute.*/
		FormAttribute dataEntryJobTitle = new DisplayAttributeBuilder(dataEntryCustomerDetails, runtimeGenerationService, modelEdition)
												.name("JobTitle")
												.semql("JobTitle")
												.get();
		/* Create the IsInfluencer field as an atribute.*/
		FormAttribute dataEntryIsInfluencer = new DisplayAttributeBuilder(dataEntryCustomerDetails, runtimeGenerationService, modelEdition)
												.name("IsInfluencer")
												.semql("IsInfluencer")
												.get();
		
		/* Create the PhoneAndEmail section. */
		FormSection dataEntryPhoneAndEmail = contactDataEntryFormView.addFormSection("PhoneAndEmail");
		dataEntryPhoneAndEmail.setLabel("Phone & Email");

		/* Create the Phone1 field as an atribute.*/
		FormAttribute dataEntryPhone1 = new DisplayAttributeBuilder(dataEntryPhoneAndEmail, runtimeGenerationService, modelEdition)
										.name("Phone1")
										.semql("Phone1")
										.get();
		/* Create the Phone2 field as an atribute.*/
		FormAttribute dataEntryPhone2 = new DisplayAttributeBuilder(dataEntryPhoneAndEmail, runtimeGenerationService, modelEdition)
										.name("Phone2")
										.semql("Phone2")
										.get();
		/* Create the EmailAddress field as an atribute.*/
		FormAttribute emailAddress = new DisplayAttributeBuilder(dataEntryPhoneAndEmail, runtimeGenerationService, modelEdition)
										.name("EmailAddress")
										.semql("EmailAddress")
										.get();

		
		/* Set the defaultLayout to FLOW */
		contactDataEntryFormView.setDefaultLayout(LayoutType.FLOW);

		/* Set the flowSectionNavigatorConfig layout */
		contactDataEntryFormView.setAllowUserLayoutSwitch(false);
		// A flow section navigator of type TOC is shown at the top, and this form cannot be
		// switched to grid.
		contactDataEntryFormView.setFlowSectionNavigatorEnabled(true);
		contactDataEntryFormView.setFlowSectionNavigatorBehavior(SectionNavigatorBehavior.TOC);
		contactDataEntryFormView.setFlowSectionNavigatorPosition(SectionNavigatorPosition.TOP);
		/* Set the flow layout */
		dataEntryContactDetails.setFlowPosition(0);
		dataEntryCustomerDetails.setFlowPosition(1);
		dataEntryPhoneAndEmail.setFlowPosition(2);
		
		/* Set the flow layout fro contactDetails section */
		dataEntryContactDetails.flow().attributes(dataEntryContactID,
									dataEntryGender,
									dataEntryFirstName,
									dataEntryLastName);
		
		if (createFull)
		{
			/* Set the flow layout to customerDetails section */
			dataEntryCustomerDetails.flow().attributes(dataEntryFdnCustomer,
															dataEntryJobTitle,
															dataEntryIsInfluencer);
		}
		else
		{
			/* Set the flow layout to customerDetails section */
			dataEntryCustomerDetails.flow().attributes(dataEntryJobTitle,
															dataEntryIsInfluencer);
		}
		
		/* Set the flow layout to phoneAndEmail section */
		dataEntryPhoneAndEmail.flow().attributes(dataEntryPhone1,
												dataEntryPhone2,
												emailAddress);
		
		mFormViews.put("Contact.DataEntryFormView", contactDataEntryFormView);

		// ----------------------- CostCenter Default Form View
		
		entity = mEntities.get("CostCenter");
		FormView costCenterDefaultFormView = entity.addFormView("DefaultFormView");
		// CostCenter has one default form view with a single details section plus the record
		// properties. It stays in flow with the section navigator turned off.
		costCenterDefaultFormView.setDefault(true);

		/* Create the CostCenterDetails section. */
		FormSection costCenterDetails = costCenterDefaultFormView.addFormSection("CostCenterDetails");
		costCenterDetails.setLabel("Cost Center Details");

		/* Create the CostCenterID field as an atribute.*/
		FormAttribute costCenterID = new DisplayAttributeBuilder(costCenterDetails, runtimeGenerationService, modelEdition)
									.name("CostCenterID")
									.semql("CostCenterID")
									.get();
		/* Create the Gold_CostCenterID field as an atribute.*/
		FormAttribute goldCostCenterID = new DisplayAttributeBuilder(costCenterDetails, runtimeGenerationService, modelEdition)
											.name("Gold_CostCenterID")
											.semql("Gold_CostCenterID")
											.get();
		/* Create the CostCenterName field as an atribute.*/
		FormAttribute costCenterName = new DisplayAttributeBuilder(costCenterDetails, runtimeGenerationService, modelEdition)
												.name("CostCenterName")
												.semql("CostCenterName")
												.get();
		/* Create the DivisionCode field as an atribute.*/
		FormAttribute divisionCode = new DisplayAttributeBuilder(costCenterDetails, runtimeGenerationService, modelEdition)
												.name("DivisionCode")
												.semql("DivisionCode")
												.get();
		/* Create the FDN_ParentCostCenter field as an atribute.*/
		FormAttribute fdnParentCostCenter = new DisplayAttributeBuilder(costCenterDetails, runtimeGenerationService, modelEdition)
												.name("FDN_ParentCostCenter")
												.semql("FDN_ParentCostCenter")
												.get();

		// Configure the Record Props Section
		createRecordPropsSection(costCenterDefaultFormView);
		
		/* Set the defaultLayout to FLOW */
		costCenterDefaultFormView.setDefaultLayout(LayoutType.FLOW);

		/* Set the flowSectionNavigatorConfig layout */
		costCenterDefaultFormView.setAllowUserLayoutSwitch(false);
		costCenterDefaultFormView.setFlowSectionNavigatorEnabled(false);

		/* Set the flow layout */
		costCenterDetails.setFlowPosition(0);
		
		/* Set the flow layout fro costCenterDetails section */
		costCenterDetails.flow().attributes(costCenterID,
									goldCostCenterID,
									costCenterName,	divisionCode, fdnParentCostCenter);
		
		mFormViews.put("CostCenter.DefaultFormView", costCenterDefaultFormView);
		
		// ----------------------- Customer Default Form View

		if (createFull)
		{
			entity = mEntities.get("Customer");
			FormView customerDefaultFormView = entity.addFormView("DefaultFormView");
			// Both Customer form views are built only in full mode, because the entity exists only
			// then.
			customerDefaultFormView.setDefault(true);


			/* Create the CustomerDetails section. */
			FormSection customerDefaultDetails = customerDefaultFormView.addFormSection("CustomerDetails");
			customerDefaultDetails.setLabel("Customer Details");

			/* Create the CustomerID field as an atribute.*/
			FormAttribute customerID = new DisplayAttributeBuilder(customerDefaultDetails, runtimeGenerationService, modelEdition)
										.name("CustomerID")
										.semql("CustomerID")
										.get();
			/* Create the Gold_CustomerID field as an atribute.*/
			FormAttribute goldCustomerID = new DisplayAttributeBuilder(customerDefaultDetails, runtimeGenerationService, modelEdition)
										.name("Gold_CustomerID")
										.semql("Gold_CustomerID")
										.get();
			/* Create the CustomerName field as an atribute.*/
			FormAttribute customerName = new DisplayAttributeBuilder(customerDefaultDetails, runtimeGenerationService, modelEdition)
											.name("CustomerName")
											.semql("CustomerName")
											.get();
			/* Create the TotalRevenue field as an atribute.*/
			FormAttribute totalRevenue = new DisplayAttributeBuilder(customerDefaultDetails, runtimeGenerationService, modelEdition)
											.name("TotalRevenue")
											.semql("TotalRevenue")
											.get();
			/* Create the FDN_AccountManager field as an atribute.*/
			FormAttribute fdnAccountManager = new DisplayAttributeBuilder(customerDefaultDetails, runtimeGenerationService, modelEdition)
											.name("FDN_AccountManager")
											.semql("FDN_AccountManager")
											.get();

			/* Configure the CustomerToAccountManager browsing. */
			mReferenceBrowsingSourceFormAttributes.put("CustomerToAccountManager", fdnAccountManager);


			/* Create the Addresses section. */
			FormSection customerAddresses = customerDefaultFormView.addFormSection("CustomerAddresses");
			customerAddresses.setLabel("Addresses");

			/* Create the InputAddress field as an atribute.*/
			FormAttribute inputAddress = new DisplayAttributeBuilder(customerAddresses, runtimeGenerationService, modelEdition)
											.name("InputAddress")
											.semql("InputAddress")
											.get();
			/* Create the GeocodedAddress field as an atribute.*/
			FormAttribute geocodedAddress = new DisplayAttributeBuilder(customerAddresses, runtimeGenerationService, modelEdition)
											.name("GeocodedAddress")
											.semql("GeocodedAddress")
											.get();


			/* Create the AccessMap section. */
			FormSection accessMap = customerDefaultFormView.addFormSection("AccessMap");
			// The next attribute's value is a SemQL string literal holding a whole HTML page with
			// a map script, displayed as EMBEDDED_TEXT. Inside that literal, every single quote in
			// the page must be doubled, as in ''resize''.
			accessMap.setLabel("Access Map");

			/* Create the GoogleMap field as an atribute.*/
			FormAttribute googleMap = new DisplayAttributeBuilder(accessMap, runtimeGenerationService, modelEdition)
								.name("GoogleMap")
								.semql("'<!DOCTYPE html>\n<html>\n" +
										"  <head>   \n" +
										"    <meta charset=\"utf-8\">\n" +
										"    <script src=\"https://maps.googleapis.com/maps/api/js?sensor=false\"></script>\n" +
										"    <script>\n" +
										"var address= \"' || REPLACE(REPLACE(REPLACE(InputAddress.Address || ' ' || InputAddress.PostalCode || ' ' || InputAddress.City, '\\', '\\\\'), '\"', '\\\"'), '<', '\\u003c') || '\"\n" +
										"var zoom = 18;\n" +
										"// mapType\n" +
										"// ROADMAP displays the normal, default 2D tiles of Google Maps.\n" +
										"// SATELLITE displays photographic tiles.\n" +
										"// HYBRID displays a mix of photographic tiles and a tile layer for prominent features (roads, city names).\n" +
										"// TERRAIN\n" +
										"var mapType = google.maps.MapTypeId.ROADMAP;\n" +
										"var useMarker = true;\n" +
										"var map;\n" +
										"function initialize() {   \n" +
										"var geocoder = new google.maps.Geocoder();\n" +
										"geocoder.geocode( { \"address\": address}, function(results, status) {\n" +
										" if (status == google.maps.GeocoderStatus.OK) {\n" +
										"displayMap(results[0].geometry.location);\n" +
										" }\n" +
										"});\n" +
										"window.onresize = resize;\n" +
										"}\n" +
										"function displayMap(latlng) {\n" +
										"var mapOptions = {\n" +
										"\n" +
										"zoom: zoom,\n" +
										"center: latlng,\n" +
										"mapTypeId: mapType\n" +
										"}\n" +
										"map = new google.maps.Map(document.getElementById(\"map_canvas\"), mapOptions);\n" +
										"if (useMarker) {\n" +
										"var marker = new google.maps.Marker({\n" +
										"map: map,\n" +
										"position: latlng\n" +
										"});\n" +
										"}\n" +
										"resize(\"\");\n" +
										"}\n" +
										"function resize(e) {\n" +
										"var center = map.getCenter();\n" +
										"map.getDiv().style.height = window.innerHeight +\"px\";\n" +
										"map.getDiv().style.width = window.innerWidth +\"px\";\n" +
										"google.maps.event.trigger(map, ''resize'');\n" +
										"map.setCenter(center);\n" +
										"}\n" +
										"google.maps.event.addDomListener(window, \"load\", initialize);\n" +
										"    </script>\n" +
										"  </head>\n" +
										"  <body style=\"margin:0px;\">\n" +
										"    <div id=\"map_canvas\" style=\"margin:0px;\"></div>\n" +
										"  </body>\n" +
										"</html>' ")
								.displayType(FieldDisplayType.EMBEDDED_TEXT)
								.label("Google Map")
								.get();


			// Configure the Record Props Section
			createRecordPropsSection(customerDefaultFormView);

			/* Set the defaultLayout to GRID */
			customerDefaultFormView.setDefaultLayout(LayoutType.GRID);
			customerDefaultFormView.setAllowUserLayoutSwitch(true);


			/* Set the flow layout */
			customerDefaultDetails.setFlowPosition(0);
			// inputAddress and geocodedAddress are listed here and again in the CustomerAddresses
			// section's flow below, so the same attribute objects appear in two sections' flows.
			customerDefaultDetails.flow().attributes(customerID,
									goldCustomerID,
									customerName, totalRevenue,
									fdnAccountManager,
									inputAddress, geocodedAddress);
			customerAddresses.setFlowPosition(1);
			customerAddresses.flow().attributes(inputAddress, geocodedAddress);
			accessMap.setFlowPosition(2);
			accessMap.flow().attributes(googleMap);
			googleMap.setFlowHeight(7);

			// The input address is expandable and starts expanded; the geocoded one is expandable
			// but starts collapsed.
			inputAddress.flow().expandable(true).expanded(true);
			geocodedAddress.flow().expandable(true).expanded(false);
			
			/* Set the grid layout for each attribute.*/					
			goldCustomerID.grid().visible(false);

			/* Configure the grid layout for customerDefaultDetails section */
			customerDefaultDetails.grid().layoutAsColumn(1, 6, 2, customerID, customerName, totalRevenue, fdnAccountManager);
			customerDefaultDetails.grid().fitSize();
			customerDefaultDetails.grid().location(1,1);

			/* Configure the grid layout for customerAddresses section */
			customerAddresses.grid().layoutAsColumn(1, 6, 1, inputAddress, geocodedAddress);
			customerAddresses.grid().fitSize();
			// Details sit at location 1,1 and addresses at 1,6, each laid out six wide by
			// layoutAsColumn from column 1.
			customerAddresses.grid().location(1,6);
			
			// The map is 8 high and 6 wide with its label hidden. Its section is sized 8 by 6 and
			// placed at 7,1, beside the six-wide sections that start at column 1.
			googleMap.grid().visible(true).x(1).y(1).height(8).width(6).labelWidth(0);
			googleMap.setGridLabelPosition(LabelPosition.HIDDEN);
			accessMap.grid().height(8).width(6);
			accessMap.grid().location(7,1).displayLabel(false);

			mFormViews.put("Customer.DefaultFormView", customerDefaultFormView);

			// ----------------------- Customer DataEntry Form View
			
			entity = mEntities.get("Customer");
			FormView customerDataEntryFormView = entity.addFormView("DataEntryFormView");
			// This view's sections use flow positions 1 and 2 instead of starting at 0, and
			// InputAddress is listed in the flows of both sections.
			customerDataEntryFormView.setDefault(false);

			/* Create the CustomerDetails section. */
			FormSection customerDataEntryDetails = customerDataEntryFormView.addFormSection("CustomerDetails");
			customerDataEntryDetails.setLabel("Customer Details");

			/* Create the CustomerID field as an atribute.*/
			FormAttribute customerDataEntryID = new DisplayAttributeBuilder(customerDataEntryDetails, runtimeGenerationService, modelEdition)
										.name("CustomerID")
										.semql("CustomerID")
										.get();
			/* Create the CustomerName field as an atribute.*/
			FormAttribute customerDataEntryName = new DisplayAttributeBuilder(customerDataEntryDetails, runtimeGenerationService, modelEdition)
												.name("CustomerName")
												.semql("CustomerName")
												.get();
			/* Create the TotalRevenue field as an atribute.*/
			FormAttribute customerDataEntryTotalRevenue = new DisplayAttributeBuilder(customerDataEntryDetails, runtimeGenerationService, modelEdition)
													.name("TotalRevenue")
													.semql("TotalRevenue")
													.get();
			/* Create the FDN_AccountManager field as an atribute.*/
			FormAttribute customerDataEntryFdnAccountManager = new DisplayAttributeBuilder(customerDataEntryDetails, runtimeGenerationService, modelEdition)
													.name("FDN_AccountManager")
													.semql("FDN_AccountManager")
													.get();


			/* Create the Address section. */
			FormSection address = customerDataEntryFormView.addFormSection("Address");
			address.setLabel("Address");

			/* Create the InputAddress field as an atribute.*/
			FormAttribute customerDataEntryInputAddress = new DisplayAttributeBuilder(address, runtimeGenerationService, modelEdition)
									.name("InputAddress")
									.semql("InputAddress")
									.get();

			customerDataEntryFormView.setDefaultLayout(LayoutType.FLOW);

			/* Set the flowSectionNavigatorConfig layout */
			customerDataEntryFormView.setAllowUserLayoutSwitch(false);
			customerDataEntryFormView.setFlowSectionNavigatorEnabled(false);

			/* Set the flow layout */
			customerDataEntryDetails.setFlowPosition(1);
			address.setFlowPosition(2);
			customerDataEntryDetails.flow().attributes(customerDataEntryID, customerDataEntryName, customerDataEntryTotalRevenue, customerDataEntryFdnAccountManager, customerDataEntryInputAddress);
			address.flow().attributes(customerDataEntryInputAddress);

			customerDataEntryInputAddress.flow().expandable(true).expanded(true);
			
			mFormViews.put("Customer.DataEntryFormView", customerDataEntryFormView);

		}

		// ----------------------- Employee Default Form View

		entity = mEntities.get("Employee");
		FormView employeeDefaultFormView = entity.addFormView("DefaultFormView");
		employeeDefaultFormView.setDefault(true);


		/* Create the EmployeeDetails section. */
		FormSection employeeDetails = employeeDefaultFormView.addFormSection("EmployeeDetails");
		employeeDetails.setLabel("Employee Details");

		/* Create the EmployeeNumber field as an atribute.*/
		FormAttribute employeeNumber = new DisplayAttributeBuilder(employeeDetails, runtimeGenerationService, modelEdition)
								.name("EmployeeNumber")
								.semql("EmployeeNumber")
								.get();
		/* Create the Gold_EmployeeNumber field as an atribute.*/
		FormAttribute goldEmployeeNumber = new DisplayAttributeBuilder(employeeDetails, runtimeGenerationService, modelEdition)
								.name("Gold_EmployeeNumber")
								.semql("Gold_EmployeeNumber")
								.get();
		/* Create the Gender field as an atribute.*/
		FormAttribute employeeGender = new DisplayAttributeBuilder(employeeDetails, runtimeGenerationService, modelEdition)
								.name("Gender")
								.semql("Gender")
								.get();
		/* Create the FirstName field as an atribute.*/
		FormAttribute employeeFirstName = new DisplayAttributeBuilder(employeeDetails, runtimeGenerationService, modelEdition)
												.name("FirstName")
												.semql("FirstName")
												.get();
		/* Create the LastName field as an atribute.*/
		FormAttribute employeeLastName = new DisplayAttributeBuilder(employeeDetails, runtimeGenerationService, modelEdition)
											.name("LastName")
											.semql("LastName")
											.get();


		/* Create the Picture section. */
		FormSection employeePicture = employeeDefaultFormView.addFormSection("Picture");
		employeePicture.setLabel("Picture");

		/* Create the Picture field as an atribute.*/
		FormAttribute picture = new DisplayAttributeBuilder(employeePicture, runtimeGenerationService, modelEdition)
									.name("Picture")
									.semql("Picture")
									.displayType(FieldDisplayType.IMAGE)
									.get();
		// Display properties are passed as name and value strings, and these two apply only to the
		// Picture attribute.
		picture.setDisplayProperty("Alignment", "CENTER");
		picture.setDisplayProperty("Mode", "FIT");


		/* Create the ContactInfo section. */
		FormSection contactInfo = employeeDefaultFormView.addFormSection("ContactInfo");
		contactInfo.setLabel("Contact Informations");

		/* Create the EmailLink field as an atribute.*/
		FormAttribute employeeEmailLink = new DisplayAttributeBuilder(contactInfo, runtimeGenerationService, modelEdition)
												.name("EmailLink")
												.semql("EmailAddress || '|mailto:' ||  EmailAddress")
												.label("Email")
												.displayType(FieldDisplayType.HYPERLINK)
												.get();
		/* Create the PhoneNumber field as an atribute.*/
		FormAttribute phoneNumber = new DisplayAttributeBuilder(contactInfo, runtimeGenerationService, modelEdition)
									.name("PhoneNumber")
									.semql("PhoneNumber")
									.get();
		/* Create the SpokenLanguages field as an atribute.*/
		FormAttribute spokenLanguages = new DisplayAttributeBuilder(contactInfo, runtimeGenerationService, modelEdition)
								.name("SpokenLanguages")
								.semql("SpokenLanguages")
								.get();


		/* Create the OrganizationInfo section. */
		FormSection organizationInfo = employeeDefaultFormView.addFormSection("OrganizationInfo");
		organizationInfo.setLabel("Organization Informations");

		/* Create the HireDate field as an atribute.*/
		FormAttribute hireDate  = new DisplayAttributeBuilder(organizationInfo, runtimeGenerationService, modelEdition)
								.name("HireDate")
								.semql("HireDate")
								.get();
		/* Create the FDN_CostCenter field as an atribute.*/
		FormAttribute fdnCostCenter  = new DisplayAttributeBuilder(organizationInfo, runtimeGenerationService, modelEdition)
				.name("FDN_CostCenter")
				.semql("FDN_CostCenter")
				.get();
		/* Create the FDN_Manager field as an atribute.*/
		FormAttribute fdnManager  = new DisplayAttributeBuilder(organizationInfo, runtimeGenerationService, modelEdition)
										.name("FDN_Manager")
										.semql("FDN_Manager")
										.get();

		/* Configure the EmployeeToManager browsing. */
		mReferenceBrowsingSourceFormAttributes.put("EmployeeToManager", fdnManager);


		// Configure the Record Props Section
		createRecordPropsSection(employeeDefaultFormView);
		
		/* Set the defaultLayout to GRID */
		employeeDefaultFormView.setDefaultLayout(LayoutType.GRID);
		employeeDefaultFormView.setAllowUserLayoutSwitch(true);

		/* Set the flow layout */
		employeeDetails.setFlowPosition(0);
		employeePicture.setFlowPosition(1);
		contactInfo.setFlowPosition(2);
		organizationInfo.setFlowPosition(3);

		employeeDetails.flow().attributes(employeeNumber, goldEmployeeNumber, employeeGender, employeeFirstName, employeeLastName);
		employeePicture.flow().attributes(picture);
		// The picture gets a flow height of 3 here, and a grid height of 9 and width of 4 below.
		picture.flow().height(3);
		contactInfo.flow().attributes(employeeEmailLink, phoneNumber, spokenLanguages);
		organizationInfo.flow().attributes(hireDate, fdnCostCenter, fdnManager);


				/* Set the grid layout configure fro each attribute. */
		picture.grid().visible(true).x(1).y(2).height(9).width(4).labelWidth(0);
		picture.setGridLabelPosition(LabelPosition.HIDDEN);

		employeePicture.grid().fitSize();
		// The picture section is placed at 1,1 without its label. The picture's width of 4,
		// starting at x 1, ends before x 5, where the details, contact and organization sections
		// start at rows 1, 6 and 10.
		employeePicture.grid().location(1,1).displayLabel(false);

		
		// Gold_EmployeeNumber stays in the flow but is hidden in the grid, so the layoutAsColumn
		// call below leaves it out.
		goldEmployeeNumber.grid().visible(false);

		
		/* Configure the grid layout for employeeDetails section */
		employeeDetails.grid().layoutAsColumn(1, 8, 2,
                            employeeNumber, employeeGender, employeeFirstName, employeeLastName);
		employeeDetails.grid().fitSize();
		employeeDetails.grid().location(5,1);

		
		/* Configure the grid layout for contactInfo section */
		contactInfo.grid().layoutAsColumn(1, 8, 2,
                        phoneNumber, spokenLanguages, employeeEmailLink);
		contactInfo.grid().location(5,6);
		contactInfo.grid().fitSize();


		/* Configure the grid layout for organizationInfo section */
		organizationInfo.grid().layoutAsColumn(1, 8, 2,
                        fdnManager, fdnCostCenter, hireDate);

		organizationInfo.grid().location(5,10);
		organizationInfo.grid().fitSize();


		mFormViews.put("Employee.DefaultFormView", employeeDefaultFormView);

		// ----------------------- Employee DataEntry Form View

		entity = mEntities.get("Employee");
		FormView employeeDataEntryFormView = entity.addFormView("DataEntryFormView");
		// This data entry view places Picture inside the details section, not in a section of its
		// own as the default view does.
		employeeDataEntryFormView.setDefault(false);

		/* Create the EmployeeDetails section. */
		FormSection employeeDataEntryDetails = employeeDataEntryFormView.addFormSection("EmployeeDetails");
		employeeDataEntryDetails.setLabel("Employee Details");

		/* Create the EmployeeNumber field as an atribute.*/
		FormAttribute employeeDataEntryNumber = new DisplayAttributeBuilder(employeeDataEntryDetails, runtimeGenerationService, modelEdition)
											.name("EmployeeNumber")
											.semql("EmployeeNumber")
											.get();
		/* Create the FirstName field as an atribute.*/
		FormAttribute employeeDataEntryFirstName = new DisplayAttributeBuilder(employeeDataEntryDetails, runtimeGenerationService, modelEdition)
												.name("FirstName")
												.semql("FirstName")
												.get();
		/* Create the LastName field as an atribute.*/
		FormAttribute employeeDataEntryLastName = new DisplayAttributeBuilder(employeeDataEntryDetails, runtimeGenerationService, modelEdition)
												.name("LastName")
												.semql("LastName")
												.get();
		/* Create the Gender field as an atribute.*/
		FormAttribute employeeDataEntryGender = new DisplayAttributeBuilder(employeeDataEntryDetails, runtimeGenerationService, modelEdition)
												.name("Gender")
												.semql("Gender")
												.get();
		/* Create the Picture field as an atribute.*/
		FormAttribute dataEntryPicture = new DisplayAttributeBuilder(employeeDataEntryDetails, runtimeGenerationService, modelEdition)
												.name("Picture")
												.semql("Picture")
												.displayType(FieldDisplayType.IMAGE)
												.get();
		
		/* Create the ContactInfo section. */
		FormSection dataEntryContactInfo = employeeDataEntryFormView.addFormSection("ContactInfo");
		dataEntryContactInfo.setLabel("Contact Informations");

		/* Create the EmailAddress field as an atribute.*/
		FormAttribute dataEntryEmailAddress = new DisplayAttributeBuilder(dataEntryContactInfo, runtimeGenerationService, modelEdition)
											.name("EmailAddress")
											.semql("EmailAddress")
											.get();
		/* Create the PhoneNumber field as an atribute.*/
		FormAttribute dataEntryPhoneNumber = new DisplayAttributeBuilder(dataEntryContactInfo, runtimeGenerationService, modelEdition)
											.name("PhoneNumber")
											.semql("PhoneNumber")
											.get();
		/* Create the SpokenLanguages field as an atribute.*/
		FormAttribute dataEntrySpokenLanguages = new DisplayAttributeBuilder(dataEntryContactInfo, runtimeGenerationService, modelEdition)
													.name("SpokenLanguages")
													.semql("SpokenLanguages")
													.get();
		
		
		/* Create the OrganizationInfo section. */
		FormSection dataEntryOrganizationInfo = employeeDataEntryFormView.addFormSection("OrganizationInfo");
		dataEntryOrganizationInfo.setLabel("Organization Informations");

		/* Create the HireDate field as an atribute.*/
		FormAttribute dataEntryHireDate = new DisplayAttributeBuilder(dataEntryOrganizationInfo, runtimeGenerationService, modelEdition)
									.name("HireDate")
									.semql("HireDate")
									.get();
		/* Create the FDN_CostCenter field as an atribute.*/
		FormAttribute dataEntryFdnCostCenter = new DisplayAttributeBuilder(dataEntryOrganizationInfo, runtimeGenerationService, modelEdition)
											.name("FDN_CostCenter")
											.semql("FDN_CostCenter")
											.get();
		/* Create the FDN_Manager field as an atribute.*/
		FormAttribute dataEntryFdnManager = new DisplayAttributeBuilder(dataEntryOrganizationInfo, runtimeGenerationService, modelEdition)
											.name("FDN_Manager")
											.semql("FDN_Manager")
											.get();
		
		/* Set the defaultLayout to FLOW */
		employeeDataEntryFormView.setDefaultLayout(LayoutType.FLOW);
		/* Set the flowSectionNavigatorConfig layout */
		employeeDataEntryFormView.setAllowUserLayoutSwitch(false);
		// As in the Contact data entry view, switching layouts is off and a TOC navigator is shown
		// at the top.
		employeeDataEntryFormView.setFlowSectionNavigatorEnabled(true);
		employeeDataEntryFormView.setFlowSectionNavigatorBehavior(SectionNavigatorBehavior.TOC);
		employeeDataEntryFormView.setFlowSectionNavigatorPosition(SectionNavigatorPosition.TOP);
		/* Set the flow layout */
		employeeDataEntryDetails.setFlowPosition(0);
		dataEntryContactInfo.setFlowPosition(1);
		dataEntryOrganizationInfo.setFlowPosition(2);
		
		/* Set the flow layout fro employeeDataEntryDetails section */
		employeeDataEntryDetails.flow().attributes(employeeDataEntryNumber,
									employeeDataEntryGender,
									employeeDataEntryFirstName, employeeDataEntryLastName, dataEntryPicture);
		
		/* Set the flow layout fro dataEntryContactInfo section */
		dataEntryContactInfo.flow().attributes(dataEntryEmailAddress,
												dataEntryPhoneNumber,
												dataEntrySpokenLanguages);
		
		/* Set the flow layout fro dataEntryOrganizationInfo section */
		dataEntryOrganizationInfo.flow().attributes(dataEntryHireDate,
														dataEntryFdnCostCenter,
														dataEntryFdnManager);

		dataEntryPicture.flow().height(3);

		// mFormViews holds five views after a reduced run and seven after a full one.
		mFormViews.put("Employee.DataEntryFormView", employeeDataEntryFormView);
	}

    /**
     * Creates the application's business object views, each tied to a business object from mBOs
     * and a folder from mFolders, and finally wires reference navigation between them through
     * createNavConfig. Table and form views are assigned by name on each BOViewEntity, so
     * createTableViews and createFormViews must already have added those names to the entities.
     * Navigation is configured last because its targets are views created earlier in this method.
     */
    private void createBOViews(final Application pApp, final boolean pCreateFull)
    {
        BusinessObjectView bov = pApp.addBusinessObjectView();
        BusinessObject bo = mBOs.get("ContactBO");
        bov.setName("ContactsView");
        bov.setLabel("Contacts");
        bov.setFolder(mFolders.get("CustomersAndContacts"));
        bov.setVisible(true);
        bov.setBusinessObject(bo);
        // The root BOViewEntity corresponds to the root BOEntity chosen in createBOs; child
        // entities are reached through boViewEntity with the alias given there.
        BOViewEntity contactsBOVEntity = bov.getRootBOViewEntity();
        contactsBOVEntity.setTableViewByName("DefaultTableView");
        contactsBOVEntity.setFormViewByName("DefaultFormView");
        // The data entry form is fetched from the underlying entity by name and passed as an
        // object, while the other two views are set by name directly.
        contactsBOVEntity.setDataEntryFormView(
                contactsBOVEntity.getBOEntity().getEntity().getFormView("DataEntryFormView"));
        // This BOViewEntity is registered as the source for ContactToCustomer in both modes, but
        // createNavConfig is called for that key only in full mode.
        mReferenceBrowsingSourceBOViewEntities.put("ContactToCustomer", contactsBOVEntity);
        mBOViews.put("ContactsView", bov);
        bov = pApp.addBusinessObjectView();
        bo = mBOs.get("CostCenterHierarchyBO");
        bov.setName("CostCentersHierarchyView");
        bov.setLabel("Cost Centers' Hierarchy");
        bov.setFolder(mFolders.get("EmployeesAndCostCenters"));
        bov.setVisible(true);
        bov.setBusinessObject(bo);
        BOViewEntity costCentersBOVEntity = bov.getRootBOViewEntity();
        costCentersBOVEntity.setTableViewByName("DefaultTableView");
        costCentersBOVEntity.setFormViewByName("DefaultFormView");
        mBOViews.put("CostCentersHierarchyView", bov);

        if (pCreateFull)
        {
            bov = pApp.addBusinessObjectView();
            bo = mBOs.get("CustomersByEmployeeBO");
            bov.setName("CustomersByEmployeeView");
            bov.setLabel("Customers By Account Manager");
            bov.setFolder(mFolders.get("CustomersAndContacts"));
            bov.setVisible(true);
            bov.setBusinessObject(bo);
            BOViewEntity employeesBOVEntity = bov.getRootBOViewEntity();
            employeesBOVEntity.setTableViewByName("DefaultTableView");
            employeesBOVEntity.setFormViewByName("DefaultFormView");
            // The customer child is found by the alias CustomerEO used in CustomersByEmployeeBO,
            // and it gets the same default views as the root.
            BOViewEntity customersBOVEntity = bov.boViewEntity(bo.getBOEntityByName("CustomerEO"));
            customersBOVEntity.setFormViewByName("DefaultFormView");
            customersBOVEntity.setTableViewByName("DefaultTableView");
            mBOViews.put("CustomersByEmployeeView", bov);
        }

        if (pCreateFull)
        {
            bov = pApp.addBusinessObjectView();
            bo = mBOs.get("CustomerBO");
            bov.setName("CustomersView");
            bov.setLabel("Customers");
            bov.setFolder(mFolders.get("CustomersAndContacts"));
            bov.setVisible(true);
            bov.setBusinessObject(bo);
            BOViewEntity customersBOVEntity = bov.getRootBOViewEntity();
            customersBOVEntity.setTableViewByName("DefaultTableView");
            customersBOVEntity.setFormViewByName("DefaultFormView");
            customersBOVEntity.setDataEntryFormView(
                    customersBOVEntity.getBOEntity().getEntity().getFormView("DataEntryFormView"));
            BOViewEntity contactsBOVEntity1 = bov.boViewEntity(bo.getBOEntityByName("ContactEO"));
            // Contacts under a customer use the compact table view instead of the default one.
            contactsBOVEntity1.setTableViewByName("CompactTableView");
            contactsBOVEntity1.setFormViewByName("DefaultFormView");
            contactsBOVEntity1.setDataEntryFormView(
                    contactsBOVEntity1.getBOEntity().getEntity().getFormView("DataEntryFormView"));
            // The customer root registered here is the source for CustomerToAccountManager.
            // createNavConfig pairs it with the FDN_AccountManager field of the Customer default
            // form.
            mReferenceBrowsingSourceBOViewEntities.put("CustomerToAccountManager", customersBOVEntity);
            mBOViews.put("CustomersView", bov);
        }
        bov = pApp.addBusinessObjectView();
        bo = mBOs.get("EmployeesByCostCenterBO");
        bov.setName("EmployeesByCostCenterView");
        bov.setLabel("Employees By Cost Center");
        bov.setFolder(mFolders.get("EmployeesAndCostCenters"));
        bov.setVisible(true);
        bov.setBusinessObject(bo);
        BOViewEntity costCentersBOVEntity1 = bov.getRootBOViewEntity();
        costCentersBOVEntity1.setTableViewByName("DefaultTableView");
        costCentersBOVEntity1.setFormViewByName("DefaultFormView");
        BOViewEntity employeesBOVEntity = bov.boViewEntity(bo.getBOEntityByName("EmployeeEO"));
        employeesBOVEntity.setTableViewByName("DefaultTableView");
        employeesBOVEntity.setFormViewByName("DefaultFormView");
        mBOViews.put("EmployeesByCostCenterView", bov);
        bov = pApp.addBusinessObjectView();
        bo = mBOs.get("EmployeeHierarchyBO");
        bov.setName("EmployeesHierarchyView");
        bov.setLabel("Employees' Hierarchy");
        bov.setFolder(mFolders.get("EmployeesAndCostCenters"));
        bov.setVisible(true);
        bov.setBusinessObject(bo);
        BOViewEntity employeesBOVEntity1 = bov.getRootBOViewEntity();
        employeesBOVEntity1.setTableViewByName("DefaultTableView");
        employeesBOVEntity1.setFormViewByName("DefaultFormView");
        mBOViews.put("EmployeesHierarchyView", bov);
        bov = pApp.addBusinessObjectView();
        bo = mBOs.get("EmployeeBO");
        bov.setName("EmployeesView");
        bov.setLabel("Employees");
        bov.setFolder(mFolders.get("EmployeesAndCostCenters"));
        bov.setVisible(true);
        bov.setBusinessObject(bo);
        BOViewEntity employeesBOVEntity2 = bov.getRootBOViewEntity();
        employeesBOVEntity2.setTableViewByName("DefaultTableView");
        employeesBOVEntity2.setFormViewByName("DefaultFormView");
        employeesBOVEntity2.setDataEntryFormView(
                employeesBOVEntity2.getBOEntity().getEntity().getFormView("DataEntryFormView"));
        // EmployeesView's root is the navigation source for EmployeeToManager, and the same view
        // is the target for both manager and account manager navigation.
        mReferenceBrowsingSourceBOViewEntities.put("EmployeeToManager", employeesBOVEntity2);
        mBOViews.put("EmployeesView", bov);

        // EmployeeToManager links the employee's FDN_Manager field to EmployeesView in both modes.
        // In full mode, contacts navigate from FDN_Customer to CustomersView, and customers from
        // FDN_AccountManager to EmployeesView. Each key must be present in both reference browsing
        // maps, or the lookups inside createNavConfig return null.
        createNavConfig("EmployeeToManager", mBOViews.get("EmployeesView"));
        if (pCreateFull)
        {
            createNavConfig("ContactToCustomer", mBOViews.get("CustomersView"));
            createNavConfig("CustomerToAccountManager", mBOViews.get("EmployeesView"));
        }
    }
    
    /**
     * Configures one reference navigation. The BOViewEntity and form attribute registered under
     * pNavConfigKey are the source, and pTargetBoView is the destination. A config that already
     * has the same entity and attribute is updated in place; otherwise a new one is added. Calling
     * the method twice for one key therefore leaves one config, pointing at the latest target.
     */
    private void createNavConfig(final String pNavConfigKey, BusinessObjectView pTargetBoView)
    {
        // Reuse the existing navigation config for this source attribute, if any
        ReferenceAttributeNavigationConfig navConfig = null;
        Collection<ReferenceAttributeNavigationConfig> navConfigs =
                mReferenceBrowsingSourceBOViewEntities.get(pNavConfigKey).getReferenceAttributeNavigationConfigs();
        for (ReferenceAttributeNavigationConfig tempNavConfig : navConfigs)
        {
            // A config matches only when both its BOViewEntity and its form attribute are equal to
            // the registered ones. If several matched, the last one in iteration order would be
            // kept.
            if (tempNavConfig.getBOViewEntity().equals(mReferenceBrowsingSourceBOViewEntities.get(pNavConfigKey))
                    && tempNavConfig.getFormAttribute().equals(mReferenceBrowsingSourceFormAttributes.get(pNavConfigKey)))
            {
                navConfig = tempNavConfig;
            }
        }
        if (navConfig == null)
        {
            // A new config is added to the source BOViewEntity only when no existing config
            // matched.
            navConfig = mReferenceBrowsingSourceBOViewEntities.get(pNavConfigKey).addReferenceAttributeNavigationConfig();
        }
        navConfig.setFormAttribute(mReferenceBrowsingSourceFormAttributes.get(pNavConfigKey));
        navConfig.setNavigationMode(NavigationMode.BUSINESS_OBJECT_VIEW);
        navConfig.setBusinessObjectView(pTargetBoView);
    }

    /**
     * Adds the two application folders and stores them in mFolders under the same names passed to
     * addAppFolder; createBOViews reads them with those literals. pCreateFull is not consulted, so
     * both folders exist in either mode, and in reduced mode CustomersAndContacts holds only
     * ContactsView.
     */
    private void createFolders(final Application pApp, final boolean pCreateFull)
    {
        AppFolder f = pApp.addAppFolder("CustomersAndContacts");
        f.setLabel("Customers & Contacts");
        mFolders.put("CustomersAndContacts", f);
        f = pApp.addAppFolder("EmployeesAndCostCenters");
        f.setLabel("Employee & Cost Centers");
        mFolders.put("EmployeesAndCostCenters", f);
    }

  // Builds the data entry and duplicates workflows, with their tasks, transitions, shapes and validations.
  private void createWorkflows(Application pApp, boolean pCreateFull) {
    {
      // Builds up to five workflows, each in its own block so that locals such as wf and t1 can be
      // reused: contact data entry, customer data entry (full mode), employee data entry, contact
      // duplicates and customer duplicates (full mode). Each block sets identity and roles, adds
      // tasks, places the built-in nodes while wiring transitions to CANCEL and SUBMIT, positions
      // the task shapes, and then configures enrichments and validations.
      DataEntryWorkflow wf = pApp.addDataEntryWorkflow();
      wf.setName("ContactsCreationProcess");
      wf.setLabel("Edit Contacts");
      wf.setDescription("Workflow for creating and editing contacts for existing customers.");
      wf.setDataEntryPublisher(this.mPublishers.get("DE"));
      wf.setOnSubmitJob(this.mJobs.get("DE_CONTACT"));
      // Roles are given by name; DemoSalesRep and DemoDataSteward match role names granted in
      // createPrivs.
      wf.setInitiatorRoleName("DemoSalesRep");
      wf.setAdminRoleName("drararaAdmin");
      wf.addDataEntryWorkflowBOView(this.mBOViews.get("ContactsView"));

      // Each addTask names the role that works the task: the sales role creates or edits contacts,
      // and the data steward verifies them.
      DETask t1 = wf.addTask("CreateOrModifyContacts", "DemoSalesRep");
      t1.setLabel("Create / Modify Contacts");
      DETask t2 = wf.addTask("VerifyDataBeforeSubmit", "DemoDataSteward");
      t2.setLabel("Verify Data Before Submit");

      // The two transitions form a loop between the tasks, forward to verification and back for
      // fixing, each with its own custom label.
      DETransition t1t2 = wf.addTransition(t1, t2);
      t1t2.setName("SendtoVerification");
      t1t2.setUseCustomLabel(true);
      t1t2.setLabel("Sent to Verification");
      DETransition t2t1 = wf.addTransition(t2, t1);
      t2t1.setName("SendBackforFixing");
      t2t1.setUseCustomLabel(true);
      t2t1.setLabel("Send Back for Fixing");

      // t2Submit is assigned only when the node loop reaches the SUBMIT node, and the enrichment
      // and validation code below calls methods on it.
      DETransition t2Submit = null;

      WorkflowDiagram diag = wf.getWorkflowDiagram();
      diag.setTaskNameFormat(DiagElemNameFormatType.LABEL);
      diag.setShowTransitionLabel(false);

      // The loop visits every node but acts only on built-in ones. The transitions added here into
      // CANCEL and SUBMIT both start at t2. START and END only receive positions.
      for (AbstractNode node : wf.getNodes()) {
        if (node instanceof BuiltInNode) {
          switch (((BuiltInNode) node).getType()) {

            case CANCEL: {
              TaskShape cancelShape = node.getTaskShape();
              cancelShape.setX(455);
              cancelShape.setY(97);
              wf.addTransition(t2, node);
              break;
            }

            case END: {
              TaskShape endShape = node.getTaskShape();
              endShape.setX(565);
              endShape.setY(42);
              break;
            }

            case START: {
              TaskShape startShape = node.getTaskShape();
              startShape.setX(24);
              startShape.setY(42);
              break;
            }

            case SUBMIT: {
              TaskShape submitShape = node.getTaskShape();
              submitShape.setX(455);
              submitShape.setY(25);
              t2Submit = wf.addTransition(t2, node);
              break;
            }

            default:
              break;
          }
        }
      }

      TaskShape t1Shape = t1.getTaskShape();
      t1Shape.setX(75);
      t1Shape.setY(25);

      TaskShape t2Shape = t2.getTaskShape();
      t2Shape.setX(261);
      t2Shape.setY(25);

      TaskTransitionLink t2t1Link = t2t1.getTaskTransitionLink();
      // The bend points of the send-back link are a fixed string, stored as given.
      t2t1Link.setBendPoints("REL-98;25;91;19");

      Entity contact = this.mEntities.get("Contact");

      // Enrichments
      {
        // Contact has four enrichers. StandardizeContactEmail gets a MANUAL trigger on t1 and is
        // left off both transitions. The other three use FIELD_EXIT on t1 and are attached to both
        // the verification transition and the submit transition.
        for (AbstractEnricher e : contact.getEnrichers()) {
          if ("StandardizeContactEmail".equals(e.getName())) {
            t1.configureEnrichment(e, DEWorkflowTaskTrigger.MANUAL);
          } else {
            t1.configureEnrichment(e, DEWorkflowTaskTrigger.FIELD_EXIT);
            t1t2.addDETransitionEnrichment(e, true);
            t2Submit.addDETransitionEnrichment(e, true);
          }
        }
      }

      // Validations
      {
        // Each check appears at three levels. On the task it uses a trigger, FIELD_EXIT or
        // KEYSTROKE; on the verification transition it uses WARN; on the submit transition it uses
        // BLOCK. The attributes come from mEntityAttrs, so initAttributeHelper must have indexed
        // Contact.
        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(contact).get("LastName"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(contact).get("Gender"), DEWorkflowTaskTrigger.KEYSTROKE);

        t1t2.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(contact).get("LastName"), ValidationBehavior.WARN);
        t1t2.addDETransitionValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(contact).get("Gender"), ValidationBehavior.WARN);

        t2Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(contact).get("LastName"), ValidationBehavior.BLOCK);
        t2Submit.addDETransitionValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(contact).get("Gender"), ValidationBehavior.BLOCK);

        // Customer, a role of Contact, exists only in full mode, so its mandatory and foreign key
        // checks are added under the same flag.
        if (pCreateFull) {
          t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
              this.mEntityAttrs.get(contact).get("Customer"), DEWorkflowTaskTrigger.FIELD_EXIT);
          t1.addDETaskValidation(ValidationType.FOREIGN_KEY, null, null, null,
              this.mEntityAttrs.get(contact).get("Customer"), DEWorkflowTaskTrigger.FIELD_EXIT);

          t1t2.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
              this.mEntityAttrs.get(contact).get("Customer"), ValidationBehavior.WARN);
          t1t2.addDETransitionValidation(ValidationType.FOREIGN_KEY, null, null, null,
              this.mEntityAttrs.get(contact).get("Customer"), ValidationBehavior.WARN);

          t2Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
              this.mEntityAttrs.get(contact).get("Customer"), ValidationBehavior.BLOCK);
          t2Submit.addDETransitionValidation(ValidationType.FOREIGN_KEY, null, null, null,
              this.mEntityAttrs.get(contact).get("Customer"), ValidationBehavior.BLOCK);
        }
      }
    }

    // The customer data entry workflow exists only in full mode and has a single data steward task
    // that both edits and submits.
    if (pCreateFull) {
      DataEntryWorkflow wf = pApp.addDataEntryWorkflow();
      wf.setName("CustomersCreationProcess");
      wf.setLabel("Edit Customers");
      wf.setDescription("Workflow for creating and editing the customers and their contacts.");
      wf.setDataEntryPublisher(this.mPublishers.get("DE"));
      // DE_CUSTOMER_CONTACT runs a Customer task and then a Contact task, matching the two
      // entities this workflow edits.
      wf.setOnSubmitJob(this.mJobs.get("DE_CUSTOMER_CONTACT"));
      wf.setInitiatorRoleName("DemoDataSteward");
      wf.setAdminRoleName("drararaAdmin");
      wf.addDataEntryWorkflowBOView(this.mBOViews.get("CustomersView"));

      DETask t1 = wf.addTask("CreateOrModifyCustomerData", "DemoDataSteward");
      t1.setLabel("Create / Modify Customer Data");

      DETransition t1Submit = null;

      WorkflowDiagram diag = wf.getWorkflowDiagram();
      diag.setTaskNameFormat(DiagElemNameFormatType.LABEL);
      diag.setShowTransitionLabel(false);

      for (AbstractNode node : wf.getNodes()) {
        if (node instanceof BuiltInNode) {
          switch (((BuiltInNode) node).getType()) {

            case CANCEL: {
              TaskShape cancelShape = node.getTaskShape();
              cancelShape.setX(319);
              cancelShape.setY(97);
              wf.addTransition(t1, node);
              break;
            }

            case END: {
              TaskShape endShape = node.getTaskShape();
              endShape.setX(434);
              endShape.setY(42);
              break;
            }

            case START: {
              TaskShape startShape = node.getTaskShape();
              startShape.setX(38);
              startShape.setY(42);
              break;
            }

            case SUBMIT: {
              TaskShape submitShape = node.getTaskShape();
              submitShape.setX(319);
              submitShape.setY(25);
              t1Submit = wf.addTransition(t1, node);
              break;
            }

            default:
              break;
          }
        }
      }

      TaskShape t1Shape = t1.getTaskShape();
      t1Shape.setX(113);
      t1Shape.setY(25);

      Entity contact = this.mEntities.get("Contact");
      Entity customer = this.mEntities.get("Customer");

      // Enrichments
      {
        for (AbstractEnricher e : contact.getEnrichers()) {
          if ("StandardizeContactEmail".equals(e.getName())) {
            t1.configureEnrichment(e, DEWorkflowTaskTrigger.MANUAL);
          } else {
            t1.configureEnrichment(e, DEWorkflowTaskTrigger.FIELD_EXIT);
            t1Submit.addDETransitionEnrichment(e, true);
          }
        }
        // Among the customer enrichers, only StandardizeCustomerData passes the name test; the
        // inactive geocoding enricher is skipped.
        for (AbstractEnricher e : customer.getEnrichers()) {
          if ("StandardizeCustomerData".equals(e.getName())) {
            t1.configureEnrichment(e, DEWorkflowTaskTrigger.FIELD_EXIT);
            t1Submit.addDETransitionEnrichment(e, true);
          }
        }
      }

      // Validations
      {
        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(contact).get("LastName"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(contact).get("Gender"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(contact).get("Customer"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(contact).get("Customer"), DEWorkflowTaskTrigger.FIELD_EXIT);

        // AccountManager and Customer are role names of the Customer references, looked up in
        // mEntityAttrs like ordinary attributes.
        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(customer).get("AccountManager"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(customer).get("AccountManager"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(customer).get("CustomerName"), DEWorkflowTaskTrigger.FIELD_EXIT);
        // The SEMQL validation passes the check constraint as the fourth argument and null as the
        // attribute, the reverse of the other validations.
        t1.addDETaskValidation(ValidationType.SEMQL, null, null, customer.getCheckConstraint("ValidateAddressCompleteness"), null,
            DEWorkflowTaskTrigger.FIELD_EXIT);

        t1Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(contact).get("LastName"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(contact).get("Gender"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(contact).get("Customer"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(contact).get("Customer"), ValidationBehavior.BLOCK);

        t1Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(customer).get("AccountManager"), ValidationBehavior.BLOCK);
        // On submit, the AccountManager foreign key check uses WARN, while every other check on
        // this transition uses BLOCK.
        t1Submit.addDETransitionValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(customer).get("AccountManager"), ValidationBehavior.WARN);
        t1Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(customer).get("CustomerName"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.SEMQL, null, null, customer.getCheckConstraint("ValidateAddressCompleteness"), null,
            ValidationBehavior.BLOCK);
      }
    }

    // EmployeesCreationProcess
    {
      DataEntryWorkflow wf = pApp.addDataEntryWorkflow();
      wf.setName("EmployeesCreationProcess");
      wf.setLabel("Edit Employees");
      wf.setDescription("Workflow for creating and editing employees.");
      wf.setDataEntryPublisher(this.mPublishers.get("DE"));
      // DE_EMPLOYEE contains only the Employee task.
      wf.setOnSubmitJob(this.mJobs.get("DE_EMPLOYEE"));
      wf.setInitiatorRoleName("DemoHRManager");
      wf.setAdminRoleName("drararaAdmin");
      wf.addDataEntryWorkflowBOView(this.mBOViews.get("EmployeesView"));

      DETask t1 = wf.addTask("CreateOrModifyEmployeeData", "DemoHRManager");
      t1.setLabel("Create / Modify Employee Data");

      DETransition t1Submit = null;

      WorkflowDiagram diag = wf.getWorkflowDiagram();
      diag.setTaskNameFormat(DiagElemNameFormatType.LABEL);
      diag.setShowTransitionLabel(false);

      for (AbstractNode node : wf.getNodes()) {
        if (node instanceof BuiltInNode) {
          switch (((BuiltInNode) node).getType()) {

            case CANCEL: {
              TaskShape cancelShape = node.getTaskShape();
              cancelShape.setX(319);
              cancelShape.setY(97);
              wf.addTransition(t1, node);
              break;
            }

            case END: {
              TaskShape endShape = node.getTaskShape();
              endShape.setX(434);
              endShape.setY(42);
              break;
            }

            case START: {
              TaskShape startShape = node.getTaskShape();
              startShape.setX(38);
              startShape.setY(42);
              break;
            }

            case SUBMIT: {
              TaskShape submitShape = node.getTaskShape();
              submitShape.setX(319);
              submitShape.setY(25);
              t1Submit = wf.addTransition(t1, node);
              break;
            }

            default:
              break;
          }
        }
      }

      TaskShape t1Shape = t1.getTaskShape();
      t1Shape.setX(113);
      t1Shape.setY(25);

      Entity employee = this.mEntities.get("Employee");

      // Enrichments
      {
        // Every employee enricher is applied without a name test: one enricher in reduced mode,
        // and two in full mode with the phone plugin.
        for (AbstractEnricher e : employee.getEnrichers()) {
          t1.configureEnrichment(e, DEWorkflowTaskTrigger.FIELD_EXIT);
          t1Submit.addDETransitionEnrichment(e, true);
        }
      }

      // Validations
      {
        t1.addDETaskValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(employee).get("CostCenter"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(employee).get("CostCenter"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(employee).get("Gender"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(employee).get("Gender"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(employee).get("LastName"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(employee).get("Manager"), DEWorkflowTaskTrigger.FIELD_EXIT);
        // SpokenLanguages is LOV-checked with the KEYSTROKE trigger on the task and BLOCK on
        // submit, while the Manager foreign key check uses WARN on submit.
        t1.addDETaskValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(employee).get("SpokenLanguages"), DEWorkflowTaskTrigger.KEYSTROKE);

        t1Submit.addDETransitionValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(employee).get("CostCenter"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(employee).get("CostCenter"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(employee).get("Gender"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(employee).get("Gender"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(employee).get("LastName"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(employee).get("Manager"), ValidationBehavior.WARN);
        t1Submit.addDETransitionValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(employee).get("SpokenLanguages"), ValidationBehavior.BLOCK);
      }

    }

    // ContactDups
    {
      // The contact duplicates workflow manages the Contact entity directly, not a business object
      // view, and runs DE_CUSTOMER_CONTACT on submit; in reduced mode that job holds only the
      // Contact task.
      DupsWorkflow wf = pApp.addDupsWorkflow();
      wf.setName("ContactDuplicatesProcess");
      wf.setLabel("Manage Duplicate Contacts");
      wf.setDescription("Workflow for validating, merging or unmerging contact duplicates.");
      wf.setManagedEntity(this.mEntities.get("Contact"));
      wf.setOnSubmitJob(this.mJobs.get("DE_CUSTOMER_CONTACT"));
      wf.setInitiatorRoleName("DemoDataSteward");
      wf.setAdminRoleName("drararaAdmin");

      // Duplicates workflows use a HumanTask rather than a DETask, and no enrichment or validation
      // is configured on it.
      HumanTask t1 = wf.addTask("VerifyContactDups", "DemoDataSteward");
      t1.setLabel("Verify and Validate Contact Duplicates");

      WorkflowDiagram diag = wf.getWorkflowDiagram();
      diag.setTaskNameFormat(DiagElemNameFormatType.LABEL);
      diag.setShowTransitionLabel(false);

      for (AbstractNode node : wf.getNodes()) {
        if (node instanceof BuiltInNode) {
          switch (((BuiltInNode) node).getType()) {
            case CANCEL: {
              TaskShape cancelShape = node.getTaskShape();
              cancelShape.setX(455);
              cancelShape.setY(97);
              wf.addTransition(t1, node);
              break;
            }

            case END: {
              TaskShape endShape = node.getTaskShape();
              endShape.setX(565);
              endShape.setY(42);
              break;
            }

            case START: {
              TaskShape startShape = node.getTaskShape();
              startShape.setX(38);
              startShape.setY(42);
              break;
            }

            case SUBMIT: {
              TaskShape submitShape = node.getTaskShape();
              submitShape.setX(455);
              submitShape.setY(25);
              // The SUBMIT transition's return value is not kept, since nothing is attached to it
              // afterwards.
              wf.addTransition(t1, node);
              break;
            }

            default:
              break;
          }
        }
      }

      TaskShape t1Shape = t1.getTaskShape();
      t1Shape.setX(113);
      t1Shape.setY(25);
    }

    // CustomerDups
    if (pCreateFull) {
      // The customer duplicates workflow repeats the contact one with Customer as the managed
      // entity, and it is built only in full mode.
      DupsWorkflow wf = pApp.addDupsWorkflow();
      wf.setName("CustomerDuplicatesProcess");
      wf.setLabel("Manage Duplicate Customers");
      wf.setDescription("Workflow for validating, merging or unmerging customer duplicates.");
      wf.setManagedEntity(this.mEntities.get("Customer"));
      wf.setOnSubmitJob(this.mJobs.get("DE_CUSTOMER_CONTACT"));
      wf.setInitiatorRoleName("DemoDataSteward");
      wf.setAdminRoleName("drararaAdmin");

      HumanTask t1 = wf.addTask("VerifyCustomerDups", "DemoDataSteward");
      t1.setLabel("Verify and Validate Customer Duplicates");

      WorkflowDiagram diag = wf.getWorkflowDiagram();
      diag.setTaskNameFormat(DiagElemNameFormatType.LABEL);
      diag.setShowTransitionLabel(false);

      for (AbstractNode node : wf.getNodes()) {
        if (node instanceof BuiltInNode) {
          switch (((BuiltInNode) node).getType()) {
            case CANCEL: {
              TaskShape cancelShape = node.getTaskShape();
              cancelShape.setX(455);
              cancelShape.setY(97);
              wf.addTransition(t1, node);
              break;
            }

            case END: {
              TaskShape endShape = node.getTaskShape();
              endShape.setX(565);
              endShape.setY(42);
              break;
            }

            case START: {
              TaskShape startShape = node.getTaskShape();
              startShape.setX(38);
              startShape.setY(42);
              break;
            }

            case SUBMIT: {
              TaskShape submitShape = node.getTaskShape();
              submitShape.setX(455);
              submitShape.setY(25);
              wf.addTransition(t1, node);
              break;
            }

            default:
              break;
          }
        }
      }

      TaskShape t1Shape = t1.getTaskShape();
      t1Shape.setX(113);
      t1Shape.setY(25);
    }

  }
}
