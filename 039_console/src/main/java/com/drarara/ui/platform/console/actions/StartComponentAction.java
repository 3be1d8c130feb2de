package com.drarara.ui.platform.console.actions;

import com.drarara.platform.management.osgi.OsgiManager;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.platform.console.ConsoleIcons;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.console.i18n.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleException;

/**
 * Action used to start an Equinox component (bundle or service)
 * 
 */
public class StartComponentAction extends Action {

	/** name of the component to start. */
	private String mComponentName;

	/** The refeshable Object to be refreshed after the component is started */
	private IRefreshable mRefreshable;

	/** The component type (Bundle/Service) */
	public enum ComponentType {
		/**
		 * Selects which manager call start and stop use for the component name.
		 */
		BUNDLE, SERVICE
	}

	private ComponentType mComponentType;

	/**
	 * Default constructor.
	 * 
	 * @param pName
	 *            the name of the component to start
	 * @param pRefreshable
	 *            associated refreshable object to be refreshed after start
	 * @param pComponentType
	 *            the component type (Bundle/Service)
	 */
	public StartComponentAction(final String pName,
			final IRefreshable pRefreshable,
			final ComponentType pComponentType) {
		super();
		// Label, tooltip and error text follow the current session locale.
		setText(Messages.getString("StartComponentAction_Label",
				RWT.getLocale()));
		setToolTipText(Messages.getString("StartComponentAction_Description",
				RWT.getLocale()));
		setImageDescriptor(ConsoleIcons.START.getImageDescriptor());
		mComponentName = pName;
		mRefreshable = pRefreshable;
		mComponentType = pComponentType;
	}

	@Override
	public void run() {
		// Only a BundleException is caught; anything else raised by the manager propagates out of
		// the action.
		try {
			OsgiManager manager = ConsoleUIPlugin.instance().getOsgiManager();
			// A null type would throw here before any start; the default branch starts nothing but
			// still refreshes.
			switch (mComponentType) {
			case BUNDLE:
				manager.startBundle(mComponentName);
				break;
			case SERVICE:
				manager.startService(mComponentName);
				break;
			default:
				break;
			}
			// Refresh runs only after a successful start, so a failed start leaves the view
			// unchanged.
			mRefreshable.refresh();
		} catch (BundleException e) {
			// The error dialog appends the exception text to the localized message and uses the
			// action label as title.
			MessageDialog
					.openError(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(), getText(),
							Messages.getString(
									"StartComponentAction_CannotStartComp",
									RWT.getLocale()) + e.toString());
		}
	}
}
