/*
 * Builds the home page section for starting human workflows: a responsive toolbar of
 * section-switching actions above a composite with one button per startable workflow, followed by
 * a button that opens MoreButtonsDialog, which lists the same workflows in a single scrollable
 * column. Every workflow button, in either place, gets its text, tooltip, style variant and image
 * from configureButton. Each one also calls startWorkflow, which opens a wizard dialog chosen by
 * workflow type. createControl may run only once per factory, since compoActivity also serves as
 * the initialization marker.
 */
package com.drarara.ui.platform.data.home;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.actions.ResponsiveActionGroupToolBar;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.ui.commons.util.MnemonicUtil;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionGroupToolBar;
import com.drarara.ui.commons.util.widgets.IControlFactory;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.activity.dups.StartDataEntryWorkflowWizard;
import com.drarara.ui.platform.data.activity.dups.StartDupsWorkflowWizard;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.List;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

final class HomeStartActivitySectionContentFactory implements
		IControlFactory<Composite> {

	/**
	 * Dialog that displays the workflow buttons in a traditional dialog format.
	 */
	public class MoreButtonsDialog extends TrayDialog {

		protected MoreButtonsDialog(Shell pParentShell) {
			super(pParentShell);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			getShell().setText(Messages.getString("HomePage_QuickSectionLabel", RWT.getLocale())); //$NON-NLS-1$
			ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
			GridDataFactory.fillDefaults().grab(true, true).applyTo(scrolledComposite);
			
			final Composite scrolledContent = new Composite(scrolledComposite, 0);
			IModelLabelProvider labelProvider = mDataContext
					.getDataAccessContext().getLogicalModel()
					.getLabelProvider();
			for (final IHumanWorkflow wflow : mStartableWorkflows) {
				Button startActivityButton = HomeButtonsUtil.createButton(scrolledContent);
				configureButton(startActivityButton, wflow, labelProvider);
				startActivityButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent pE) {
						// The parent shell is read and this dialog closed before the wizard opens,
						// so the wizard is parented to the home page shell rather than stacked
						// over this dialog.
						Shell parentshell = getParentShell();
						close();
						startWorkflow(parentshell,wflow);
					}
				});
			}
			// One column, so every workflow gets its own row; this dialog has no more button, so
			// its last control is an ordinary workflow button.
			HomeButtonsLayout hbLayout = new HomeButtonsLayout();
			hbLayout.maxNumCols = 1;
			hbLayout.margin = 12;
			hbLayout.spacing = 12;
			hbLayout.useLastControlForEllipsis = false;
			scrolledContent.setLayout(hbLayout);
			scrolledComposite.setContent(scrolledContent);
			// resize the content to the width of the scrolled area
			scrolledComposite.addControlListener(new ControlListener() {
				public void controlResized(ControlEvent pE) {
				// Height is computed for the current client width with SWT.DEFAULT, so the buttons
				// wrap to the visible width and the vertical scroll bar covers the resulting
				// height; without setSize the content would keep its initial zero size.
				Rectangle area = scrolledComposite.getClientArea();
				Point size = scrolledContent.computeSize(area.width, SWT.DEFAULT);
				scrolledContent.setSize(size);				
				}
				public void controlMoved(ControlEvent pE) {
				}
				});
			
			return scrolledComposite;
		}

		@Override
		protected Point getInitialSize() {
			// Fixed width of 300, with a height of two thirds of the display area, multiplied
			// before dividing in integer arithmetic: a client area 900 pixels tall gives 600.
			return new Point(300, getParentShell().getDisplay().getClientArea().height * 2/3);
		}
		
		/**
		 * Returning null leaves the dialog without OK or Cancel buttons; it closes through a
		 * workflow button or the shell's own close control.
		 */
		@Override
		protected Control createButtonBar(Composite pParent) {
			// no button bar
			return null;
		}
	}

	/**
	 * Workflows shown both in the section and in the dialog, in list order.
	 */
	private final List<IHumanWorkflow> mStartableWorkflows;

	private final DataUIContext mDataContext;
	
	/**
	 * Actions for switching home sections, shown in the toolbar above the workflow buttons.
	 */
	private ActionGroup switchSectionActionGroup;

	HomeStartActivitySectionContentFactory(final DataUIContext context,
			final List<IHumanWorkflow> pStartableWorkflows,ActionGroup switchSectionActionGroup) {
		mStartableWorkflows = pStartableWorkflows;
		mDataContext = context;
		this.switchSectionActionGroup= switchSectionActionGroup;
	}
	
	private ActionGroup getSwitchSectionActionGroup() {
		return switchSectionActionGroup;
	}

	private ResponsiveActionGroupToolBar actionGroupToolbar;

	/**
	 * Null until createControl runs; the assertion there uses it to reject a second call.
	 */
	private Composite compoActivity;

	@Override
	public Composite createControl(final Composite parent) {

		Assert.assertState(compoActivity == null, "Already initialized");
		Composite mainComposite = new Composite(parent, 0);
		GridLayoutFactory.fillDefaults().margins(12, 12).applyTo(mainComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mainComposite);

		actionGroupToolbar = new ResponsiveActionGroupToolBar(
				new ActionGroupToolBar(getSwitchSectionActionGroup(), true),
				100);
		actionGroupToolbar.createControl(mainComposite);

		//---- a composite to receive the workflow buttons
		compoActivity = new Composite(mainComposite, 0);

		// create the buttons and add the listener
		HomeButtonsLayout layout = HomeButtonsUtil.createDefaultButtonsLayout();
		// Limits the section to three rows of buttons; the dialog shows every workflow.
		layout.maxNumRows = 3;
		IModelLabelProvider labelProvider = mDataContext
				.getDataAccessContext().getLogicalModel()
				.getLabelProvider();
		for (final IHumanWorkflow wflow : mStartableWorkflows) {
			Button startActivityButton = HomeButtonsUtil.createButton(compoActivity);
			configureButton(startActivityButton, wflow, labelProvider);
			startActivityButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent pE) {
					// The shell is looked up at click time from the parent passed to
					// createControl.
					Shell shell = parent.getShell();
					startWorkflow(shell, wflow);
				}
			});

		}
		
		// create the "more" link
		Button moreButton= HomeButtonsUtil.createButton(compoActivity);
		moreButton.setText(Messages.getString("HomePage_QuickMoreLabel", RWT.getLocale())); //$NON-NLS-1$
		moreButton.setData(RWT.CUSTOM_VARIANT, "homePage"); //$NON-NLS-1$
		moreButton.setData(RWT.CUSTOM_VARIANT, "homePage"); //$NON-NLS-1$
		GridDataFactory.fillDefaults().hint(SWT.DEFAULT, HomeButtonsUtil.computeHeightHint(moreButton)).applyTo(moreButton);
		moreButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent pE) {
				new MoreButtonsDialog(parent.getShell()).open();
			}
		});
		compoActivity.setLayout(layout);
		return compoActivity;
	}

	protected void startWorkflow(Shell shell, IHumanWorkflow wflow) {
		IWizard wizard= null;
		// The data entry type is checked first, then the dups type; each gets its own start wizard
		// built from the shared data context.
		if ( wflow instanceof IDataEntryWorkflow) {
			wizard = new StartDataEntryWorkflowWizard(
					mDataContext, (IDataEntryWorkflow) wflow);
		} else if ( wflow instanceof IDupsWorkflow ) {
						wizard = new StartDupsWorkflowWizard(
								mDataContext, (IDupsWorkflow) wflow);
		}
			new WizardDialog(shell,
		wizard).open();
	}
	

	private void configureButton(Button button, IHumanWorkflow wflow,
			IModelLabelProvider labelProvider) {
		// The button text is escaped for mnemonics, so an ampersand in a label is shown as a
		// character; the tooltip uses the raw label, a newline and then the description.
		button
				.setText(MnemonicUtil.escapeMnemonic(labelProvider.getLabel(wflow, RWT
						.getLocale())));
		button.setToolTipText(labelProvider.getLabel(wflow, RWT.getLocale()) + "\n" //$NON-NLS-1$
				+ labelProvider.getDescription(wflow, RWT.getLocale()));
		// Any workflow that is not a data entry workflow, not only a dups workflow, gets the dups
		// style variant and image.
		if (wflow instanceof IDataEntryWorkflow) {
			button.setData(RWT.CUSTOM_VARIANT, "homepage-workflow-dataentry"); //$NON-NLS-1$
			button.setImage(DataIcons.HOMEPAGE_BUTTON_DATE_ENTRY_WORKFLOW.getImage());	
		} else {
			button.setData(RWT.CUSTOM_VARIANT, "homepage-workflow-dups"); //$NON-NLS-1$
			button.setImage(DataIcons.HOMEPAGE_BUTTON_DUPS_WORKFLOW.getImage());	
		}
	}

}
