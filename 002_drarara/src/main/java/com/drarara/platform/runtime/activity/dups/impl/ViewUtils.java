/*
 * Resolves which attribute of a view holds the golden ID, chosen by the view's type.
 */
package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;

public class ViewUtils {
	public static IPkViewAttribute getGoldenIDAttribute(IView pGoldenView) {
		return (IPkViewAttribute) pGoldenView.getAttribute(getGoldenIDAttrName(pGoldenView));
	}

	public static String getGoldenIDAttrName(IView view) {
		String viewType = view.getViewType();
		// GD, GI and UG use the entity's PK name as is, while MD, MI and UM prefix it with Gold_,
		// so a PK named CustomerID gives Gold_CustomerID; any other type throws
		// IllegalArgumentException.
		if (viewType.equals("GD") || viewType.equals("GI") || viewType.equals("UG")) {
			return view.getEntity().getPKAttribute().getName();
		} else if (viewType.equals("MD") || viewType.equals("MI") || viewType.equals("UM")) {
			return "Gold_" + view.getEntity().getPKAttribute().getName();
		} else {
			throw new IllegalArgumentException("Unexpected view type " + viewType);
		}
	}
}
