package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.rap.rwt.RWT;

/**
 * Wizard Page used in the Business Object New Wizard.
 * To Edit the new Root BOEntity immediately create after on specific step during the wizard
 */
public class BusinessObjectNewRootEntityNamePage extends BOEntityNamePage implements IPageChangedListener{

    /** Created Element */
    private BOEntity mNewBOEntity = null;
    /**
     * True only while this page is the selected one, so leaving it can be told apart from other
     * page changes.
     */
    private boolean mCurrentPageDisplayed = false;

    public BusinessObjectNewRootEntityNamePage() {
        super();
        final Locale locale = RWT.getLocale();

        setTitle(Messages.getString("BusinessObjectNewRootEntityNamePage_Title", locale));//$NON-NLS-1$
        setDescription(Messages.getString("BusinessObjectNewRootEntityNamePage_Description", locale));//$NON-NLS-1$
    }

    @Override
    protected IDomainSubject getDomainObjectForPage() {
        // The root BOEntity is created once, on first access, and made the BusinessObject's root;
        // later calls reuse it.
        if (mNewBOEntity == null) {
            BusinessObject bo = (BusinessObject)super.getDomainObjectForPage() ;
            mNewBOEntity = bo.addBOEntity();
            bo.setRootBOEntity(mNewBOEntity);
        }

        return mNewBOEntity;
    }

	@Override
	public void pageChanged(PageChangedEvent pEvent) {
		if(this.equals(pEvent.getSelectedPage())) {
			mCurrentPageDisplayed = true;
		} else {
			// On leaving this page, copy the entity's name and label to the BusinessObject, but
			// only when auto-calculation is on.
			if(mCurrentPageDisplayed && mNewBOEntity.getBusinessObject().isAutoCalc()) {
				mNewBOEntity.getBusinessObject().setName(mNewBOEntity.getEntity().getName());
				mNewBOEntity.getBusinessObject().setLabel(mNewBOEntity.getEntity().getLabel());
			}
			mCurrentPageDisplayed = false;
		}
		
	}

}
