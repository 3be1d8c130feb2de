package com.drarara.platform.integration.submit;

/**
 * The IntegrationLoadService lets call actions on load process with the
 * following package procedures :
 *
 * <ul>
 * <li> getNewLoadID(DataLocation, DataBranch, ProgramName, Description, UserName)</li>
 * <li> submitLoad(LoadID, JobName, UserName)</li>
 * <li> cancelLoad(LoadID, UserName)</li>
 * </ul>
 */
public interface IIntegrationLoadService
{

    /**
     * Creates a new load that can be submitted. The load ID provided shall be
     * passed to {@code submitLoad} for the load to be processed.
     * 
     * @param pDataLocationName
     *            Name of the target {@code DATA_LOCATION}
     * @param pDataBranchID
     *            ID of the target data branch
     * @param pProgramName
     *            Name of the data producer
     * @param pLoadDescription
     *            Description of the load
     * @param pUserName
     *            Name of the submitting user
     * @return ID of the new load
     */
    long getNewLoadID(
        String pDataLocationName,
        long pDataBranchID,
        String pProgramName,
        String pLoadDescription,
        String pUserName);

    /**
     * Submits a load for processing.
     * 
     * @param pLoadID
     *            ID of the load
     * @param pJobName
     *            Name of the job that processes the load
     * @param pUserName
     *            Name of the submitting user
     * @return The batch ID of the submitted load
     */
    long submitLoad(long pLoadID, String pJobName, String pUserName);

    /**
     * Cancels the given load.
     * 
     * @param pLoadID
     *            ID of the load
     * @param pUserName
     *            Name of the submitting user
     */
    void cancelLoad(long pLoadID, String pUserName);

}
