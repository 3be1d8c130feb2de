/*
 * Bulk-edit action for several AtomicAttributes selected together. It saves the realm's open
 * editors, opens a work unit as the current user and loads every selected attribute into it. It
 * then shows ModifyAttributesWizard on the first attribute. On OK it copies seven properties from
 * that template to the others, then persists and closes the work unit.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.wizard.WizardDialog;

public class ModifyMultipleAttributesAction
        extends AbstractMDAAction {

    @Override
    protected boolean internalIsActionEnabled(
            final ActionSelection pActionSelection) {
        // Needs more than one element, a single selected class, and an AtomicAttribute as the
        // first element. Two attributes enable the action, while one attribute, or attributes
        // mixed with another type, disable it.
        if (pActionSelection.getElements().length > 1
                && pActionSelection.getSelectedClasses().size() == 1
                && pActionSelection
                .getFirstElement() instanceof AtomicAttribute) {
            return true;
        }
        return false;
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class[] { AtomicAttribute.class };
    }

    /**
     * The user name from the current authentication is used as the work unit's owner.
     */
    public String currentUser() {
        return new SecurityContextHelper(
                CoreServicesLocator.instance().getPlatformAuthorizationsProvider())
                .getCurrentUserAuth().userName();
    }

    @Override
    public Object executeAction(final ActionSelection pActionSelection) {
        final Set<Entity> involvedEntities = new HashSet<>();
        for (final Object elem : pActionSelection.getElements()) {
            if (elem instanceof AtomicAttribute) {
                involvedEntities.add(((AtomicAttribute) elem).getEntity());
            }
        }

        RealmID realmId = ((IDomainSubject) pActionSelection.getFirstElement())
                .getRealmID();
        // Nothing happens unless saveMDAEditors returns true for the realm of the first element.
        if (MDAEditorUtility.saveMDAEditors(realmId, getSite())) {
            WorkUnitMgr wuMgr = MDASessionContext.instance()
                    .getWorkUnitMgr(realmId);
            WorkUnit wu = wuMgr.createWorkUnit(currentUser(), null);
            try {
                List<AtomicAttribute> atoAttrs = new ArrayList<>();

                for (Object atomicAttribute : pActionSelection.getElements()) {
                    // Each selected element is looked up by ID in the new work unit, so the wizard
                    // and the copy loop change the work unit's objects, in selection order.
                    atoAttrs.add(wu.getObjectByID(
                            AtomicAttribute.class,
                            ((IDomainSubject) atomicAttribute)
                                    .getIDValue()));
                }
                // The first selected attribute acts as the template that the wizard page edits
                // directly.
                AtomicAttribute templateAttr = atoAttrs.get(0);
                ModifyAttributesWizard multiWizard = new ModifyAttributesWizard(
                        wu, templateAttr, atoAttrs);
                WizardDialog dlg = new WizardDialog(getSite().getShell(),
                        multiWizard);
                int ret = dlg.open();
                if (ret == WizardDialog.OK) {
                    // Starts at 1 to skip the template. For a selection A, B, C, both B and C
                    // receive A's type, length, scale, precision, mandatory flag and both
                    // validation scopes.
                    for (int i = 1; i < atoAttrs.size(); i++) {
                        AtomicAttribute attr = atoAttrs.get(i);
                        attr.setAbstractAtomicType(
                                templateAttr.getAbstractAtomicType());
                        attr.setLength(templateAttr.getLength());
                        attr.setScale(templateAttr.getScale());
                        attr.setPrecision(templateAttr.getPrecision());
                        attr.setMandatory(templateAttr.isMandatory());
                        attr.setMandatoryValidationScope(
                                templateAttr.getMandatoryValidationScope());
                        attr.setLOVValidationScope(
                                templateAttr.getLOVValidationScope());

                    }
                }
                // Runs after the dialog closes, whatever code it returned.
                wu.persist();

            }
            finally {
                // The work unit is closed even if loading, the dialog or persist throws.
                wuMgr.closeWorkUnit(wu);
            }
        }
        return null;
    }

    @Override
    protected boolean isActionAuthorized(
            final ActionSelection pActionSelection) {
        // Writing changes needs read-write access to the selection.
        return hasReadWriteAccess(pActionSelection);
    }

}
