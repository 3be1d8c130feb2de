/*
 * Supplies the type-specific parts of a pojo remove action: it accepts only RLCPublisherRanking
 * selections and detaches the ranking by casting the owner to Consolidator and asking it to remove
 * that ranking.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.RLCPublisherRanking;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * An action to remove a {@link RLCPublisherRanking} from a {@link Consolidator}.
 */
public class RemoveRLCPublisherRankingAction extends AbstractPojoRemoveAction
{

    @Override
    public void removeDomainSubject( IDomainSubject pOwner, IDomainSubject pObjectToRemove )
    {
        // A null owner makes the call do nothing; an owner that is not a Consolidator, or an
        // object that is not an RLCPublisherRanking, fails with ClassCastException.
        if ( pOwner != null )
        {
            ( ( Consolidator ) pOwner ).removeRLCPublisherRanking( ( RLCPublisherRanking ) pObjectToRemove );
        }
    }

    @Override
    public Class<?>[] getAcceptedClasses()
    {
        return new Class<?>[] { RLCPublisherRanking.class };
    }
}
