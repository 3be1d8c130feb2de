/*
 * Holds an activity task together with a map of data rows produced by a checkout, and exposes the
 * mapped-to rows.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.platform.data.core.datamgr.IDataRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DupsCheckoutResult
{
   IActivityTask mActivityTask = null;
   Map<IDataRow,IDataRow> mCheckoutMappingResult=null;

   public DupsCheckoutResult(IActivityTask pActivityTask, final Map<IDataRow, IDataRow> pCheckoutMappingResult)
   {
      mActivityTask = pActivityTask;
      mCheckoutMappingResult = pCheckoutMappingResult;
   }

   public IActivityTask getActivityTask()
   {
      return mActivityTask;
   }

   public Map<IDataRow, IDataRow> getCheckoutMappingResult()
   {
      return mCheckoutMappingResult;
   }

   public Collection<IDataRow> getCheckoutedRows()
   {
      // Returns the map's live values view, so later changes to the map show through it, while
      // getCheckoutedRowsList returns a copy. Both fail if the map given was null.
      return mCheckoutMappingResult.values();
   }

   public List<IDataRow> getCheckoutedRowsList()
   {
      return new ArrayList<>(  mCheckoutMappingResult.values() );
   }

}
