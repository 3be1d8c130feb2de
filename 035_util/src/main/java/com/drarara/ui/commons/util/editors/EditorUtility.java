/*
 * Shows errors to the user and logs them, and also closes or opens editors on the workbench page.
 * Every handleException and showError overload ends in the five-argument showError. That method
 * supplies a localized default title, joins the message with the exception's friendly text, caps
 * the dialog text at 40 lines and logs the full text at a level chosen by the status kind.
 */
package com.drarara.ui.commons.util.editors;

import com.google.common.base.Splitter;
import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.ui.commons.util.i18n.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EditorUtility {
	private static Logger slogger = LoggerFactory
			.getLogger(EditorUtility.class);

	public static void handleException(Shell pShell, String pTitle,
			Throwable pException) {
		showError(pShell, pTitle, null, pException);
	}

	public static void handleUnexpectedException(Shell pShell,
			Throwable pException) {
		showError(pShell, null, null, pException);
	}

	public static void handleException(int pKind, Shell pShell, String pTitle,
			Throwable pException) {
		showError(pKind, pShell, pTitle, null, pException);
	}

	public static void showError(Shell pShell, String pTitle, String pMessage,
			Throwable pException) {
		showError(IStatus.ERROR, pShell, pTitle, pMessage, pException);
	}

	public static void showError(int pKind, Shell pShell, String pTitle,
			String pMessage, Throwable pException) {

		if (pTitle == null) {
			pTitle = Messages.getString("ErrorDialog_DefaultTitle",
					RWT.getLocale());
		}

		final String message = getFriendlyMessage(pMessage, pException);

		final String dialogMessage = limitErrorMessageLength(message);

		ErrorDialog.openError(pShell, pTitle, null, new Status(pKind,
				"com.drarara.ui.commons.util", dialogMessage, pException));

		// INFO and WARNING log at those levels; any other kind logs as error. The logger gets the
		// untruncated message, and only the dialog text is shortened.
		switch (pKind) {
		case IStatus.INFO:
			slogger.info(message, pException);
			break;

		case IStatus.WARNING:
			slogger.warn(message, pException);
			break;

		default:
			slogger.error(message, pException);
			break;
		}
	}

	/**
	 * Limit the message to the first 40 lines
	 */
	private static String limitErrorMessageLength(String pMessage) {
		final List<String> lines = Splitter.on("\n").splitToList(pMessage);
		final int maxLines = 40;
		if (lines.size() > maxLines) {
			return lines.stream().limit(maxLines).collect(Collectors.joining("\n")) + "\n" + "...";
		}
		return pMessage;
	}

	public static String getFriendlyMessage(String pMessage, Throwable pException) {
		String message = null;
		// With both present, the caller's text comes first and the exception's localized text
		// follows on the next line. Either one alone is used as is, and neither gives null.
		if (pMessage != null && pException != null) {
			message = pMessage + "\n"
					+ ExceptionUtil.getFriendlyMessage(pException, RWT.getLocale());
		} else if (pMessage != null) {
			message = pMessage;
		} else if (pException != null) {
			message = ExceptionUtil.getFriendlyMessage(pException, RWT.getLocale());
		}
		return message;
	}

	/**
	 * Close the editors matched by the given predicate.
	 */
	public static boolean closeEditors(IWorkbenchPage pIWorkbenchPage,
			Predicate<IEditorReference> pPredicateToMatch, boolean pAskSave) {
		final IEditorReference[] allEditorReferences = pIWorkbenchPage.getEditorReferences();
		final List<IEditorReference> toClose = new ArrayList<>();
		// Matches are gathered first and then closed in one call with the same pAskSave setting.
		// The result is whatever the page's closeEditors returns.
		for (final IEditorReference iEditorReference : allEditorReferences) {
			if (pPredicateToMatch.apply(iEditorReference)) {
				toClose.add(iEditorReference);
			}
		}
		return pIWorkbenchPage.closeEditors(toClose.toArray(new IEditorReference[0]), pAskSave);
	}

	/**
	 * Opens an editor ensuring that the same id is not created twice
	 * 
	 * @param pId
	 *            the editor id
	 */
	public static void openEditor(String pId) {
		try {
			// The id serves both as editor id and as input. A failure is shown with an empty
			// title, which showError keeps because only null is replaced by the default.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().openEditor(new SingletonIdEditorInput(pId), pId);
		} catch (PartInitException e) {
			handleException(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), "", e);
		}
	}
}
