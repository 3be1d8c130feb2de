/*
 * Exposes the load operations as a SOAP endpoint in the 1.0 namespace and forwards each call to an
 * IIntegrationLoadService. Every operation first calls checkPermission for READ_WRITE access to
 * DL_DATA_LOCATION on the calling user. It then passes that user's name as the user argument, so
 * clients never supply a user name. The caller is found through a WSPlatformUserProvider that
 * getUser builds on first use from the injected WebServiceContext and the configured MDA context
 * provider.
 */
package com.drarara.platform.integration.submit.ws1_0;

import com.drarara.platform.integration.submit.IIntegrationLoadService;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.platform.security.IDrararaPlatformUserProvider;
import com.drarara.platform.security.WSPlatformUserProvider;

import javax.annotation.Resource;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

@WebService(endpointInterface = "com.drarara.platform.integration.submit.ws1_0.IntegrationLoadService", targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/IntegrationLoadService", serviceName = "IntegrationLoadService")

public class IntegrationLoadServiceImpl implements IntegrationLoadService
{
    /**
     * Delegate that does the database work; set once by the constructor.
     */
    private IIntegrationLoadService           mSubmitService;

    /**
     * Created on first use by getUser and reused by later calls on this instance.
     */
    private IDrararaPlatformUserProvider mUserProvider;

    /**
     * Injected by the container after construction, so it is still null inside the constructor;
     * getUser reads it only when first called.
     */
    @Resource
    WebServiceContext                     mWSContext;

    private IConfiguredMDAContextProvider mConfiguredMDAProvider;

    /**
     * Returns the user calling the web service.
     */
    public IDrararaPlatformUser getUser()
    {
        if (mUserProvider == null)
        {
            // The provider captures the context and MDA provider at this point, so they must
            // already be set.
            this.mUserProvider = new WSPlatformUserProvider(this.mWSContext, this.mConfiguredMDAProvider);
        }
        return this.mUserProvider.getUser();
    }

    public IntegrationLoadServiceImpl(final IIntegrationLoadService pService, final IConfiguredMDAContextProvider pConfiguredMDAProvider)
    {
        this.mSubmitService = pService;
        this.mConfiguredMDAProvider = pConfiguredMDAProvider ;
    }

    @Override
    public long getNewLoadID(@WebParam(name = "dataLocationName") String pDataLocationName, @WebParam(name = "dataBranchID") long pDataBranchID, @WebParam(name = "dataEditionID") long pDataEditionID, @WebParam(name = "programName") String pProgramName, @WebParam(name = "loadDescription") String pLoadDescription)
    {
        // The permission check comes first, so the delegate is reached only after checkPermission
        // returns.
        this.assertDataLocationWritePermission();
        // The data edition ID is not passed on to the load service.
        return this.mSubmitService.getNewLoadID(pDataLocationName, pDataBranchID,
                pProgramName, pLoadDescription, this.getUserName());

    }

    /**
     * Returns the current User.Name
     *
     *
     * @return the Current username
     *
     */
    private String getUserName()
    {
        // Resolves the user through getUser each time, so a single operation asks the provider for
        // the user twice: once for the check and once here.
        return this.getUser().getUsername();
    }

    /**
     * Ensure that the sent user have the READ_WRITE access of the DATA LOCATION
     * Priviledge.
     *
     *
     */
    private void assertDataLocationWritePermission()
    {
        // This one privilege and access level guard all three operations.
        getUser().checkPermission(IDrararaPlatformUser.PlatformPriv.DL_DATA_LOCATION,
                IDrararaPlatformUser.PlatformAccessType.READ_WRITE);
    }

    @Override
    public long submitLoad(@WebParam(name = "loadID") long pLoadID, @WebParam(name = "jobName") String pJobName)
    {
        this.assertDataLocationWritePermission();
        // The job name comes from the client and the user name from the web-service caller.
        return this.mSubmitService.submitLoad(pLoadID, pJobName, this.getUserName());
    }

    @Override
    public void cancelLoad(@WebParam(name = "loadID") long pLoadID)
    {
        this.assertDataLocationWritePermission();
        this.mSubmitService.cancelLoad(pLoadID, this.getUserName());
    }

    @Override
    public String toString()
    {
        // Reports the simple name of the JDBC-backed class IntegrationLoadService, not this
        // endpoint class's name.
        return com.drarara.platform.integration.submit.IntegrationLoadService.class.getSimpleName();
    }

}
