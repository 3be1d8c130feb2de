/*
 * Creates a workflow in a model together with a first task that acts as its submit and cancel task
 * and, at finish, its startup task. init adds both objects to the model immediately. postInit,
 * given an entity name, derives the names, links the task to that entity and picks its first
 * stepper. performFinish positions the task's shape and sets the startup task before the base
 * finish. The two pages edit the workflow and, through an anonymous subclass, that same first
 * task.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskShape;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Objects;

import org.eclipse.rap.rwt.RWT;

public class NewWorkflowWizard extends AbstractDomainWizard<Workflow> {

	private Workflow newly;
	private Model parent;
	private WorkflowTask firstTask;
	private MetaModel metaModel;

	/**
	 * Appended to the entity name to form the default workflow name; for example, entity
	 * "Customer" gives the candidate "CustomerWorkflow".
	 */
	public static final String WFLOW_NAME_SUFFIX = "Workflow";

	public NewWorkflowWizard() {
		super();
	}

	@Override
	public void init(final IWorkUnit pWorkUnit,
			final IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		this.parent = (Model) getOwnerSubject();
		metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(Workflow.class, RWT.getLocale())));
		newly = parent.addWorkflow();
		newly.setAutoCalc(true);
		newly.setIsPropEditable(true);
		firstTask = newly.addWorkflowTask();
		firstTask.setAutoCalc(true);
		newly.setCancelTask(firstTask, true);
		newly.setSubmitTask(firstTask, true);
	}

	/**
	 * Must be called after init, since it uses parent, newly and firstTask. getSteppers is called
	 * on whatever getEntity returns, so entityName must resolve to an entity of this model.
	 */
	public void postInit(String entityName) {
		Entity entity = parent.getEntity(entityName);
		// Existing workflow names, with nulls filtered out, are the names the new default name
		// must avoid.
		final ImmutableSet<String> siblingNames = parent.getWorkflows()
				.stream()
				.map(Workflow::getName)
				.filter(Objects::nonNull)
				.collect(GuavaCollectors.toImmutableSet());
		// The candidate name, the taken names and 128 go to NameUtil.createUnusedName, and its
		// result becomes the workflow name.
		newly.setName(NameUtil.createUnusedName(entityName + WFLOW_NAME_SUFFIX, siblingNames, 128));
		firstTask.setTaskEntity(entity);
		// The task name is built without a uniqueness check; for example, entity "Customer" gives
		// "CustomerTask".
		firstTask.setName(entityName + "Task");
		// Only the first stepper the iterator yields is used; with no steppers the authoring
		// stepper stays unset.
		if (entity.getSteppers().size() > 0) {
			firstTask.setAuthoringStepper(entity.getSteppers().iterator().next());
		}
	}

	/**
	 * Do some initialization of workflow wizard objects
	 */
	@Override
	public boolean performFinish() {
		// The shape gets x 100, y 25 and height 60, and its other dimensions are left as they are.
		WorkflowTaskShape shape = firstTask.getWorkflowTaskShape();
		shape.setHeight(60);
		shape.setX(100);
		shape.setY(25);
		newly.setStartupTask(firstTask);
		// The shape values and the startup task are set before delegating, and the base result is
		// returned unchanged.
		return super.performFinish();
	}

	@Override
	public void addPages() {
		super.addPages();
		WorkflowNamePage namePage = new WorkflowNamePage(
				metaModel.getClassLabel(Workflow.class, RWT.getLocale()),
				metaModel.getClassDescription(Workflow.class, RWT.getLocale()));
		addPage(namePage);
		WorkflowTaskNamePage taskNamePage = new WorkflowTaskNamePage(metaModel.getClassDescription(
				WorkflowTask.class,
				RWT.getLocale())) {
			// The override points the page at firstTask, so the task fields edit the task created
			// in init.
			@Override
			protected WorkflowTask getDomainObjectForPage() {
				return firstTask;
			}
		};
		// Validate the task page only once it has been displayed
		taskNamePage.setValidateOnlyDisplayed(true);
		addPage(taskNamePage);

	}

	@Override
	public Workflow getObject() {
		return newly;
	}

}
