/*
 * Maps one view definition element onto a Java object through JAXB field binding. Child elements
 * carry the from clause, an optional where clause, the default order by, the object-by-ID binding,
 * several attribute and relationship templates and lineage nodes. The view name, view type, PK
 * type filter and standard flag come from attributes. Single values use getter and setter pairs,
 * while the two lists are created lazily by their getters and edited in place.
 */
package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order of child elements when marshalling, and JAXB rejects the class when
 * the context is built if a mapped field is left out of this list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewDefinition", propOrder = {
    "fromClause",
    "whereClause",
    "defaultOrderBy",
    "objectByIDBinding",
    "builtInAttributeTemplates",
    "pkAttributeTemplate",
    "atomicAttributeTemplate",
    "complexAttributeTemplate",
    "manyToOneToSDPKTemplate",
    "manyToOneToUDPKTemplate",
    "oneToManyTemplate",
    "lineageNodes"
})
public class ViewDefinition {

    // required = true only shapes the schema JAXB derives; without schema validation,
    // unmarshalling leaves this null when the element is missing.
    @XmlElement(required = true)
    protected FromClauseDefinition fromClause;
    // Unannotated, so it binds as an optional element named whereClause and stays null when
    // absent.
    protected String whereClause;
    @XmlElement(required = true)
    protected OrderByDefinition defaultOrderBy;
    @XmlElement(required = true)
    protected Binding objectByIDBinding;
    // The element name is singular: each repeated builtInAttributeTemplate element adds one entry
    // to this list.
    @XmlElement(name = "builtInAttributeTemplate")
    protected List<TplBTAttr> builtInAttributeTemplates;
    protected TplPKAttr pkAttributeTemplate;
    protected TplAtomicAttr atomicAttributeTemplate;
    protected TplComplexAttr complexAttributeTemplate;
    // Both many-to-one fields share the TplManyToOne type and are told apart only by element name.
    protected TplManyToOne manyToOneToSDPKTemplate;
    protected TplManyToOne manyToOneToUDPKTemplate;
    protected TplOneToMany oneToManyTemplate;
    @XmlElement(name = "lineageNode")
    protected List<LineageNodeDefinition> lineageNodes;
    @XmlAttribute(name = "viewName", required = true)
    protected String viewName;
    @XmlAttribute(name = "viewType", required = true)
    protected String viewType;
    // Optional attribute; it stays null when absent, and the getter returns that null as is.
    @XmlAttribute(name = "pkTypeFilter")
    protected PKTypeEnum pkTypeFilter;
    // Boxed so that a missing attribute stays null and can be told apart from false.
    @XmlAttribute(name = "standard")
    protected Boolean standard;

    public FromClauseDefinition getFromClause() {
        return fromClause;
    }

    public void setFromClause(FromClauseDefinition value) {
        this.fromClause = value;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String value) {
        this.whereClause = value;
    }

    public OrderByDefinition getDefaultOrderBy() {
        return defaultOrderBy;
    }

    public void setDefaultOrderBy(OrderByDefinition value) {
        this.defaultOrderBy = value;
    }

    public Binding getObjectByIDBinding() {
        return objectByIDBinding;
    }

    public void setObjectByIDBinding(Binding value) {
        this.objectByIDBinding = value;
    }

    // Lazily creates the list so callers never get null; there is no setter, so entries are added
    // to the returned list.
    public List<TplBTAttr> getBuiltInAttributeTemplates() {
        if (builtInAttributeTemplates == null) {
            builtInAttributeTemplates = new ArrayList<TplBTAttr>();
        }
        return this.builtInAttributeTemplates;
    }

    public TplPKAttr getPkAttributeTemplate() {
        return pkAttributeTemplate;
    }

    public void setPkAttributeTemplate(TplPKAttr value) {
        this.pkAttributeTemplate = value;
    }

    public TplAtomicAttr getAtomicAttributeTemplate() {
        return atomicAttributeTemplate;
    }

    public void setAtomicAttributeTemplate(TplAtomicAttr value) {
        this.atomicAttributeTemplate = value;
    }

    public TplComplexAttr getComplexAttributeTemplate() {
        return complexAttributeTemplate;
    }

    public void setComplexAttributeTemplate(TplComplexAttr value) {
        this.complexAttributeTemplate = value;
    }

    public TplManyToOne getManyToOneToSDPKTemplate() {
        return manyToOneToSDPKTemplate;
    }

    public void setManyToOneToSDPKTemplate(TplManyToOne value) {
        this.manyToOneToSDPKTemplate = value;
    }

    public TplManyToOne getManyToOneToUDPKTemplate() {
        return manyToOneToUDPKTemplate;
    }

    public void setManyToOneToUDPKTemplate(TplManyToOne value) {
        this.manyToOneToUDPKTemplate = value;
    }

    public TplOneToMany getOneToManyTemplate() {
        return oneToManyTemplate;
    }

    public void setOneToManyTemplate(TplOneToMany value) {
        this.oneToManyTemplate = value;
    }

    public List<LineageNodeDefinition> getLineageNodes() {
        if (lineageNodes == null) {
            lineageNodes = new ArrayList<LineageNodeDefinition>();
        }
        return this.lineageNodes;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String value) {
        this.viewName = value;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String value) {
        this.viewType = value;
    }

    public PKTypeEnum getPkTypeFilter() {
        return pkTypeFilter;
    }

    public void setPkTypeFilter(PKTypeEnum value) {
        this.pkTypeFilter = value;
    }

    // A view without the standard attribute counts as standard and returns true; only an explicit
    // false returns false.
    public boolean isStandard() {
        if (standard == null) {
            return true;
        } else {
            return standard;
        }
    }

    // Passing null restores the default, so isStandard returns true again.
    public void setStandard(Boolean value) {
        this.standard = value;
    }

}
