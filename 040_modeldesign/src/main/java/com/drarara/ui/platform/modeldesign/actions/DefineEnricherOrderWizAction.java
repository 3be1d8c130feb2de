/*
 * Create action declared for Entity owners with AbstractEnricher children that opens
 * DefineEnricherOrderWizard. It adds no behavior of its own, so selection handling, enablement and
 * running the wizard all come from AbstractWizCreateAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefineEnricherOrderWizard;

public class DefineEnricherOrderWizAction  extends AbstractWizCreateAction
{
    @Override
    protected Class<? extends IDomainSubject> getOwnerClass() {
        return Entity.class;
    }

    @Override
    protected Class<? extends IDomainSubject> getChildClass() {
        return AbstractEnricher.class;
    }

    @Override
    public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
        return DefineEnricherOrderWizard.class;
    }
}
