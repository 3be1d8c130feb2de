package com.drarara.ui.platform.admin.actions;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static java.util.Arrays.stream;
import static java.util.Objects.requireNonNull;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.datahub.datanotif.DataNotificationService;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.repository.domain.repository.DataNotification;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractDefineAction;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.AdminUIUtil;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.eclipse.swt.widgets.Shell;

public abstract class AbstractDataNotificationAction extends AbstractDefineAction {

	private static final Class<?>[] ACCEPTED_CLASS = {
			DataNotification.class
	};

	@Override
	public final Class<?>[] getAcceptedClasses() {
		// Returns a copy so a caller cannot change the shared array that defines which classes
		// this action accepts.
		return ACCEPTED_CLASS.clone();
	}

	@Override
	protected final boolean internalIsActionEnabled(ActionSelection actionSelection) {
		// Only the first element is type-checked; later elements are assumed to be data
		// notifications as well.
		if (!(actionSelection.getFirstElement() instanceof DataNotification)) {
			return false;
		}
		final var editor = editor(actionSelection);
		// Disabled while the owning editor has unsaved changes, so running the action never mixes
		// with pending edits; with no editor open, only the other checks apply.
		return super.internalIsActionEnabled(actionSelection) && isEnabled(actionSelection)
				&& (editor == null || !editor.isDirty());
	}

	/**
	 * Subclass hook for extra enablement rules, evaluated after the base checks.
	 */
	protected abstract boolean isEnabled(ActionSelection actionSelection);

	/**
	 * Finds the open editor for the closest editable owner of the first selected element, or null
	 * when there is none.
	 */
	@Nullable
	private AbstractDomainEditor editor(ActionSelection actionSelection) {
		final IDomainSubject potentialEditorSubject = MDAEditorUtility
				.getClosestEditableOwner((IDomainSubject) actionSelection.getFirstElement());
		if (potentialEditorSubject == null) {
			return null;
		}
		return MDAEditorUtility.getEditorForEditableDomainSubject(potentialEditorSubject,
				requireNonNull(getSite()));
	}

	@Override
	public final Object executeAction(ActionSelection actionSelection) {
		if (!(actionSelection.getFirstElement() instanceof DataNotification)) {
			return FALSE;
		}
		final Map<String, Object> executeOptions = new HashMap<>();
		// A false return from the hook cancels the whole run before any notification is touched;
		// hooks may put values in the options map for execute and afterExecute.
		if (!beforeExecute(actionSelection.getElements(DataNotification[].class), executeOptions)) {
			return FALSE;
		}
		final IWorkUnit unit;
		final AbstractDomainEditor editor = editor(actionSelection);
		if (editor != null) {
			// The editor reads its notification again first: its copy was read when it opened, and
			// an active notification's row changes at each batch.
			editor.refresh();
			// When the editor has a nested work unit, changes are persisted there rather than in
			// the outer unit.
			unit = editor.getWorkUnit().hasNested() ? editor.getWorkUnit().getNestedWorkUnit()
					: editor.getWorkUnit();
		} else {
			// Without an open editor, the notifications are read afresh in a new work unit, closed
			// after its persist: the tree's copies were read with the tree, and an active
			// notification's row changes at each batch.
			unit = MDASessionContext.instance().createWorkUnit(
					((DataNotification) actionSelection.getFirstElement()).getRealmID(), null);
		}
		final Map<DataNotification, ExecutionException> executionExceptions = new HashMap<>();
		// The copy of each notification in the unit that is persisted is changed: the editor's or
		// the new one.
		// One failing notification does not stop the others; its exception is recorded and the
		// loop goes on.
		stream(actionSelection.getElements(DataNotification[].class)).forEach(it -> {
			try {
				execute(unit.getObjectByID(DataNotification.class, it.getIDValue()), executeOptions);
			} catch (ExecutionException e) {
				executionExceptions.put(it, e);
			}
		});
		if (unit != null) {
			// Persisted once after all notifications are processed, including when some failed.
			unit.persist();
		}
		if (editor != null) {
			editor.refresh();
		} else {
			unit.close();
		}
		// Called with an empty map when every execution succeeded.
		afterExecute(executionExceptions, executeOptions);
		// The tree is read again, so that its menu follows the stored state.
		AdminUIUtil.getDataEditionsNavigatorView().refresh();
		// Returns TRUE even when some notifications failed; failures reach subclasses only through
		// afterExecute.
		return TRUE;
	}

	protected Shell shell() {
		return requireNonNull(getSite()).getShell();
	}

	protected DataNotificationService dataNotificationService() {
		return ApplicationContextImpl.instance().getDataNotificationService();
	}

	protected boolean beforeExecute(DataNotification[] dataNotifications,
			Map<String, Object> executeOptions) {
		return true;
	}

	protected void afterExecute(Map<DataNotification, ExecutionException> executionExceptions,
			Map<String, Object> executeOptions) {
		// Do nothing
	}

	protected abstract void execute(DataNotification dataNotification,
			Map<String, Object> executeOptions) throws ExecutionException;

	/**
	 * Checked failure for a single notification, gathered by executeAction instead of ending the
	 * run.
	 */
	protected static class ExecutionException extends Exception {
		protected ExecutionException(String message) {
			super(message);
		}
	}
}
