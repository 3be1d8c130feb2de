/*
 * Pairs a publisher with an integer rank, both fixed at construction. No ordering is applied here,
 * and since the rank is an Integer, nothing stops it from being null.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.IPublisherRank;

public class PublisherRankImpl implements IPublisherRank {

	private Integer mRank;

	private IPublisher mPublisher;

	@Override
	public IPublisher getPublisher() {
		return mPublisher;
	}

	public PublisherRankImpl(IPublisher pPublisher, Integer pRank) {
		super();
		this.mPublisher = pPublisher;
		this.mRank = pRank;
	}

	@Override
	public Integer getRank() {
		return mRank;
	}

}
