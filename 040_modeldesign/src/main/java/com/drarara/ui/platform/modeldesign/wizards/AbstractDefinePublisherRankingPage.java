/*
 * Abstract wizard page where the user picks and orders publishers for a consolidating object of
 * type CONSO, with available publishers on the source side and ranked publishers on the target
 * side. The constructor reads the existing rankings through the abstract hooks and fills both
 * lists before handing them to the sorter. updatePublisherRanking later writes the target order
 * back as ranks, creating and removing PR objects through the same hooks. Subclasses bind CONSO
 * and PR to a concrete consolidator and ranking class.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.md.domain.model.AbstractPublisherRanking;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.commons.mda.wizards.IValidatedWizardPage;
import com.drarara.ui.commons.util.wizards.SourceTargetSorterPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.rap.rwt.RWT;

public abstract class AbstractDefinePublisherRankingPage<CONSO, PR extends AbstractPublisherRanking>
        extends SourceTargetSorterPage<Publisher>
        implements IValidatedWizardPage, IValueChangeListener
{
    private CONSO mConso;

    private List<Publisher> mCandidatePublisher = new ArrayList<Publisher>();
    /**
     * Initial target content, filled in ascending rank order.
     */
    private List<Publisher> mConsolidatorPublisher = new ArrayList<Publisher>();

    public AbstractDefinePublisherRankingPage(
            IWorkUnit pWorkUnit,
            CONSO pConso, Class<PR> pPubRankingClass )
    {
        super( "AbstractDefinePublisherRankingPage", //$NON-NLS-1$
                pWorkUnit
                        .getMetadataProvider()
                        .getMetaModel()
                        .getClassPluralLabel( pPubRankingClass, RWT.getLocale() ),
                pWorkUnit
                        .getMetadataProvider()
                        .getMetaModel()
                        .getClassDescription( pPubRankingClass, RWT.getLocale() ),
                Messages.getString( "AbstractDefinePublisherRankingPage_AvailablePublishers", RWT.getLocale() ), //$NON-NLS-1$
                Messages.getString( "AbstractDefinePublisherRankingPage_DefinedPublishers", RWT.getLocale() ), //$NON-NLS-1$
                ObjectUtils.propertyComparator( "label" ), //$NON-NLS-1$
                AbstractDomainWizardPage.createDefaultDomainLabelProvider( pWorkUnit ),
                true );

        mConso = pConso;

        // initialize must run before setInput, because it fills the target list and reassigns the
        // candidate list. The abstract hooks are called here, during construction of the
        // superclass part, so implementations cannot rely on subclass instance fields, which are
        // still unassigned at this point.
        initialize();
        setInput( mCandidatePublisher, mConsolidatorPublisher );
        setImageDescriptor( MDAUIContext.instance().getImageProvider()
                .getLargeImageDescriptorForClass(
                        getConsoClass( mConso ) ) );
    }

    protected abstract Class<CONSO> getConsoClass( CONSO pConso );

    protected abstract Collection<PR> getPublishersRanking(
            CONSO pConso );

    protected abstract PR createPublisherRanking(
            CONSO pConso );

    protected abstract PR createPublisherRanking(
            CONSO pConso,
            Publisher pPublisher,
            int pRank );

    protected abstract void removePublisherRanking(
            CONSO pConso,
            PR pPublisherRanking );

    /**
     * When rankings exist, the candidates come from the ranking with the lowest rank. Otherwise a
     * throwaway ranking is created only to read its candidate list and is removed straight away.
     * Example: rankings B at rank 2 and A at rank 1 sort to A, B, so the target starts as [A, B]
     * and the candidates are read from A's ranking.
     */
    private void initialize()
    {
        Collection<Publisher> candidates = null;
        if( !getPublishersRanking( mConso ).isEmpty() )
        {

            Collection<PR> actual = ListUtil
                    .sortedCopy(
                            getPublishersRanking( mConso ),
                            ObjectUtils.propertyComparator( "rank" ) ); //$NON-NLS-1$

            Iterator<PR> iterator = actual.iterator();

            PR ranking = iterator.next();
            candidates = ranking.getPublisherCandidates();

            mConsolidatorPublisher.add( ranking.getPublisher() );

            while( iterator.hasNext() )
            {
                mConsolidatorPublisher.add( iterator.next().getPublisher() );
            }

        }
        else
        {
            PR ranking = createPublisherRanking( mConso );
            candidates = ranking.getPublisherCandidates();
            removePublisherRanking( mConso, ranking );
        }
        // Copied into a new list so the sorter works on its own list rather than on the collection
        // the ranking returned.
        mCandidatePublisher = new ArrayList<Publisher>( candidates );
    }

    /**
     * The page is valid only while at least one publisher sits on the target side.
     */
    public boolean validate()
    {
        if( getTargetList().size() > 0 )
            return true;

        return false;
    }

    @Override
    public void handleValueChange( ValueChangeEvent pEvent )
    {
        // Makes the container re-query page state, so the buttons follow validate whenever an
        // observed value changes.
        getWizard().getContainer().updateButtons();
    }

    /**
     * Rankings are matched to publishers through a map keyed by publisher, so the publisher's
     * equals and hashCode decide which ranking is reused. Example: existing A at rank 1 and B at
     * rank 2 with a target of [C, A] creates C at rank 1, moves A to rank 2 and removes B. If two
     * rankings share a publisher, only the one put into the map last is updated or removed.
     */
    public void updatePublisherRanking()
    {
        List<Publisher> newPublisher = getTargetList();
        Map<Publisher, PR> currentPublishers = new HashMap<>();

        for( PR publisherRanking : getPublishersRanking( mConso ) )
        {
            currentPublishers.put( publisherRanking.getPublisher(),
                    publisherRanking );
        }

        // on reorganise les rangs des publisher existants
        for( int i = 0; i < newPublisher.size(); i++ )
        {
            Publisher publisher = newPublisher.get( i );
            PR currentRanking = currentPublishers.get( publisher );
            if( currentRanking != null )
            {
                currentRanking.setRank( i + 1 );
            }
            else
            {
                createPublisherRanking( mConso, publisher, i + 1 );
            }
        }
        // on supprime les rankings qui ne sont plus la
        for( PR ranking : currentPublishers.values() )
        {
            if( !newPublisher.contains( ranking.getPublisher() ) )
            {
                removePublisherRanking( mConso, ranking );
            }
        }

    }
}
