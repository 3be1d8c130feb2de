package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.List;

/**
 * An application of the data hub: the home page, the folders and actions of its navigation, the
 * business object views it browses, its human workflows and its documentation.
 */
@MdaClass(table = "MTA_MD_APPLICATION")
public class Application extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new Application in the given object manager, or rebuilds a loaded one.
	 */
	public Application(final ObjMgr pObjMgr) {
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

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp(length = 128)
	public String getRequiredRoleName() {
		return (String) get("requiredRoleName");
	}

	public void setRequiredRoleName(final String pRequiredRoleName) {
		set("requiredRoleName", pRequiredRoleName);
	}

	@MdaProp(length = 128)
	public String getEntitiesListRequiredRoleName() {
		return (String) get("entitiesListRequiredRoleName");
	}

	public void setEntitiesListRequiredRoleName(final String pEntitiesListRequiredRoleName) {
		set("entitiesListRequiredRoleName", pEntitiesListRequiredRoleName);
	}

	@MdaProp(length = 128)
	public String getCertificationQueueRequiredRoleName() {
		return (String) get("certificationQueueRequiredRoleName");
	}

	public void setCertificationQueueRequiredRoleName(final String pCertificationQueueRequiredRoleName) {
		set("certificationQueueRequiredRoleName", pCertificationQueueRequiredRoleName);
	}

	@MdaProp(length = 128)
	public String getDashboardRequiredRoleName() {
		return (String) get("dashboardRequiredRoleName");
	}

	public void setDashboardRequiredRoleName(final String pDashboardRequiredRoleName) {
		set("dashboardRequiredRoleName", pDashboardRequiredRoleName);
	}

	@MdaProp(length = 128)
	public String getErrorsNavigationRequiredRoleName() {
		return (String) get("errorsNavigationRequiredRoleName");
	}

	public void setErrorsNavigationRequiredRoleName(final String pErrorsNavigationRequiredRoleName) {
		set("errorsNavigationRequiredRoleName", pErrorsNavigationRequiredRoleName);
	}

	@MdaProp(length = 128)
	public String getHistoryBrowsingRequiredRole() {
		return (String) get("historyBrowsingRequiredRole");
	}

	public void setHistoryBrowsingRequiredRole(final String pHistoryBrowsingRequiredRole) {
		set("historyBrowsingRequiredRole", pHistoryBrowsingRequiredRole);
	}

	@MdaProp(length = 128)
	public String getLineageRequiredRoleName() {
		return (String) get("lineageRequiredRoleName");
	}

	public void setLineageRequiredRoleName(final String pLineageRequiredRoleName) {
		set("lineageRequiredRoleName", pLineageRequiredRoleName);
	}

	@MdaProp
	public boolean isHomeSectionEnabled() {
		// The section flags read as false when unset.
		return Boolean.TRUE.equals(get("homeSectionEnabled"));
	}

	public void setHomeSectionEnabled(final boolean pHomeSectionEnabled) {
		set("homeSectionEnabled", pHomeSectionEnabled);
	}

	@MdaProp
	public boolean isActivitiesSectionEnabled() {
		return Boolean.TRUE.equals(get("activitiesSectionEnabled"));
	}

	public void setActivitiesSectionEnabled(final boolean pActivitiesSectionEnabled) {
		set("activitiesSectionEnabled", pActivitiesSectionEnabled);
	}

	@MdaProp
	public boolean isEntitiesListEnabled() {
		return Boolean.TRUE.equals(get("entitiesListEnabled"));
	}

	public void setEntitiesListEnabled(final boolean pEntitiesListEnabled) {
		set("entitiesListEnabled", pEntitiesListEnabled);
	}

	@MdaProp
	public int getPosInParent() {
		final Integer value = (Integer) get("posInParent");
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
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
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	/**
	 * Owned by the model, where it is listed as applications.
	 */
	@MdaRef(name = "ModelHasApplications", type = RefType.OWNERSHIP_PROP, inverse = "applications")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	/**
	 * @return the documentation configs whose application is this Application, read-only
	 */
	public List<DocumentationConfig> getDocumentationConfigs() {
		return getRefList("documentationConfigs");
	}

	/**
	 * @return the business object views whose ownerApplication is this Application, read-only
	 */
	public List<BusinessObjectView> getBusinessObjectViews() {
		return getRefList("businessObjectViews");
	}

	/**
	 * @return the global search configs whose application is this Application, read-only
	 */
	public List<GlobalSearchConfig> getGlobalSearchConfigs() {
		return getRefList("globalSearchConfigs");
	}

	/**
	 * @return the app folders whose application is this Application, read-only
	 */
	public List<AppFolder> getAppFolders() {
		return getRefList("appFolders");
	}

	/**
	 * @return the abstract app actions whose application is this Application, read-only
	 */
	public List<AbstractAppAction> getAbstractAppActions() {
		return getRefList("abstractAppActions");
	}

	/**
	 * @return the navigation configs whose application is this Application, read-only
	 */
	public List<NavigationConfig> getNavigationConfigs() {
		return getRefList("navigationConfigs");
	}

	/**
	 * @return the abstract human workflows whose application is this Application, read-only
	 */
	public List<AbstractHumanWorkflow> getAbstractHumanWorkflows() {
		return getRefList("abstractHumanWorkflows");
	}

	/**
	 * Creates a AppFolder owned by this Application.
	 */
	public AppFolder addAppFolder() {
		final AppFolder newAppFolder = new AppFolder(getObjMgr());
		newAppFolder.setApplication(this);
		return newAppFolder;
	}

	/**
	 * Creates a BusinessObjectView owned by this Application.
	 */
	public BusinessObjectView addBusinessObjectView() {
		final BusinessObjectView newBusinessObjectView = new BusinessObjectView(getObjMgr());
		// The owning reference of a view is ownerApplication, not application.
		newBusinessObjectView.setOwnerApplication(this);
		return newBusinessObjectView;
	}

	/**
	 * Creates a FolderAction owned by this Application.
	 */
	public FolderAction addFolderAction() {
		final FolderAction newFolderAction = new FolderAction(getObjMgr());
		newFolderAction.setApplication(this);
		return newFolderAction;
	}

	/**
	 * Creates a BrowseBusinessViewAction owned by this Application.
	 */
	public BrowseBusinessViewAction addBrowseBusinessViewAction() {
		final BrowseBusinessViewAction newBrowseBusinessViewAction = new BrowseBusinessViewAction(getObjMgr());
		newBrowseBusinessViewAction.setApplication(this);
		return newBrowseBusinessViewAction;
	}

	/**
	 * Creates a BrowseEntitiesFolderAction owned by this Application.
	 */
	public BrowseEntitiesFolderAction addBrowseEntitiesFolderAction() {
		final BrowseEntitiesFolderAction newBrowseEntitiesFolderAction = new BrowseEntitiesFolderAction(getObjMgr());
		newBrowseEntitiesFolderAction.setApplication(this);
		return newBrowseEntitiesFolderAction;
	}

	/**
	 * Creates a CreateDataAppAction owned by this Application.
	 */
	public CreateDataAppAction addCreateDataAppAction() {
		final CreateDataAppAction newCreateDataAppAction = new CreateDataAppAction(getObjMgr());
		newCreateDataAppAction.setApplication(this);
		return newCreateDataAppAction;
	}

	/**
	 * Creates a GlobalSearchAction owned by this Application.
	 */
	public GlobalSearchAction addGlobalSearchAction() {
		final GlobalSearchAction newGlobalSearchAction = new GlobalSearchAction(getObjMgr());
		newGlobalSearchAction.setApplication(this);
		return newGlobalSearchAction;
	}

	/**
	 * Creates a ImportDataAppAction owned by this Application.
	 */
	public ImportDataAppAction addImportDataAppAction() {
		final ImportDataAppAction newImportDataAppAction = new ImportDataAppAction(getObjMgr());
		newImportDataAppAction.setApplication(this);
		return newImportDataAppAction;
	}

	/**
	 * Creates a MyTasksAction owned by this Application.
	 */
	public MyTasksAction addMyTasksAction() {
		final MyTasksAction newMyTasksAction = new MyTasksAction(getObjMgr());
		newMyTasksAction.setApplication(this);
		return newMyTasksAction;
	}

	/**
	 * Creates a OpenDashboardAction owned by this Application.
	 */
	public OpenDashboardAction addOpenDashboardAction() {
		final OpenDashboardAction newOpenDashboardAction = new OpenDashboardAction(getObjMgr());
		newOpenDashboardAction.setApplication(this);
		return newOpenDashboardAction;
	}

	/**
	 * Creates a OpenDocumentationAction owned by this Application.
	 */
	public OpenDocumentationAction addOpenDocumentationAction() {
		final OpenDocumentationAction newOpenDocumentationAction = new OpenDocumentationAction(getObjMgr());
		newOpenDocumentationAction.setApplication(this);
		return newOpenDocumentationAction;
	}

	/**
	 * Creates a StartWorkflowAction owned by this Application.
	 */
	public StartWorkflowAction addStartWorkflowAction() {
		final StartWorkflowAction newStartWorkflowAction = new StartWorkflowAction(getObjMgr());
		newStartWorkflowAction.setApplication(this);
		return newStartWorkflowAction;
	}

	/**
	 * Creates a UrlAction owned by this Application.
	 */
	public UrlAction addUrlAction() {
		final UrlAction newUrlAction = new UrlAction(getObjMgr());
		newUrlAction.setApplication(this);
		return newUrlAction;
	}

	/**
	 * Creates a ViewProfileAction owned by this Application.
	 */
	public ViewProfileAction addViewProfileAction() {
		final ViewProfileAction newViewProfileAction = new ViewProfileAction(getObjMgr());
		newViewProfileAction.setApplication(this);
		return newViewProfileAction;
	}

	/**
	 * Removes the given AppFolder, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAppFolder(final AppFolder pAppFolder) {
		if (pAppFolder != null) {
			pAppFolder.remove();
		}
	}

	/**
	 * Removes the given AbstractAppAction, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAbstractAppAction(final AbstractAppAction pAbstractAppAction) {
		if (pAbstractAppAction != null) {
			pAbstractAppAction.remove();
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
	 * Removes the given AbstractHumanWorkflow, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAbstractHumanWorkflow(final AbstractHumanWorkflow pAbstractHumanWorkflow) {
		if (pAbstractHumanWorkflow != null) {
			pAbstractHumanWorkflow.remove();
		}
	}

	/**
	 * Creates a data-entry workflow, with its diagram and built-in nodes.
	 */
	public DataEntryWorkflow addDataEntryWorkflow() {
		final DataEntryWorkflow workflow = new DataEntryWorkflow(getObjMgr());
		workflow.setApplication(this);
		// The owner is set before initialize, so the diagram and nodes it creates belong to a
		// workflow already in this application. Keep this order.
		workflow.initialize();
		return workflow;
	}

	/**
	 * Creates a duplicates-management workflow, with its diagram and built-in nodes.
	 */
	public DupsWorkflow addDupsWorkflow() {
		final DupsWorkflow workflow = new DupsWorkflow(getObjMgr());
		workflow.setApplication(this);
		workflow.initialize();
		return workflow;
	}

	/**
	 * Creates a folder with the given name at the root of the application.
	 */
	public AppFolder addAppFolder(final String pName) {
		// A new folder's autoCalc reads false unless it has been set, so setName alone would not
		// fill the label. The next line sets it explicitly.
		final AppFolder folder = addAppFolder();
		folder.setName(pName);
		folder.setLabel(ModelNamingRules.getLabelFromName(pName));
		return folder;
	}

	/**
	 * @return the root folder of the actions of the application: the folder action that has no
	 *         parent, created when missing
	 */
	public FolderAction getRootFolderAction() {
		// The first folder action reporting isRoot wins. Any further root folder actions are
		// ignored.
		for (final FolderAction folder : ModelUtils.ofType(getAbstractAppActions(), FolderAction.class)) {
			if (folder.isRoot()) {
				return folder;
			}
		}
		// This getter adds a root folder action when none exists, so calling it can change the
		// model.
		final FolderAction root = addFolderAction();
		root.setName(ModelNamingRules.ROOT_FOLDER_NAME);
		// The label is copied from the application once. A later change to the application label
		// does not reach it.
		root.setLabel(getLabel());
		return root;
	}

	/**
	 * Puts every action without a folder in the root folder, after the actions already there.
	 */
	public void reorganizeFolderActions() {
		// Fetched before the loop, so a root created here joins the action list before the list is
		// iterated.
		final FolderAction root = getRootFolderAction();
		for (final AbstractAppAction action : getAbstractAppActions()) {
			// The root is skipped so it never becomes its own child. Actions that already have a
			// folder are left where they are.
			if (action != root && action.getParentFolder() == null) {
				action.setParentFolder(root);
				// Asked again for each moved action, so the actions taken into the root are placed
				// one after another in list order.
				action.setPosInFolder(root.computeNextPositionInThisFolder());
			}
		}
	}

	/**
	 * Called when a first-level folder was added or removed: gives the folder (when added) a
	 * browse-folder action in the root folder of the actions, or removes that action (when
	 * removed).
	 */
	public void level1FolderUpdated(final AppFolder pFolder, final boolean pAdded) {
		// pFolder must not be null. Only the first browse action pointing at the folder is
		// handled.
		for (final BrowseEntitiesFolderAction action : ModelUtils.ofType(getAbstractAppActions(), BrowseEntitiesFolderAction.class)) {
			if (pFolder.equals(action.getFolder())) {
				// On add, an existing action for the folder is kept, so no duplicate is created.
				// On removal, only that first match is removed.
				if (!pAdded) {
					action.remove();
				}
				return;
			}
		}
		if (pAdded) {
			final BrowseEntitiesFolderAction action = addBrowseEntitiesFolderAction();
			action.setFolder(pFolder);
			// The name and label are copied at creation. Later renames of the folder do not reach
			// the action.
			action.setName(pFolder.getName());
			action.setLabel(pFolder.getLabel());
			final FolderAction root = getRootFolderAction();
			action.setParentFolder(root);
			action.setPosInFolder(root.computeNextPositionInThisFolder());
		}
	}

	/**
	 * @return the v3 human workflows of the application
	 */
	public List<AbstractHumanWorkflow> getHumanWorkflows() {
		// Same list as getAbstractHumanWorkflows.
		return getAbstractHumanWorkflows();
	}

	/**
	 * @return the documentation config of the application, or null
	 */
	public DocumentationConfig getDocumentationConfig() {
		final List<DocumentationConfig> configs = getDocumentationConfigs();
		// Only the first config counts. Any others are ignored, and null is returned when there is
		// none.
		return configs.isEmpty() ? null : configs.get(0);
	}

	/**
	 * @return the global search config of the application, or null
	 */
	public GlobalSearchConfig getGlobalSearchConfig() {
		final List<GlobalSearchConfig> configs = getGlobalSearchConfigs();
		// Only the first config counts. Null is returned when there is none.
		return configs.isEmpty() ? null : configs.get(0);
	}

	/**
	 * @return the navigation config of the application, or null
	 */
	public NavigationConfig getNavigationConfig() {
		final List<NavigationConfig> configs = getNavigationConfigs();
		// Only the first config counts. Null is returned when there is none.
		return configs.isEmpty() ? null : configs.get(0);
	}
}
