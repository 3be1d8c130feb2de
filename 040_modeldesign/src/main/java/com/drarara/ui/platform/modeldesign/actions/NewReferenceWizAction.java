/*
 * Supplies the AbstractWizCreateAction hooks with constant types: Model as owner, Reference as
 * child and ReferenceWizard as the wizard.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.ReferenceWizard;

	/**
	 * Represents the wizard action to create a Reference.
	 * 
	 *
	 */
	public class NewReferenceWizAction extends AbstractWizCreateAction {

		/**
		 * The owner and child types are fixed for the class, so every instance reports the same
		 * pair regardless of its state.
		 */
		@Override
		protected Class<? extends IDomainSubject> getOwnerClass() {
			return Model.class;
		}

		@Override
		protected Class<? extends IDomainSubject> getChildClass() {
			return Reference.class;
		}

		@Override
		public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
			return ReferenceWizard.class;
		}
		
		
		
	}
