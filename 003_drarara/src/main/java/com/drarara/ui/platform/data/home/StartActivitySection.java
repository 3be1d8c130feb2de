/*
 * Builds the start-activity section: a toolbar holding the editor's shared section-switch actions,
 * and a grid of buttons with one button for each workflow the user may start. The grid is capped
 * at three rows and ends with a More button. The More button opens a dialog listing the same
 * workflows in one scrollable column. Choosing a workflow in either place opens a
 * StartWorkflowWizard. The startable workflows are the application's shortcut workflows filtered
 * by the security provider. Construction requires an open edition.
 */
package com.drarara.ui.platform.data.home;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.actions.ResponsiveActionGroupToolBar;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.ui.commons.util.MnemonicUtil;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.actions.SimpleClickVertizingStrategy;
import com.drarara.ui.commons.util.widgets.IControlFactory;
import com.drarara.ui.commons.util.widgets.Section;
import com.drarara.ui.platform.data.activity.StartWorkflowWizard;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.Collections;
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

public class StartActivitySection extends AbstractDataUIControlManager {

	private final class StartActivitySectionContentFactory implements IControlFactory<Composite> {
		private Composite compoActivity;
		private ResponsiveActionGroupToolBar actionGroupToolbar;

		@Override
		public Composite createControl(final Composite parent) {
			// The factory can build its content only once; a second call fails this assertion
			// because compoActivity is already set.
			Assert.assertState(compoActivity == null, "Already initialized");

			final Composite mainComposite = new Composite(parent, SWT.NONE);
			GridLayoutFactory.fillDefaults().margins(IDataHomeConstants.HOME_MARGIN, IDataHomeConstants.HOME_MARGIN)
					.applyTo(mainComposite);
			GridDataFactory.fillDefaults()
					.grab(true, true)
					.applyTo(mainComposite);

			// Compose the action group
			final ActionGroup rootActionGroup = new ActionGroup(null);
			rootActionGroup.addActionSet(getSwitchSectionActionSet());

			// Create the action group toolbar
			actionGroupToolbar = new ResponsiveActionGroupToolBar(rootActionGroup,
					SimpleClickVertizingStrategy.ALWAYS_HIDE_ACTION_STRATEGY,
					100);
			final Control toolbarControl = actionGroupToolbar.createControl(mainComposite);

			GridDataFactory.fillDefaults().grab(true, false).applyTo(toolbarControl);

			compoActivity = new Composite(mainComposite, SWT.NONE);

			// The row cap keeps the grid short; every workflow is still reachable through the More
			// button's dialog, which lists the full startable list.
			final HomeButtonsLayout layout = HomeButtonsUtil.createDefaultButtonsLayout();
			layout.maxNumRows = 3;

			final IModelLabelProvider labelProvider = getLogicalModel().getLabelProvider();
			// The workflow list is read once here, so the buttons stay fixed until the content is
			// built again.
			for (final IHumanWorkflow wflow : startableWorkflows()) {
				final Button startActivityButton = HomeButtonsUtil.createButton(compoActivity);
				configureButton(startActivityButton, wflow, labelProvider);

				startActivityButton.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent pE) {
						// The shell is looked up on click from the parent captured when the
						// content was built.
						final Shell shell = parent.getShell();
						startWorkflow(shell, wflow);
					}

				});
			}

			// Added after the workflow buttons, so the More button is always the last child of
			// compoActivity.
			final Button moreButton = HomeButtonsUtil.createButton(compoActivity);
			moreButton.setText(Messages.getString("StartActivitySection_MoreLabel", RWT.getLocale()));
			moreButton.setData(RWT.CUSTOM_VARIANT, "homePage");
			moreButton.setData(RWT.CUSTOM_VARIANT, "homePage");
			GridDataFactory.fillDefaults().hint(SWT.DEFAULT, HomeButtonsUtil.computeHeightHint(moreButton))
					.applyTo(moreButton);

			moreButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(final SelectionEvent pE) {
					new MoreWorkflowsDialog(parent.getShell()).open();
				}
			});

			// The layout is attached only after every button has been added.
			compoActivity.setLayout(layout);
			return compoActivity;
		}
	}

	private class MoreWorkflowsDialog extends TrayDialog {

		protected MoreWorkflowsDialog(final Shell pParentShell) {
			super(pParentShell);
		}

		@Override
		protected Control createDialogArea(final Composite parent) {

			// The dialog reuses the section's title message as its window title.
			getShell().setText(getMessage("StartActivitySection_Title"));

			// Only vertical scrolling is allowed; the content width follows the client area
			// through the resize listener below.
			final ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
			GridDataFactory.fillDefaults().grab(true, true).applyTo(scrolledComposite);

			Composite scrolledContent = new Composite(scrolledComposite, SWT.NONE);

			final IModelLabelProvider labelProvider = getLogicalModel().getLabelProvider();
			for (final IHumanWorkflow wflow : startableWorkflows()) {
				final Button startActivityButton = HomeButtonsUtil.createButton(scrolledContent);
				configureButton(startActivityButton, wflow, labelProvider);

				startActivityButton.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent pE) {
						// The parent shell is captured before close, so the wizard opens over the
						// editor's shell rather than over the closed dialog.
						final Shell parentshell = getParentShell();
						close();
						startWorkflow(parentshell, wflow);
					}

				});
			}

			final HomeButtonsLayout hbLayout = new HomeButtonsLayout();
			// One button per row; useLastControlForEllipsis is off because every child here is a
			// workflow button and none is a More button.
			hbLayout.maxNumCols = 1;
			hbLayout.margin = IDataHomeConstants.HOME_MARGIN;
			hbLayout.spacing = IDataHomeConstants.HOME_SPACING;
			hbLayout.useLastControlForEllipsis = false;

			scrolledContent.setLayout(hbLayout);

			scrolledComposite.setContent(scrolledContent);

			// The scrolled content's size must be set by hand: on each resize it is recomputed for
			// the current width, and the resulting height decides the scroll range.
			scrolledComposite.addControlListener(new ControlListener() {

				@Override
				public void controlResized(final ControlEvent pE) {
					final Rectangle area = scrolledComposite.getClientArea();
					final Point size = scrolledContent.computeSize(area.width, SWT.DEFAULT);
					scrolledContent.setSize(size);
				}

				@Override
				public void controlMoved(final ControlEvent pE) {
					// nothing

				}
			});

			return scrolledComposite;
		}

		@Override
		protected Point getInitialSize() {
			// Width is fixed at 300, and height is two thirds of the display's client area; for
			// example, 900 gives 600.
			return new Point(300, getParentShell().getDisplay().getClientArea().height * 2 / 3);
		}

		@Override
		protected Control createButtonBar(final Composite pParent) {
			// Returning null leaves the dialog without OK or Cancel buttons; it closes through the
			// window or by choosing a workflow.
			return null;
		}

	}

	private final ActionSet switchParentSectionActionSet;

	public StartActivitySection(final ActionSet switchParentSectionActionSet) {
		// The assertion runs before the field is set, so construction on a closed edition fails at
		// once.
		Assert.assertState(getApplication().isDataEditionOpen(),
				"StartActivitySection should not be created on closed editions");

		this.switchParentSectionActionSet = switchParentSectionActionSet;
	}

	private ActionSet getSwitchSectionActionSet() {
		return switchParentSectionActionSet;
	}

	@Override
	protected Control doCreateControl(final Composite parent) {

		final Section sectionActivity = new Section(parent);
		sectionActivity.setText(getMessage("StartActivitySection_Title"));
		sectionActivity.setContentFactory(new StartActivitySectionContentFactory());
		sectionActivity.setTitleHeight(IDataHomeConstants.SECTION_TITLE_HEIGHT);
		return sectionActivity;
	}

	/**
	 * A closed edition yields an empty list; otherwise the application's shortcut workflows are
	 * narrowed to those the security provider lets the current user start.
	 */
	private List<IHumanWorkflow> startableWorkflows() {
		if (!getApplication().isDataEditionOpen()) {
			return Collections.emptyList(); // nothing is startable if edition is closed
		}

		final IApplication application = getLogicalModel().getApplication(getApplication().getApplicationName());
		final List<IHumanWorkflow> qList = application.getWorkflowsInShorcuts();
		return getSecurityContext().getLogicalModelSecurityProvider().getStartableWorkflows(qList);
	}

	/**
	 * Each call builds a new wizard for the given workflow and opens it in a WizardDialog parented
	 * to the given shell.
	 */
	protected void startWorkflow(final Shell shell, final IHumanWorkflow wflow) {
		final IWizard wizard = new StartWorkflowWizard(wflow);
		new WizardDialog(shell, wizard).open();
	}

	private void configureButton(final Button button, final IHumanWorkflow wflow,
			final IModelLabelProvider labelProvider) {
		// The label is escaped so characters in it are not taken as mnemonics; the tooltip uses
		// the raw label followed by a newline and the workflow description.
		button.setText(MnemonicUtil.escapeMnemonic(labelProvider.getLabel(wflow, RWT.getLocale())));
		button.setToolTipText(labelProvider.getLabel(wflow, RWT.getLocale()) + '\n' + labelProvider
				.getDescription(wflow, RWT.getLocale()));
		// Data-entry workflows get their own variant and icon; every other workflow type gets the
		// dups variant and icon.
		if (wflow instanceof IDataEntryWorkflow) {
			button.setData(RWT.CUSTOM_VARIANT, "homepage-workflow-dataentry");
			button.setImage(DataIcons.HOMEPAGE_BUTTON_DATE_ENTRY_WORKFLOW.getImage());
		} else {
			button.setData(RWT.CUSTOM_VARIANT, "homepage-workflow-dups");
			button.setImage(DataIcons.HOMEPAGE_BUTTON_DUPS_WORKFLOW.getImage());
		}
	}
}
