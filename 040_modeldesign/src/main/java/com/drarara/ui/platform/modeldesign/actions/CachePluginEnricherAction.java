/*
 * Creates an enricher cache for a single selected plugin enricher and pre-fills it from that
 * enricher before showing a wizard. It picks a work unit first: the one from an editor already
 * open on the enricher's closest editable owner (its nested unit if present), or else a new unit
 * in the enricher's realm. The enricher is re-read from that unit, and the wizard's new cache
 * object gets the enricher's plugin ID, batch size, parameters and output names. If the user
 * finishes the wizard, the cache is linked to the enricher. A newly created unit is then opened in
 * an editor without saving, so the user must save to persist it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.platform.md.domain.model.EnricherCache;
import com.drarara.platform.md.domain.model.EnricherCacheParam;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.PluginEnricherParam;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractDefineAction;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.EnricherCacheWizard;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

public class CachePluginEnricherAction extends AbstractDefineAction {

	public CachePluginEnricherAction() {
		// nothing to do
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { PluginEnricher.class };
	}

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		// Stays null unless an open editor supplies a unit; the null check further down relies on
		// that.
		IWorkUnit lUnit = null;

		// Reuse the work unit of an editor already open on the enricher's owner, if any
		final IDomainSubject lPotentialEditorSubject = MDAEditorUtility
				.getClosestEditableOwner((IDomainSubject) pActionSelection.getFirstElement());
		if (lPotentialEditorSubject != null) {
			final AbstractDomainEditor lEditor = MDAEditorUtility.getEditorForEditableDomainSubject(lPotentialEditorSubject, this.getSite());
			if (lEditor != null) {
				// A nested work unit, when one exists, takes precedence over the editor's
				// top-level unit, so the edits land in the innermost unit.
				lUnit = lEditor.getWorkUnit().hasNested() ? lEditor.getWorkUnit().getNestedWorkUnit() : lEditor.getWorkUnit();
			}
		}

		// Otherwise create a new work unit
		boolean lWorkUnitCreated = false;
		final PluginEnricher lSel = (PluginEnricher) pActionSelection.getFirstElement();
		if (lUnit == null) {
			lUnit = MDASessionContext.instance().createWorkUnit(lSel.getRealmID(), null);
			lWorkUnitCreated = true;
		}
		// The selected enricher may belong to another unit, so it is looked up by ID in the chosen
		// unit so that all reads and writes go through that unit.
		final PluginEnricher lPe = lUnit.getObjectByID(PluginEnricher.class, lSel.getIDValue());

		final EnricherCacheWizard lWizard = new EnricherCacheWizard();
		lWizard.init(lUnit, lPe.getEntity().getModel());
		final WizardDialog lDlg = new WizardDialog(this.getSite().getShell(), lWizard);

		// The cache object is taken from the wizard before the dialog opens, so it is pre-filled
		// before the user sees the wizard pages.
		EnricherCache lNewCache = lWizard.getObject();

		if (lPe.getPluginID() != null) {
			lNewCache.setPluginIdOrRestClientName(lPe.getPluginID());
		}
		if (lPe.getBatchUpdateSize() != null) {
			lNewCache.setBatchUpdateSize(lPe.getBatchUpdateSize());
		}
		// Each enricher parameter becomes one new cache parameter with the same name and value.
		for (final PluginEnricherParam lParam : lPe.getPluginParams()) {
			final EnricherCacheParam lP = lNewCache.addEnricherCacheParam();
			lP.setParamName(lParam.getParamName());
			lP.setValue(lParam.getValue());
		}
		// Output names are comma-joined and null names are skipped. For example, outputs "a", null
		// and "b" give "a,b". With no outputs, the output list is left unset.
		if (!lPe.getPluginOutputs().isEmpty()) {
			lNewCache.setOutputList(Joiner.on(",")
					.join(FluentIterable.from(lPe.getPluginOutputs()).filter((PluginEnricherOutput output) -> output.getOutputName() != null)
							.transform((PluginEnricherOutput output) -> output.getOutputName())));
		}

		// The dialog is modal, so this call blocks until the user finishes or cancels. Only
		// Window.OK leads to linking the cache.
		final int lRetcode = lDlg.open();
		if (lRetcode == Window.OK) {
			// The cache is read back by ID from the unit before it is linked, so the enricher
			// references the unit's instance.
			lNewCache = lUnit.getObjectByID(EnricherCache.class, lNewCache.getIDValue());
			lPe.setEnricherCache(lNewCache);
			// A reused editor unit already shows the change in its editor, so only a unit created
			// here needs an editor opened on the enricher's editable owner.
			if (lWorkUnitCreated) {
				// Open in editor, we don't save, the user has to do it to persist the cache
				// setup.
				final IDomainSubject lActualEditableOwner = MDAEditorUtility.getClosestEditableOwner(lPe);
				MDAEditorUtility.editDomainSubject(this.getSite(), (WorkUnit) lUnit, lActualEditableOwner, lPe, true);
			}
		}

		return null;
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// Can only create a cache for an enricher if no cache has already been defined
		if (super.internalIsActionEnabled(pActionSelection)) {
			// Enabled only for exactly one selected element whose cache is not yet set.
			if (pActionSelection.size() == 1L && ((PluginEnricher) pActionSelection.getFirstElement()).getEnricherCache() == null) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
