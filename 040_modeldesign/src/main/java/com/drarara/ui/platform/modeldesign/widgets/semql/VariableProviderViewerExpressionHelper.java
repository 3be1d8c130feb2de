/*
 * Edits the query string of a ModelEditionVariable through a viewer supplied by the plugin of its
 * named value provider. openDialog opens a read-only work unit on the repository realm and looks
 * up VariableValueProvider objects whose Name equals the variable's provider name. It builds the
 * viewer dialog from the first match. The query string is replaced only when that dialog is
 * confirmed.
 */
package com.drarara.ui.platform.modeldesign.widgets.semql;

import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.semql.variableprovider.VariableProviderRegistry;
import com.drarara.semql.variableprovider.ui.VariableQueryStringViewer;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.platform.commons.dialog.VariableQueryStringViewerDialog;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;

import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

public class VariableProviderViewerExpressionHelper implements IEditExpressionHelper<ModelEditionVariable> {

	@Override
	public boolean openDialog(Shell pParentShell, ModelEditionVariable pItem, boolean pEnabled) {
		// Stays CANCEL when no provider matches, so the method returns false without opening a
		// dialog.
		int res = Window.CANCEL;
		WorkUnitMgr wuMgr = MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID);
		WorkUnit wu = wuMgr.createWorkUnit("READONLY", null);
		try {
			Collection<VariableValueProvider> prov = wu.getObjects(VariableValueProvider.class,
					new PropFilter("Name", pItem.getProviderName()));

			if (!prov.isEmpty()) {
				// If several providers share the name, the collection's iteration order decides
				// which one is used.
				VariableValueProvider provider = prov.iterator()
						.next();
				VariableQueryStringViewer viewer = VariableProviderRegistry.getNewLookupViewerInstance(
						provider.getProviderPluginID());
				VariableQueryStringViewerDialog dialog = new VariableQueryStringViewerDialog(pParentShell, viewer,
						Messages.getString("VariableProviderViewerExpressionHelper_Title", RWT.getLocale()),
						pItem.getQueryString());
				res = dialog.open();
				if (res == Window.OK) {
					pItem.setQueryString(dialog.getResult());
				}
			}
		} finally {
			// Closing in finally releases the work unit even when the lookup or the dialog throws.
			wu.close();
		}

		if (res == Window.OK) {
			return true;
		} else {
			return false;
		}

	}

}
