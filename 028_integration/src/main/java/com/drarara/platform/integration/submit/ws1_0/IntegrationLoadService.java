package com.drarara.platform.integration.submit.ws1_0;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Version 1.0 SOAP contract. Its namespace keeps it apart from the 1.1 contract, so both versions
 * can be published together. No user name is passed in; the implementation takes it from the
 * caller's identity.
 */
@WebService(targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/IntegrationLoadService")
public interface IntegrationLoadService
{
    /**
     * Creates a new load that can be submitted. The load ID provided shall be
     * passed to {@code submitLoad} for the load to be processed.
     *
     * @param pDataLocationName
     *            Name of the target {@code DATA_LOCATION}
     * @param pDataBranchID
     *            ID of the data branch on which the load is performed
     * @param pDataEditionID
     *            ID of the data edition
     * @param pProgramName
     *            Name of the data producer
     * @param pLoadDescription
     *            Description of the load
     * @return ID of the new load
     */
    long getNewLoadID(
        @WebParam(name = "dataLocationName") String pDataLocationName,
        @WebParam(name = "dataBranchID")long pDataBranchID,
        @WebParam(name = "dataEditionID")long pDataEditionID,
        @WebParam(name = "programName") String pProgramName,
        @WebParam(name = "loadDescription") String pLoadDescription);

    /**
     * Submits a load for processing.
     *
     * @param pLoadID
     *            ID of the load
     * @param pJobName
     *            Name of the job that processes the load
     *
     * @return The batch ID of the submitted load
     */
    long submitLoad(
        @WebParam(name = "loadID") long pLoadID,
        @WebParam(name = "jobName") String pJobName);

    /**
     * Cancels the given load.
     *
     * @param pLoadID
     *            ID of the load
     */
    void cancelLoad(
        @WebParam(name = "loadID") long pLoadID);
}
