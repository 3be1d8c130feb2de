/*
 * Holds one named database connection read from the attributes of a connection element in the job
 * XML. Because JAXB fills the fields directly, the plain getters and setters serve program code
 * and are not run during unmarshalling. The databaseType text must match a DatabaseType constant
 * name exactly.
 */
package com.drarara.devtools.etl.xmlimpl.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB bind the annotated fields rather than the accessor pairs, so renaming a
 * getter leaves the XML mapping unchanged.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectionDefinition")
public class ConnectionDefinition {

    @XmlAttribute(name = "connectionName", required = true)
    protected String connectionName;
    @XmlAttribute(name = "databaseType", required = true)
    protected DatabaseType databaseType;
    @XmlAttribute(name = "driver", required = true)
    protected String driver;
    @XmlAttribute(name = "url", required = true)
    protected String url;
    /**
     * Optional, like password below; an absent attribute leaves the field null.
     */
    @XmlAttribute(name = "user")
    protected String user;
    @XmlAttribute(name = "password")
    protected String password;

    public String getConnectionName() {
        return connectionName;
    }


    public void setConnectionName(String value) {
        this.connectionName = value;
    }


    public DatabaseType getDatabaseType() {
        return databaseType;
    }


    public void setDatabaseType(DatabaseType value) {
        this.databaseType = value;
    }


    public String getDriver() {
        return driver;
    }


    public void setDriver(String value) {
        this.driver = value;
    }


    public String getUrl() {
        return url;
    }


    public void setUrl(String value) {
        this.url = value;
    }


    public String getUser() {
        return user;
    }


    public void setUser(String value) {
        this.user = value;
    }


    public String getPassword() {
        return password;
    }


    public void setPassword(String value) {
        this.password = value;
    }

}
