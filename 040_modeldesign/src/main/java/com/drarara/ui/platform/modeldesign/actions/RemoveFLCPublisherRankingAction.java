/*
 * Removes an FLCPublisherRanking from its owning ConsolidatorAttribute; accepts
 * FLCPublisherRanking selections only.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.FLCPublisherRanking;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveFLCPublisherRankingAction extends AbstractPojoRemoveAction{
	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove){
		// A null owner makes this a no-op; any other owner must be a ConsolidatorAttribute or the
		// cast fails.
		if (pOwner != null){
			((ConsolidatorAttribute)pOwner).removeFLCPublisherRanking((FLCPublisherRanking)pObjectToRemove);
        }
    }
	
	@Override
	public Class<?>[] getAcceptedClasses(){
		return (new Class[]{FLCPublisherRanking.class});
	}
}
