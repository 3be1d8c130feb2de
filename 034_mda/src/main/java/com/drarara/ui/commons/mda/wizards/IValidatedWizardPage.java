/*
 * Page validation hook; AbstractDefineForSelectionWizard.canFinish refuses to finish while any
 * such page returns false.
 */
package com.drarara.ui.commons.mda.wizards;

public interface IValidatedWizardPage
{
    boolean validate();
}
