/*
 * Supplies the cells of an OSGi bundle table: identity and manifest headers as text, and lifecycle
 * state as both a localized word and an icon in the last column. State text is localized with the
 * current RWT session locale. Elements that are not bundles are shown by their toString in every
 * column.
 */
package com.drarara.ui.platform.console.jfaceproviders;

import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.images.ImageRegistryUtil;
import com.drarara.ui.platform.console.ConsoleIcons;
import com.drarara.ui.platform.console.i18n.Messages;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

public class BundleLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * One width per column, in the order getColumnText fills them: symbolic name, Bundle-Name,
	 * version, Bundle-Vendor, state.
	 */
	public static final int[] COL_SIZE = new int[] { 300, 300, 150, 250, 80 };

	@Override
	public Image getColumnImage(final Object pElement, final int pColumnIndex) {
		if (pElement instanceof Bundle) {
			final Bundle bundle = (Bundle) pElement;
			// Only the state column, index 4, carries an image; every other column gets null.
			switch (pColumnIndex) {
			case 4:
				// Icons group states by health: uninstalled is an error, transitional or merely
				// installed is a warning, and resolved counts as active even though its text reads
				// "Available".
				switch (bundle.getState()) {
				case Bundle.UNINSTALLED:
					return CommonIcons.ERROR.getImage();

				case Bundle.INSTALLED:
				case Bundle.STARTING:
				case Bundle.STOPPING:
					return CommonIcons.WARNING.getImage();

				case Bundle.RESOLVED:
				case Bundle.ACTIVE:
					return ConsoleIcons.BUNDLE_ACTIVE.getImage();

				default:
					return ImageRegistryUtil.getMissingIconImage();
				}
			}
		}

		return null;
	}

	@Override
	public String getColumnText(final Object pElement, final int pColumnIndex) {
		if (pElement instanceof Bundle) {
			final Bundle bundle = (Bundle) pElement;
			switch (pColumnIndex) {
			case 0:
				return bundle.getSymbolicName();
			case 1:
				// Dictionary.get returns null when the manifest lacks the header, leaving the cell
				// empty.
				return bundle.getHeaders().get(Constants.BUNDLE_NAME);
			case 2:
				return bundle.getVersion().toString();
			case 3:
				return bundle.getHeaders().get(Constants.BUNDLE_VENDOR);
			case 4:
				switch (bundle.getState()) {
				case Bundle.UNINSTALLED:
					return Messages.getString("BundleLabelProvider_Uninstalled", RWT.getLocale());
					
				case Bundle.INSTALLED:
				// INSTALLED and RESOLVED share one label, so the text alone does not tell them
				// apart; the icon does.
				case Bundle.RESOLVED:
					return Messages.getString("BundleLabelProvider_Available", RWT.getLocale());
				
				case Bundle.STARTING:
					return Messages.getString("BundleLabelProvider_Starting", RWT.getLocale());
				
				case Bundle.STOPPING:
					return Messages.getString("BundleLabelProvider_Stopping", RWT.getLocale());
				
				case Bundle.ACTIVE:
					return Messages.getString("BundleLabelProvider_Started", RWT.getLocale());
				
				default:
					return Messages.getString("BundleLabelProvider_Unknown", RWT.getLocale());
				}
			}

			// Reached for any column outside 0 to 4: a bundle asked for column 7 yields its
			// toString followed by "7".
			return pElement.toString() + pColumnIndex;
		}

		return pElement.toString();
	}
}
