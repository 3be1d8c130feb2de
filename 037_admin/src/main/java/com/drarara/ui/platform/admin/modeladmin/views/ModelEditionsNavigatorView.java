/*
 * Navigator view for the repository objects of type RootModel, built by passing that class to the
 * generic repository navigator base.
 */
package com.drarara.ui.platform.admin.modeladmin.views;

import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.ui.platform.product.views.RepositoryObjectNavigatorView;

public class ModelEditionsNavigatorView extends RepositoryObjectNavigatorView {

	/**
	 * Referenced by literal from the model admin perspective's layout and shortcuts.
	 */
	public static final String ID = "com.drarara.ui.platform.modeladmin.modelEditionsNavigatorView"; //$NON-NLS-1$

	/**
	 * Creates a new instance of ModelEditionsNavigatorView.
	 */
	public ModelEditionsNavigatorView() {
		super(RootModel.class);

	}


}
