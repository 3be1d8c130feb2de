package com.drarara.platform.md.util.wflow;

import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETaskBOView;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DataEntryWorkflowBOView;
import com.drarara.platform.md.domain.model.Entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The entities whose records the tasks and transitions of a data-entry workflow edit: those of the
 * business object views of the task (when it has its own) or of the workflow.
 */
final class DataEntryConfigurations {

	private DataEntryConfigurations() {
	}

	/**
	 * @return the business object views that the task edits
	 */
	static List<BusinessObjectView> getBOViews(final DETask pTask) {
		final List<BusinessObjectView> views = new ArrayList<>();
		// A task with views of its own uses only those; otherwise the workflow's views apply. The
		// cast throws ClassCastException when the task's workflow is not a data-entry workflow.
		if (pTask.isOverrideBOViews()) {
			for (final DETaskBOView taskBOView : pTask.getBOViews()) {
				views.add(taskBOView.getBOView());
			}
		} else {
			for (final DataEntryWorkflowBOView workflowBOView : ((DataEntryWorkflow) pTask.getHumanWorkflow()).getBOViews()) {
				views.add(workflowBOView.getBOView());
			}
		}
		return views;
	}

	/**
	 * @return the entities of the given business object views, in their order
	 */
	static Set<Entity> getEntities(final List<BusinessObjectView> pViews) {
		// The linked set drops duplicates and keeps each entity where it was first seen.
		final Set<Entity> entities = new LinkedHashSet<>();
		for (final BusinessObjectView view : pViews) {
			// Null views are skipped, as a view link may hold none.
			if (view == null) {
				continue;
			}
			for (final BOViewEntity viewEntity : view.getBOViewEntities()) {
				// The entity set directly on the view entity takes precedence over that of its
				// business object entity.
				if (viewEntity.getEntity() != null) {
					entities.add(viewEntity.getEntity());
				} else if (viewEntity.getBOEntity() != null) {
					entities.add(viewEntity.getBOEntity().getEntity());
				}
			}
			// The entities of the view's business object come after those listed by the view
			// itself.
			if (view.getBusinessObject() != null) {
				for (final BOEntity boEntity : view.getBusinessObject().getBOEntities()) {
					entities.add(boEntity.getEntity());
				}
			}
		}
		return entities;
	}

	/**
	 * @return the entities of the business object views of the workflow
	 */
	static Set<Entity> getEntities(final DataEntryWorkflow pWorkflow) {
		final List<BusinessObjectView> views = new ArrayList<>();
		for (final DataEntryWorkflowBOView workflowBOView : pWorkflow.getBOViews()) {
			views.add(workflowBOView.getBOView());
		}
		return getEntities(views);
	}
}
