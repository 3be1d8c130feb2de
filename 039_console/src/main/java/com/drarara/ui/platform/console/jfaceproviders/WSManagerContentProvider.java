package com.drarara.ui.platform.console.jfaceproviders;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.ws.WSGroupID;
import com.drarara.platform.product.ws.DataEditionGroupID;
import com.drarara.platform.product.ws.WebServiceManager;
import com.drarara.ui.platform.console.services.ManagedServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Two-level tree: fixed "Platform Services" and "Data Services" roots, each holding WSGroupIDs
 * from the web service manager.
 * <p>
 * Two fixed string roots whose children are the sorted web service group ids.
 */
public class WSManagerContentProvider implements ITreeContentProvider {

	@Override
	public void inputChanged(final Viewer pViewer, final Object pOldInput, final Object pNewInput){

	}

	@Override
	public Object[] getElements(final Object pInputElement) {
		if (pInputElement instanceof WebServiceManager) {
			// These root strings must match the literals in getChildren, getParent, hasChildren
			// and WSManagerLabelProvider, which compare by equals.
			return new String[]{"Platform Services", "Data Services"};
		}
		// Any other input yields null instead of an empty array.
		return null;
	}

	@Override
	public Object[] getChildren(final Object pParentElement) {
		// These root strings must match getElements, getParent and hasChildren exactly.
		if ("Data Services".equals(pParentElement)) {
			return getSortedGroupIDs(getWSManager().getDataWSGroupIDs()).toArray();
		} else if ("Platform Services".equals(pParentElement)) {
			return getSortedGroupIDs(getWSManager().getPlatformGroupIDs()).toArray();
		}
		// Group IDs are leaves, so any other element gets an empty array rather than null.
		return new Object[0];
	}

	private WebServiceManager getWSManager() {
		return ManagedServices.instance().getWebServiceManager();
	}

	private List<WSGroupID> getSortedGroupIDs(final Set<WSGroupID> pWSGroupIDs) {
		final List<WSGroupID> list = new ArrayList<WSGroupID>(pWSGroupIDs);
		// Children are sorted so their order is stable on each refresh; the comparator also
		// tolerates nulls.
		// Sorted copy so the tree order is stable; the comparator also tolerates null ids.
		Collections.sort(list, ObjectUtils.createNullSafeDefaultComparator());
		return list;
	}

	@Override
	public Object getParent(final Object pElement) {
		if (pElement instanceof DataEditionGroupID) {
			return "Data Services";
		} else if ("platform/IntegrationLoadService".equals(pElement) || "platform/PlatformService".equals(pElement)) {
			return "Platform Services";
		}
		return null;
	}

	@Override
	public boolean hasChildren(final Object pElement) {
		return "Data Services".equals(pElement) || "Platform Services".equals(pElement);
	}

	@Override
	public void dispose() {
		// NOP

	}

}
