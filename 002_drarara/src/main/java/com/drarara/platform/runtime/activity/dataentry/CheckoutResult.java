package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>This class provides the Data Entry Activity Task as well as the DataEntryChangeSet
 * resulting from a data entry checkout. 
 */
public class CheckoutResult 
{
  /**
   * Never replaced after construction; getChangeSet returns this same instance, so callers see
   * each other's changes.
   */
  private DataEntryChangeSet mChangeSet;
  /**
   * Keyed by hub row, with the checked-out data entry row as value; lookups depend on the hub
   * row's equals and hashCode.
   */
  private Map<IEntityDataRow, IEntityDataRow> mHubEntityToDataEntryEntityMapping;
  
  private IActivityTask mDataEntryTask;
  
  public CheckoutResult(IActivityTask pDataEntryTask)
  {
    // Starts with an empty change set and an empty mapping, so getCheckedOutRow returns null for
    // every row.
    this(pDataEntryTask, new DataEntryChangeSet(), new HashMap<IEntityDataRow, IEntityDataRow>());
  }
  
  public CheckoutResult(IActivityTask pDataEntryTask,
      DataEntryChangeSet pChangeSet, 
      Map<IEntityDataRow, IEntityDataRow> pHubEntityToDataEntryEntityMapping)
  {
    mChangeSet = pChangeSet;
    mHubEntityToDataEntryEntityMapping = pHubEntityToDataEntryEntityMapping;
    mDataEntryTask = pDataEntryTask;
  }
  
  public IActivityTask getDataEntryTask()
  {
    return mDataEntryTask;
  }
  
  public DataEntryChangeSet getChangeSet()
  {
    return mChangeSet;
  }
  
  /**
   * Retrieve the Data Entry Row that corresponds to a checked-out Hub Row
   * @param rowToCheckout Hub Row to find the data entry row for
   * @return checked-out data entry row, or null if no data entry rows has been checked out
   * according to the provided Hub row
   */
  public IEntityDataRow getCheckedOutRow(IEntityDataRow rowToCheckout)
  {
    // Returns null both for a hub row that was never checked out and for one mapped to null.
    return mHubEntityToDataEntryEntityMapping.get(rowToCheckout);
  }

  /**
   * Retrieve the Data Entry Row that corresponds to the checked-out Hub Row of the given ID
   * @param pRowToCheckoutID ID of the Hub Row to find the data entry row for
   * @return checked-out data entry row, or null if none has been checked out for that ID
   */
  public IEntityDataRow getCheckedOutRow(EntityRowID pRowToCheckoutID)
  {
    for (Map.Entry<IEntityDataRow, IEntityDataRow> entry : mHubEntityToDataEntryEntityMapping.entrySet()) {
      if (entry.getKey().getRowID().equals(pRowToCheckoutID)) {
        return entry.getValue();
      }
    }
    return null;
  }
}
