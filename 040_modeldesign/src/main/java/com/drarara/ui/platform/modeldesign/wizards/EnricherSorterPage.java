/*
 * Wizard page that lets the user reorder the enrichers of one Entity using the list controls of
 * ListGroupSorterPage. The order lives in each enricher's posInEntity. The list is shown sorted by
 * that property, and moving an enricher swaps its position value with the one it replaces. The
 * page always validates, and value changes only refresh the wizard buttons.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.wizards.IValidatedWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.rap.rwt.RWT;

public class EnricherSorterPage extends ListGroupSorterPage<AbstractEnricher> implements IValidatedWizardPage,
        IValueChangeListener {
    private Entity mEntity;

    public EnricherSorterPage(IWorkUnit pWorkUnit, Entity pEntity) {
        super(EnricherSorterPage.class.getSimpleName(), pWorkUnit.getMetadataProvider().getMetaModel()
                .getClassPluralLabel(AbstractEnricher.class, RWT.getLocale()), pWorkUnit.getMetadataProvider()
                .getMetaModel().getClassDescription(AbstractEnricher.class, RWT.getLocale()), Messages.getString(
                "EnricherSorterPage_Enrichers", RWT.getLocale()), pWorkUnit);

        mEntity = pEntity;
        // The page works directly on the entity's own enricher collection.
        setInput(mEntity.getEnrichers());
    }

    @Override
    protected void processSubjectMoving(AbstractEnricher pSelectedSubject, AbstractEnricher pReplacedSubject) {
        // Only the two position values are swapped. For example, positions 2 and 5 become 5 and 2,
        // and all other enrichers keep their positions.
        int posSelected = pSelectedSubject.getPosInEntity();
        int posReplaced = pReplacedSubject.getPosInEntity();

        pSelectedSubject.setPosInEntity(posReplaced);
        pReplacedSubject.setPosInEntity(posSelected);

    }

    @Override
    protected Collection<AbstractEnricher> getSortedCollection(Collection<AbstractEnricher> pCol) {
        // Returns a sorted copy ordered by posInEntity, leaving the order of the passed collection
        // untouched.
        return ListUtil.sortedCopy(pCol, ObjectUtils.propertyComparator(new String[]{"posInEntity"}));
    }


    /** {@inheritDoc} */
    @SuppressWarnings("javadoc")
    @Override
    public boolean validate() {
        return true;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("javadoc")
    @Override
    public void handleValueChange(ValueChangeEvent pEvent) {
        // Relies on the page already belonging to a wizard that has a container.
        getWizard().getContainer().updateButtons();
    }

}
