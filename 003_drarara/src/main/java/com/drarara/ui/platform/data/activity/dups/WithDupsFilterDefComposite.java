/*
 * Base composite for one way of defining the dups filter; subclasses supply the condition text and
 * the validation status providers, and its package-private constructor limits subclasses to this
 * package.
 */
package com.drarara.ui.platform.data.activity.dups;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Defines the filtering of the dups records  
 */
public abstract class WithDupsFilterDefComposite extends Composite{

    WithDupsFilterDefComposite(Composite pParent) {
        super(pParent, SWT.NONE);
    }

    public abstract String getCondition();

    public abstract IObservableList getValidationStatusProviders();

}
