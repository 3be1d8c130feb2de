/*
 * Narrows the generic component viewer to domain subjects as input and returns the context as the
 * MDA-specific type passed to the constructor.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;

/**
 * The base class for the UI Component Viewer.
 * 
 */
public abstract class AbstractMDAComponentViewer<T extends UIComponentDef>
		extends
		AbstractUIComponentViewer<T, IDomainSubject> {

	public AbstractMDAComponentViewer(final MDAUIComponentContext pUIComponentConfig,
			final T pComponentDef) {
		super(pUIComponentConfig, pComponentDef);
	}

	/**
	 * The cast holds as long as the superclass hands back the context given to the constructor.
	 */
	@Override
	protected MDAUIComponentContext getContext() {
		return (MDAUIComponentContext) super.getContext();
	}


}
