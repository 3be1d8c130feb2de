/*
 * Checked exception that carries the ActivityPermissionDeniedFault bean as a JAX-WS web fault.
 * getFaultInfo returns that bean, or null if one of the three constructors taking no bean was
 * used.
 */
package com.drarara.mdm.ws.activity;

import javax.xml.ws.WebFault;

/**
 * The name and targetNamespace must match the ActivityPermissionDeniedFault element of the service
 * contract for JAX-WS to map that SOAP fault to this exception.
 */
@WebFault(name = "ActivityPermissionDeniedFault", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService")
public class ActivityPermissionDeniedFault_Exception extends Exception {

    private ActivityPermissionDeniedFault activityPermissionDeniedFault;

    public ActivityPermissionDeniedFault_Exception() {
        super();
    }

    public ActivityPermissionDeniedFault_Exception(String message) {
        super(message);
    }

    public ActivityPermissionDeniedFault_Exception(String message, Throwable cause) {
        super(message, cause);
    }

    public ActivityPermissionDeniedFault_Exception(String message, ActivityPermissionDeniedFault activityPermissionDeniedFault) {
        super(message);
        this.activityPermissionDeniedFault = activityPermissionDeniedFault;
    }

    public ActivityPermissionDeniedFault_Exception(String message, ActivityPermissionDeniedFault activityPermissionDeniedFault,
                                                   Throwable cause) {
        super(message, cause);
        this.activityPermissionDeniedFault = activityPermissionDeniedFault;
    }

    /**
     * @return returns fault bean: com.drarara.mdm.ws.activity.ActivityPermissionDeniedFault
     */
    public ActivityPermissionDeniedFault getFaultInfo() {
        return activityPermissionDeniedFault;
    }

}
