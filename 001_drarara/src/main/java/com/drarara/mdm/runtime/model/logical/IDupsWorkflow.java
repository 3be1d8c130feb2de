/*
 * A human workflow tied to one managed entity and one table view.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IDupsWorkflow extends IHumanWorkflow, Serializable {
	public IEntity getManagedEntity();
	public ITableView getTableView();

}
