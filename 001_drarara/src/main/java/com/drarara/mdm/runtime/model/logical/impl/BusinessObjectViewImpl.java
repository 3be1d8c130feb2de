/*
 * Describes how an application presents one business object by mapping each of its entities to the
 * view settings configured for it. It also derives lookups such as the root table view or the
 * table view of a transition's target. configureBOViewEntity must run for an entity before
 * getBOViewEntity or any lookup built on it, because those otherwise fail their assertion.
 * Visibility, container, search-on-open, open behavior and required role are set later through
 * setters. Position in folder, auto-refresh availability and refresh interval come from the
 * constructor.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.logical.IAppFolderAndBOViewContainer;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBOViewEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.mdm.runtime.model.logical.OnOpenBehavior;

import java.util.HashMap;
import java.util.Map;

public class BusinessObjectViewImpl implements IBusinessObjectView {
	private ApplicationImpl mApplication;
	private IBusinessObject mBusinessObject;
	/**
	 * Filled only by configureBOViewEntity; a second call for the same entity replaces the earlier
	 * settings.
	 */
	private Map<IBOEntity, IBOViewEntity> mBOViewEntityMap = new HashMap<IBOEntity, IBOViewEntity>();
	private String mName;
	private boolean mVisible;
	private IAppFolderAndBOViewContainer mBOViewContainer;
	private boolean useSearchOnOpen;
	private OnOpenBehavior onOpenBehavior;
	private String requiredRoleName;
	private final Integer posInFolder;
	private boolean autoRefreshAvailable;
	private final Integer autoRefreshInterval;

	public BusinessObjectViewImpl(ApplicationImpl pApplicationImpl, String pName,
			IBusinessObject pBusinessObject,
			Integer posInFolder,
			boolean autoRefreshAvailable,
			Integer autoRefreshInterval) {
		super();
		this.mApplication = pApplicationImpl;
		this.mName = pName;
		this.mBusinessObject = pBusinessObject;
		this.posInFolder = posInFolder;
		this.autoRefreshAvailable = autoRefreshAvailable;
		this.autoRefreshInterval = autoRefreshInterval;
	}

	@Override
	public IApplication getApplication() {
		return this.mApplication;
	}

	@Override
	public IBusinessObject getBusinessObject() {
		return this.mBusinessObject;
	}

	@Override
	public IFormView getFormView(IBOEntity boEntity) {
		return this.getBOViewEntity(boEntity).getFormView();
	}

	@Override
	public ITableView getTableView(IBOTransition pTransition) {
		// Uses the transition's target entity, so that target must be set, belong to this view's
		// business object and have configured settings.
		return this.getBOViewEntity(pTransition.getTargetBOEntity()).getTableView();
	}

	@Override
	public String getName() {
		return this.mName;
	}

	@Override
	public String getUniqueName() {
		// Qualifies the name with the application's unique name, so application "Sales" and view
		// "Customers" give "Sales.Customers".
		return mApplication.getUniqueName() + "." + this.mName;
	}

	@Override
	public ITableView getRootTableView() {
		return this.getBOViewEntity(getBusinessObject().getRootBOEntity()).getTableView();
	}

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(boolean pVisible) {
		this.mVisible = pVisible;
	}

	@Override
	public String getPrefixedUniqueName() {
		return "BusinessObjectView." + getUniqueName();
	}

	@Override
	public IAppFolderAndBOViewContainer getBOViewContainer() {
		return this.mBOViewContainer;
	}

	public void setBOViewContainer(IAppFolderAndBOViewContainer pBOViewContainer) {
		this.mBOViewContainer = pBOViewContainer;
	}

	@Override
	public String toString() {
		return getUniqueName();
	}

	@Override
	public IBOViewEntity getBOViewEntity(IBOEntity boEntity) {
		Assert.assertArgumentNotNull(boEntity, "boEntity");
		// The checks run in order: non-null entity, same owning business object compared by
		// equals, then an existing entry. After the containsKey check, a null result can only come
		// from a null value stored by configureBOViewEntity.
		Assert.assertArgumentCondition(boEntity.getBusinessObject().equals(
				mBusinessObject),
				"boEntity.getBusinessObject() must match current BusinessObject");
		Assert.assertArgumentCondition(mBOViewEntityMap.containsKey(boEntity),
				"No BOViewEntity for this boEntity");

		return this.mBOViewEntityMap.get(boEntity);
	}

	public void configureBOViewEntity(IBOEntity boEntity, IBOViewEntity boViewEntity) {
		Assert.assertArgumentNotNull(boEntity, "boEntity");
		Assert.assertArgumentNotNull(boEntity, "boViewEntity");
		// Stores the settings without checking that the entity belongs to this view's business
		// object; that check happens only on lookup.
		mBOViewEntityMap.put(boEntity, boViewEntity);
	}

	@Override
	public boolean isUseSearchOnOpen() {
		return this.useSearchOnOpen;
	}

	public void setUseSearchOnOpen(boolean useSearchOnOpen) {
		this.useSearchOnOpen = useSearchOnOpen;
	}

	@Override
	public OnOpenBehavior getOnOpenBehavior() {
		return this.onOpenBehavior;
	}

	public void setOnOpenBehavior(OnOpenBehavior onOpenBehavior) {
		this.onOpenBehavior = onOpenBehavior;
	}

	@Override
	public String getRequiredRoleName() {
		return this.requiredRoleName;
	}

	public void setRequiredRoleName(String requiredRoleName) {
		this.requiredRoleName = requiredRoleName;
	}

	@Override
	public Integer getPosInFolder() {
		return this.posInFolder;
	}

	@Override
	public boolean isAutoRefreshAvailable() {
		return this.autoRefreshAvailable;
	}

	@Override
	public Integer getAutoRefreshInterval() {
		return this.autoRefreshInterval;
	}


}
