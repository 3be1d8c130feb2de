/*
 * Turns rows of the web service tree into table cells. Column 0 gives a localized name, column 1
 * the run status read live from the WebServiceManager, and column 2 an autostart checkbox icon.
 * Column 3 is an include-model-edition-in-namespace checkbox icon, and column 4 the sorted WSDL
 * URLs joined with commas. Text comes from Messages in the locale given to the constructor. The
 * checkbox icons read the map last passed to setConfiguration.
 */
package com.drarara.ui.platform.console.jfaceproviders;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.ws.WSGroupID;
import com.drarara.platform.product.ws.DataEditionGroupID;
import com.drarara.platform.product.ws.JaxWsEndpointPublisher;
import com.drarara.platform.product.ws.WSManagerConfigUtil;
import com.drarara.platform.product.ws.WebServiceManager;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.services.ManagedServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class WSManagerLabelProvider extends LabelProvider implements ITableLabelProvider {

	private Locale mLocale;
	/**
	 * Raw map read by WSManagerConfigUtil for the two checkbox columns; it stays null until
	 * setConfiguration is called.
	 */
	private Map mConfiguration;

	public WSManagerLabelProvider(final Locale pLocale) {
		mLocale = pLocale;
	}

	@Override
	public Image getColumnImage(final Object pElement, final int pColumnIndex) {
		switch (pColumnIndex) {
			// Column 2 shows autostart for any group id. A non-group element, such as a root
			// string, is also not a DataEditionGroupID, so it falls through both case labels to
			// default and gets no icon.
			case 2:
				if (pElement instanceof WSGroupID) {
					if (WSManagerConfigUtil.isAutostart(mConfiguration, (WSGroupID) pElement)) {
						return CommonIcons.CHECKED.getImage();
					} else {
						return CommonIcons.UNCHECKED.getImage();
					}
				}
			case 3:
				// Only data edition groups get this checkbox; other group ids fall through to
				// default and get no icon.
				if (pElement instanceof DataEditionGroupID) {
					if (WSManagerConfigUtil.isIncludeModelEditionInNamespace(mConfiguration, (WSGroupID) pElement)) {
						return CommonIcons.CHECKED.getImage();
					} else {
						return CommonIcons.UNCHECKED.getImage();
					}
				}
			default:
				return null;

		}
	}

	@Override
	public String getColumnText(final Object pElement, final int pColumnIndex) {
		switch (pColumnIndex) {
			case 0:
				// The two root strings from the content provider are shown with localized labels
				// instead of their raw text.
				if ("Data Services".equals(pElement)) {
					return Messages.getString("WSManagerLabelProvider_LabelDataService", mLocale);
				} else if ("Platform Services".equals(pElement)) {
					return Messages.getString("WSManagerLabelProvider_LabelPlatformService", mLocale);
				} else if (pElement instanceof WSGroupID) {
					return getGroupDisplayName((WSGroupID) pElement);
				}
				return pElement.toString();
			case 1:
				if (pElement instanceof WSGroupID) {
					final WSGroupID groupID = (WSGroupID) pElement;
					return getStatusLabel(groupID);
				}
				// Root rows have no status.
				return null;
			case 2:
			case 3:
				return null;
			case 4:
				if (pElement instanceof WSGroupID) {
					final WSGroupID groupID = (WSGroupID) pElement;
					final List<String> wsdlUrls = getWSDLUrls(groupID);
					return StringUtils.join(wsdlUrls, ", ");
				}
				return null;
			default:
				return pElement.toString();
		}
	}

	/**
	 * Running is checked before error, so a group reported as both shows as started; a group that
	 * is neither shows as stopped.
	 */
	public String getStatusLabel(final WSGroupID groupID) {
		final WebServiceManager manager = ManagedServices.instance().getWebServiceManager();
		if (manager.isRunning(groupID)) {
			return Messages.getString("WSManagerLabelProvider_StatusStarted", mLocale);
		} else if (manager.isError(groupID)) {
			return Messages.getString("WSManagerLabelProvider_StatusError", mLocale);
		}
		return Messages.getString("WSManagerLabelProvider_StatusStopped", mLocale);
	}

	public List<String> getWSDLUrls(final WSGroupID groupID) {
		final WebServiceManager manager = ManagedServices.instance().getWebServiceManager();
		final Set<String> servletAliases = manager.getPublicWSDLAliases(groupID);
		final List<String> wsdlUrls = new ArrayList<>();
		for (final String servletAlias : servletAliases) {
			// Built on the address where the publisher publishes the services; e.g. base
			// "http://host:8090/ws" with alias "/x" gives "http://host:8090/ws/x?wsdl".
			final String wsdlURL = new StringBuilder(JaxWsEndpointPublisher.getBaseAddress())
					.append(servletAlias).append("?wsdl").toString();
			wsdlUrls.add(wsdlURL);
		}
		// Sorted so the joined column 4 text keeps a fixed order.
		Collections.sort(wsdlUrls);
		return wsdlUrls;
	}

	public String getGroupDisplayName(final WSGroupID pWSGroupID) {
		// Data edition groups take their name from the data edition itself. The four fixed
		// platform and admin ids get localized names, and any other id shows its toString
		// unchanged.
		if (pWSGroupID instanceof DataEditionGroupID) {
			return ((DataEditionGroupID) pWSGroupID).getDataEdition().getDisplayName();
		}

		final String strID = pWSGroupID.toString();
		if (strID.equals("platform/IntegrationLoadService")) {
			return Messages.getString("WSManagerLabelProvider_IntegrationLoadWebService", mLocale);
		} else if (strID.equals("platform/PlatformService")) {
			return Messages.getString("WSManagerLabelProvider_PlatformWebService", mLocale);
		} else if (strID.equals("platform/MetaDataService")) {
			return Messages.getString("WSManagerLabelProvider_PlatformMetaDataWebService", mLocale);
		} else if (strID.equals("admin/AdminService")) {
			return Messages.getString("WSManagerLabelProvider_AdminService", mLocale);
		}
		return strID;
	}

	public void setConfiguration(final Map pConfiguration) {
		mConfiguration = pConfiguration;

	}

}
