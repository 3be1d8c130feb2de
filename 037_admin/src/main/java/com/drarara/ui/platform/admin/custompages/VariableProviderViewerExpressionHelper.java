/*
 * Edits a variable value provider's configuration as plain text in a dialog that uses a
 * DefaultViewer. The result is written back only when the dialog closes with OK.
 */
package com.drarara.ui.platform.admin.custompages;

import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.semql.variableprovider.IViewer;
import com.drarara.semql.variableprovider.impl.DefaultViewer;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.commons.dialog.VariableProviderViewerDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

public class VariableProviderViewerExpressionHelper implements IEditExpressionHelper<VariableValueProvider> {

	@Override
	public boolean openDialog(Shell pParentShell, VariableValueProvider pItem, boolean pEnabled) {
		int res = Window.CANCEL;

		// The configuration is edited as text: the plug-ins' own viewers edit the provider's
		// configuration in its wizard page.
		IViewer viewer = new DefaultViewer();
		VariableProviderViewerDialog dialog = new VariableProviderViewerDialog(pParentShell, viewer,
				Messages.getString("VariableProviderViewerExpressionHelper_Title", RWT.getLocale()),
				pItem.getConfiguration());
		res = dialog.open();
		// On cancel the provider is left unchanged; the return value tells the caller whether the
		// configuration was replaced.
		if (res == Window.OK) {
			pItem.setConfiguration(dialog.getResult());
		}
		return res == Window.OK;
	}

}
