/*
 * Declares a unit of work that reports progress and may stop by throwing
 * OperationCanceledException.
 */
package com.drarara.ui.commons.util.wizards;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;

public interface ISemRunnableWithProgress
{
	public void run(ISemProgressMonitor pMonitor) throws OperationCanceledException;
}
