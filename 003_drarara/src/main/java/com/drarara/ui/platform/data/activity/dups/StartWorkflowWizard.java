/*
 * Starts a human workflow after the user chooses between data-entry and duplicate-management
 * workflows on a radio-button page. The choice page is placed before the base wizard's pages. The
 * chosen type, held in mType, drives getWorkflows: the application's shortcut workflows are
 * narrowed to those the security provider allows starting, then filtered to the interface matching
 * the type. Selecting a radio button updates the page's image and texts and passes them to the
 * wizard's init. After controls exist, the data-entry button is selected programmatically so that
 * state and texts start out consistent.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.activity.AbstractStartWorkflowWizard;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class StartWorkflowWizard extends AbstractStartWorkflowWizard {

	/**
	 * The data-entry default lets getWorkflows return a filtered list before any radio event has
	 * fired.
	 */
	private WorkflowType mType = WorkflowType.DATA_ENTRY;
	/**
	 * Created at field initialization so the private constructor can set its image, title and
	 * description.
	 */
	private ChoicePage mPage = new ChoicePage();

	public StartWorkflowWizard(final IDataAccessContext pDataAccessContext,
			DataUIContext pDataUIContext) {
		// Supplies data-entry texts with the generic workflow icon. The radio listener later
		// switches the icon to the data-entry one.
		this(pDataAccessContext, Messages.getString(
				"StartDataEntryWorkflowWizard_WindowTitle", RWT.getLocale()), //$NON-NLS-1$
				Messages.getString("StartDataEntryWorkflowWizard_PageTitle", RWT.getLocale()), //$NON-NLS-1$
				Messages.getString(
						"StartDataEntryWorkflowWizard_PageDescription", RWT.getLocale()), //$NON-NLS-1$
				DataIcons.WORKFLOW.getLargeImageDescriptor(), pDataUIContext);
	}

	private StartWorkflowWizard(final IDataAccessContext pDataAccessContext,
			final String pWindowsTitle, final String pPageTitle,
			final String pPageDescription, ImageDescriptor pTitleImage,
			DataUIContext pDataUIContext) {
		super(pDataAccessContext, pWindowsTitle, pPageTitle, pPageDescription,
				pTitleImage, pDataUIContext, null);
		mPage.setImageDescriptor(pTitleImage);
		mPage.setTitle(pPageTitle);
		mPage.setDescription(pPageDescription);
	}

	@Override
	public void addPages() {
		// Added before the base pages, so the choice page is shown first.
		addPage(mPage);
		super.addPages();
	}

	@Override
	public void createPageControls(Composite pPageContainer) {
		super.createPageControls(pPageContainer);
		// mDefaultButton is assigned only in ChoicePage.createControl, so select must run after
		// the page controls are created or it would dereference null.
		mPage.select();
	}

	@Override
	protected List<? extends IHumanWorkflow> getWorkflows() {
		// With no type there is nothing to filter, so an empty list is returned.
		if (mType == null) {
			return Collections.EMPTY_LIST;
		}
		List<IHumanWorkflow> qList = mDataAccessContext.getApplication()
				.getWorkflowsInShorcuts();
		final List<? extends IHumanWorkflow> startableWorkflows = mDataAccessContext
				.getLogicalModelSecurityProvider()
				.getStartableWorkflows(qList);

		// Any type not handled by a case falls through to the empty list at the end of the method.
		switch (mType) {
		case DATA_ENTRY:
			return ListUtil.filter(startableWorkflows,
					new Predicate<IHumanWorkflow>() {

						@Override
						public boolean apply(IHumanWorkflow pObject) {
							return pObject instanceof IDataEntryWorkflow;
						}
					});
			
		case DUPS:
			return ListUtil.filter(startableWorkflows,
					new Predicate<IHumanWorkflow>() {

						@Override
						public boolean apply(IHumanWorkflow pObject) {
							return pObject instanceof IDupsWorkflow;
						}
					});
			
		}
		return Collections.EMPTY_LIST;
	}

	private class ChoicePage extends WizardPage {

		private Button mDefaultButton;

		public ChoicePage() {
			super("ChoicePage"); //$NON-NLS-1$
		}

		@Override
		public void createControl(Composite pParent) {
			final Composite pageContent = new Composite(pParent, SWT.NONE);
			pageContent.setLayoutData(new GridData(GridData.FILL_BOTH));
			this.setControl(pageContent);
			pageContent.setLayout(new GridLayout(1, false));
			// One radio button per enum constant, labelled with the constant's localized
			// toString().
			for (final WorkflowType type : WorkflowType.values()) {
				final Button button = new Button(pageContent, SWT.RADIO);
				button.setText(type.toString());
				SelectionAdapter adapter = new SelectionAdapter() {

					@Override
					public void widgetSelected(final SelectionEvent pE) {
						// SWT sends a selection event to the radio being deselected as well, so
						// this check lets only the newly selected button update the state.
						if (button.getSelection()) {
							mType = type;

							ImageDescriptor image = null;
							String wtitle = null;
							String ptitle = null;
							String desc = null;
							// Picks the icon and the window, page and description texts for the
							// chosen type. Both constants are covered, so the values are not null
							// when they are applied below.
							switch (mType) {
							case DATA_ENTRY:
								image = DataIcons.WORKFLOW_DE.getLargeImageDescriptor();
								wtitle = Messages.getString(
										"StartDataEntryWorkflowWizard_WindowTitle", RWT.getLocale()); //$NON-NLS-1$
								ptitle = Messages.getString(
										"StartDataEntryWorkflowWizard_PageTitle", RWT.getLocale()); //$NON-NLS-1$
								desc = Messages.getString(
										"StartDataEntryWorkflowWizard_PageDescription", RWT.getLocale()); //$NON-NLS-1$
							
								break;

							case DUPS:
								image = DataIcons.WORKFLOW_DUPS .getLargeImageDescriptor();
								wtitle = Messages.getString(
										"StartDupsWorkflowWizard_WindowTitle", RWT.getLocale()); //$NON-NLS-1$
								ptitle = Messages.getString(
										"StartDupsWorkflowWizard_PageTitle", RWT.getLocale()); //$NON-NLS-1$
								desc = Messages.getString(
										"StartDupsWorkflowWizard_PageDescription", RWT.getLocale()); //$NON-NLS-1$
								break;
								
							}
							ChoicePage.this.setImageDescriptor(image);
							ChoicePage.this.setTitle(ptitle);
							ChoicePage.this.setDescription(desc);
							// The same texts also go to the enclosing wizard's init, so the
							// wizard-level texts follow the current choice.
							StartWorkflowWizard.this.init(wtitle, ptitle, desc,
									image);
							
							
						}
					}
				};
				button.addSelectionListener(adapter);
				// Remembers the data-entry button so select() can make it the initial choice.
				if (WorkflowType.DATA_ENTRY.equals(type)) {
					mDefaultButton = button;
				}
			}
		}

		public void select() {
			// setSelection does not raise a selection event in SWT, so notifyListeners invokes the
			// adapter by hand. The null event makes the listener run with the button already
			// selected.
			mDefaultButton.setSelection(true);
			mDefaultButton.notifyListeners(SWT.Selection, null);
		}
	}

	private enum WorkflowType {
		/**
		 * Each constant holds the message key for its radio-button label.
		 */
		DATA_ENTRY("ApplicationNavigatorView_StartDataEntryActivity"), DUPS("ApplicationNavigatorView_StartDupsMgmtActivity");

		private String mKey;

		private WorkflowType(String pKey) {
			mKey = pKey;
		}

		@Override
		public String toString() {
			// Resolved on every call, so the label uses the locale current at the time of the
			// call.
			return Messages.getString(mKey, RWT.getLocale());
		}

	}
}
