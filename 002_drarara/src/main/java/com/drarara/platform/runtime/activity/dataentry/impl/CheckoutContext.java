/*
 * Records the state of one checkout pass. It maps hub rows to the IDs of the data entry rows made
 * from them and maps those IDs to holders of the rows. It also remembers which (entity, hub row)
 * pairs the traversal has already visited. markAsCheckedOut writes both row maps together, and
 * every lookup by hub row goes through the ID map first.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.impl.DataEntryDataRow;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class CheckoutContext {
	
	enum CheckoutType {
		MASTER_DE_PUB,
		GOLDEN,
		MASTER_NOTDE_PUB,
		REJECTED_PRE_CONSO,
		REJECTED_POST_CONSO,
	}
	
	/**
	 * The constructor is private, so only CheckoutContext creates holders. markAsCheckedOut always
	 * passes false, so every holder made by this code reports false from
	 * isNewForDataEntryPublisher.
	 */
	static class SDEDataRowHolder {
		
		private DataEntryDataRow mSDEDataRow;
		private boolean mNewForDE;

		private SDEDataRowHolder(DataEntryDataRow pSDEDataRow, boolean pIsNewForDE) {
			mSDEDataRow = pSDEDataRow;
			mNewForDE = pIsNewForDE; 
		}
		
		public DataEntryDataRow getSDEDataRow() {
			return mSDEDataRow;
		}
		
		public boolean isNewForDataEntryPublisher() {
			return mNewForDE;
		}
		
	}
	
	
	private CheckoutType mCheckoutType;
	
	/**
	 * Key for the visited set, equal by value on both entity and row. The same hub row reached
	 * through two different entities therefore counts as two separate nodes.
	 */
	private static class CheckoutNode {

		private IBOEntity mBOEntity;
		private IEntityDataRow mDataRow;

		CheckoutNode(IBOEntity pBOEntity, IEntityDataRow pHubDataRow) {
			mBOEntity = pBOEntity;
			mDataRow = pHubDataRow;
		}

		@Override
		public int hashCode() {
			// Combines both fields with the usual 31 multiplier, treating null as 0, so equal
			// nodes hash equally as the HashSet requires.
			final int prime = 31;
			int result = 1;
			result = prime * result + (mBOEntity == null ? 0 : mBOEntity.hashCode());
			result = prime * result + (mDataRow == null ? 0 : mDataRow.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			CheckoutNode other = (CheckoutNode) obj;
			if (mBOEntity == null) {
				if (other.mBOEntity != null)
					return false;
			} else if (!mBOEntity.equals(other.mBOEntity))
				return false;
			if (mDataRow == null) {
				if (other.mDataRow != null)
					return false;
			} else if (!mDataRow.equals(other.mDataRow))
				return false;
			return true;
		}

	}

	private Map<EntityRowID, SDEDataRowHolder> mSDECheckedOutRows;
	/**
	 * Hub rows are keys here, so lookups depend on how IEntityDataRow defines equals and hashCode.
	 */
	private Map<IEntityDataRow, EntityRowID> mHubDataRowMapping;
	private Set<CheckoutNode> mReachedNodes;
	private Date mCheckoutDate;

	public CheckoutContext(CheckoutType pCheckoutType, Date pCheckoutDate) {
		mSDECheckedOutRows = new HashMap<EntityRowID, SDEDataRowHolder>();
		mHubDataRowMapping = new HashMap<IEntityDataRow, EntityRowID>();
		mReachedNodes = new HashSet<CheckoutNode>();
		mCheckoutDate = pCheckoutDate;
		mCheckoutType = pCheckoutType;
	}

	public Date getCheckoutDate() {
		return mCheckoutDate;
	}
	
	public CheckoutType getCheckoutType() {
		return mCheckoutType;
	}
	
	public SDEDataRowHolder getCheckedOutDataRowByID(EntityRowID pRowID) {
		return mSDECheckedOutRows.get(pRowID);
	}

	public int getCheckedOutDataRowCount() {
		return mSDECheckedOutRows.size();
	}

	public Set<EntityRowID> getCheckedOutDataRowIDs() {
		// Returns the map's live key view, not a copy, so removing from it removes checked-out
		// rows from this context.
		return mSDECheckedOutRows.keySet();
	}

	public boolean isHubDataRowCheckedOut(IEntityDataRow pHubDataRow) {
		return mHubDataRowMapping.containsKey(pHubDataRow);
	}

	public SDEDataRowHolder getCheckedOutDataRowByHubDataRow(IEntityDataRow pHubDataRow) {
		// Returns null when the hub row was never checked out.
		EntityRowID rowID = mHubDataRowMapping.get(pHubDataRow);
		if (rowID == null)
			return null;
		return mSDECheckedOutRows.get(rowID);
	}

	public boolean alreadyReached(IEntityDataRow pHubDataRow, IBOEntity pBOEntity) {
		// Builds a fresh node for each query; the match relies on equals, not identity.
		return mReachedNodes.contains(new CheckoutNode(pBOEntity, pHubDataRow));
	}

	public void markAsReached(IEntityDataRow pHubDataRow, IBOEntity pBOEntity) {
		mReachedNodes.add(new CheckoutNode(pBOEntity, pHubDataRow));
	}

	public Map<IEntityDataRow, IEntityDataRow> getHubToDataEntryMapping() {
		Map<IEntityDataRow, IEntityDataRow> hubToDataEntryRowMapping = new HashMap<IEntityDataRow, IEntityDataRow>();
		for (IEntityDataRow hubDataRow : mHubDataRowMapping.keySet()) {
			// Skips hub rows whose ID has no holder. Since markAsCheckedOut always fills both
			// maps, every entry resolves in practice.
			SDEDataRowHolder sdeRecord = mSDECheckedOutRows.get(mHubDataRowMapping.get(hubDataRow));
			if (sdeRecord != null)
				hubToDataEntryRowMapping.put(hubDataRow, sdeRecord.getSDEDataRow());
		}
		return hubToDataEntryRowMapping;
	}

	public void markAsCheckedOut(IEntityDataRow pHubDataRow, DataEntryDataRow pSDEDataRow) {
		// Checking out the same hub row twice, first with row ID A and then with B, repoints the
		// hub row to B. The holder for A stays, so the count becomes 2 and getCheckedOutDataRowIDs
		// still returns A.
		mHubDataRowMapping.put(pHubDataRow, pSDEDataRow.getRowID());
		mSDECheckedOutRows.put(pSDEDataRow.getRowID(), new SDEDataRowHolder(pSDEDataRow, false));
	}

}
