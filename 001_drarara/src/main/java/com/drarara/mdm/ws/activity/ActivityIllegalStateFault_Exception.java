/*
 * Checked exception that carries the ActivityIllegalStateFault bean as a JAX-WS web fault.
 * getFaultInfo returns that bean. It stays null when a constructor without a bean parameter is
 * used.
 */
package com.drarara.mdm.ws.activity;

import javax.xml.ws.WebFault;

/**
 * The name and targetNamespace tie this class to the ActivityIllegalStateFault fault element, so
 * JAX-WS can map that SOAP fault to this exception.
 */
@WebFault(name = "ActivityIllegalStateFault", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService")
public class ActivityIllegalStateFault_Exception extends Exception {

    private ActivityIllegalStateFault activityIllegalStateFault;

    public ActivityIllegalStateFault_Exception() {
        super();
    }

    public ActivityIllegalStateFault_Exception(String message) {
        super(message);
    }

    public ActivityIllegalStateFault_Exception(String message, Throwable cause) {
        super(message, cause);
    }

    public ActivityIllegalStateFault_Exception(String message, ActivityIllegalStateFault activityIllegalStateFault) {
        super(message);
        this.activityIllegalStateFault = activityIllegalStateFault;
    }

    public ActivityIllegalStateFault_Exception(String message, ActivityIllegalStateFault activityIllegalStateFault, Throwable cause) {
        super(message, cause);
        this.activityIllegalStateFault = activityIllegalStateFault;
    }

    /**
     * @return returns fault bean: com.drarara.mdm.ws.activity.ActivityIllegalStateFault
     */
    public ActivityIllegalStateFault getFaultInfo() {
        return activityIllegalStateFault;
    }

}
