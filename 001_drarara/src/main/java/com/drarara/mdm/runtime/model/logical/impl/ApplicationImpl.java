/*
 * Application node of the logical model: a root folder container that also owns flat, name-indexed
 * registries of its business object views and human workflows. It also holds switches and role
 * names that gate its sections. The add methods construct views and workflows with this
 * application as owner and index them by name. Name lookups throw a checked exception when the
 * name is absent. Typed workflow lists are filtered copies rebuilt on each call, and the access
 * check combines the required role with the caller's authorizations.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.logical.ApplicationSortStrategy;
import com.drarara.mdm.runtime.model.logical.DashboardScope;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.LogicalModelAuthorizations;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchBOViewException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ApplicationImpl extends AbstractAppFolderContainer implements IApplication{

	/**
	 * Every view built by addBOView lands here no matter which folder shows it. Folder child lists
	 * are kept separately.
	 */
	private IndexedList<String, IBusinessObjectView> mAllBOViews = new IndexedList<String, IBusinessObjectView>(new ToNameFunction());
	/**
	 * Holds both duplicates and data entry workflows in insertion order, indexed by name for the
	 * lookup methods.
	 */
	private IndexedList<String, IHumanWorkflow> mWorkflows = new IndexedList<String, IHumanWorkflow>(new ToNameFunction());
	/**
	 * Activities and home sections start enabled. Every other switch starts false and every role
	 * name stays null until its setter runs.
	 */
	private boolean activitiesSectionEnabled = true;
	private boolean homeSectionEnabled = true;
	private String requiredRoleName;
	private boolean dashboardEnabled;
	private boolean certificationQueueEnabled;
	private boolean lineageEnabled;
	private boolean entitiesListEnabled;
	private String dashboardRequiredRoleName;
	private String certificationQueueRoleName;
	private String lineageRequiredRoleName;
	private String entitiesListRequiredRoleName;
	private boolean errorsNavigationEnabled;
	private String errorsNavigationRoleName;
	private final ApplicationSortStrategy sortStrategy;
	private final DashboardScope dashboardScope;
	private boolean autoRefreshAvailable;
	private final Integer autoRefreshInterval;
	
	/**
	 * Reads the same field as getErrorsNavigationRequiredRoleName.
	 */
	public String getErrorsNavigationRoleName() {
		return errorsNavigationRoleName;
	}



	/**
	 * Sort strategy, dashboard scope and the auto refresh settings are fixed here and have no
	 * setters. The other switches are set afterwards.
	 */
	public ApplicationImpl(IModel pOwner, String pName, ApplicationSortStrategy sortStrategy, DashboardScope dashboardScope,
			boolean autoRefreshAvailable, Integer autoRefreshInterval) {
		super(pOwner, pName);
		this.sortStrategy = sortStrategy;
		this.dashboardScope = dashboardScope;
		this.autoRefreshAvailable = autoRefreshAvailable;
		this.autoRefreshInterval = autoRefreshInterval;
	}



	@Override
	public List<IBusinessObjectView> getAllBOViews() {
		return mAllBOViews;
	}
	
	


	@Override
	public IBusinessObjectView getBOView(String pName) throws NoSuchBOViewException {
		// getByIndex yields null for an unknown name, and that null becomes NoSuchBOViewException,
		// so callers never receive null.
		IBusinessObjectView res = mAllBOViews.getByIndex(pName);
		if(res == null){
			throw new NoSuchBOViewException(this, pName);
		}
		return res;
	}



	/**
	 * The new view is owned by this application and indexed under its name. It is not added to any
	 * folder's child views; addChildBOView on the folder does that.
	 */
	public BusinessObjectViewImpl addBOView(String pName, IBusinessObject pBusinessObject, Integer posInFolder,
			boolean autoRefreshAllowed, Integer autoRefreshInterval) {
		BusinessObjectViewImpl res = new BusinessObjectViewImpl(this, pName, pBusinessObject, posInFolder, 
				autoRefreshAllowed, autoRefreshInterval);
		mAllBOViews.add(res);
		return res;		
	}
	

	@Override
	public List<IHumanWorkflow> getHumanWorkflows() {
		return mWorkflows;
	}
	
	
	@Override
	public IHumanWorkflow getHumanWorkflow(String pName) throws NoSuchWorkflowException {
		IHumanWorkflow res = mWorkflows.getByIndex(pName);
		if(res == null){
			throw new NoSuchWorkflowException(this, pName);
		}
		return res;
	}



	public DupsWorkflowImpl addDupsWorkflow(String pName) {
		DupsWorkflowImpl workflow = new DupsWorkflowImpl(this, pName);
		mWorkflows.add(workflow);
		return  workflow;
	}

	
	public DataEntryWorkflowImpl addDataEntryWorkflow(String pName) {
		DataEntryWorkflowImpl workflow = new DataEntryWorkflowImpl(this, pName);
		mWorkflows.add(workflow);
		return  workflow;
	}
	
	
	@Override
	public List<IDupsWorkflow> getDupsWorkflows() {
		// A new list on each call, keeping only the workflows that implement IDupsWorkflow, in
		// registration order.
		List<IDupsWorkflow> result = new ArrayList<IDupsWorkflow>();
		for (IHumanWorkflow workflow : getHumanWorkflows()) {
			if(workflow instanceof IDupsWorkflow){
				result.add((IDupsWorkflow)workflow);
			}
		}
		return result;
	}

	
	@Override
	public List<IDataEntryWorkflow> getDataEntryWorkflows() {
		// Same filtering as getDupsWorkflows, keeping the IDataEntryWorkflow instances.
		List<IDataEntryWorkflow> result = new ArrayList<IDataEntryWorkflow>();
		for (IHumanWorkflow workflow : getHumanWorkflows()) {
			if(workflow instanceof IDataEntryWorkflow){
				result.add((IDataEntryWorkflow)workflow);
			}
		}
		return result;
	}


	
	
	
	@Override
	public boolean isActivitiesSectionEnabled() {
		return activitiesSectionEnabled;
	}



	public void setActivitiesSectionEnabled(boolean pActivitiesSectionEnabled) {
		this.activitiesSectionEnabled = pActivitiesSectionEnabled;
	}



	@Override
	public boolean isHomeSectionEnabled() {
		return homeSectionEnabled;
	}



	public void setHomeSectionEnabled(boolean pHomeSectionEnabled) {
		this.homeSectionEnabled = pHomeSectionEnabled;
	}



	@Override
	public boolean isEntitiesListEnabled() {
		return entitiesListEnabled;
	}



	public void setEntitiesListEnabled(boolean entitiesListEnabled) {
		this.entitiesListEnabled = entitiesListEnabled;
	}



	@Override
	public String getPrefixedUniqueName() {
		return "Application." + getUniqueName();
	}
	
	@Override
	public String getBOViewContainerPath() {
		return "/";
	}

	@Override
	public String getBOViewContainerPath(IModelLabelProvider pLabelProvider, Locale pLocale) {
		// Labels are ignored because the application is always the root path "/".
		return getBOViewContainerPath();
	}


	@Override
	public IDataEntryWorkflow getDataEntryWorkflow(String pName) throws NoSuchWorkflowException {
		// The cast throws ClassCastException if the named workflow exists but is a duplicates
		// workflow.
		return (IDataEntryWorkflow) getHumanWorkflow(pName);
	}


	@Override
	public IDupsWorkflow getDupsWorkflow(String pName) throws NoSuchWorkflowException {
		// The cast throws ClassCastException if the named workflow exists but is a data entry
		// workflow.
		return (IDupsWorkflow) getHumanWorkflow(pName);
	}
	
	
	@Override
	public String toString() {
		return getUniqueName();
	}


	@Override
	public List<IHumanWorkflow> getWorkflowsInShorcuts() {		
		// Copies the quick action workflows into a new list so that sorting leaves mWorkflows
		// untouched.
		List<IHumanWorkflow> list = new ArrayList<IHumanWorkflow>(ListUtil.filter(mWorkflows, new Predicate<IHumanWorkflow>() {

			@Override
			public boolean apply(IHumanWorkflow pObject) {
				return pObject.isQuickAction();
			}
		}));
		// Ascending by position in parent, e.g. positions 3, 1, 2 come out 1, 2, 3.
		// Collections.sort is stable, so equal positions keep registration order.
		Collections.sort(list, new Comparator<IHumanWorkflow>() {

			@Override
			public int compare(IHumanWorkflow pO1, IHumanWorkflow pO2) {
				return pO1.getPosInParent().compareTo(pO2.getPosInParent());
			}
		});
		return list;
	}



	@Override
	public String getRequiredRoleName() {
		return requiredRoleName;
	}



	public void setRequiredRoleName(String requiredRoleName) {
		this.requiredRoleName = requiredRoleName;
	}



	@Override
	public boolean isDashboardEnabled() {
		return dashboardEnabled;
	}



	@Override
	public boolean isCertificationQueueEnabled() {
		return certificationQueueEnabled;
	}



	@Override
	public boolean isLineageEnabled() {
		return lineageEnabled;
	}




	public void setCertificationQueueEnabled(boolean certificationQueueEnabled) {
		this.certificationQueueEnabled = certificationQueueEnabled;
	}



	public void setDashboardEnabled(boolean dashboardEnabled) {
		this.dashboardEnabled = dashboardEnabled;
	}



	@Override
	public String getDashboardRequiredRoleName() {
		return dashboardRequiredRoleName;
	}



	@Override
	public String getCertificationQueueRequiredRoleName() {
		return certificationQueueRoleName;
	}



	@Override
	public String getLineageRequiredRoleName() {
		return lineageRequiredRoleName;
	}



	@Override
	public String getEntitiesListRequiredRoleName() {
		return entitiesListRequiredRoleName;
	}



	public void setLineageEnabled(boolean lineageEnabled) {
		this.lineageEnabled = lineageEnabled;
	}



	public void setCertificationQueueRoleName(String certificationQueueRoleName) {
		this.certificationQueueRoleName = certificationQueueRoleName;
	}



	public void setDashboardRequiredRoleName(String dashboardRequiredRoleName) {
		this.dashboardRequiredRoleName = dashboardRequiredRoleName;
	}



	public void setEntitiesListRequiredRoleName(String entitiesListRequiredRoleName) {
		this.entitiesListRequiredRoleName = entitiesListRequiredRoleName;
	}



	public void setLineageRequiredRoleName(String lineageRequiredRoleName) {
		this.lineageRequiredRoleName = lineageRequiredRoleName;
	}



	@Override
	public boolean isEntitiesSectionEnabled() {
		// The entities section reuses the entities list switch; no separate flag exists.
		return isEntitiesListEnabled();
	}



	@Override
	public boolean isErrorsNavigationEnabled() {
		return errorsNavigationEnabled;
	}



	@Override
	public String getErrorsNavigationRequiredRoleName() {
		return errorsNavigationRoleName;
	}



	public void setErrorsNavigationRoleName(String errorsNavigationRoleName) {
		this.errorsNavigationRoleName = errorsNavigationRoleName;
	}



	public void setErrorsNavigationEnabled(boolean errorsNavigationEnabled) {
		this.errorsNavigationEnabled = errorsNavigationEnabled;
	}



	@Override
	public Set<IHumanWorkflow> getAdminedWorkflows(final LogicalModelAuthorizations modelAuthorizations) {
		// Keeps the workflows for which the given authorizations make the user an administrator.
		return SetUtil.filter(getHumanWorkflows(), new Predicate<IHumanWorkflow>() {

			@Override
			public boolean apply(IHumanWorkflow object) {
				return object.isAdministrator(modelAuthorizations);
			}
		});
	}


	@Override
	public boolean isAccessAuthorized(LogicalModelAuthorizations logicalModelAuthorizations) {
		// Access is granted when no role is required, when the user holds the required role, or
		// when the user is a data admin. For example, required role "R" with roles {"S"} and no
		// admin flag gives false.
		if (getRequiredRoleName() == null || logicalModelAuthorizations.getRoleNames().contains(getRequiredRoleName()) || logicalModelAuthorizations.isDataAdmin()) {
			return true;
		} else {
			return false;
		}
	}



	@Override
	public ApplicationSortStrategy getSortStrategy() {
		return sortStrategy;
	}



	@Override
	public DashboardScope getDashboardScope() {
		return dashboardScope;
	}



	@Override
	public ImmutableSet<IEntity> getManagedEntities() {
		// Entities come from each view's business object first, then the managed entity of each
		// duplicates workflow. ImmutableSet drops repeats and keeps first-seen order, and it
		// throws on a null element.
		ImmutableSet.Builder<IEntity> builder = ImmutableSet.builder();
		for(IBusinessObjectView boView: getAllBOViews()) {
			builder.addAll(boView.getBusinessObject().getAllEntities());
		}
		for(IDupsWorkflow wflow: getDupsWorkflows()) {
			builder.add(wflow.getManagedEntity());
		}
		return builder.build();
	}



	@Override
	public Integer getActivityListAutoRefreshInterval() {
		return autoRefreshInterval;
	}


	@Override
	public boolean isActivityListAutoRefreshAvailable() {
		return autoRefreshAvailable;
	}
}
