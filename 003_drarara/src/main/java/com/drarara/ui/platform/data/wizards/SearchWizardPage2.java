/*
 * Shows a wizard page where the user defines a filter for one view. The page's controls are built
 * in createControl, and setView replaces them with a FilterDefinitionViewer for the current view.
 * The viewer gets a default form filter plus the names of the view's saved user filters, and it
 * reports validation back through updateStatus, which sets the page message and completion. The
 * page keeps its parent composite, binding context and viewer in fields so that a later setView or
 * dispose can release them. getFilter hands the edited filter to the wizard.
 */
package com.drarara.ui.platform.data.wizards;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FormFilter;
import com.drarara.ui.platform.data.wizards.filters.FilterDefinitionViewer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SearchWizardPage2 extends WizardPage {

	private IView mView = null;
	private DataBindingContext mDataBindingContext;
	private FilterDefinitionViewer mFilterDefinitionViewer;
	private Composite mPageContent;
	private Composite mFilterDefComposite;
	private IDataAccessContext mDataAccessContext;


	protected SearchWizardPage2(IDataAccessContext pDataAccessContext, IView pView) {
		super(SearchWizardPage2.class.getName());
		this.mDataAccessContext = pDataAccessContext;
		this.mView = pView;
	}
	protected SearchWizardPage2(IDataAccessContext pDataAccessContext) {
		this(pDataAccessContext, null);
	}
	/**
	 * Rebuilds the filter editor for a view. It needs mPageContent, so it only works after
	 * createControl; before that it would fail on the null parent. The old binding context and
	 * viewer are released and the old composite disposed before the new ones are created.
	 */
	public void setView(IView pView) {
		this.mView = pView;
		cleanup();
		if(mFilterDefComposite!=null) {
			mFilterDefComposite.dispose();
		}
		mDataBindingContext = new DataBindingContext();
		// Names of the view's saved user filters, passed both to the default filter's creation and
		// to the viewer.
		Set<String> usedFilterNames = new HashSet<String>();
		List<AbstractFilter> filters = DataPreferenceHelper.loadUserDefinedViewFilters(mView, mDataAccessContext);
		for (AbstractFilter abstractFilter : filters) {
			usedFilterNames.add(abstractFilter.getName());
		}
		AbstractFilter defaultFilter = FilterDefinitionViewer.createFilter(mDataAccessContext.getDataAccessSecurityProvider(),
				mView, usedFilterNames, FormFilter.class);

		// The anonymous subclass sends the viewer's status changes to this page's updateStatus.
		mFilterDefinitionViewer = new FilterDefinitionViewer(mDataBindingContext, mView, defaultFilter,false, usedFilterNames, mDataAccessContext) {

			@Override
			protected void updatePageStatus(IStatus pStatus) {
				SearchWizardPage2.this.updateStatus(pStatus);
			}
		};
		mFilterDefComposite = mFilterDefinitionViewer.createContent(mPageContent);
		GridData filterDefGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		filterDefGridData.widthHint = FilterDefinitionViewer.WIDTH_HINT;
		filterDefGridData.heightHint = FilterDefinitionViewer.HEIGHT_HINT;
		mFilterDefComposite.setLayoutData(filterDefGridData);
		// A forced relayout is needed because the child composite was replaced after the page was
		// first shown.
		mPageContent.layout(true);

	}



	/**
	 * Maps a status onto the page. OK clears the message, and WARNING or ERROR shows it at that
	 * level. Other severities such as INFO leave the previous message in place. Only ERROR blocks
	 * completion, so a WARNING status still lets the user finish.
	 */
	protected void updateStatus(IStatus pStatus) {
		if(pStatus.getSeverity()==IStatus.OK) {
		setMessage(null);
		} else if(pStatus.getSeverity()==IStatus.WARNING) {
			setMessage(pStatus.getMessage(), WizardPage.WARNING);
		} else if(pStatus.getSeverity()==IStatus.ERROR) {
			setMessage(pStatus.getMessage(), WizardPage.ERROR);
		}
		setPageComplete(pStatus.getSeverity()!=IStatus.ERROR);

	}

	public void createControl(Composite pParent) {
		setTitle(Messages.getString("SearchWizardPage2_Title",RWT.getLocale()) );//$NON-NLS-1$
		setDescription(Messages.getString("SearchWizardPage2_Description",RWT.getLocale()) ); //$NON-NLS-1$

		mPageContent = new Composite(pParent, SWT.NONE);
		mPageContent.setLayout(new GridLayout(1, false));
		setControl(mPageContent);

		// A placeholder with the same size hints, so the page has its final size even with no
		// view; setView disposes and replaces it.
		mFilterDefComposite = new Composite(mPageContent, SWT.NONE);
		GridData filterDefGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		filterDefGridData.widthHint = FilterDefinitionViewer.WIDTH_HINT;
		filterDefGridData.heightHint = FilterDefinitionViewer.HEIGHT_HINT;
		mFilterDefComposite.setLayoutData(filterDefGridData);
		if(this.mView!=null) {
			setView(this.mView);
		}
	}

	/**
	 * Returns null until setView has created a viewer.
	 */
	AbstractFilter getFilter(){
		if(this.mFilterDefinitionViewer!=null) {
			return this.mFilterDefinitionViewer.getFilter();
		}
		return null;

	}
	@Override
	public void dispose() {
		super.dispose();
		cleanup();
	}
	/**
	 * Disposes the binding context and viewer but keeps the references, so getFilter still reaches
	 * the last viewer.
	 */
	public void cleanup() {
		if(this.mDataBindingContext!=null) {
			this.mDataBindingContext.dispose();
		}
		if(this.mFilterDefinitionViewer!=null) {
			mFilterDefinitionViewer.dispose();
		}
	}
}
