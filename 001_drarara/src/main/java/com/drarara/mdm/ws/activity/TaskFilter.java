package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TaskFilter complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TaskFilter">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ApplicationName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="FilterType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="PageCriteria" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="StartIndex" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *                   &lt;element name="PageSize" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskFilter", propOrder = {"applicationName", "filterType", "pageCriteria"})
public class TaskFilter {

    // Required element; the order of fields must match propOrder on the class.
    @XmlElement(name = "ApplicationName", required = true)
    protected String applicationName;
    // Sent as a plain string and bound to the FilterType enum; unknown text gives null.
    @XmlElement(name = "FilterType", required = true)
    @XmlSchemaType(name = "string")
    protected FilterType filterType;
    // Optional; null means the request carries no paging, so any paging default is decided by the
    // service.
    @XmlElement(name = "PageCriteria")
    protected PageCriteria pageCriteria;

    /**
     * Gets the value of the applicationName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Sets the value of the applicationName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setApplicationName(String value) {
        this.applicationName = value;
    }

    /**
     * Gets the value of the filterType property.
     * 
     * @return possible object is {@link FilterType }
     * 
     */
    public FilterType getFilterType() {
        return filterType;
    }

    /**
     * Sets the value of the filterType property.
     * 
     * @param value allowed object is {@link FilterType }
     * 
     */
    public void setFilterType(FilterType value) {
        this.filterType = value;
    }

    /**
     * Gets the value of the pageCriteria property.
     * 
     * @return possible object is {@link PageCriteria }
     * 
     */
    public PageCriteria getPageCriteria() {
        return pageCriteria;
    }

    /**
     * Sets the value of the pageCriteria property.
     * 
     * @param value allowed object is {@link PageCriteria }
     * 
     */
    public void setPageCriteria(PageCriteria value) {
        this.pageCriteria = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="StartIndex" type="{http://www.w3.org/2001/XMLSchema}long"/>
     *         &lt;element name="PageSize" type="{http://www.w3.org/2001/XMLSchema}int"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"startIndex", "pageSize"})
    public static class PageCriteria {

        // Primitive long: if the element is missing it reads as 0, and negative values are not
        // rejected here.
        @XmlElement(name = "StartIndex")
        protected long startIndex;
        // Primitive int: a missing element reads as 0, and no range is enforced by this class.
        @XmlElement(name = "PageSize")
        protected int pageSize;

        /**
         * Gets the value of the startIndex property.
         * 
         */
        public long getStartIndex() {
            return startIndex;
        }

        /**
         * Sets the value of the startIndex property.
         * 
         */
        public void setStartIndex(long value) {
            this.startIndex = value;
        }

        /**
         * Gets the value of the pageSize property.
         * 
         */
        public int getPageSize() {
            return pageSize;
        }

        /**
         * Sets the value of the pageSize property.
         * 
         */
        public void setPageSize(int value) {
            this.pageSize = value;
        }

    }

}
