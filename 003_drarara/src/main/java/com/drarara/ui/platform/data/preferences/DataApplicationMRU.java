package com.drarara.ui.platform.data.preferences;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.repository.domain.repository.DataEdition;

/**
 * Most Recently Used data application edition options.
 * 
 */
public class DataApplicationMRU {

    /**
     * The no application place holder.
     */
    public static final String APP_DEFAULT = "NoApplication";

    /** Data edition to MRU. */
    private DataEdition mDataEdition;
    /** Application name to MRU. */
    private String mApplicationName;
    /** If true go to the latest version of the application on the selected branch. */
    private boolean mLatest;
    

    /**
     * Constructor.
     * 
     * @param pDataEdition the edition to MRU, not null
     * @param pApplicationName application name to MRU. If null the application is <code>APP_DEFAULT</code>.
     * @param pLatest {@code true} if we should go to the latest version of the application on the selected branch.
     */
    public DataApplicationMRU(DataEdition pDataEdition, String pApplicationName, boolean pLatest) {
        mDataEdition = pDataEdition;
        // A blank or whitespace-only name is stored as APP_DEFAULT, so getApplicationName never
        // returns null or blank.
        if (!StringUtils.hasText(pApplicationName)) {
            pApplicationName = APP_DEFAULT;
        }
        mApplicationName = pApplicationName;   
        mLatest = pLatest;
    }
    
    /**
     * 
     * @return {@code true} if we should go to the latest version of the application on the selected branch.
     */
    public boolean isLatest() {
        // When true, the stored edition is only a pointer to its branch; the manager swaps in the
        // branch's latest edition on load.
        return mLatest;
    }
    
    public DataEdition getDataEdition() {
        return mDataEdition;
    }
    public String getApplicationName() {
        return mApplicationName;
    }
}
