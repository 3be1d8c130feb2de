/*
 * Registers default values for the data UI preferences in the DataActivator preference store.
 * These defaults are what keys fall back to when the user has set nothing, or when a key is reset
 * with setToDefault elsewhere.
 */
package com.drarara.ui.platform.data.preferences;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.activity.RecentActivitiesConfig;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.ui.platform.data.DataActivator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initialize default preferences and values.
 */

public class GlobalDataPreferenceInitializer extends AbstractPreferenceInitializer {


    public GlobalDataPreferenceInitializer() {
        super();
    }



    @Override
    public void initializeDefaultPreferences() {
        // This must be the same store that GlobalDataPreferencePage and DataPrefListener use, or
        // these defaults would not show up there.
        IPreferenceStore store= DataActivator.instance().getPreferenceStore();
        store.setDefault("DataPageSize", 20); //$NON-NLS-1$
        store.setDefault("NbLinesSample", 100L); //$NON-NLS-1$
        store.setDefault("FieldSeparator", ","); //$NON-NLS-1$
        store.setDefault("DecimalSeparator", "."); //$NON-NLS-1$
        store.setDefault("FileEncoding","UTF-8"); //$NON-NLS-1$
        store.setDefault("LineageEnabled", true); //$NON-NLS-1$
        store.setDefault("HierarchyEnabled", true); //$NON-NLS-1$
        store.setDefault("PredictablePagination", true); //$NON-NLS-1$
        // The display default shows code and label, while the export default (LOVFormat) writes
        // the code alone. Both are stored as LovFormat constant names, which matches the values
        // offered by the page's combos.
        store.setDefault("LOVDisplayType" , DataValueFormatter.LovFormat.CODE_AND_LABEL.toString()); //$NON-NLS-1$
        store.setDefault("LOVFormat", DataValueFormatter.LovFormat.CODE.toString()); //$NON-NLS-1$
        store.setDefault("DataSashPosition", 150); //$NON-NLS-1$
        store.setDefault("DataSashMaximized", false); //$NON-NLS-1$
        // The default column list is stored as one comma-joined string,
        // "loadID,batchID,...,jobLogMessage", so a reader has to split it on ",".
        store.setDefault("CertifQueueColumnIDs", StringUtils.join(getDefaultCertifQueueColumns(),",")); //$NON-NLS-1$
        store.setDefault("ShowSelectionBox", true); //$NON-NLS-1$
        store.setDefault("ShowEmptyFields", true); //$NON-NLS-1$
        store.setDefault("FlowFormPreferred", false); //$NON-NLS-1$
        store.setDefault("AutoFitColumns", false); //$NON-NLS-1$
        
        // These keys use dotted names: list page size, the cap on activities per category, and the
        // recent-activities window.
        store.setDefault("activityList.pageSize", 10); //$NON-NLS-1$
        store.setDefault("myTasks.maxActivitiesPerCategory", 5); //$NON-NLS-1$
        // Only the day count of the past-week configuration is stored, not the configuration
        // object.
        store.setDefault("myTasks.recentActivitiesConfig",  //$NON-NLS-1$
                RecentActivitiesConfig.createPastWeekRecentActivitiesConfig().getDayNumber());


    }
    
    /**
     * The array order becomes the order of the default column string.
     */
    private String[] getDefaultCertifQueueColumns(){
        return new String[]{"loadID",
                "batchID",
                "batchStatus",
                "jobLogStatus",
                "jobLogName",
                "insertCount",
                "updateCount",
                "mergeCount",
                "errorCount",
                "rowCount",
                "jobLogMessage"
                };
    }
    
    

}
