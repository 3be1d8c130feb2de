/*
 * Abstract base that holds an enricher's owning entity, name, execution scope and optional
 * condition string, leaving the rest of IEnricher to subclasses. Whether the enricher is active
 * depends only on its scope. The unique name is built from the declaring entity's unique name, so
 * that entity must be non-null before getUniqueName is called.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;

public abstract class EnricherImpl
implements IEnricher {
    
    private final IEntity declaringEntity;
    private final String name;
    /**
     * The only mutable field: it stays null until setCondition is called after construction.
     */
    private String mCondition;
    private final EnricherScope enricherExecutionScope;
    
    public EnricherImpl(IEntity pDeclaringEntity, String pName, EnricherScope enricherExecutionScope) {
        super();
        this.declaringEntity = pDeclaringEntity;
        this.name = pName;
        this.enricherExecutionScope = enricherExecutionScope;
    }

    @Override
    public IEntity getDeclaringEntity() {
        return declaringEntity;
    }

    
    @Override
    public String getName() {
        return name;
    }


    @Override
    public boolean isActive() {
        // Only NONE switches the enricher off; any other scope, including null, reports active.
        return this.enricherExecutionScope != EnricherScope.NONE;
    }

    @Override
    public EnricherScope getEnricherExecutionScope() {
        return this.enricherExecutionScope;
    }

    @Override
    public String toString() {
        return name;
    }


    public String getUniqueName() {
        // Example: entity unique name "Customer" and name "Enrich" give "Customer.Enrich".
        return getDeclaringEntity().getUniqueName()+"."+getName();
    }
    
    @Override
    public String getCondition() {
        return mCondition;
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public EnricherImpl setCondition(String pCondition) {
        this.mCondition = pCondition;
        return this;
    }


}
