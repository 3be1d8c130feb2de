/*
 * Answers permission questions for one user against one logical model, handing each question to a
 * LogicalModelAuthorizations that is either passed in or built from the model and a set of role
 * names. Entity and attribute checks fetch an authorization object and count an action as allowed
 * whenever its scope is not denied. Workflow checks ask the workflow itself, passing the same
 * authorizations. Task checks combine workflow-admin status with the task's assigned role.
 * Application feature checks combine data-admin status with the role that feature requires. All
 * fields are final, so a provider's answers rest on the state fixed at construction.
 */
package com.drarara.mdm.runtime.model.security.impl;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.LogicalModelAuthorizations;
import com.drarara.mdm.runtime.model.security.AttributeAuthorization;
import com.drarara.mdm.runtime.model.security.EntityAuthorization;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LogicalModelSecurityProviderImpl implements ILogicalModelSecurityProvider {

	private final IModel model;
	private final String username;
	private final LogicalModelAuthorizations logicalModelAuthorizations;

	public LogicalModelSecurityProviderImpl(IModel model, String username, LogicalModelAuthorizations logicalModelAuthorizations) {
		super();
		// Each argument passes through Assert.assertArgumentNotNull, and its return value is what
		// gets stored.
		this.model = Assert.assertArgumentNotNull(model);
		this.username = Assert.assertArgumentNotNull(username);
		this.logicalModelAuthorizations = Assert.assertArgumentNotNull(logicalModelAuthorizations);
	}

	public LogicalModelSecurityProviderImpl(IModel model, String username, Set<String> roles) {
		// Derives the authorizations from the model and the given role names, then continues
		// through the main constructor.
		this(model, username, LogicalModelAuthorizations.createLogicalModelAuthorizations(model, roles));
	}

	@Override
	public IModel getModel() {
		return this.model;
	}

	@Override
	public boolean isExportAuthorized(IEntity pEntity) {
		checkSameModel(pEntity);
		// A scope grants access whenever it is not denied, so a scope that allows only some
		// records still returns true here.
		return !getEntityAuthorization(pEntity).getExportAuthorizedScope().isDenied();
	}

	private void checkSameModel(IEntity pEntity) {
		// Entities are matched by model ID, not by instance, so an entity from another IModel
		// object with the same ID passes this check.
		if (!pEntity.getModel().getModelID().equals(this.model.getModelID())) {
			throw new IllegalArgumentException("IEntity doesn't belong to the right model");
		}
	}

	@Override
	public boolean isCreateAuthorized(IEntity pEntity) {
		checkSameModel(pEntity);
		return !getEntityAuthorization(pEntity).getCreateAuthorizedScope().isDenied();
	}

	@Override
	public boolean isCheckoutAuthorized(IEntity entity) {
		checkSameModel(entity);
		return !getEntityAuthorization(entity).getCheckoutAuthorizedScope().isDenied();
	}

	@Override
	public boolean isRemoveAuthorized(IEntity pEntity) {
		return !getEntityAuthorization(pEntity).getRemoveAuthorizedScope().isDenied();
	}

	@Override
	public boolean isReadAuthorized(IEntity pEntity) {
		return !getEntityAuthorization(pEntity).getReadAuthorizedScope().isDenied();
	}

	@Override
	public boolean isWriteAuthorized(IEntity pEntity) {
		return !getEntityAuthorization(pEntity).getWriteAuthorizedScope().isDenied();
	}

	@Override
	public AttributeAuthorization getAttributeAuthorization(IAttribute pAttribute) {
		return this.logicalModelAuthorizations.getAttributeAuthorization(pAttribute);
	}

	@Override
	public boolean isReadAuthorized(IAttribute pAttribute) {
		return !getAttributeAuthorization(pAttribute).getReadAuthorizedScope().isDenied();
	}

	@Override
	public <WT extends IHumanWorkflow> List<WT> getStartableWorkflows(List<WT> pWorkflows) {
		// Keeps each workflow for which isStartAuthorized is true. The element type WT carries
		// through, so callers get back their own subtype.
		return ListUtil.filter(pWorkflows, new Predicate<IHumanWorkflow>() {
			@Override
			public boolean apply(IHumanWorkflow pObject) {
				return isStartAuthorized(pObject);
			}
		});
	}

	@Override
	public List<IHumanTask> getClaimableTask(List<IHumanTask> pTasks) {
		// Keeps only the tasks this user may act on, as decided by isTaskActionAuthorized.
		return ListUtil.filter(pTasks, new Predicate<IHumanTask>() {
			@Override
			public boolean apply(IHumanTask pObject) {
				return isTaskActionAuthorized(pObject);
			}
		});
	}

	@Override
	public boolean isTaskActionAuthorized(IHumanTask pTask) {
		// A workflow admin may act on any task of that workflow; anyone else needs the task's
		// assigned role. For example, with roles {A} on a task assigned to B, a non-admin gets
		// false.
		if (!isWorkflowAdmin(pTask.getWorkflow()) && !getRoleNames().contains(pTask.getAssignedToRoleName())) {
			return false;
		}
		return true;
	}

	@Override
	public String getUsername() {
		return this.username;
	}

	@Override
	public Set<String> getRoleNames() {
		return this.logicalModelAuthorizations.getRoleNames();
	}

	@Override
	public boolean isDataAdmin() {
		return this.logicalModelAuthorizations.isDataAdmin();
	}

	@Override
	public boolean isStartAuthorized(IHumanWorkflow pWorkflow) {
		return pWorkflow.isStartable(this.logicalModelAuthorizations);
	}

	@Override
	public boolean isWorkflowAdmin(IHumanWorkflow pWorkflow) {
		return pWorkflow.isAdministrator(this.logicalModelAuthorizations);
	}

	@Override
	public boolean isWriteAuthorized(IAttribute pAttribute) {
		return !getAttributeAuthorization(pAttribute).getWriteAuthorizedScope().isDenied();
	}

	@Override
	public EntityAuthorization getEntityAuthorization(IEntity pEntity) {
		return this.logicalModelAuthorizations.getEntityAuthorization(pEntity);
	}

	@Override
	public boolean isDupsManagementAuthorized(IEntity pEntity) {
		return this.logicalModelAuthorizations.isDupsMgmtCheckoutAuthorized(pEntity);
	}

	@Override
	public boolean isModelAuthorized() {
		// Starts at false and stops at the first readable entity, so a model with no entities, or
		// with none readable, returns false.
		boolean authorized = false;
		// Even if there are no entities, we want to return false.
		Iterator<IEntity> entityIterator = getModel().getEntities().iterator();
		while (!authorized && entityIterator.hasNext()) {
			authorized = isReadAuthorized(entityIterator.next());
		}
		return authorized;
	}

	@Override
	public boolean isApplicationAuthorized(String applicationName) {
		final IApplication app = model.getApplication(applicationName);
		// The application decides access itself from the full authorizations, unlike the feature
		// checks below, which use appFeatureAuthorized.
		return app.isAccessAuthorized(getLogicalModelAuthorizations());
	}

	@Override
	public boolean isLineageAuthorized(String applicationName) {
		final IApplication app = model.getApplication(applicationName);
		// The lineage, certification queue, entities list, dashboard and errors navigation checks
		// all differ only in which required role name they read from the application.
		return appFeatureAuthorized(app.getLineageRequiredRoleName());
	}

	@Override
	public boolean isCertificationQueueAuthorized(String applicationName) {
		final IApplication app = model.getApplication(applicationName);
		return appFeatureAuthorized(app.getCertificationQueueRequiredRoleName());
	}

	@Override
	public boolean isEntitiesListAuthorized(String applicationName) {
		final IApplication app = model.getApplication(applicationName);
		return appFeatureAuthorized(app.getEntitiesListRequiredRoleName());
	}

	@Override
	public boolean isDashboardAuthorized(String applicationName) {
		final IApplication app = model.getApplication(applicationName);
		return appFeatureAuthorized(app.getDashboardRequiredRoleName());
	}

	@Override
	public boolean isErrorsNavigationAuthorized(String applicationName) {
		final IApplication app = model.getApplication(applicationName);
		return appFeatureAuthorized(app.getErrorsNavigationRequiredRoleName());
	}

	private boolean appFeatureAuthorized(String featureAttachedRole) {
		// A null required role leaves the feature open to everyone. Otherwise a data admin or a
		// holder of that role passes. For example, with required role R and roles {S}, a non-admin
		// gets false.
		if (featureAttachedRole != null &&
				!isDataAdmin() && !getRoleNames().contains(featureAttachedRole)) {
			return false;
		}
		return true;
	}

	@Override
	public LogicalModelAuthorizations getLogicalModelAuthorizations() {
		return logicalModelAuthorizations;
	}
}
