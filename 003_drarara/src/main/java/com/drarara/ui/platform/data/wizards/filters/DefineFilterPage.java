/*
 * Hosts a filter definition viewer as a wizard page and turns the viewer's validation status into
 * the page message and completion state. The page keeps its constructor arguments until
 * createControl builds the viewer, and passes them on together with a data binding context that
 * the page creates and disposes. The viewer reports status, title and description back through
 * overridden methods that forward to this page. getFilter reads the edited filter from that
 * viewer, so createControl must have run first.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;

import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class DefineFilterPage extends WizardPage {

	private Set<String> mUsedFilterNames;

	private boolean mForceSaveAs;

	private IDataAccessContext mDataAccessContext;
	private IView mView;

	private FilterDefinitionViewer mDefinitionViewer;

	private AbstractFilter mFilter;

	private DataBindingContext mBindingContext;

	public DefineFilterPage(IDataAccessContext pDataAccessContext, IView pView,
			AbstractFilter pFilter, boolean pForceSaveAs,
			Set<String> pUsedFilterNames) {
		super(DefineFilterPage.class.getSimpleName());
		this.mDataAccessContext = pDataAccessContext;
		this.mView = pView;
		this.mFilter = pFilter;
		this.mForceSaveAs = pForceSaveAs;
		this.mUsedFilterNames = pUsedFilterNames;
		// Created in the constructor rather than in createControl because dispose disposes it
		// unconditionally.
		this.mBindingContext = new DataBindingContext();
	}

	/**
	 * OK clears the message, and WARNING or ERROR shows the status text at the matching level. Any
	 * other severity, such as INFO, leaves the previous message in place. The page counts as
	 * complete for every severity except ERROR.
	 */
	public void updatePageStatus(IStatus pStatus) {
		if (pStatus.getSeverity() == IStatus.OK) {
			setMessage(null);
		} else if (pStatus.getSeverity() == IStatus.WARNING) {
			setMessage(pStatus.getMessage(), WizardPage.WARNING);
		} else if (pStatus.getSeverity() == IStatus.ERROR) {
			setMessage(pStatus.getMessage(), WizardPage.ERROR);
		}
		setPageComplete(pStatus.getSeverity() != IStatus.ERROR);
	}

	@Override
	public void createControl(Composite pParent) {
		Composite pageContent = new Composite(pParent, SWT.NONE);
		setControl(pageContent);
		pageContent.setLayout(LayoutUtil.createCompactGridLayout(1));
		mDefinitionViewer = new FilterDefinitionViewer(mBindingContext, mView,
				mFilter, mForceSaveAs, mUsedFilterNames,
				this.mDataAccessContext) {
			@Override
			protected void updatePageStatus(IStatus pStatus) {
				DefineFilterPage.this.updatePageStatus(pStatus);
			}

			@Override
			public void setTitle(String pTitle) {
				DefineFilterPage.this.setTitle(pTitle);
			}

			@Override
			public void setDescription(String pDescription) {
				DefineFilterPage.this.setDescription(pDescription);
			}
		};
		Composite filterDefComposite = mDefinitionViewer
				.createContent(pageContent);
		GridData filterDefGridData = new GridData(GridData.FILL_BOTH);
		filterDefGridData.widthHint = FilterDefinitionViewer.WIDTH_HINT;
		filterDefGridData.heightHint = FilterDefinitionViewer.HEIGHT_HINT;
		filterDefComposite.setLayoutData(filterDefGridData);
	}

	@Override
	public void dispose() {
		if (mDefinitionViewer != null) {
			mDefinitionViewer.dispose();
		}
		super.dispose();
		mBindingContext.dispose();
	}

	public AbstractFilter getFilter() {
		return mDefinitionViewer.getFilter();
	}
}
