package com.drarara.mdm.runtime.admin;

import com.drarara.mdm.runtime.platform.DataBranchID;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.platform.DataEditionInfo;

import java.util.Date;
import java.util.List;

/**
 * MDM services to operate on the logical model and data 'location' (model) structure.
 * By data 'location', we mean the data locations and branches of the data model.
 * If you are interested on the physical location, which could be useful to obtain a JDBC connection, you should rely
 * on the {@link IDataLocationService}.
 *
 * @see IDataLocationService
 */
public interface IDataLocationAdminService {

    /**
     * Close the opened edition of the specified application data branch and set the next version label to the specified value.
     *
     * @param applicationDataBranchID the {@link DataBranchID application data branch} for which the most recent opened {@link DataEdition data edition} must be closed.
     * @param nextVersionLabel        the next version label to set to the application data branch.
     * @return the most recent opened {@link DataEdition data edition} that result of the closing of the specified opened edition identified by its unique ID.
     */
    DataEditionID closeAndCreateNewDataEdition(DataBranchID applicationDataBranchID, String nextVersionLabel);

    /**
     * Gets the IDs of the defined DATA_EDITIONS for the specified application model for the application model's specified name.
     * <p>
     * Criteria from Date and To Date are optional and allow to filter the data editions between dates.
     *
     * @param applicationName   the name of the application model for which data editions are requested.
     * @param fromDateID if set, only the data editions after this date will be returned.
     * @param toDateID if set, only the data editions before this date will be returned.
     * @return the IDs of the DATA_EDITIONS for the specified application model identified by its qualified name. An empty list is answered if no data edition exists.
     */
    List<DataEditionID> getDataEditions(String applicationName, Long fromDateID, Long toDateID);

    /**
     * Gets the DATA_EDITIONS for the specified application model by the application model's specified name.
     * <p>
     * Criteria from Date and To Date are optional and allow to filter the data editions between dates.
     *
     * @param applicationName   the name of the application model for which data editions are requested.
     * @param fromDateID if set, only the data editions after this date will be returned.
     * @param toDateID if set, only the data editions before this date will be returned.
     * @return the DATA_EDITIONS for the specified application model identified by its qualified name. An empty list is answered if no data edition exists.
     */
    List<DataEditionInfo> getDataEditionInfos(String applicationName, Long fromDateID, Long toDateID);

    /**
     * Gets the {@link DataEditionInfo} that was opened at the specified asOfDate on the given branch.
     *
     * @param applicationName the name of the application model for which data editions are requested.
     * @param branchID     the id of the branch where to search the edition.
     * @param asOfDate      the date for which the opened edition must be obtained.
     * @return the {@link DataEditionInfo} opened at the asOfDate date on the different applicationBranches.
     */
    DataEditionInfo getDataEditionInfoOpenedAsOfDate(String applicationName, long branchID, Date asOfDate);
}
