/*
 * Binds one data source element of an XML configuration through JAXB. Because access is by field,
 * JAXB reads and writes the three fields directly, in the order url, userName, password.
 */
package com.drarara.pulse.config.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A JDBC data source of the configuration: its URL and the credentials to connect with.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Datasource", propOrder = { "url", "userName", "password" })
public class Datasource {

    // Required makes the element mandatory in a schema generated from this class; the setters do
    // not check for null.
    @XmlElement(required = true)
    protected String url;

    @XmlElement(required = true)
    protected String userName;

    @XmlElement(required = true)
    protected String password;

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        url = value;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        userName = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        password = value;
    }
}
