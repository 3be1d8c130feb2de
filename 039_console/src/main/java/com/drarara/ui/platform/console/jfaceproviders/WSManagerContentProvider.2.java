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
 * Two fixed string roots whose children are the sorted web service group ids.
 */
public class WSManagerContentProvider implements ITreeContentProvider {

	@Override
	public void inputChanged(final Viewer pViewer, final Object pOldInput, final Object pNewInput) {
	}

	@Override
	public Object[] getElements(final Object pInputElement) {
		if (pInputElement instanceof WebServiceManager) {
			return new String[] { "Platform Services", "Data Services" };
		}
		// Any other input yields null instead of an empty array.
		return null;
	}

	@Override
	public Object[] getChildren(final Object pParentElement) {
		Object[] res = new Object[] {};
		// These root strings must match getElements, getParent and hasChildren exactly.
		if ("Data Services".equals(pParentElement)) {
			res = getSortedGroupIDs(getWSManager().getDataWSGroupIDs()).toArray();
		} else if ("Platform Services".equals(pParentElement)) {
			res = getSortedGroupIDs(getWSManager().getPlatformGroupIDs()).toArray();
		}

		return res;
	}
	
	private WebServiceManager getWSManager() {
	   return ManagedServices.instance().getWebServiceManager();
	}
	
	private List<WSGroupID> getSortedGroupIDs(Set<WSGroupID> pWSGroupIDs) {
		List<WSGroupID> res = new ArrayList<>(pWSGroupIDs);
		// Sorted copy so the tree order is stable; the comparator also tolerates null ids.
		Collections.sort(res, ObjectUtils.createNullSafeDefaultComparator());

		return res;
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

	}

}
