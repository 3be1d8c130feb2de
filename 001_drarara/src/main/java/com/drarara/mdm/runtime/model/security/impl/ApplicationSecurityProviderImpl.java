/*
 * Answers application-level authorization questions about business objects by turning each one
 * into checks on the logical model security provider for the underlying entities and foreign
 * attributes. Read and root-creation checks look only at the root entity of the business object.
 * Child-row creation also needs write access to the reference's foreign attribute. Checkout checks
 * walk every entity reachable through transitions from a starting BO entity and fail on the first
 * one lacking checkout rights. Local removal collects every BO entity mapped to the removed entity
 * across the given views and requires checkout on each of their subtrees.
 */
package com.drarara.mdm.runtime.model.security.impl;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementation for {@link IApplicationSecurityProvider}.
 * 
 */
public class ApplicationSecurityProviderImpl implements
    IApplicationSecurityProvider {
  /**
   * Every decision in this class is delegated to this provider; it is set once in the constructor.
   */
  private ILogicalModelSecurityProvider mLogicalModelSecurityProvider;

  /**
   * Only the logical model security provider argument is stored; the other three arguments are not
   * kept.
   */
  public ApplicationSecurityProviderImpl(IModel pLogicalModel, ILogicalModelSecurityProvider pLogicalModelSecurityProvider,
      IDataAccessModel pDataAccessModel, IDataAccessModelSecurityProvider pDataAccessModelSecurityProvider) {
    this.mLogicalModelSecurityProvider = pLogicalModelSecurityProvider;
  }

  @Override
  public boolean isReadAuthorized(IBusinessObjectView pBOView) {
    // Read access to the whole view is decided by the root entity of its business object alone;
    // other entities in the view are not consulted here.
    return this.mLogicalModelSecurityProvider.isReadAuthorized(pBOView.getBusinessObject().getRootBOEntity().getEntity());
  }

  @Override
  public boolean isCreateRootDataRowAuthorized(IBusinessObject pBusinessObject) {
    return this.mLogicalModelSecurityProvider.isCreateAuthorized(pBusinessObject.getRootBOEntity().getEntity());
  }

  @Override
  public boolean isCreateDataRowAuthorized(IBOTransition pBOTransition) {
    IEntity targetEntity = pBOTransition.getTargetBOEntity().getEntity();
    IForeignAttribute foreignAttr = pBOTransition.getReference().getForeignAttribute();
    // Both rights are required: creating a row of the target entity and writing the foreign
    // attribute that links it to its parent.
    if (this.mLogicalModelSecurityProvider.isCreateAuthorized(targetEntity) && this.mLogicalModelSecurityProvider.isWriteAuthorized(foreignAttr)) {
      return true;
    }
    return false;
  }

  @Deprecated
  @Override
  public boolean isCheckoutAuthorized(IBOEntity boEntity, IBOTransition targetTransition) {
    // A null transition selects the entity-only check, which skips the foreign-attribute write
    // check.
    if (targetTransition != null) {
      return this.isCheckoutAuthorized(targetTransition);
    } else {
      return this.isCheckoutAuthorized(boEntity);
    }
  }

  @Override
  public boolean isCheckoutAuthorized(IBOTransition boTransition) {
    // A null transition is rejected here, before any authorization lookup.
    Assert.assertArgumentNotNull(boTransition, "boTransition");
    // Check authorization for children entities
    Set<IEntity> children = this.getChildrenEntities(boTransition.getTargetBOEntity());
    // The set includes the transition's target entity itself, so its own checkout right is checked
    // along with its descendants.
    for (IEntity entity : children) {
      if (!this.mLogicalModelSecurityProvider.isCheckoutAuthorized(entity)) {
        return false;
      }
    }
    // Check authorization for the transition
    if (!this.mLogicalModelSecurityProvider.isWriteAuthorized(boTransition.getReference().getForeignAttribute())) {
      return false;
    }
    return true;
  }

  @Override
  public boolean isCheckoutAuthorized(IBOEntity boEntity) {
    // The starting entity is always in the set, so the loop runs at least once; there is no null
    // check, unlike the transition overload.
    Set<IEntity> children = this.getChildrenEntities(boEntity);
    for (IEntity entity : children) {
      if (!this.mLogicalModelSecurityProvider.isCheckoutAuthorized(entity)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Breadth-first walk over transitions that returns the distinct entities reached. Example: with
   * A->B, B->A and B->C, the first level {A} adds A and queues B. The second level {B} adds B and
   * queues only C, because A is already reached. The third level {C} queues nothing, so the result
   * is {A, B, C}.
   */
  private Set<IEntity> getChildrenEntities(IBOEntity pBOEntity) {
    Set<IEntity> entities = new HashSet<>();

    Set<IBOEntity> reachedBOEntities = new HashSet<>();
    Set<IBOEntity> toExplore = new HashSet<>();
    toExplore.add(pBOEntity);
    Set<IBOEntity> nextLevel = new HashSet<>();
    while (!toExplore.isEmpty()) {
      for (IBOEntity iboEntity : toExplore) {
        reachedBOEntities.add(iboEntity);
        entities.add(iboEntity.getEntity());
        for (IBOTransition tr : iboEntity.getTransitions()) {
          // Skipping already reached BO entities stops cycles in the transition graph from being
          // explored again.
          if (!reachedBOEntities.contains(tr.getTargetBOEntity())) {
            nextLevel.add(tr.getTargetBOEntity());
          }
        }
      }

      // Swap next becomes current and reuse the current one
      Set<IBOEntity> tmpSet = toExplore;
      toExplore = nextLevel;
      nextLevel = tmpSet;
      // Clearing the swapped-out set empties the level just explored so it can collect the next
      // one. Without this, toExplore would never become empty and the loop would not end.
      nextLevel.clear();
    }

    return entities;
  }

  @Override
  public boolean isLocalRemoveAuthorized(IEntity pEntityToRemove, Collection<IBusinessObjectView> pBOViews) {
    // Find all the BOEntities that match this entity
    Set<IBOEntity> matchingBOEntities = new HashSet<>();
    // With no views, or no BO entity matching the entity, nothing is checked and removal is
    // allowed.
    for (IBusinessObjectView iBusinessObjectView : pBOViews) {
      for (IBOEntity boEntity : iBusinessObjectView.getBusinessObject().getAllBOEntities()) {
        // Matching uses equals on the entity, so the same entity appearing in several business
        // objects yields several BO entities to check.
        if (boEntity.getEntity().equals(pEntityToRemove)) {
          matchingBOEntities.add(boEntity);
        }
      }
    }

    for (IBOEntity iboEntity : matchingBOEntities) {
      // Check that the user has checkout privilege on that entity
      if (!this.isCheckoutAuthorized(iboEntity)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public boolean isCheckoutAuthorized(IEntity entity) {
    // Unlike the BO entity overload, this checks only the given entity and does not walk any
    // children.
    return this.mLogicalModelSecurityProvider.isCheckoutAuthorized(entity);
  }

}
