/*
 * A human workflow for entering data, giving the publisher it uses, the business object views
 * involved, and flags that allow golden, master or rejects checkout and new records.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface IDataEntryWorkflow extends IHumanWorkflow, Serializable {
	public IPublisher getDataEntryPublisher();
	/**
	 * The involved views come as a Set, so no view appears twice, while the defaults come as an
	 * ordered List.
	 */
	public Set<IBusinessObjectView> getAllInvolvedBOViews();
	public List<IBusinessObjectView> getDefaultBOViews();
	public boolean isGoldenCheckoutEnabled();
	public boolean isMasterCheckoutEnabled();
	public boolean isRejectsCheckoutEnabled();
	public boolean isAllowNew();
}
