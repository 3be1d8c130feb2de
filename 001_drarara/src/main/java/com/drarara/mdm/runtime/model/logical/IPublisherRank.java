package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * Defines the rank of a publisher.
 * 
 *
 */
public interface IPublisherRank extends Serializable {

	/**
	 * The publisher ranked by this object
	 * 
	 * @return the publisher
	 */
	public IPublisher getPublisher();

	/**
	 * The rank of the publisher
	 * 
	 * @return the rank
	 */
	public Integer getRank();
}
