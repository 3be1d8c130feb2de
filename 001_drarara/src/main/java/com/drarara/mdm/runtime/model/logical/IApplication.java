package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchBOViewException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Metadata of an application.
 *
 */
public interface IApplication extends IAppFolderAndBOViewContainer, IUniquelyNamed, Serializable {

	/**
	 * Name prefix for applications.
	 */
	public static final String APPLICATION_PREFIX = "Application";//$NON-NLS-1$

	String getName();

	List<IBusinessObjectView> getAllBOViews();

	IBusinessObjectView getBOView(String boViewName) throws NoSuchBOViewException;

	/**
	 * Human workflows associated with this application through
	 * ApplicationHumanWorkflow
	 */
	List<IHumanWorkflow> getHumanWorkflows();

	/**
	 * Recursively identify all the workflows associated and get them from the
	 * optimized lookup if they exist
	 */
	List<IHumanWorkflow> getWorkflowsInShorcuts();

	/**
	 * Get an associated Human workflow through a ApplicationHumanWorkflow to the
	 * given name.
	 * 
	 * @throws NoSuchWorkflowException
	 */
	IHumanWorkflow getHumanWorkflow(String name) throws NoSuchWorkflowException;

	/**
	 * Dups Match Review workflows associated with this application through
	 * ApplicationDupsMatchReviewWorkflow
	 */
	List<IDupsWorkflow> getDupsWorkflows();

	/**
	 * Data Entry workflows associated with this application through
	 * ApplicationDataEntryWorkflow
	 */
	List<IDataEntryWorkflow> getDataEntryWorkflows();

	/**
	 * Human workflows for which the given privileges allow administration
	 */
	Set<IHumanWorkflow> getAdminedWorkflows(LogicalModelAuthorizations authorizations);

	/**
	 * Each isXxxEnabled flag pairs with a getXxxRequiredRoleName role used to restrict that
	 * feature.
	 */
	boolean isActivitiesSectionEnabled();

	boolean isHomeSectionEnabled();

	boolean isEntitiesSectionEnabled();

	boolean isEntitiesListEnabled();

	boolean isDashboardEnabled();

	boolean isCertificationQueueEnabled();

	boolean isLineageEnabled();

	String getEntitiesListRequiredRoleName();

	String getDashboardRequiredRoleName();

	String getCertificationQueueRequiredRoleName();

	String getLineageRequiredRoleName();

	ApplicationSortStrategy getSortStrategy();

	boolean isErrorsNavigationEnabled();

	boolean isActivityListAutoRefreshAvailable();

	/**
	 * @return refresh time in seconds between requests for activities list. 0 means
	 *         no refresh.
	 */
	Integer getActivityListAutoRefreshInterval();

	String getErrorsNavigationRequiredRoleName();

	IDataEntryWorkflow getDataEntryWorkflow(String workflowName) throws NoSuchWorkflowException;

	IDupsWorkflow getDupsWorkflow(String workflowName) throws NoSuchWorkflowException;

	String getRequiredRoleName();

	/**
	 * Checks the given authorizations against this application's required role.
	 */
	boolean isAccessAuthorized(LogicalModelAuthorizations authorizations);

	DashboardScope getDashboardScope();

	ImmutableSet<IEntity> getManagedEntities();

	/**
	 * The primary colour of the theme of the application's front end, "md:palette [hue]" or
	 * "css:value"; null for the default colour. The model of this version defines none.
	 */
	default String getPrimaryColor() {
		return null;
	}

	/**
	 * The secondary colour of the theme of the application's front end, as {@link #getPrimaryColor()}.
	 */
	default String getSecondaryColor() {
		return null;
	}
}
