package com.drarara.demo.gettingstarted;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.NavigationMode;
import com.drarara.platform.md.domain.model.ReferenceAttributeNavigationConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class GSModelBuilder
{
    private Map<String, BusinessObject> mBOs                                                    = new HashMap<>();
    private Map<String, AppFolder> mFolders            = new HashMap<>();

    private Map<String, BusinessObjectView> mBOViews   = new HashMap<>();
    private Map<String, FormAttribute> mReferenceBrowsingSourceFormAttributes        = new HashMap<>();
    private Map<String, BOViewEntity> mReferenceBrowsingSourceBOViewEntities        = new HashMap<>();

    /**
     * Builds the views in a fixed order and wires the navigation between them. Expects the folders
     * and mBOs to be filled first, since both are read by name here. A missing name yields null
     * and is passed through to the setters.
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
        BOViewEntity contactsBOVEntity = bov.getRootBOViewEntity();
        contactsBOVEntity.setTableViewByName("DefaultTableView");
        contactsBOVEntity.setFormViewByName("DefaultFormView");
        contactsBOVEntity.setDataEntryFormView(
                contactsBOVEntity.getBOEntity().getEntity().getFormView("DataEntryFormView"));
        // Registers the Contacts root entity as the source for "ContactToCustomer". This happens
        // in every mode, but the matching config is created only in full mode.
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
            // The child view entity is looked up through the business object's own entity, so
            // "CustomerEO" must be an entity of CustomersByEmployeeBO.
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
            // Contacts shown under a customer use the compact table, unlike the standalone
            // ContactsView.
            BOViewEntity contactsBOVEntity1 = bov.boViewEntity(bo.getBOEntityByName("ContactEO"));
            contactsBOVEntity1.setTableViewByName("CompactTableView");
            contactsBOVEntity1.setFormViewByName("DefaultFormView");
            contactsBOVEntity1.setDataEntryFormView(
                    contactsBOVEntity1.getBOEntity().getEntity().getFormView("DataEntryFormView"));
            // Only the view built in full mode registers this source; outside it the key is
            // absent.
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
        mReferenceBrowsingSourceBOViewEntities.put("EmployeeToManager", employeesBOVEntity2);
        mBOViews.put("EmployeesView", bov);

        // Navigation configs are wired only after every view is registered, because each target is
        // read back from mBOViews. The key names the source and the argument names the target:
        // "EmployeeToManager" makes the Employees root entity navigate to EmployeesView.
        createNavConfig("EmployeeToManager", mBOViews.get("EmployeesView"));
        // Both keys and CustomersView are registered only in full mode, so these calls must stay
        // inside the same condition.
        if (pCreateFull)
        {
            createNavConfig("ContactToCustomer", mBOViews.get("CustomersView"));
            createNavConfig("CustomerToAccountManager", mBOViews.get("EmployeesView"));
        }
    }
    
    /**
     * Adds or updates the reference navigation of the source entity stored under pNavConfigKey so
     * that it opens pTargetBoView. The key must already be in
     * mReferenceBrowsingSourceBOViewEntities, or the lookup returns null and the call fails.
     * Calling it again with the same key updates the existing config instead of adding a second
     * one.
     */
    private void createNavConfig(final String pNavConfigKey, BusinessObjectView pTargetBoView)
    {
        // Reuse the existing navigation config for this source attribute, if any
        ReferenceAttributeNavigationConfig navConfig = null;
        Collection<ReferenceAttributeNavigationConfig> navConfigs =
                mReferenceBrowsingSourceBOViewEntities.get(pNavConfigKey).getReferenceAttributeNavigationConfigs();
        // A config counts as a match when both its view entity and its form attribute equal those
        // stored under the key. If several match, the last one in iteration order is kept.
        for (ReferenceAttributeNavigationConfig tempNavConfig : navConfigs)
        {
            if (tempNavConfig.getBOViewEntity().equals(mReferenceBrowsingSourceBOViewEntities.get(pNavConfigKey))
                    && tempNavConfig.getFormAttribute().equals(mReferenceBrowsingSourceFormAttributes.get(pNavConfigKey)))
            {
                navConfig = tempNavConfig;
            }
        }
        if (navConfig == null)
        {
            navConfig = mReferenceBrowsingSourceBOViewEntities.get(pNavConfigKey).addReferenceAttributeNavigationConfig();
        }
        // The attribute and target are set on both paths, so a reused config is repointed to the
        // current target view.
        navConfig.setFormAttribute(mReferenceBrowsingSourceFormAttributes.get(pNavConfigKey));
        navConfig.setNavigationMode(NavigationMode.BUSINESS_OBJECT_VIEW);
        navConfig.setBusinessObjectView(pTargetBoView);
    }

    /**
     * Must run before createBOViews, which looks folders up in mFolders. Each map key is the same
     * name passed to addAppFolder.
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
}
