/*
 * Holds one privilege grant's settings for a single entity: create, checkout, export and remove
 * flags, a default attribute access type, per-attribute access overrides and a filter string. It
 * is built with its parent model grant, its name and its entity, then filled in through setters.
 * Unique names chain from the parent model grant's unique name, and the prefixed form puts
 * "EntityPrivGrant." in front.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.AttributeAccessType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityPrivGrant;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;

import java.util.HashMap;
import java.util.Map;

public class EntityPrivGrantImpl implements IEntityPrivGrant{

    private IModelPrivGrant modelPrivGrant;
    private IEntity entity;
    /**
     * These four flags are not set by the constructor, so they read as false until their setters
     * run.
     */
    private boolean createAllowed;
    private boolean checkoutAllowed;
    private boolean exportAllowed;
    private boolean removeAllowed;
    private AttributeAccessType defaultAccessType;
    /**
     * Per-attribute overrides keyed by attribute. An attribute with no entry makes getAccessType
     * return null, not the default type.
     */
    private Map<IEntityAttribute,AttributeAccessType> attributeAccessTypeMap = new HashMap<>();
    private String filter;
    private String name;

    
    public EntityPrivGrantImpl(IModelPrivGrant pModelPrivGrant, String pName, IEntity pEntity){
        super();
        this.modelPrivGrant = pModelPrivGrant;
        this.name=pName;
        this.entity = pEntity;
    }
    
    @Override
    public String getName() {
        return name;
    }

    @Override
    public IEntity getEntity() {
        return entity;
    }

    @Override
    public boolean isCreateAllowed() {
        return createAllowed;
    }

    @Override
    public boolean isCheckoutAllowed() {
        return checkoutAllowed;
    }

    @Override
    public AttributeAccessType getDefaultAccessType() {
        return defaultAccessType;
    }

    @Override
    public AttributeAccessType getAccessType(IEntityAttribute pAttribute) {
        // Attributes declared on another entity are rejected, using equals on the declaring
        // entity, before the map lookup. An attribute of this entity that has no override still
        // yields null, because the default type is not applied here.
        if(!pAttribute.getDeclaringEntity().equals(getEntity())){
            throw new IllegalArgumentException(pAttribute.getName()+" is not declared on "+getEntity().getName());
        }
        return attributeAccessTypeMap.get(pAttribute);
    }
    
    public void setAccessType(IEntityAttribute pAttribute,AttributeAccessType pAccessType){
        // A second call for the same attribute replaces the earlier access type.
        attributeAccessTypeMap.put(pAttribute, pAccessType);
    }

    @Override
    public String getUniqueName() {
        // Example: model grant unique name "Admin" and name "CustGrant" give "Admin.CustGrant",
        // prefixed as "EntityPrivGrant.Admin.CustGrant".
        return modelPrivGrant.getUniqueName()+"."+getName();
    }

    @Override
    public boolean isExportAllowed() {
        return exportAllowed;
    }

    public void setExportAllowed(boolean pExportAllowed) {
        exportAllowed = pExportAllowed;
    }

    public boolean isRemoveAllowed() {
        return removeAllowed;
    }

    public void setRemoveAllowed(boolean pRemoveAllowed) {
        removeAllowed = pRemoveAllowed;
    }

    public void setCreateAllowed(boolean pCreateAllowed) {
        createAllowed = pCreateAllowed;
    }
    
    public void setCheckoutAllowed(boolean checkoutAllowed) {
        this.checkoutAllowed = checkoutAllowed;
    }

    public void setDefaultAccessType(AttributeAccessType pDefaultAccessType) {
        defaultAccessType = pDefaultAccessType;
    }
    
    @Override
    public String getFilter() {
        return filter;
    }



    public void setFilter(String pFilter) {
        filter = pFilter;
    }

    @Override
    public String getPrefixedUniqueName() {
        return "EntityPrivGrant."+getUniqueName();
    }

   
}
