/*
 * Describes a data publisher of a model by its name and code, all fixed at construction. The code,
 * not the name, serves as the unique name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPublisher;

public class PublisherImpl implements IPublisher {

	private String mCode;

	private String mName;

	private IModel mModel;

	public PublisherImpl(IModel pModel, String pName, String pCode) {
		super();
		this.mModel = pModel;
		this.mName = pName;
		this.mCode = pCode;
	}

	@Override
	public String getCode() {
		return mCode;
	}

	@Override
	public IModel getModel() {
		return mModel;
	}

	@Override
	public String getName() {
		return mName;
	}

	/**
	 * Shows both values, so code P1 with name Sales gives P1 - Sales, while the prefixed unique
	 * name is Publisher.P1.
	 */
	@Override
	public String toString() {
		return getCode() + " - " + getName();
	}

	@Override
	public String getUniqueName() {
		return getCode();
	}

	@Override
	public String getPrefixedUniqueName() {
		return new StringBuilder("Publisher.").append(getUniqueName())
				.toString();
	}

}
