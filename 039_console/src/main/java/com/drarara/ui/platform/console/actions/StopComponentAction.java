package com.drarara.ui.platform.console.actions;

import com.drarara.platform.management.osgi.OsgiManager;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.console.i18n.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleException;

/**
 * Action used to stop an Equinox component (bundle or service)
 * 
 */
public class StopComponentAction extends Action {

	/** name of the component to stop. */
	private String mComponentName;

	/** The refreshable Object to be refreshed after the bundle is stopped */
	private IRefreshable mRefreshable;

	/** The component type (Bundle/Service) */
	private StartComponentAction.ComponentType mComponentType;

	/**
	 * Default constructor.
	 * 
	 * @param pName
	 *            the name of the component to stop
	 * @param pRefreshable
	 *            associated refreshable object to be refreshed after stop
	 * @param pComponentType
	 *            the component type (Bundle/Service)
	 */
	public StopComponentAction(final String pName,
			final IRefreshable pRefreshable,
			final StartComponentAction.ComponentType pComponentType) {
		// Label and tooltip use the current session locale; the type enum is shared with the start
		// action.
		super();
		setText(Messages.getString("StopComponentAction_Label",
				RWT.getLocale()));
		setToolTipText(Messages.getString("StopComponentAction_Tooltip",
				RWT.getLocale()));
		setImageDescriptor(CommonIcons.STOP.getImageDescriptor());
		mComponentName = pName;
		mRefreshable = pRefreshable;
		mComponentType = pComponentType;
	}

	@Override
	public void run() {
		try {
			OsgiManager manager = ConsoleUIPlugin.instance().getOsgiManager();
			// A null type would throw here before any stop; the default branch stops nothing but
			// still refreshes.
			switch (mComponentType) {
			case BUNDLE:
				manager.stopBundle(mComponentName);
				break;
			case SERVICE:
				manager.stopService(mComponentName);
				break;
			default:
				break;
			}
			// Refresh runs only after a successful stop, so a failed stop leaves the view
			// unchanged.
			mRefreshable.refresh();
		} catch (BundleException e) {
			// The error dialog appends the exception text to the localized message and uses the
			// action label as title.
			MessageDialog
					.openError(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(), getText(),
							Messages.getString(
									"StopComponentAction_CannotStopComp",
									RWT.getLocale()) + e.toString());
		}
	}
}
