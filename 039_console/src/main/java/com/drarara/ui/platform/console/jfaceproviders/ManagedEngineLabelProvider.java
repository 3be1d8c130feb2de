/*
 * Labels and colors the rows of an engine-part table: name, status, queued and executing job
 * counts as text, plus a checkbox icon for the suspend-on-error setting. Suspended parts are drawn
 * white on red in every column. The configuration used for the checkbox must be set through
 * setConfigurationProperties before column 4 is rendered.
 */
package com.drarara.ui.platform.console.jfaceproviders;

import com.drarara.platform.management.config.EngineConfiguration;
import com.drarara.platform.management.monitoring.IManagedEnginePart;
import com.drarara.platform.management.monitoring.IManagedEnginePart.PartStatus;
import com.drarara.ui.commons.util.images.CommonIcons;

import java.util.Dictionary;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ManagedEngineLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider {

	/**
	 * Engine configuration consulted for the suspend-on-error flag; remains null until
	 * setConfigurationProperties is called.
	 */
	private Dictionary<String, Object> mConfigurationProperties;

	public ManagedEngineLabelProvider() {
		super();
	}

	public void setConfigurationProperties(final Dictionary<String, Object> pConfigurationProperties) {
		mConfigurationProperties = pConfigurationProperties;
	}

	@Override
	public Image getColumnImage(final Object pElement, final int pColumnIndex) {
		// The flag is looked up by the part's full name, not its short name, so nested parts
		// resolve their own setting.
		if (pColumnIndex == 4) {
			IManagedEnginePart enginePart = (IManagedEnginePart) pElement;
			if (EngineConfiguration.isSuspendOnError(enginePart.getFullName(), mConfigurationProperties)) {
				return CommonIcons.CHECKED.getImage();
			} else {
				return CommonIcons.UNCHECKED.getImage();
			}

		}

		return null;
	}

	@Override
	public String getColumnText(final Object pElement, final int pColumnIndex) {
		IManagedEnginePart enginePart = (IManagedEnginePart) pElement;
		// Column 4 has no text since it shows only the checkbox image; unknown indexes also give
		// null.
		switch (pColumnIndex) {
		case 0:
			return enginePart.getName();
		case 1:
			return enginePart.getPartStatus().toString();

		case 2:
			return Long.toString(enginePart.getQueuedJobs());
		case 3:
			return Long.toString(enginePart.getExecutingJobs());
		}

		return null;
	}

	@Override
	public Color getForeground(Object pElement, int pColumnIndex) {
		IManagedEnginePart enginePart = (IManagedEnginePart) pElement;
		// Suspension colors every column of the row; any other status keeps the viewer's default
		// colors.
		if (PartStatus.SUSPENDED.equals(enginePart.getPartStatus())) {
			// Display.getCurrent is non-null only on a UI thread, which is where viewers call
			// color providers.
			return Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
		}

		return null;
	}

	@Override
	public Color getBackground(Object pElement, int pColumnIndex) {
		IManagedEnginePart enginePart = (IManagedEnginePart) pElement;
		if (PartStatus.SUSPENDED.equals(enginePart.getPartStatus())) {
			return Display.getCurrent().getSystemColor(SWT.COLOR_RED);
		}

		return null;
	}
}
