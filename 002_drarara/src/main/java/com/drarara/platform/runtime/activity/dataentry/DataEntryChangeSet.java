/*
 * Records which rows a data entry session created, deleted, modified or reparented, and which
 * parent rows had the many side of a reference change. The two addChanges methods take rows one at
 * a time. They walk each row's many-to-one nodes and turn the parent key into an ID in the
 * referenced entity's SDE view through getReferencedEntityRowID. Results are read through the
 * getters and isEmpty, and mergeChangeSets combines two sets into a new instance.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This bean represents the set of rows that were created, modified or reparented after a data entry session.
 *
 */
public class DataEntryChangeSet
{
  /** List of EntityRowIDs that were created during data entry */
  private Set<EntityRowID> mCreatedRowIDs;
  /** List of EntityRowIDs that were deleted during data entry */
  private Set<EntityRowID> mDeletedRowIDs;
  /** List of EntityRowIDs that were modified during data entry */
  private Set<EntityRowID> mModifiedRowIDs;
  /** One-side EntityRowIDs mapped to the references whose many side changed during data entry */
  private Map<EntityRowID, Set<IReference>> mRowsWithManySideChanges;
  /** List of EntityRowIDs whose parents changed during data entry */
  private Set<EntityRowID> mReparentedRowIDs;
  
  /** utility change set containing no changes */
  public static final DataEntryChangeSet EMPTY_CHANGE_SET = new DataEntryChangeSet();
  
  /**
   * Every collection is created here, so the getters never return null.
   */
  public DataEntryChangeSet()
  {
    mCreatedRowIDs = new HashSet<EntityRowID>();
    mDeletedRowIDs = new HashSet<EntityRowID>();
    mModifiedRowIDs = new HashSet<EntityRowID>();
    mRowsWithManySideChanges = new HashMap<EntityRowID, Set<IReference>>();
    mReparentedRowIDs = new HashSet<EntityRowID>();
  }
  
  public Set<EntityRowID> getCreatedRowIDs()
  {
    return mCreatedRowIDs;
  }

  public Set<EntityRowID> getDeletedRowIDs()
  {
    return mDeletedRowIDs;
  }

  public Set<EntityRowID> getModifiedRowIDs()
  {
    return mModifiedRowIDs;
  }
  
  public Set<EntityRowID> getReparentedRowIDs()
  {
    return mReparentedRowIDs;
  }
  
  /**
   * Creates the reference set for a one-side row on first use; marking the same reference twice
   * leaves a single entry because it is a set.
   */
  private void markManySideChanged(EntityRowID pOneSideRowID, IReference pOneToManyReference)
  {
    Set<IReference> refSet = mRowsWithManySideChanges.get(pOneSideRowID);
    if (refSet == null)
    {
      refSet = new HashSet<IReference>();
      mRowsWithManySideChanges.put(pOneSideRowID, refSet);
    }
    refSet.add(pOneToManyReference);
  }
  
  public boolean hasManySideChanges(EntityRowID pOneSideRowID, IReference pOneToManyReference)
  {
    Set<IReference> refSet = mRowsWithManySideChanges.get(pOneSideRowID);
    // A row with no entry, or with an empty reference set, counts as having no many-side change.
    if (refSet == null || refSet.isEmpty())
    {
      return false;
    }
    return true;
  }
  
  /**
   * A HashMap key set is a live view, so it reflects marks made after this call.
   */
  public Set<EntityRowID> getRowIDWithManySideChanges()
  {
    return mRowsWithManySideChanges.keySet();
  }

  /**
   * Returns true if this change set doesn't have any row created, modified or reparented.
   * @return true if the change set is empty
   */
  public boolean isEmpty()
  {
    // Deleted rows and many-side marks also count, so a set holding only a deletion is not empty.
    if (mCreatedRowIDs.isEmpty() && 
        mDeletedRowIDs.isEmpty() &&
        mModifiedRowIDs.isEmpty() &&
        mReparentedRowIDs.isEmpty() &&
        mRowsWithManySideChanges.isEmpty()
        )
    {
      return true;
    }
    return false;
  }
  
  
  /**
   * Losing this child changes the many side of every parent it currently points to. Only current
   * values are read here, so a plain IEntityDataRow is enough.
   */
  public void addChangesFromDataEntryRowPreRemove(IDataAccessModel pModel, IEntityDataRow pDataRow)
  {
    mDeletedRowIDs.add(pDataRow.getRowID());
    for (IManyToOneNode node : pDataRow.getView().getManyToOneNodes())
    {
      EntityRowID refedID = getReferencedEntityRowID(pModel, pDataRow, node, false);
      if (refedID != null)
      {
        markManySideChanged(refedID, node.getForeignAttribute().getReference());
      }
    }
  }
 
  /**
   * A row that is neither new nor dirty adds nothing. A new row marks every parent it references,
   * while a dirty row marks parents only for references whose key attributes are dirty.
   */
  public void addChangesFromDataEntryRowPrePersist(IDataAccessModel pModel, IDataEntryDataRow pDataRow)
  {
    if (pDataRow.isNew())
    {
      mCreatedRowIDs.add(pDataRow.getRowID());
      
      for (IManyToOneNode node : pDataRow.getView().getManyToOneNodes())
      {
        EntityRowID refedID = getReferencedEntityRowID(pModel, pDataRow, node, false);
        if (refedID != null)
        {
          markManySideChanged(refedID, node.getForeignAttribute().getReference());
        }
      }
    }
    else if (pDataRow.isDirty())
    {
      mModifiedRowIDs.add(pDataRow.getRowID());

      for (IManyToOneNode node : pDataRow.getView().getManyToOneNodes())
      {
        // Example: a row moved from parent A to parent B marks A through its original key values
        // and B through its current ones.
        if (isRefChanged(pDataRow, node))
        {
          EntityRowID oldRefedID = getReferencedEntityRowID(pModel, pDataRow, node, true);
          if (oldRefedID != null)
          {
            markManySideChanged(oldRefedID, node.getForeignAttribute().getReference());
          }
          EntityRowID newRefedID = getReferencedEntityRowID(pModel, pDataRow, node, false);
          if (newRefedID != null)
          {
            markManySideChanged(newRefedID, node.getForeignAttribute().getReference());
          }
          // The row counts as reparented whenever a reference key changed, even if neither parent
          // ID could be resolved.
          mReparentedRowIDs.add(pDataRow.getRowID());
        }
      }      
    }
  }
  
  private boolean isRefChanged(IDataEntryDataRow pDataRow, IManyToOneNode pManyToOneNode)
  {
    // A fuzzy target is keyed by a publisher ID and source ID pair, so a change to either counts;
    // other targets use a single UDPK attribute.
    if (pManyToOneNode.getToView().getEntity().isFuzzy())
    {
      String toPubIDAttr = DataAccessModelConstants.getToSDPKPublisherIDAttributeName(pManyToOneNode);
      String toSourceIDAttr = DataAccessModelConstants.getToSDPKSourceIDAttributeName(pManyToOneNode);
      if (pDataRow.isDirty(toPubIDAttr) || pDataRow.isDirty(toSourceIDAttr))
      {
        return true;
      }
    }
    else
    {
      String toSourceIDAttr = DataAccessModelConstants.getToUDPKAttributeName(pManyToOneNode);
      return pDataRow.isDirty(toSourceIDAttr);
    }
    return false;
  }
  
  private EntityRowID getReferencedEntityRowID(IDataAccessModel pModel, IEntityDataRow pDataRow, 
      IManyToOneNode pNode, boolean pOriginalValue)
  {
    String pubID = null;
    Object sourceID = null;
    if (pNode.getToView().getEntity().isFuzzy())
    {
      pubID = (String) getValue(pDataRow, DataAccessModelConstants.getToSDPKPublisherIDAttributeName(pNode), pOriginalValue);
      sourceID = (String) getValue(pDataRow, DataAccessModelConstants.getToSDPKSourceIDAttributeName(pNode), pOriginalValue);
    }
    else
    {
      // For non-fuzzy targets the publisher ID comes from the row's own current PublisherID value,
      // and only the source ID follows pOriginalValue.
      pubID = (String) pDataRow.getValue("PublisherID");
      sourceID = getValue(pDataRow, DataAccessModelConstants.getToUDPKAttributeName(pNode), pOriginalValue);
    }
    // The ID is built against the referenced entity's SDE view; callers skip a null result.
    IView refedSDEView = pModel.getEntityViewMapping(pNode.getToView().getEntity()).getViewByType("SDE");
    return EntityRowID.createSourceRowID(refedSDEView, pubID, sourceID);
  }
  
  private Object getValue(IEntityDataRow pDataRow, String pSelectExpr, boolean pOriginalValue)
  {
    // Original values need the cast below, which throws ClassCastException on a row that is not an
    // IDataEntryDataRow. Only the pre-persist path asks for them.
    if (!pOriginalValue)
    {
      return pDataRow.getValue(pSelectExpr);
    }
    // If an orig value is required, the data row should be an instance of IDataEntryDataRow
    return ((IDataEntryDataRow)pDataRow).getOriginalValue(pSelectExpr);
  }
  

  /**
   * Builds a new change set from the unions of both inputs' row ID sets. Both arguments must be
   * non-null, since each field is read directly.
   */
  public static DataEntryChangeSet mergeChangeSets(DataEntryChangeSet pChangeSet1, DataEntryChangeSet pChangeSet2)
  {
    DataEntryChangeSet changeSet = new DataEntryChangeSet();
    changeSet.mCreatedRowIDs.addAll(pChangeSet1.mCreatedRowIDs);
    changeSet.mCreatedRowIDs.addAll(pChangeSet2.mCreatedRowIDs);
    
    changeSet.mDeletedRowIDs.addAll(pChangeSet1.mDeletedRowIDs);
    changeSet.mDeletedRowIDs.addAll(pChangeSet2.mDeletedRowIDs);

    changeSet.mModifiedRowIDs.addAll(pChangeSet1.mModifiedRowIDs);
    changeSet.mModifiedRowIDs.addAll(pChangeSet2.mModifiedRowIDs);

    changeSet.mReparentedRowIDs.addAll(pChangeSet1.mReparentedRowIDs);
    changeSet.mReparentedRowIDs.addAll(pChangeSet2.mReparentedRowIDs);

    changeSet.mRowsWithManySideChanges.putAll(pChangeSet1.mRowsWithManySideChanges);
    changeSet.mRowsWithManySideChanges.putAll(pChangeSet2.mRowsWithManySideChanges);
    
    return changeSet;
  }
}
