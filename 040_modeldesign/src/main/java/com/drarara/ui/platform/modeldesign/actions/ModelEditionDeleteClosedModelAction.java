/*
 * Deletes one or more selected model editions, but only after the model edition manager confirms
 * that all of them can be deleted. If any edition breaks a deletion constraint, an error dialog
 * lists up to ten distinct reasons and nothing is deleted; otherwise the user is asked to confirm.
 * The nested worker then deletes the editions one at a time under a progress monitor. It counts
 * deleted models and objects, and it records error messages instead of stopping at the first
 * failure. postProcess reads that state to show either a summary or the errors, so it must run
 * after the worker.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.platform.md.core.modeledition.IModelEditionMgr;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.modeledition.ModelEditionStateException;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.commons.dialog.SimpleErrorMessagesDialog;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IWorkbenchSite;

public class ModelEditionDeleteClosedModelAction extends AbstractMDAAction
{


	@Override
	public Object executeAction(ActionSelection pActionSelection) {

		final IWorkbenchSite site = getSite();
		// Every dialog in this action needs the site's shell, so a missing site fails here rather
		// than deeper in the flow.
		if(site == null){
			throw new IllegalStateException("No instance of IWorkbenchSite available on this action");
		}

		final Locale locale = RWT.getLocale();
	    final IModelEditionMgr modelEditionMgr = new ModelEditionMgr(MDAContext.instance().getDomainManager(),
				CoreServicesLocator.instance().getComponentRegistryService(),
				CoreServicesLocator.instance().getDashboardDomainService(),
				CoreServicesLocator.instance().getNextGenModelAccessService(),
				CoreServicesLocator.instance().getNextGenModelValidationService(),
				CoreServicesLocator.instance().getPurgeService());

		final ModelEdition[] selection = pActionSelection.getElements(ModelEdition[].class);
	    // Arrays.asList gives a fixed-size view of the array; the code below only streams over it
	    // and iterates it.
	    final Collection<ModelEdition> modelEditions = Arrays.asList(selection);

	    if (!confirmDeletion(site, locale, modelEditionMgr, modelEditions)) {
			return null;
		}

	    final DeleteWorker worker = new DeleteWorker(site, locale, modelEditionMgr,
				modelEditions);
	    // The worker's counters and errors are filled during this call and read afterwards.
	    RunnableWithProgressUtil.runWithProgress(site.getShell(), worker, false);
	    // postProcess relies on the state that run left in the worker, so it must come after
	    // runWithProgress.
	    worker.postProcess();

		return null;
	}

	private boolean confirmDeletion(IWorkbenchSite site, Locale locale, IModelEditionMgr modelEditionMgr, Collection<ModelEdition> selection) {
		final Collection<IDValue> idValues = selection.stream()
				.map(ModelEdition::getIDValue)
				.toList();
		// The map has entries only for editions with unmet constraints, so an empty map means
		// every selected edition may be deleted.
		final Map<ModelEdition, Collection<ModelEditionStateException>> unmetConstraints = modelEditionMgr.ensureDeletable(idValues);
		if (unmetConstraints.isEmpty()) {
			return MessageDialog.openQuestion(site.getShell(), Messages.getString("ModelEditionDeleteClosedModelAction_ConfirmTitle", locale),
					Messages.getString("ModelEditionDeleteClosedModelAction_ConfirmMessage", locale, selection.size()));
		}
		// Collecting into a set removes duplicate messages, so a reason shared by several editions
		// appears once; the order of the listed reasons is not fixed.
		final Collection<String> constraintDetails = unmetConstraints.values().stream()
				.flatMap(ex -> ex.stream().map(Throwable::getMessage))
				.collect(Collectors.toSet());
		final String formattedDetails;
		// For example, 14 distinct reasons produce the first ten as "-a\n-b…" followed by "\n-
		// ...\n" to mark the omitted ones, while 3 reasons produce "-a\n-b\n-c\n".
		if (constraintDetails.size() > 10) {
			formattedDetails = constraintDetails.stream()
					.limit(10)
					.collect(Collectors.joining("\n-", "-", "\n- ...\n"));
		} else {
			formattedDetails = constraintDetails.stream()
					.collect(Collectors.joining("\n-", "-", "\n"));
		}

		final String title;
		final String message;
		// The singular or plural wording depends on how many editions failed, not on how many
		// messages there are, and the plural text also shows that count.
		if (unmetConstraints.size() == 1) {
			title = Messages.getString("ModelEditionDeleteClosedModelAction_OneNotReadyTitle", locale);
			message = Messages.getString("ModelEditionDeleteClosedModelAction_OneNotReady", locale, formattedDetails);
		} else {
			title = Messages.getString("ModelEditionDeleteClosedModelAction_ManyNotReadyTitle", locale);
			message = Messages.getString("ModelEditionDeleteClosedModelAction_ManyNotReady", locale, unmetConstraints.size(), formattedDetails);
		}
		MessageDialog.openError(site.getShell(), title, message);
		// Returning false blocks deletion of the whole selection, including editions that passed
		// the check.
		return false;
	}



	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return hasReadWriteAccess(pActionSelection);
	}



	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// Edition status is not checked here; whether an edition can be deleted is decided at
		// execution time by ensureDeletable.
		if (!pActionSelection.isEmpty()
				&& Arrays.stream(pActionSelection.getElements())
						.allMatch(o -> ModelEdition.class.isAssignableFrom(o.getClass()))) {
			return true;
		}
		return false;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { ModelEdition.class };
	}


	/**
	 * Holds the state of one deletion run; its counters are never reset, so each instance serves a
	 * single execution.
	 */
	private static class DeleteWorker implements ISemRunnableWithProgress {

		private final IWorkbenchSite site;
		private final Locale locale;
		private final IModelEditionMgr modelEditionMgr;
		private final Collection<ModelEdition> selection;
		/**
		 * The size is captured once and used both for the progress total and for the failure
		 * summary.
		 */
		private final int selectionSize;

		private long deletedObjects = 0L;
		private int deletedModels = 0;
		private final List<String> errors = new ArrayList<>();

		private DeleteWorker(IWorkbenchSite site, Locale locale, IModelEditionMgr modelEditionMgr,
				Collection<ModelEdition> selection) {
			this.site = site;
			this.locale = locale;
			this.modelEditionMgr = modelEditionMgr;
			this.selection = selection;
			this.selectionSize = selection.size();
		}

		@Override
		public void run(ISemProgressMonitor pProgressMonitor)
				throws OperationCanceledException {
			// Each edition is weighted at 1000 units, so for example 3 editions give a total of
			// 3000 and each successful deletion adds a third.
			pProgressMonitor.beginJob(Messages.getString("ModelEditionDeleteClosedModelAction_Deleting", locale, selectionSize),
					1000 * selectionSize);

			for (final ModelEdition modelEdition : selection) {
				try {
					pProgressMonitor.task(modelEdition.toString());
					// An empty Optional from the manager counts as zero objects, but the edition
					// is still counted as a deleted model.
					deletedObjects += modelEditionMgr
							.deleteClosedModelEdition(modelEdition.getIDValue(), locale)
							.orElse(0L);
					deletedModels++;
					pProgressMonitor.worked(1000);
				} catch (Exception e) {
					errors.add(e.getMessage());
				}
			}

			pProgressMonitor.done();
		}

		private void postProcess() {
			// The success dialog is shown only when no edition failed; it reports deleted models
			// and the total of deleted objects.
			if(errors.isEmpty()) {
				MessageDialog.openInformation(site.getShell(),
						Messages.getString("ModelEditionDeleteClosedModelAction_ResOKTitle", locale),
						Messages.getString("ModelEditionDeleteClosedModelAction_ResOK", locale,
								deletedModels, deletedObjects));
				return;
			}

			// The failure summary shows deleted models out of the selection size, deleted objects
			// and the error count, and the dialog also lists each collected message.
			SimpleErrorMessagesDialog.openError(site.getShell(),
					Messages.getString("ModelEditionDeleteClosedModelAction_ResKOTitle", locale),
					Messages.getString("ModelEditionDeleteClosedModelAction_ResKO", locale,
							deletedModels, selectionSize, deletedObjects, errors.size())
					, errors);
		}
	}
}
