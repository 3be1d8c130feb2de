/*
 * Publishes the load operations as a SOAP endpoint in the 1.1 namespace, delegating each one to an
 * IIntegrationLoadService. Each operation calls checkPermission for READ_WRITE access to
 * DL_DATA_LOCATION on the calling user, then supplies that user's name to the delegate, so clients
 * pass no user name. The caller comes from a WSPlatformUserProvider that getUser builds lazily
 * from the injected WebServiceContext and the configured MDA context provider.
 */
package com.drarara.platform.integration.submit.ws1_1;

import com.drarara.platform.integration.submit.IIntegrationLoadService;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.platform.security.IDrararaPlatformUserProvider;
import com.drarara.platform.security.WSPlatformUserProvider;

import javax.annotation.Resource;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

@WebService(endpointInterface = "com.drarara.platform.integration.submit.ws1_1.IntegrationLoadService", targetNamespace = "http://www.drarara.com/xml/ws/1.1/platform/IntegrationLoadService", serviceName = "IntegrationLoadService")

public class IntegrationLoadServiceImpl implements IntegrationLoadService
{
    /**
     * Delegate performing the JDBC calls; assigned only in the constructor.
     */
    private IIntegrationLoadService           mSubmitService;

    /**
     * Null until the first getUser call, then reused for this instance.
     */
    private IDrararaPlatformUserProvider mUserProvider;

    /**
     * Filled in by the container after construction, which is why the user provider cannot be
     * built in the constructor.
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
            // Both the context and the MDA provider must be set by now, because the provider keeps
            // them.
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
    public long getNewLoadID(@WebParam(name = "dataLocationName") String pDataLocationName, @WebParam(name = "dataBranchID") long pDataBranchID,  @WebParam(name = "programName") String pProgramName, @WebParam(name = "loadDescription") String pLoadDescription)
    {
        // Checking first means the delegate creates no load unless checkPermission returns
        // normally.
        this.assertDataLocationWritePermission();
        // The four client inputs map straight onto the delegate, and the caller's name is added as
        // the user argument.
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
        // Goes through getUser on every call, so an operation looks up the user once for its check
        // and again here.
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
        // All three operations share this one privilege and access-level check.
        getUser().checkPermission(IDrararaPlatformUser.PlatformPriv.DL_DATA_LOCATION,
                IDrararaPlatformUser.PlatformAccessType.READ_WRITE);
    }

    @Override
    public long submitLoad(@WebParam(name = "loadID") long pLoadID, @WebParam(name = "jobName") String pJobName)
    {
        this.assertDataLocationWritePermission();
        // The delegate's result is returned to the client unchanged as the batch ID.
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
        // Returns the simple name of the JDBC-backed IntegrationLoadService class rather than this
        // endpoint's own name.
        return com.drarara.platform.integration.submit.IntegrationLoadService.class.getSimpleName();
    }

}
