package com.drarara.demo.gettingstarted;

import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.AttributeAccessType;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BuiltInTypeHelper;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the getting-started demo model.
 */
public class GSModelBuilder
{
  /* Map of UDTs */
  private Map<String, UserDefinedType> mUDTs = new HashMap<String, UserDefinedType>();
  /* Map of Publishers */
  private Map<String, Publisher> mPublishers = new HashMap<String, Publisher>();
  /* Map of LOVs */
  private Map<String, LOVType> mLOVs = new HashMap<String, LOVType>();
  /* Map of Complex Types */
  private Map<String, ComplexType> mComplexTypes = new HashMap<String, ComplexType>();
  /* Map of Entities keyed by Entity Name */
  private Map<String, Entity> mEntities = new HashMap<String, Entity>();
  /* Map of References keyed by Reference Name */
  private Map<String, Reference> mReferences = new HashMap<String, Reference>();
  /* Map of Attributes keyed by Entity, then by Attribute name */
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
  private RuntimeGenerationService runtimeGenerationService;

  /* Model edition passed to the constructor */
  private ModelEdition modelEdition;

  /**
   * Creates a model builder.
   * @param pRuntimeGenerationService
   * @param pDomainManager
   */
  public GSModelBuilder(RuntimeGenerationService pRuntimeGenerationService, ModelEdition pDomainManager)
  {
    super();
    runtimeGenerationService = pRuntimeGenerationService;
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
    // Enrichers, matchers and consolidators run after the constraints and after
    // initAttributeHelper, because they look attributes up through mEntityAttrs.
    createEnrichers(pModel, pCreateFull);
    createMatchers(pModel, pCreateFull);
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
    // Form views come after table views, and both come before createBOs and createApplication,
    // whose BO views refer to the views and business objects already created.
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
    ModelPrivGrant priv = pModel.addModelPrivGrant();
    priv.setName("DemoDataSteward");
    priv.setRoleName("DemoDataSteward");
    priv.setLabel("Demo Data Steward Privileges");
    // Only this role is marked as data admin; the other two roles set it to false and are limited
    // to the entity grants added for them.
    priv.setDataAdminRole(true);

    ModelPrivGrant priv1 = pModel.addModelPrivGrant();
    priv1.setName("DemoHRManager");
    priv1.setRoleName("DemoHRManager");
    priv1.setLabel("Demo HR Manager Privileges");
    priv1.setDataAdminRole(false);
    // Relies on mEntities being filled by createEntitiesAttrsAndRelationships, so this method must
    // run after it, as doCreateModel does by calling it last.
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
    // The Customer grant is added only in the full model, because the Customer entity is looked up
    // from mEntities and the lean model does not put it there. The Contact and Employee grants
    // below are added in both modes.
    if (pCreateFull)
    {
      EntityPrivGrant eg1 = priv2.addEntityPrivGrant(mEntities.get("Customer"));
      eg1.setDefaultAccessType(AttributeAccessType.READ_WRITE);
      eg1.setCreateAllowed(true);
      eg1.setCheckoutAllowed(true);
      eg1.setRemoveAllowed(true);
      eg1.setExportAllowed(true);
    }
    EntityPrivGrant eg1 = priv2.addEntityPrivGrant(mEntities.get("Contact"));
    eg1.setDefaultAccessType(AttributeAccessType.READ_WRITE);
    eg1.setCreateAllowed(true);
    eg1.setCheckoutAllowed(true);
    eg1.setRemoveAllowed(true);
    eg1.setExportAllowed(true);

    /* Read access to all employees, without the cost center */
    eg1 = priv2.addEntityPrivGrant(mEntities.get("Employee"));
    eg1.setDefaultAccessType(AttributeAccessType.READ);
    eg1.setCreateAllowed(false);
    eg1.setCheckoutAllowed(false);
    eg1.setRemoveAllowed(false);
    eg1.setExportAllowed(false);
    eg1.setName("EmployeeGenericGrant");
    // Overrides the READ default for just the CostCenter attribute, so this role sees employees
    // without their cost center.
    eg1.setAttributeAccessType("CostCenter", AttributeAccessType.DENIED);

    /* The connected user may edit the phone number of their own employee record */
    eg1 = priv2.addEntityPrivGrant(mEntities.get("Employee"));
    eg1.setDefaultAccessType(AttributeAccessType.READ);
    eg1.setCreateAllowed(false);
    eg1.setCheckoutAllowed(true);
    eg1.setRemoveAllowed(false);
    eg1.setExportAllowed(false);
    eg1.setAttributeAccessType("PhoneNumber", AttributeAccessType.READ_WRITE);
    // Restricts this grant to the employee row whose email address is the connected user's name
    // followed by the fixed domain, so a sales rep gets write access to PhoneNumber only on their
    // own record while the generic Employee grant above still gives read access to everyone else.
    eg1.setFilter("EmailAddress = :V_USERNAME || '@demo-company.example'");
  }

  /**
   * Create the business objects.
   * @param pModel
   */
  private void createBOs(Model pModel, boolean pCreateFull)
  {
    BusinessObject bo = pModel.addBusinessObject();
    BOEntity contEO = bo.addBOEntity("ContactEO", mEntities.get("Contact"));
    bo.setRootBOEntity(contEO);
    bo.setName("ContactBO");
    bo.setLabel("Contact");
    bo.setPluralLabel("Contacts");
    // mBOs is keyed by the same name passed to setName. Later steps look up business objects by
    // these keys, so any renaming has to be applied to both.
    mBOs.put("ContactBO", bo);

    BusinessObject bo1 = pModel.addBusinessObject();
    BOEntity ccEO = bo1.addBOEntity("CostCenterEO", mEntities.get("CostCenter"));
    bo1.setRootBOEntity(ccEO);
    bo1.setDescription("Cost Centers Hierarchy");
    // Keeps only root cost centers as the top level of the hierarchy. Children are reached through
    // the self transition below, which uses the same CostCenterEO as both source and target.
    bo1.setFilter("FID_ParentCostCenter is null");
    // The transition follows CostCenterHasParentCostCenter back into ccEO itself, so the tree can
    // be any depth. The reference is read from mReferences, which must already hold it.
    BOTransition ccChildrenCc = ccEO.addBOTransition(
        "CostCenters",
        mReferences.get("CostCenterHasParentCostCenter"),
        ccEO);
    ccChildrenCc.setLabel("Child Cost Centers");
    bo1.setName("CostCenterHierarchyBO");
    bo1.setLabel("Cost Center");
    bo1.setPluralLabel("Cost Centers");
    mBOs.put("CostCenterHierarchyBO", bo1);

    // Both Customer business objects need the Customer entity and customer references, which exist
    // only in the full model. The two blocks are kept separate, and each declares its own bo2
    // inside its braces.
    if (pCreateFull)
    {
      BusinessObject bo2 = pModel.addBusinessObject();
      BOEntity custEO = bo2.addBOEntity("CustomerEO", mEntities.get("Customer"));
      // This ContactEO belongs to bo2. It has the same name as the ContactEO in ContactBO but is a
      // separate BOEntity, because names are only unique within a business object.
      BOEntity contEO1 = bo2.addBOEntity("ContactEO", mEntities.get("Contact"));
      bo2.setRootBOEntity(custEO);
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

    if (pCreateFull)
    {
      BusinessObject bo2 = pModel.addBusinessObject();
      BOEntity empEO = bo2.addBOEntity("EmployeeEO", mEntities.get("Employee"));
      BOEntity custEO = bo2.addBOEntity("CustomerEO", mEntities.get("Customer"));
      bo2.setRootBOEntity(empEO);
      // Root employees are limited to three cost center names. The filter refers to CostCenter
      // through its attribute path, not through a FID column.
      bo2.setFilter("CostCenter.CostCenterName in ('Executive', 'Shipping', 'Sales')");
      bo2.setDescription("Employees that can manage customers are in 3 different cost centers");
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

    // This bo2 is declared at method scope, so it does not clash with the variables of the same
    // name inside the if blocks above.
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
    // Starts the hierarchy from employees with no manager. The self transition on
    // EmployeeHasManager then lists each one's direct reports.
    bo3.setFilter("FID_Manager is null");
    BOTransition empChildEmp = empEO1.addBOTransition("Employees", mReferences.get("EmployeeHasManager"), empEO1);
    empChildEmp.setLabel("Direct Reports");
    bo3.setName("EmployeeHierarchyBO");
    bo3.setLabel("Employee");
    bo3.setPluralLabel("Employees");
    mBOs.put("EmployeeHierarchyBO", bo3);

    // Combines two transitions from the root: child cost centers form the recursive tree, and at
    // every level the employees attached through EmployeeHasCostCenter are shown.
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
    // Removes the default application before adding the demo one. The BO views, folders and
    // workflows are then attached only to DemoApplication.
    pModel.removeApplication(pModel.getApplication("DefaultApplication"));
    Application app = pModel.addApplication("DemoApplication");
    app.setLabel("Demo Application");
    app.setDescription("Demonstration Application that illustrates various business processes");
    app.setActivitiesSectionEnabled(true);
    app.setEntitiesListEnabled(true);
    app.setHomeSectionEnabled(true);
    // Folders are created before BO views and workflows, since these later calls work on the same
    // application object and depend on the folders already being there.
    createFolders(app, pCreateFull);
    createBOViews(app, pCreateFull);
    createWorkflows(app, pCreateFull);
  }

}
