/*
 * Shows the poller component's configuration as one form section per SectionType, with toolbar
 * actions to stop, start, save and refresh. createFormContent builds the section viewers and the
 * actions, then calls refresh. refresh re-reads the poller from ManagedServices, feeds its
 * configuration map to every viewer and sets which actions are enabled. save commits the edits
 * through the component's managed interface. createFormContent must run before refresh, because
 * refresh uses the viewer array and both component actions, which start out null.
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.management.monitoring.IMetatypeConfiguration;
import com.drarara.platform.management.monitoring.IMonitorableComponent;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.mda.views.AbstractDomainNavigatorView;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.databinding.WritableWrappedMap;
import com.drarara.ui.commons.util.old.actions.RefreshAction;
import com.drarara.ui.commons.util.widgets.ConstantEnableObservableFactory;
import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.actions.StartComponentAction;
import com.drarara.ui.platform.console.actions.StartComponentAction.ComponentType;
import com.drarara.ui.platform.console.actions.StopComponentAction;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.services.ManagedServices;
import com.drarara.ui.platform.console.widgets.MetatypeConfigurationSectionViewer;
import com.drarara.ui.platform.console.widgets.MetatypeConfigurationSectionViewer.SectionType;

import java.util.Objects;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.menus.CommandContributionItem;

public class PollerStatusPage extends FormPage implements IRefreshable {

	/**
	 * Set by createFormContent and replaced on each refresh; null once the poller is gone, in
	 * which case save only clears the dirty flag.
	 */
	private IMonitorableComponent<IMetatypeConfiguration> mMonitorable = null;
	private IToolBarManager mToolbarManager;
	private PollerStatusEditor mEditor;

	/**
	 * Holds one viewer per SectionType, in the order of SectionType.values().
	 */
	private MetatypeConfigurationSectionViewer[] mViewerMandatory;

	/**
	 * The map currently bound to the viewers. The page owns it and disposes it when it is
	 * replaced, when the poller goes away, and in dispose.
	 */
	private IObservableMap<?, ?> mObservableMap = null;
	private DataBindingContext mContext = null;
	private StartComponentAction mStartBundleAction;
	private StopComponentAction mStopBundleAction;
	private SecurityContextHelper helper;

	public PollerStatusPage(PollerStatusEditor editor, String id, String name) {
		super(editor, id, name);
		this.mEditor = editor;
		helper = new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider());
	}

	@Override
	public void refresh() {
		refreshServiceStatus();

		IMonitorableComponent<IMetatypeConfiguration> monitorable = ManagedServices.instance().getMonitorablePoller();
		if (monitorable == null) {
			mMonitorable = null;
			for (MetatypeConfigurationSectionViewer viewer : mViewerMandatory) {
				// With no poller, the viewers are emptied before the old map is disposed, so no
				// viewer is left bound to a disposed map.
				viewer.setInput(WritableWrappedMap.EMPTY_OBSERVABLE_MAP);
			}
			if (mObservableMap != null) {
				mObservableMap.dispose();
				mObservableMap = null;
			}
		} else {
			mMonitorable = monitorable;
			final IMetatypeConfiguration monitorableInterface = monitorable.getManagedInterface();
			// Rolling back before wrapping means the viewers show the stored configuration, not
			// edits left over from earlier.
			monitorableInterface.rollback();
			WritableWrappedMap map = new WritableWrappedMap(monitorableInterface.getConfigurationMap());
			for (MetatypeConfigurationSectionViewer viewer : mViewerMandatory) {
				viewer.setInput(map);
			}
			// The previous map is disposed only after every viewer has been switched to the new
			// one.
			if(mObservableMap != null){
				mObservableMap.dispose();
			}
			mObservableMap = map;
		}
		mEditor.setDirty(false);
	}

	private void refreshServiceStatus(){
		// Start is enabled with write access when the poller is absent or not RUNNING, and stop
		// only when it is RUNNING. For example, with write access and status RUNNING, start is
		// disabled and stop is enabled. Without write access both are disabled.
		IMonitorableComponent<IMetatypeConfiguration> monitorable = ManagedServices.instance().getMonitorablePoller();
		if (monitorable == null) {
			mStartBundleAction.setEnabled(isWriteAuthorized());
			mStopBundleAction.setEnabled(false);
		} else {
			final ComponentStatus status = monitorable.getManagedInterface().getComponentStatus();
			//Write is enough
			mStartBundleAction.setEnabled(isWriteAuthorized() && !ComponentStatus.RUNNING.equals(status));
			mStopBundleAction.setEnabled(isWriteAuthorized() && ComponentStatus.RUNNING.equals(status));
		}
	}

	private boolean isWriteAuthorized() {
		return helper.isAuthorized(PlatformPriv.APP_MANAGEMENT, PlatformAccessType.READ_WRITE);
	}

	@Override
	public void dispose() {
		super.dispose();
		// The page owns both the map and the binding context, so each is disposed here if it was
		// created.
		if (mObservableMap != null) {
			mObservableMap.dispose();
		}
		if (mContext != null) {
			mContext.dispose();
		}
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		final FormToolkit toolkit = managedForm.getToolkit();
		final ScrolledForm form = managedForm.getForm();
		mToolbarManager = form.getToolBarManager();
		form.setText(Messages.getString("PollerStatusPage_Title", RWT.getLocale())); //$NON-NLS-1$
		Composite body = form.getBody();
		toolkit.decorateFormHeading(form.getForm());

		GridLayout globalGridLayout = new GridLayout();
		globalGridLayout.numColumns = 1;
		body.setLayout(globalGridLayout);

		this.mMonitorable = ManagedServices.instance().getMonitorablePoller();
		// Unlike refresh, this method needs a poller: a null managed interface fails at once with
		// the message below.
		IMetatypeConfiguration batchPollerManagedInterface = Objects.requireNonNull(this.mMonitorable.getManagedInterface(), "Cannot create content of PollerStatusPage. It looks like IntegrationBatchPoller has not been started (please look for any previous issue in logs).");
		mContext = new DataBindingContext();
		this.mViewerMandatory = new MetatypeConfigurationSectionViewer[SectionType.values().length];
		for (int i = 0; i < this.mViewerMandatory.length; i++) {
			SectionType sectionType = SectionType.values()[i];
			// Every section shares one DataBindingContext, which dispose releases.
			UICompContext componentContext = new UICompContext(mContext, mEditor, managedForm, RWT.getLocale(), mEditor.getSite());
			// The flag is set when the user lacks write access, and the enable factory
			// receives its negation.
			boolean readOnly = !isWriteAuthorized();
			componentContext.setEnableObservableFactory(new ConstantEnableObservableFactory(!readOnly));
			this.mViewerMandatory[i] = new MetatypeConfigurationSectionViewer(componentContext, batchPollerManagedInterface, sectionType);
			this.mViewerMandatory[i].createContent(body);
		}

		mToolbarManager.markDirty();

		mStopBundleAction = new StopComponentAction("drarara.integration.poller", this, ComponentType.SERVICE);
		mStartBundleAction = new StartComponentAction("drarara.integration.poller", this, ComponentType.SERVICE);
		mToolbarManager.add(mStopBundleAction);
		mToolbarManager.add(mStartBundleAction);
		mToolbarManager.add(new Separator());
		mToolbarManager.add(AbstractDomainNavigatorView.createCommandItem("com.drarara.editorbar.saveToolItem", "org.eclipse.ui.file.save", com.drarara.ui.platform.commons.i18n.Messages.getString("WorkbenchToolbarsFactory_SaveCmd", RWT.getLocale()), null, CommandContributionItem.STYLE_PUSH));
		RefreshAction action = new RefreshAction(this);
		ActionContributionItem contrib = new ActionContributionItem(action);
		// refresh runs here because it needs the start and stop actions created above, and it
		// fills the viewers before the toolbar is updated.
		refresh();
		mToolbarManager.add(contrib);
		mToolbarManager.update(true);

	}

	public void save() {
		// Without write access nothing is committed and the dirty flag is left as it is.
		if (isWriteAuthorized()) {
			if (mMonitorable != null) {
				mMonitorable.getManagedInterface().commit();
			}
			mEditor.setDirty(false);
		}
	}


}
