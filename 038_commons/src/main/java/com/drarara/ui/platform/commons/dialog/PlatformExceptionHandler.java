/*
 * Routes workbench status reports to SLF4J logging and, when the style asks to show or block, to a
 * localized error dialog on the UI thread. handle() only logs when the style has neither SHOW nor
 * BLOCK. Otherwise it calls showStatusAdapter in place if the calling thread owns a Display, or
 * hands it to the default Display with syncExec when blocking and asyncExec when not.
 * showStatusAdapter always logs, then opens the status dialog only while the workbench is running.
 * The static log and openDialog methods can also be called directly.
 */
package com.drarara.ui.platform.commons.dialog;

import com.drarara.ui.platform.commons.i18n.Messages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.widgets.DialogCallback;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.AbstractStatusHandler;
import org.eclipse.ui.statushandlers.StatusAdapter;
import org.eclipse.ui.statushandlers.StatusManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gestionnaire des exceptions de la plate-forme.
 * 
 */
public class PlatformExceptionHandler extends AbstractStatusHandler {
	/**
	 * A dialog callback that does nothing.
	 */
	public static final DialogCallback NO_CALLBACK = new DialogCallback() {
		@Override
		public void dialogClosed(final int returnCode) {
		}
	};

	/**
	 * The logger to be used for exceptions.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(PlatformExceptionHandler.class);

	/**
	 * Constructor.
	 */
	public PlatformExceptionHandler() {
		super();
	}

	@Override
	public boolean supportsNotification(final int type) {
		// Reports support for HANDLED notifications and leaves every other notification type to
		// the base class.
		if (type == StatusManager.INotificationTypes.HANDLED) {
			return true;
		}
		return super.supportsNotification(type);
	}

	@Override
	public void handle(final StatusAdapter statusAdapter, int style) {
		// A NONE style drops the status entirely, without even logging it.
		if (style != StatusManager.NONE) {
			final boolean block = (style & StatusManager.BLOCK) == StatusManager.BLOCK;
			// For example, a style of LOG alone has neither the SHOW nor the BLOCK bit, so the
			// status is logged and no dialog appears.
			if (!block && (style & StatusManager.SHOW) != StatusManager.SHOW) {
				log(statusAdapter.getStatus().getSeverity(), statusAdapter.getStatus().getMessage(),
						statusAdapter.getStatus().getException());
				return;
			}
			// Display.getCurrent is non-null only on a UI thread, so the dialog can be opened
			// directly without switching threads.
			if (Display.getCurrent() != null) {
				showStatusAdapter(statusAdapter, block);
			} else {
				if (block) {
					// syncExec makes the reporting thread wait until showStatusAdapter has
					// returned, which honours the BLOCK request.
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							showStatusAdapter(statusAdapter, true);
						}
					});
				} else {
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							showStatusAdapter(statusAdapter, false);
						}
					});
				}
			}
		}
	}

	/**
	 * Log the exception passed as argument depending on it's type.
	 * 
	 * @param severity
	 *            the severity of the status
	 * @param message
	 *            the message to be logged
	 * @param exception
	 *            the exception to be logged
	 */
	public static void log(final int severity, final String message, final Throwable exception) {
		// CANCEL and OK statuses are logged at debug level only when debug is enabled, and any
		// unrecognised severity value falls back to error.
		switch (severity) {
		case IStatus.INFO:
			LOGGER.info(message, exception);
			break;
		case IStatus.WARNING:
			LOGGER.warn(message, exception);
			break;
		case IStatus.ERROR:
			LOGGER.error(message, exception);
			break;
		case IStatus.CANCEL:
		case IStatus.OK:
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(message, exception);
			}
			break;
		default:
			LOGGER.error(message, exception);
			break;
		}
	}

	public static void openDialog(final IStatus pStatus) {
		// The display mask limits the dialog to warning and error statuses, so a status matching
		// neither is not shown.
		ErrorDialog.openError(null,
				Messages.getString("PlatformExceptionHandler_ErrorTitle",
						RWT.getLocale()),
				Messages.getString("PlatformExceptionHandler_ErrorMessage",
						RWT.getLocale()), pStatus, IStatus.WARNING | IStatus.ERROR);
	}

	public static void openDialog(final Throwable pException) {
		// Because the constructor turns off blocking on open, open returns at once instead of
		// waiting for the user.
		final InternalErrorDialog dialog = new InternalErrorDialog(pException);
		dialog.open();

	}

	/**
	 * Internal error dialog displaying the given throwable.
	 */
	private static class InternalErrorDialog extends MessageDialog {
		public InternalErrorDialog(final Throwable pThrowable) {
			// The message is the localized error text, a newline and the throwable's toString,
			// with a single OK button as the default.
			super(null, Messages.getString("PlatformExceptionHandler_ErrorTitle",
					RWT.getLocale()),
					null,
					Messages.getString("PlatformExceptionHandler_ErrorMessage",
							RWT.getLocale()) + "\n"
							+ pThrowable.toString(), MessageDialog.ERROR,
					new String[] { IDialogConstants.get().OK_LABEL }, 0);
			this.setBlockOnOpen(false);
		}
	}

	/**
	 * Display a dialog for the status passed as parameter and log it.
	 * 
	 * @param statusAdapter
	 *            the status adapter
	 */
	private void showStatusAdapter(final StatusAdapter statusAdapter, final boolean block) {
		final String message = statusAdapter.getStatus().getMessage();
		final Throwable exception = statusAdapter.getStatus().getException();
		log(statusAdapter.getStatus().getSeverity(), message, exception);
		// When the workbench is not running, the status is only logged.
		if (PlatformUI.isWorkbenchRunning()) {
			openDialog(statusAdapter.getStatus());
		}
	}
}
