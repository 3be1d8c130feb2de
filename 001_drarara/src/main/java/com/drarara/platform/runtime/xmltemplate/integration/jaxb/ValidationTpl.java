package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder fixes the element order when writing: mandatory, list of values, check, foreign
 * key, unique key, then plugin. Every entry is optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationTpl", propOrder = {
    "mandatoryTpl",
    "lovTpl",
    "checkTpl",
    "fkTpl",
    "ukTpl",
    "pluginTpl"
})
public class ValidationTpl
    extends AbstractPhase
{

    // Each of these six fields stays null when its element is absent, so every getter below may
    // return null.
    protected MandatoryValidationTpl mandatoryTpl;
    protected LovValidationTpl lovTpl;
    protected CheckValidationTpl checkTpl;
    protected ForeignValidationTpl fkTpl;
    protected UniqueKeyValidationTpl ukTpl;
    protected PluginValidationTpl pluginTpl;

    /**
     * Gets the value of the mandatoryTpl property.
     * 
     * @return
     *     possible object is
     *     {@link MandatoryValidationTpl }
     *     
     */
    public MandatoryValidationTpl getMandatoryTpl() {
        return mandatoryTpl;
    }

    /**
     * Sets the value of the mandatoryTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link MandatoryValidationTpl }
     *     
     */
    public void setMandatoryTpl(MandatoryValidationTpl value) {
        this.mandatoryTpl = value;
    }

    /**
     * Gets the value of the lovTpl property.
     * 
     * @return
     *     possible object is
     *     {@link LovValidationTpl }
     *     
     */
    public LovValidationTpl getLovTpl() {
        return lovTpl;
    }

    /**
     * Sets the value of the lovTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link LovValidationTpl }
     *     
     */
    public void setLovTpl(LovValidationTpl value) {
        this.lovTpl = value;
    }

    /**
     * Gets the value of the checkTpl property.
     * 
     * @return
     *     possible object is
     *     {@link CheckValidationTpl }
     *     
     */
    public CheckValidationTpl getCheckTpl() {
        return checkTpl;
    }

    /**
     * Sets the value of the checkTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link CheckValidationTpl }
     *     
     */
    public void setCheckTpl(CheckValidationTpl value) {
        this.checkTpl = value;
    }

    /**
     * Gets the value of the fkTpl property.
     * 
     * @return
     *     possible object is
     *     {@link ForeignValidationTpl }
     *     
     */
    public ForeignValidationTpl getFkTpl() {
        return fkTpl;
    }

    /**
     * Sets the value of the fkTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link ForeignValidationTpl }
     *     
     */
    public void setFkTpl(ForeignValidationTpl value) {
        this.fkTpl = value;
    }

    /**
     * Gets the value of the ukTpl property.
     * 
     * @return
     *     possible object is
     *     {@link UniqueKeyValidationTpl }
     *     
     */
    public UniqueKeyValidationTpl getUkTpl() {
        return ukTpl;
    }

    /**
     * Sets the value of the ukTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link UniqueKeyValidationTpl }
     *     
     */
    public void setUkTpl(UniqueKeyValidationTpl value) {
        this.ukTpl = value;
    }

    /**
     * Gets the value of the pluginTpl property.
     * 
     * @return
     *     possible object is
     *     {@link PluginValidationTpl }
     *     
     */
    public PluginValidationTpl getPluginTpl() {
        return pluginTpl;
    }

    /**
     * Sets the value of the pluginTpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link PluginValidationTpl }
     *     
     */
    public void setPluginTpl(PluginValidationTpl value) {
        this.pluginTpl = value;
    }

}
