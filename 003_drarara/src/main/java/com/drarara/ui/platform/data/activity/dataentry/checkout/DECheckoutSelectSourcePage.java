/*
 * A wizard page where the user picks which of four sources to check records out from. Each source
 * is a radio button with a description label. Master and golden records sit in one group, and
 * reject sources get a second group only when the workflow enables reject checkout. isEnabled
 * decides whether each source is selectable. It combines workflow flags with a task-service
 * support check for golden records. The chosen value lives in one shared RadioButtonGroup and is
 * read back by getCheckoutSource. shouldSkipPage reports when exactly one source is enabled.
 */
package com.drarara.ui.platform.data.activity.dataentry.checkout;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.IViewType;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Page allowing selecting the object from which data should be checked out
 * <ul>
 * <li>Master data</li>
 * <li>Golden Records</li>
 * <li>Source Rejects</li>
 * <li>Golden Rejects</li>
 * </ul>
 *
 */
public class DECheckoutSelectSourcePage extends WizardPage {
	/**
	 * Data key allowing to link a button / label to its checkout source.
	 */
	protected static final String DATA_DECHECKOUTSOURCE = DECheckoutSource.class
			.getName();

	private IDataEntryTaskService mDataEntryTaskService;
	private IBusinessObjectView mBOView;
	private IBOTransition mBOTransition;
	private IActivityTask mActivityTask;
	private IBuiltInMetadataRegistry mBuiltInRegistry;
	private IDataEntryWorkflow mDataEntryWorkflow;

	/**
	 * Holds each registered button with its source value. It is the only place the chosen source
	 * is stored: the mouse handlers and createControl write to it, and getCheckoutSource reads
	 * from it.
	 */
	private RadioButtonGroup mDECheckoutSourceRadioButtonGroup = new RadioButtonGroup();

	/**
	 * Only stores collaborators. The task's human workflow is cast to IDataEntryWorkflow, so a
	 * task carrying any other workflow type makes this constructor throw ClassCastException.
	 */
	protected DECheckoutSelectSourcePage(
			IDataEntryDataAccessContext pDataEntryDataAccessContext,
			IActivityTask pIActivityTask, IBusinessObjectView pBOView,
			IBOTransition pBOTransition) {
		super(DECheckoutSelectSourcePage.class.getSimpleName());
		mActivityTask = pIActivityTask;
		mDataEntryTaskService = pDataEntryDataAccessContext
				.getDataEntryTaskService();
		mDataEntryWorkflow = (IDataEntryWorkflow) mActivityTask
				.getHumanWorkflow();
		mBOView = pBOView;
		mBOTransition = pBOTransition;
		mBuiltInRegistry = pDataEntryDataAccessContext
				.getBuiltInMetadataRegistry();
	}

	/**
	 * @return the selected checkout source (the enabled selected Radio Button)
	 */
	public DECheckoutSource getCheckoutSource() {
		// Returns the source that was registered with the selected button. createControl seeds it
		// with the first enabled source.
		return (DECheckoutSource) mDECheckoutSourceRadioButtonGroup
				.getSelectedValue();
	}

	/**
	 * @return true if reject checkout should be enabled for the current BO
	 *         View/Transition
	 */
	private boolean isCheckoutRejectsEnabled() {
		// Reads only the workflow flag. Neither mBOView nor mBOTransition is consulted here.
		return mDataEntryWorkflow.isRejectsCheckoutEnabled();
	}

	/**
	 * @return true if the given pDECheckoutSource is enabled true if its radio
	 *         button should be enabled
	 */
	public boolean isEnabled(DECheckoutSource dECheckoutSource) {
		// Golden records need both the workflow flag and task-service support for this business
		// object and transition. The two reject sources share the single rejects flag, so they are
		// always enabled or disabled together.
		switch (dECheckoutSource) {
		case GOLDEN_RECORDS:
			// Check if golden checkout is enabled by the workflow
			if (!mDataEntryWorkflow.isGoldenCheckoutEnabled()) {
				return false;
			} else {
				// Only reached when the workflow allows golden checkout, so the service is not
				// asked otherwise.
				return mDataEntryTaskService.isGoldenCheckoutSupported(
						mActivityTask, mBOView.getBusinessObject(),
						mBOTransition);
			}
		case MASTER_RECORDS:
			return mDataEntryWorkflow.isMasterCheckoutEnabled();
		case REJECTED_GOLDEN_DATA:
			return isCheckoutRejectsEnabled();
		case REJECTED_SOURCE_DATA:
			return isCheckoutRejectsEnabled();
		// Each of the four constants has its own case, so this branch is not reached today. A
		// constant added later would fall here and count as enabled.
		default:
			// Case where there shouldn't be defaults
			return true;
		}
	}

	/**
	 * @return true if the page can be skipped (only one source)
	 */
	public boolean shouldSkipPage() {
		// Counts enabled sources across every enum value. For example, with only master enabled
		// the count is 1 and the page can be skipped. With two or more enabled, or with none, this
		// returns false.
		if (filterEnabled(DECheckoutSource.values()).size() == 1) {
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt
	 * .widgets.Composite)
	 */
	@Override
	public void createControl(final Composite pParent) {
		setTitle(Messages.getString("DECheckoutSelectSourcePage_Title", //$NON-NLS-1$
				RWT.getLocale()));
		setDescription(Messages.getString(
				"DECheckoutSelectSourcePage_Description", //$NON-NLS-1$
				RWT.getLocale()));

		Composite pageContent = new Composite(pParent, SWT.NONE);
		GridLayout pageContentLayout = new GridLayout(1, false);
		// Zero margins keep the section groups flush with the page area.
		pageContentLayout.marginHeight = 0;
		pageContentLayout.marginWidth = 0;
		pageContent.setLayout(pageContentLayout);
		setControl(pageContent);

		// Common Listener on the different DE sources
		MouseAdapter mouseListener = new MouseAdapter() {
			// A double-click selects the source and, when it is enabled, shows the page after this
			// one directly. getNextPage goes through the wizard, which passes over pages it skips.
			@Override
			public void mouseDoubleClick(MouseEvent pE) {
				// Only enabled widgets carry this data key and this listener, so the cast value
				// here is always a real source.
				final DECheckoutSource dECheckoutSource = (DECheckoutSource) pE.widget
						.getData(DATA_DECHECKOUTSOURCE);
				mDECheckoutSourceRadioButtonGroup
						.setSelectedValue(dECheckoutSource);

				if (isEnabled(dECheckoutSource)) {
					getContainer().showPage(getNextPage());
				}
			}

			// A single click on either the radio button or its description label selects the
			// source. This makes the description text clickable like the button.
			@Override
			public void mouseUp(MouseEvent pE) {
				final DECheckoutSource dECheckoutSource = (DECheckoutSource) pE.widget
						.getData(DATA_DECHECKOUTSOURCE);
				mDECheckoutSourceRadioButtonGroup
						.setSelectedValue(dECheckoutSource);
			}
		};

		// The master/golden group is always built, and disabled sources in it are greyed out. The
		// rejects group exists only when reject checkout is enabled.
		createSection(
				pageContent,
				Messages.getString(
						"DECheckoutSelectSourcePage_CheckoutSource_GoldenOrMaster", //$NON-NLS-1$
						RWT.getLocale()), mouseListener,DECheckoutSource.MASTER_RECORDS,
				DECheckoutSource.GOLDEN_RECORDS);

		if (isCheckoutRejectsEnabled()) {

			createSection(
					pageContent,
					Messages.getString(
							"DECheckoutSelectSourcePage_CheckoutSource_Rejected", //$NON-NLS-1$
							RWT.getLocale()), mouseListener,
					DECheckoutSource.REJECTED_SOURCE_DATA,
					DECheckoutSource.REJECTED_GOLDEN_DATA);
		}

		// Select the first radio button which is enabled
		List<DECheckoutSource> enabled = filterEnabled(DECheckoutSource.values());
		// Preselects the first enabled source in the order filterEnabled returns. For example,
		// with master disabled and golden enabled, golden is preselected.
		mDECheckoutSourceRadioButtonGroup.setSelectedValue(enabled.get(0));
	}

	/**
	 * Builds one titled group. For each given source, in order, it adds a radio button followed by
	 * an indented description label with the source's view image. Message keys come from the
	 * constant name: GOLDEN_RECORDS gives
	 * DECheckoutSelectSourcePage_CheckoutSource_GOLDEN_RECORDS_Label and ..._Description.
	 */
	private void createSection(final Composite pageContent,String pSectionLabel,MouseListener pMouseListener,DECheckoutSource...sources){
		Group group = new Group(pageContent, SWT.NONE);
		group.setText(pSectionLabel);
		group.setLayout(LayoutUtil.createCompactGridLayout(1));
		group.setLayoutData(new GridData(GridData.FILL_BOTH));

		for (DECheckoutSource deCheckoutSource : sources) {
			// Computed once per source and reused for both listener wiring and widget enablement,
			// so the two always agree.
			boolean enabled = isEnabled(deCheckoutSource);

			// Labels and Descriptions Keys
			String labelKey = new StringBuilder(
					"DECheckoutSelectSourcePage_CheckoutSource_")
			.append(deCheckoutSource.name()).append("_Label").toString();
			String descriptionKey = new StringBuilder(
					"DECheckoutSelectSourcePage_CheckoutSource_")
			.append(deCheckoutSource.name()).append("_Description")
			.toString();

			// The Corresponding RadioButton
			Button button = new Button(group, SWT.RADIO);
			button.setText(Messages.getString(labelKey, RWT.getLocale()));
			GridData buttonGridData = new GridData();
			buttonGridData.verticalIndent = 15;
			buttonGridData.horizontalIndent = 10;
			button.setLayoutData(buttonGridData);
			// Registration ties the button to its source, so the group can turn a selection into a
			// value and a value back into a selection.
			mDECheckoutSourceRadioButtonGroup.registerButton(button,
					deCheckoutSource);

			// The corresponding label with description
			CLabel descLabel = new CLabel(group, SWT.WRAP);
			descLabel.setImage(getImage(deCheckoutSource));
			descLabel.setText(Messages.getString(descriptionKey,
					RWT.getLocale()));
			GridData descGridData = new GridData(GridData.FILL_HORIZONTAL);
			// The description is indented further than the button (35 versus 10). The width hint
			// gives the wrapping label a preferred width of 300 instead of its full text length.
			descGridData.horizontalIndent = 35;
			descGridData.widthHint = 300;
			descLabel.setLayoutData(descGridData);

			// Disabled sources get no data key and no listener, so clicking them never changes the
			// selection through the mouse handlers.
			if (enabled) {
				button.setData(DATA_DECHECKOUTSOURCE, deCheckoutSource);
				button.addMouseListener(pMouseListener);

				descLabel.setData(DATA_DECHECKOUTSOURCE, deCheckoutSource);
				descLabel.addMouseListener(pMouseListener);
			}

			// Setting widgets as enabled/disabled
			button.setEnabled(enabled);
			descLabel.setEnabled(enabled);
		}
	}

	/**
	 * @return the meant image for DE Checkout Source
	 */
	private Image getImage(DECheckoutSource pDECheckoutSource) {
		// Maps each source to a built-in view type by its registry code. A source with no case
		// leaves viewType null, and that null is passed on to the image lookup.
		IViewType viewType = null;
		switch (pDECheckoutSource) {
		case MASTER_RECORDS:
			viewType = mBuiltInRegistry.getViewType("MD");
			break;
		case GOLDEN_RECORDS:
			viewType = mBuiltInRegistry.getViewType("GD");
			break;
		case REJECTED_SOURCE_DATA:
			viewType = mBuiltInRegistry.getViewType("SE");
			break;
		case REJECTED_GOLDEN_DATA:
			viewType = mBuiltInRegistry.getViewType("GE");
			break;
		default:
			break;
		}
		final Image image = DataActivator.instance().getImageForView(
				mBuiltInRegistry, viewType);
		return image;
	}

	/**
	 * @return pDECheckoutSources which are enabled
	 */
	protected List<DECheckoutSource> filterEnabled(
			final DECheckoutSource... pDECheckoutSources) {
		// Applies isEnabled to each given source through ListUtil.filter. Callers pass
		// DECheckoutSource.values() and use the result's size as the enabled count and its first
		// element as the default choice.
		return ListUtil.filter(Arrays.asList(pDECheckoutSources),
				new Predicate<DECheckoutSource>() {
					@Override
					public boolean apply(DECheckoutSource pObject) {
						return isEnabled(pObject);
					}
				});
	}
}
