/*
 * Editor base whose final addPages adds exactly one FormPage and hands that page's content
 * creation to the subclass.
 */
package com.drarara.ui.commons.util.editors;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * Form editor which will only contain a content in the single page
 * 
 */
public abstract class SinglePageFormEditor extends DrararaFormEditor {

	private static final String SINGLE_PAGE_ID = "singlePage";

	@Override
	protected final void addPages() {
		try {
			// The same constant is used as page id and page title. A PartInitException is rethrown
			// as an unchecked exception.
			addPage(new FormPage(this, SINGLE_PAGE_ID, SINGLE_PAGE_ID) {

				@Override
				protected void createFormContent(IManagedForm pManagedForm) {
					SinglePageFormEditor.this
							.createFormPageContent(pManagedForm);
				}
			});
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Called when the page builds its form, with that page's managed form.
	 */
	protected abstract void createFormPageContent(IManagedForm pManagedForm);
}
