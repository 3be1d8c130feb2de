/*
 * A wizard that yields a result filter and reports whether that filter must be persisted.
 */
package com.drarara.ui.platform.console.wizards;

import org.eclipse.jface.wizard.IWizard;

public interface IFilterWizard<T> extends IWizard {

	boolean hasNewFilterToPersist();

	T getResultFilter();

}
