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
 * Builds one row per data branch named in the purge cron keys of the configuration.
 */
public class PurgeSchedulerConfigurationContentProvider implements IStructuredContentProvider {

	private static final Logger sLogger = LoggerFactory.getLogger(PurgeSchedulerConfigurationContentProvider.class);

	private List<DataBranchID> mUsedDataEditions = new ArrayList<DataBranchID>();

	public PurgeSchedulerConfigurationContentProvider() {
		super();
	}

	public void dispose() {

	}

	public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {

	}

	public Object[] getElements(Object pInputElement) {
		final Dictionary<String, Object> config = (Dictionary<String, Object>) pInputElement;
		// Rebuilt on each call so stale branches from earlier input disappear.
		mUsedDataEditions.clear();

		final Enumeration<String> keys = config.keys();
		while (keys.hasMoreElements()) {
			final String key = keys.nextElement();
			// keys look like purgedl.cron.<data location name>.<data branch id>
			if (key.startsWith("purgedl.cron.")) {
				try {
					// The last dot splits off the branch id, so the location name itself may
					// contain dots.
					int dbdot = key.lastIndexOf('.');
					// Example: "purgedl.cron.loc.a.12" yields location "loc.a" and branch 12.
					long dataBranchId = Long.parseLong(key.substring(dbdot + 1));
					String dataLocName = key.substring("purgedl.cron.".length(),
							dbdot);
					this.mUsedDataEditions.add(new DataBranchID(dataLocName, dataBranchId));
				} catch (Exception ex) {
					if (sLogger.isDebugEnabled()) {
						sLogger.debug("Error while parsing scheduler configuration", ex);						
					}
				}
			}
		}

		return mUsedDataEditions.toArray();
	}

	public List<DataBranchID> getUsedDataBranches() {
		// Returns the live list, which changes on the next getElements call.
		return mUsedDataEditions;
	}

}
