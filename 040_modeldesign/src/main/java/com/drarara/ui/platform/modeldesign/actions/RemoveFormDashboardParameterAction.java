/*
 * Removes a FormDashboardParameter from the FormDashboard that owns it, delegating the detach to
 * FormDashboard.removeFormDashboardParameter. The action accepts FormDashboardParameter objects
 * only.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormDashboardParameter;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveFormDashboardParameterAction extends AbstractPojoRemoveAction {

    /**
     * Created once and returned unchanged by every getAcceptedClasses call.
     */
    private static final Class<?>[] ACCEPTED = { FormDashboardParameter.class };

    @Override
    public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
        // Removal runs only for a non-null owner. That owner must be a FormDashboard and the
        // object a FormDashboardParameter, or the casts throw ClassCastException.
        if (pOwner != null) {
            FormDashboard lFormDashboard = (FormDashboard) pOwner;
            lFormDashboard.removeFormDashboardParameter((FormDashboardParameter) pObjectToRemove);
        }
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        return ACCEPTED;
    }
}
