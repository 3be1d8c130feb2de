package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;

/**
 *
 * {@link NavNodeRestriction} describes a restriction as defined in the
 * {@link INavigationNode}. This restriction is applied to the
 * {@link IEntityDataRow} starting from in order to find distinct relations
 * matching the {@link INavigationNode}.
 * 
 * In other terms, {@link NavNodeRestriction} describes a subset of a relation,
 * restricted through another relation on a starting point row.
 */
public class NavNodeRestriction {

	private INavigationNode mNavigationNode;

	private IEntityDataRow mFromDataRow;

	/**
	 * Both arguments are required, and the node's view must be a sub-view of the row's view,
	 * otherwise the assertion throws.
	 */
	NavNodeRestriction(INavigationNode pNavNode, IEntityDataRow pFromRow) {
		if (pNavNode == null) {
			throw new NullPointerException("INavigationNode cannot be null");
		}
		if (pFromRow == null) {
			throw new NullPointerException("IEntityDataRow cannot be null");
		}

		InvalidDataAccessAPIUsageException.assertSubView(pFromRow.getView(), pNavNode.getView());

		this.mNavigationNode = pNavNode;
		this.mFromDataRow = pFromRow;
	}

	/**
	 * @return the {@link INavigationNode} for this restriction
	 */
	public INavigationNode getNavigationNode() {
		return mNavigationNode;
	}

	/**
	 * @return the {@link IEntityDataRow} used to apply this restriction.
	 */
	public IEntityDataRow getFromDataRow() {
		return mFromDataRow;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The null checks can never fire after construction; the hash combines the row and the
		// node like equals does.
		result = prime * result + ((mFromDataRow == null) ? 0 : mFromDataRow.hashCode());
		result = prime * result + ((mNavigationNode == null) ? 0 : mNavigationNode.hashCode());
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		NavNodeRestriction other = (NavNodeRestriction) obj;
		// Row equality follows IEntityDataRow.equals, so two restrictions with the same entity IDs
		// and node are equal.
		if (mFromDataRow == null) {
			if (other.mFromDataRow != null) {
				return false;
			}
		} else if (!mFromDataRow.equals(other.mFromDataRow)) {
			return false;
		}
		if (mNavigationNode == null) {
			if (other.mNavigationNode != null) {
				return false;
			}
		} else if (!mNavigationNode.equals(other.mNavigationNode)) {
			return false;
		}
		return true;
	}
}
