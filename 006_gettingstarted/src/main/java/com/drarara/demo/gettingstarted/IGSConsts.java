/*
 * Holds string constants only, with no behaviour: JNDI names for two JDBC data sources, plus role
 * names and the names of publications, jobs, types, entities, references, lists of values, views,
 * workflows, attributes and navigations. Because they are interface fields, each is implicitly
 * public, static and final. Being compile-time constant strings, their values are inlined into any
 * class that reads them, so changing one means recompiling those classes as well.
 */
package com.drarara.demo.gettingstarted;

/**
 * Declares no methods, so a class can implement it purely to refer to these constants by their
 * simple names.
 */
public interface IGSConsts
{

   // ////////////////////////
   // Demo Data Locations
   // ////////////////////////

   String GETTING_STARTED_SOURCE_DATA_SOURCE = "java:comp/env/jdbc/DRARARA_DEMO_SOURCE";

   /**
    * The java:comp/env prefix makes the name resolve against the calling component's environment
    * naming context rather than a global JNDI name.
    */
   String GETTING_STARTED_MDM_DATA_SOURCE = "java:comp/env/jdbc/DRARARA_DEMO_MDM";

   // ////////////////////////
   // Platform Roles
   // ////////////////////////

   String ROLE_DATA_STEWARD = "DemoDataSteward";

   String ROLE_HR_MANAGER = "DemoHRManager";

   String ROLE_SALES_REP = "DemoSalesRep";

   /**
    * Unlike the three roles above, this value does not start with Demo, so anything that selects
    * roles by that prefix would not include it.
    */
   String ROLE_SEMADMIN = "drararaAdmin";

   // ////////////////////////
   // PUBLICATIONS
   // ////////////////////////

   String PUB_HR = "HR";

   String PUB_FIN = "FIN";

   String PUB_MKT = "MKT";

   String PUB_CRM = "CRM";

   String PUB_DE = "DE";

   // ////////////////////////
   // JOBS
   // ////////////////////////

   String JOB_INTEGRATE_DATA = "INTEGRATE_DATA";

   String JOB_DE_CONTACT = "DE_CONTACT";

   String JOB_DE_CUSTOMER_CONTACT = "DE_CUSTOMER_CONTACT";

   String JOB_DE_EMPLOYEE = "DE_EMPLOYEE";

   // ////////////////////////
   // COMPLEX TYPES
   // ////////////////////////

   String CT_SIMPLE_ADDRESS = "SimpleAddressType";
   String CT_GEO_ADDRESS = "GeocodedAddressType";   
   // ////////////////////////
   // UDT
   // ////////////////////////
   String UDT_NAME_TYPE = "GenericNameType";
   
   // ////////////////////////
   // ENTITIES
   // ////////////////////////

   String ENTITY_COST_CENTER = "CostCenter";

   String ENTITY_EMPLOYEE = "Employee";

   String ENTITY_CUSTOMER = "Customer";

   String ENTITY_CONTACT = "Contact";

   // ////////////////////////
   // REFERENCES
   // ////////////////////////

   String REF_CONT_HAS_CUST = "ContactBelongsToCustomer";

   String REF_CUST_HAS_EMP = "CustomerHasAccountManager";

   String REF_EMP_HAS_MGR = "EmployeeHasManager";

   String REF_EMP_HAS_CC = "EmployeeHasCostCenter";

   String REF_CC_HAS_PCC = "CostCenterHasParentCostCenter";

   // ////////////////////
   // LOVs
   // ////////////////////

   String LOV_GENDER = "GenderLOV";

   String LOV_LANGUAGE = "LanguageLOV";

   // ////////////////////////
   // Diagrams
   // ////////////////////////
   String DIAG_MAIN = "MainDiagram";

   // ////////////////////////
   // Views
   // ////////////////////////

   // Common views
   String TABVIEW_DEFAULT = "DefaultTableView";

   String TABVIEW_COMPACT = "CompactTableView";

   String FORMVIEW_DEFAULT = "DefaultFormView";

   String FORMVIEW_DATAENTRY = "DataEntryFormView";

   // ////////////////////////
   // Contact Views

   String BO_CONTACT = "ContactBO";

   // ////////////////////////
   // Costcenter Views

   String BO_CC_HIE = "CostCenterHierarchyBO";

   // ////////////////////////
   // Customer View

   String BO_CUST = "CustomerBO";

   String BO_CUST_BY_EMP = "CustomersByEmployeeBO";

   // ////////////////////////
   // Employee Views

   String BO_EMP = "EmployeeBO";

   String BO_EMP_HIE = "EmployeeHierarchyBO";

   String BO_EMP_BY_CC = "EmployeesByCostCenterBO";

   // ////////////////////////
   // Applications
   // ////////////////////////

   String APP_DEMO = "DemoApplication";

   // ////////////////////////
   // Application Folders
   // ////////////////////////

   String FLD_CUST_CONT = "CustomersAndContacts";

   String FLD_EMP_CC = "EmployeesAndCostCenters";

   // ////////////////////////////////////////////////////////
   // Views
   // ////////////////////////////////////////////////////////

   // ////////////////////////
   // Contact views
   // ////////////////////////

   String VIEW_CONTACT = "ContactsView";

   /**
    * Holds the same string as VIEW_CONTACT, so the two constants are interchangeable wherever a
    * view name is compared or looked up. Giving either one a new value would separate them.
    */
   String VIEW_CONTACT_DE = "ContactsView";

   // ////////////////////////
   // CostCenters views
   // ////////////////////////

   String VIEW_CC_HIE = "CostCentersHierarchyView";

   // ////////////////////////
   // Customer views
   // ////////////////////////

   String VIEW_CUST_BY_EMP = "CustomersByEmployeeView";

   String VIEW_CUST = "CustomersView";

   /**
    * Equal to VIEW_CUST in the same way, so both resolve to CustomersView.
    */
   String VIEW_CUST_DE = "CustomersView";

   // ////////////////////////
   // Employee views
   // ////////////////////////

   String VIEW_EMP_BY_CC = "EmployeesByCostCenterView";

   String VIEW_EMP_HIE = "EmployeesHierarchyView";

   String VIEW_EMP = "EmployeesView";

   /**
    * Equal to VIEW_EMP as well, so none of the three view constants ending in _DE names a view
    * distinct from its plain counterpart.
    */
   String VIEW_EMP_DE = "EmployeesView";

   // ////////////////////////////////////////////////////////
   // WORKFLOWS
   // ////////////////////////////////////////////////////////

   String WF_DE_CONTACT = "ContactsCreationProcess";

   String WF_DE_CUST = "CustomersCreationProcess";

   String WF_DE_EMP = "EmployeesCreationProcess";

   String WF_DUPS_CONTACT = "ContactDuplicatesProcess";

   String WF_DUPS_CUST = "CustomerDuplicatesProcess";

   /**
    * These two task names and the two transition names below are tied to the contacts creation
    * workflow only by their shared WF_DE_CONTACT prefix. Nothing in this interface links them
    * structurally.
    */
   String WF_DE_CONTACT_TASK_CREATE_MODIFY_CONTACTS = "CreateOrModifyContacts";

   String WF_DE_CONTACT_TASK_VERIFY_DATA = "VerifyDataBeforeSubmit";

   String WF_DE_CONTACT_TRANS_SEND_VERIF = "SendtoVerification";

   String WF_DE_CONTACT_TRANS_SEND_BACK_FIXING = "SendBackforFixing";
   
   // ////////////////////////////////////////////////////////
   // ATTRIBUTE / CONSTRAINT NAMES 
   // ////////////////////////////////////////////////////////

           String CTATTR_SIMPLE_ADDR_ADDRESS = "Address";
            
            String ATTR_CUSTOMER_INPUTADDR = "InputAddress";             
            String CK_CONS_ADDR_COMPLETE = "ValidateAddressCompleteness";   
            
            
            /**
             * Country and Phone1 carry no entity prefix, unlike InputAddress above, so one
             * constant serves any entity that declares an attribute of that name.
             */
            String ATTR_COUNTRY="Country";
            String ATTR_PHONE1="Phone1";
            
            // Navigations
            String NAV_CONTACT_TO_CUSTOMER="ContactToCustomer";
            /**
             * Navigation names differ from the reference names above: for example,
             * ContactToCustomer versus ContactBelongsToCustomer. Callers must pick the constant
             * that matches the kind of name they pass.
             */
            String NAV_CUSTOMER_TO_ACCOUNT_MANAGER="CustomerToAccountManager";            
            String NAV_EMPLOYEE_TO_MANAGER="EmployeeToManager";

   
}
