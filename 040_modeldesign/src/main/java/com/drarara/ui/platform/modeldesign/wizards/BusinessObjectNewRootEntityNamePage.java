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
 * A Specialized page that creates the root BOEntity when the page is visited for the first time.
 * <p>
 * Wizard Page used in the Business Object New Wizard.
 * To Edit the new Root BOEntity immediately create after on specific step during the wizard
 */
public class BusinessObjectNewRootEntityNamePage extends BOEntityNamePage implements
      IPageChangedListener {

   /** Created Element */
   private BOEntity mNewBOEntity = null;

   /**
    * True only while this page is the selected one, so leaving it can be told apart from other
    * page changes.
    */
   private boolean  mCurrentPageDisplayed = false;

   public BusinessObjectNewRootEntityNamePage() {
      super();
      final Locale locale = RWT.getLocale();
      setTitle(Messages.getString("BusinessObjectNewRootEntityNamePage_Title", locale));
      setDescription(Messages.getString("BusinessObjectNewRootEntityNamePage_Description",
            locale));
   }

   @Override
   protected IDomainSubject getDomainObjectForPage() {
      // The root entity is created only once, on first request, so revisiting the page reuses the
      // same entity instead of adding another to the business object.
      // The root BOEntity is created once, on first access, and made the BusinessObject's root;
      // later calls reuse it.
      if (mNewBOEntity == null) {
         final BusinessObject bo = (BusinessObject) super.getDomainObjectForPage();
         mNewBOEntity = bo.addBOEntity();
         bo.setRootBOEntity(mNewBOEntity);
      }
      return mNewBOEntity;
   }

   @Override
   public void pageChanged(final PageChangedEvent pEvent) {
      // Records that this page is now shown, so the next change away from it can copy the entity
      // names.
      if (BusinessObjectNewRootEntityNamePage.this.equals(pEvent.getSelectedPage()))
         mCurrentPageDisplayed = true;
      else {
         // Name and label are copied only when leaving this page after it was shown, and only
         // while auto-calculation is on; mNewBOEntity is assumed set by then.
         // On leaving this page, copy the entity's name and label to the BusinessObject, but
         // only when auto-calculation is on.
         if (mCurrentPageDisplayed && mNewBOEntity.getBusinessObject().isAutoCalc()) {
            mNewBOEntity.getBusinessObject().setName(mNewBOEntity.getEntity().getName());
            mNewBOEntity.getBusinessObject().setLabel(mNewBOEntity.getEntity().getLabel());
         }
         mCurrentPageDisplayed = false;
      }
   }

}
