/*
 * JAXB request wrapper carrying one roleName child element to check against. When it is left null,
 * the element is omitted from the request.
 */
package com.drarara.mdm.ws.platform.platformservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "isUserInRole", propOrder = {
    "roleName"
})
public class IsUserInRole {

    protected String roleName;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String value) {
        this.roleName = value;
    }

}
