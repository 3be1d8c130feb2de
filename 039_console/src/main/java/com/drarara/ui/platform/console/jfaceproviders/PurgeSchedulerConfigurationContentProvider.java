package com.drarara.ui.platform.console.jfaceproviders;

import com.drarara.ui.platform.console.jfaceproviders.items.DataBranchID;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the scheduler configuration dictionary and returns one DataBranchID for each
 * "purgedl.cron.<location>.<branch>" key.
 * <p>
 * Builds one row per data branch named in the purge cron keys of the configuration.
 */
public class PurgeSchedulerConfigurationContentProvider implements IStructuredContentProvider {

	private static final Logger sLogger = LoggerFactory.getLogger(PurgeSchedulerConfigurationContentProvider.class);

	private List<DataBranchID> mUsedDataEditions = new ArrayList<>();

	@Override
	public void dispose() {
		// NOP

	}

	@Override
	public void inputChanged(final Viewer pViewer, final Object pOldInput, final Object pNewInput) {
		// NOP
	}

	@Override
	public Object[] getElements(final Object pInputElement) {
		final Dictionary<String, Object> config = (Dictionary<String, Object>) pInputElement;
		// The list is rebuilt on every call, so getUsedDataBranches reflects only the last
		// getElements input.
		// Rebuilt on each call so stale branches from earlier input disappear.
		mUsedDataEditions.clear();
		final Enumeration<String> keys = config.keys();
		while (keys.hasMoreElements()) {
			final String key = keys.nextElement();
			// keys look like purgedl.cron.<data location name>.<data branch id>
			if (key.startsWith("purgedl.cron.")) {
				try {
					// Splitting at the last dot lets the location name contain dots, e.g.
					// "purgedl.cron.a.b.7" gives location "a.b" and branch 7.
					// The last dot splits off the branch id, so the location name itself may
					// contain dots.
					final int dbdot = key.lastIndexOf('.');
					// Example: "purgedl.cron.loc.a.12" yields location "loc.a" and branch 12.
					final long dataBranchId = Long.parseLong(key.substring(dbdot + 1));
					final String dataLocName = key.substring("purgedl.cron.".length(),
							dbdot);
					mUsedDataEditions.add(new DataBranchID(dataLocName, dataBranchId));
				} catch (final Exception e) {
					if (sLogger.isDebugEnabled()) {
						sLogger.debug("Error while parsing scheduler configuration", e);
					}
				}

			}
		}
		return mUsedDataEditions.toArray();
	}

	/**
	 * Returns the live list, which the next getElements call clears and refills.
	 */
	public List<DataBranchID> getUsedDataBranches() {
		// Returns the live list, which changes on the next getElements call.
		return mUsedDataEditions;
	}
}
