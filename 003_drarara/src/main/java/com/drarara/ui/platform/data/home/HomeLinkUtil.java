/*
 * Creates SWT Link widgets whose whole label is one clickable anchor, by wrapping the text in an a
 * tag with MessageFormat.
 */
package com.drarara.ui.platform.data.home;

import java.text.MessageFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

final class HomeLinkUtil {

	static final String sLinkFormat = "<a>{0}</a>";

	private HomeLinkUtil() {
	}

	static Link createLink(final Composite section, final String pLabel, final String pTooltipText) {
		final Link link = new Link(section, SWT.NONE);
		setHyperLink(link, pLabel);
		// The tooltip is optional; null leaves none set.
		if (pTooltipText != null) {
			link.setToolTipText(pTooltipText);
		}
		return link;
	}

	public static void setHyperLink(final Link pLink, final String pText) {
		pLink.setText(MessageFormat.format(sLinkFormat, pText));
	}

}
