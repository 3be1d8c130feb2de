/*
 * Root XML element of the entity table template. It holds the table definitions in document order.
 */
package com.drarara.platform.runtime.xmltemplate.physical.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityTableMappingTemplate", propOrder = {
    "tableDefinitions"
})
@XmlRootElement(name = "entityTableTemplate")
public class EntityTableTemplate {

    @XmlElement(name = "tableDefinition")
    protected List<TableDefinition> tableDefinitions;

    // Returns the live list, creating an empty one when the XML had no tableDefinition elements.
    // Callers add entries to it directly.
    public List<TableDefinition> getTableDefinitions() {
        if (tableDefinitions == null) {
            tableDefinitions = new ArrayList<TableDefinition>();
        }
        return this.tableDefinitions;
    }

}
