package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.platform.data.core.datamgr.impl.DataConversionUtil;
import com.drarara.platform.data.core.datamgr.impl.InternalDataRowValuesUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to uniquely identify a particular row in the relational
 * store or in-memory. The identification could be unique persisted context
 * i.e., unique constraint or in-memory i.e., inserted source set that is not
 * persisted yet.
 */
public class EntityRowID {

  private IView mView;
  private Map<String, Object> mIDValues;

  /**
   * Creates a new {@link EntityRowID}
   * @param pView   The base view of this id.
   * @param pIDValues The ID values.
   */
  public EntityRowID(IView pView, Map<String, Object> pIDValues) {
    this.mView = pView;
    // Copied so later changes to the caller's map do not affect hashing or equality.
    this.mIDValues = new HashMap<String, Object>(pIDValues);
  }

  @Override
  public int hashCode() {
    // Uses the base entity and view type rather than the view itself, so IDs from an alias view
    // and a base view of the same type can be equal.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((getBaseEntity() == null) ? 0 : getBaseEntity().hashCode());
    result = prime * result + ((getView() == null) ? 0 : getView().getViewType().hashCode());
    // Combines the values only, not their keys, matching equals below.
    result = prime * result + InternalDataRowValuesUtil.arrayOfValuesHashCode(mIDValues.values().toArray());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (obj instanceof EntityRowID) {
      EntityRowID other = (EntityRowID) obj;
      if (getBaseEntity() == null) {
        if (other.getBaseEntity() != null) {
          return false;
        }
      } else if (!getBaseEntity().equals(other.getBaseEntity())) {
        return false;
      }
      // Reads the view type without a null check on the view, so unlike hashCode this needs a
      // non-null view.
      if (mView.getViewType() == null) {
        if (other.mView.getViewType() != null) {
          return false;
        }
      } else if (!mView.getViewType().equals(other.mView.getViewType())) {
        return false;
      }
      // Value arrays follow HashMap iteration order. This relies on both maps having equal keys,
      // and so the same order.
      Object[] thisIds = mIDValues.values().toArray();
      Object[] otherIds = ((EntityRowID) obj).mIDValues.values().toArray();
      return InternalDataRowValuesUtil.arrayOfValuesEqual(thisIds, otherIds);
    } else if (obj instanceof IEntityDataRow) {
      return this.equals(((IEntityDataRow) obj).getRowID());
    } else {
      return false;
    }
  }

  public IEntity getBaseEntity() {
    return mView.getEntity().getBaseEntity();
  }

  /**
   * Return the entity that corresponds to the base entity or to a search alias.
   *
   * @return the entity that corresponds to the base entity or to a search alias.
   */
  public IEntity getEntity() {
    return mView.getEntity();
  }

  Map<String, Object> valuesMap() {
    return Collections.unmodifiableMap(mIDValues);
  }

  public Set<String> getIDAttributeNames() {
    return Collections.unmodifiableSet(mIDValues.keySet());
  }

  public Object getIDAttributeValue(String pIDAttributeName) throws IllegalArgumentException {
    if (!mIDValues.containsKey(pIDAttributeName)) {
      throw new IllegalArgumentException(new StringBuilder("Invalid attribute name [").append(pIDAttributeName).append("]").toString());
    }
    return mIDValues.get(pIDAttributeName);
  }

  /**
   * @return the view
   */
  public IView getView() {
    return mView;
  }

  @Override
  public String toString() {
    return new StringBuilder().append(mView.toString()).append(" [").append(mIDValues.toString()).append("]").toString();
  }

  /**
   * Fuzzy-matched entities need a String ID. Other entities need the Java type of the PK's logical
   * type. Otherwise a RuntimeException is thrown.
   */
  private static void verifyEntityIdDataType(IView pView, Object pEntityID) {
    Class<?> expectedType = null;
    if (pView.getEntity().getMatchingBehavior() == MatchingBehavior.FUZZY_MATCHING) {
      expectedType = String.class;
    } else {
      expectedType = DataConversionUtil.nonLOBJavaType(pView.getEntity().getPKAttribute().getLogicalType());
    }
    if (!expectedType.isInstance(pEntityID)) {
      throw new RuntimeException(new StringBuilder().append("EntityID must be instance of ").append(expectedType.getSimpleName()).toString());
    }

  }

  /**
   * Creates a {@link EntityRowID} applicable to SD view.
   *
   * @param pSourceView The SD view.
   * @param pLoadID     The loadId.
   * @param pPubID      The publisherId.
   * @param pSourceID   The source ID.
   * @return the {@link EntityRowID}
   */
  public static EntityRowID createSourceRowID(IView pSourceView, Long pLoadID, String pPubID, Object pSourceID) {
    String viewType = pSourceView.getViewType();
    if (!viewType.equals("SD")) {
      throw new RuntimeException("pSourceView must be SD view type");
    }
    // The view type is checked before nulls. A wrong view throws, but any missing part only
    // returns null.
    if (pSourceID == null || pLoadID == null || pPubID == null) {
      return null;
    }

    verifyEntityIdDataType(pSourceView, pSourceID);
    Map<String, Object> idValues = new HashMap<String, Object>();
    idValues.put("LoadID", pLoadID);
    idValues.put("PublisherID", pPubID);
    idValues.put(DataAccessModelConstants.getSourceIDAttrName(pSourceView), pSourceID);
    return new EntityRowID(pSourceView, idValues);
  }

  /**
   * Creates a {@link EntityRowID} applicable to SDL or SDE view.
   *
   * @param pSourceView The SDL or SDE view.
   * @param pPubID      The publisherId, if required .
   * @param pSourceID   The source ID.
   * @return the {@link EntityRowID}
   */
  public static EntityRowID createSourceRowID(IView pSourceView, String pPubID, Object pSourceID) {
    String viewType = pSourceView.getViewType();
    if (!viewType.equals("SDE") && !viewType.equals("SDL")) {
      throw new RuntimeException("pSourceView must be SDE or SDL view type");
    }
    // Only SDL views of non-fuzzy entities leave out PublisherID. SDE views and fuzzy entities
    // always include it.
    boolean publishedIDRequired = (!viewType.equals("SDL") || pSourceView.getEntity().isFuzzy());

    // When the publisher ID is not required, any value passed for it is ignored.
    if (pSourceID == null || (publishedIDRequired && pPubID == null)) {
      return null;
    }

    verifyEntityIdDataType(pSourceView, pSourceID);
    Map<String, Object> idValues = new HashMap<String, Object>();
    if (publishedIDRequired) {
      idValues.put("PublisherID", pPubID);
    }
    idValues.put(DataAccessModelConstants.getSourceIDAttrName(pSourceView), pSourceID);
    return new EntityRowID(pSourceView, idValues);
  }

  /**
   * Creates a {@link EntityRowID} applicable to MI or MD view.
   *
   * @param pMasterView The MI or MD view.
   * @param pPubID      The publisherId.
   * @param pSourceID   The source ID.
   * @return the {@link EntityRowID}
   */
  public static EntityRowID createMasterRowID(IView pMasterView, String pPubID, Object pSourceID) {
    String viewType = pMasterView.getViewType();
    if (!viewType.equals("MD") && !viewType.equals("MI")) {
      throw new RuntimeException("Not a master view");
    }

    // Master IDs always need both parts, PublisherID and the source ID.
    if (pSourceID == null || pPubID == null) {
      return null;
    }
    verifyEntityIdDataType(pMasterView, pSourceID);
    Map<String, Object> idValues = new HashMap<String, Object>();
    idValues.put("PublisherID", pPubID);
    idValues.put(DataAccessModelConstants.getSourceIDAttrName(pMasterView), pSourceID);
    return new EntityRowID(pMasterView, idValues);
  }

  /**
   * Create a {@link EntityRowID} applicable to GD or GI view
   *
   * @param pGoldenView The GD or GI view
   * @param pEntityID   the entity ID.
   * @return the {@link EntityRowID}
   */
  public static EntityRowID createGoldenRowID(IView pGoldenView, Object pEntityID) {
    String viewType = pGoldenView.getViewType();
    if (!viewType.equals("GD") && !viewType.equals("GI")) {
      throw new RuntimeException("Not a golden view");
    }

    if (pEntityID == null) {
      return null;
    }
    verifyEntityIdDataType(pGoldenView, pEntityID);
    Map<String, Object> idValues = new HashMap<String, Object>();
    // A golden ID holds a single value, so its equality rests on that ID alone.
    idValues.put(DataAccessModelConstants.getGoldenIDAttrName(pGoldenView), pEntityID);
    return new EntityRowID(pGoldenView, idValues);
  }

}
