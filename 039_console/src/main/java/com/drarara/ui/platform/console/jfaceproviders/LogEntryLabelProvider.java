/*
 * Renders log entries in a job-monitoring table: column 0 holds only a status icon, and columns 1
 * to 4 hold task parent name, log name, message and row count. Rich output needs an
 * ExtendedLogEntry whose context is an ExecutionMonitorLogContext; other entries fall back to
 * toString text and the missing-icon image.
 */
package com.drarara.ui.platform.console.jfaceproviders;

import com.drarara.platform.engine.core.impl.product.ExecutionMonitorLogContext;
import com.drarara.platform.engine.domain.IBaseLog;
import com.drarara.platform.engine.domain.ITaskLog;
import com.drarara.mdm.core.domain.JobLogStatus;
import com.drarara.ui.commons.util.images.ImageRegistryUtil;
import com.drarara.ui.platform.product.ProductUIActivator;

import org.eclipse.equinox.log.ExtendedLogEntry;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class LogEntryLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(final Object pElement, final int pColumnIndex) {
		// Column 0 is icon-only; every entry gets some image there, the missing-icon image when no
		// monitor context is present.
		if (pColumnIndex == 0) {
			if (pElement instanceof ExtendedLogEntry) {
				final Object context = ((ExtendedLogEntry) pElement).getContext();
				if (context instanceof ExecutionMonitorLogContext) {
					// Converts the monitor's initial status to JobLogStatus by constant name;
					// valueOf throws IllegalArgumentException if no constant carries that name.
					final JobLogStatus status = JobLogStatus.valueOf(((ExecutionMonitorLogContext) context).getMonitorInitialStatus().toString());
					return ProductUIActivator.instance().getImageProvider().getImageForEnumValueDecorator(status);
				}
			}

			return ImageRegistryUtil.getMissingIconImage();
		} else {
			return null;
		}
	}

	@Override
	public String getColumnText(final Object pElement, final int pColumnIndex) {
		// Column 0 text stays null because that column carries only the icon.
		if (pColumnIndex > 0) {
			if (pElement instanceof ExtendedLogEntry) {
				final ExtendedLogEntry logEntry = (ExtendedLogEntry) pElement;
				final Object ctx = logEntry.getContext();
				if (ctx instanceof ExecutionMonitorLogContext) {
					final ExecutionMonitorLogContext logContext = (ExecutionMonitorLogContext) ctx;
					final IBaseLog log = logContext.getBaseLog();
					switch (pColumnIndex) {
					case 1:
						// Only task logs have a parent, so other log kinds leave the column blank.
						if (log instanceof ITaskLog) {
							return ((ITaskLog) logContext.getBaseLog()).getParent().getName();
						} else {
							return null;
						}
					case 2:
						if (log != null) {
							return log.getName();
						} else {
							return null;
						}
					case 3:
						return logEntry.getMessage();
					case 4:
						if (log != null) {
							final Long rowCount = log.getRowCount();
							// A missing row count gives an empty cell rather than the word "null".
							if (rowCount == null) {
								return null;
							} else {
								return rowCount.toString();
							}
						} else {
							return null;
						}
					}
					// Column indexes beyond 4 fall out of the switch and show the entry's
					// toString.
					return pElement.toString();
				} else {
					// Contexts of any other type show their own toString in every text column.
					return ctx.toString();
				}
			} else {
				return pElement.toString();
			}
		} else {
			return null;
		}
	}
}
