/*
 * Abstract wizard for entities: a name page comes first, followed by one of two primary-key
 * attribute pages chosen by whether the entity is fuzzy matched, and a child entity gets no key
 * page at all. Subclasses supply the entity through the protected field. A page-changing listener
 * converts child entities when leaving the name page and refreshes the key page being entered.
 * canFinish reuses getNextPage to learn whether a key page must be completed.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityType;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;

public abstract class AbstractEntityWizard
        extends AbstractDomainWizard<Entity>
{
    /**
     * Assigned by subclasses. The listener, getNextPage and canFinish dereference it, so it must
     * be set before the pages are navigated.
     */
    protected Entity entity = null;

    private EntityNamePage entityNamePage;
    private AbstractPKAttributePage nonFuzzyMatchedPkAttributePage;
    private AbstractPKAttributePage fuzzyMatchedEntityPkAttributePage;

    @Override
    public void addPages()
    {
        super.addPages();

        entityNamePage = new EntityNamePage();
        addPage( entityNamePage );

        nonFuzzyMatchedPkAttributePage = new NonFuzzyMatchedEntityPKAttributePage();
        addPage( nonFuzzyMatchedPkAttributePage );

        fuzzyMatchedEntityPkAttributePage = new FuzzyMatchedEntityPKAttributePage();
        addPage( fuzzyMatchedEntityPkAttributePage );

        ( ( WizardDialog ) getContainer() )
                .addPageChangingListener( new IPageChangingListener()
                {
                    @Override
                    public void handlePageChanging( PageChangingEvent pEvent )
                    {

                        if( pEvent.getCurrentPage() == entityNamePage )
                        {
                            // When leaving the name page with a parent set, the entity is
                            // converted to a child of that parent before any other page is shown.
                            if( entity.getParentEntity() != null )
                            {
                                entity.modifyToChildEntity( entity
                                        .getParentEntity() );
                            }
                            else
                            {
                                entity.getEntityType();
                                EntityType type = EntityType.ID_MATCHED;

                            }
                        }

                        Object targetPage = pEvent.getTargetPage();
                        if( targetPage instanceof AbstractPKAttributePage )
                            ( ( AbstractDomainWizardPage<?> ) targetPage )
                                    .updateInput();
                    }
                } );

    }

    @Override
    public Entity getObject()
    {
        return entity;
    }

    @Override
    public IWizardPage getNextPage( IWizardPage pPage )
    {
        // Example: an entity with no parent that is fuzzy matched gets the fuzzy key page, while
        // an entity with a parent gets null, making the name page its last page. No page follows
        // either key page.
        if( pPage == entityNamePage )
        {
            // si l'entité n'est pas un enfant , on passe a la page
            // "Identifiant"
            if( entity.getParentEntity() == null )
                if( entity.isFuzzyMatched() )
                    return fuzzyMatchedEntityPkAttributePage;
                else
                    return nonFuzzyMatchedPkAttributePage;
            return null;
        }
        return null;
    }

    @Override
    public boolean canFinish()
    {
        if( !entityNamePage.isPageComplete() )
            return false;
        else
        {
            // pour les autres pages, l'entité dois etre valide
            IWizardPage idDefPage = getNextPage( entityNamePage );
            // When a key page applies, Finish needs that page to be current and complete; for a
            // child entity, a complete name page is enough.
            if( idDefPage != null )
            {
                if( getContainer().getCurrentPage() == idDefPage
                        && idDefPage.isPageComplete() )
                    return true;

                return false;
            }
            return true;
        }
    }
}
