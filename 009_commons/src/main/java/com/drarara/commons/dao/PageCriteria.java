package com.drarara.commons.dao;

/**
 * The page of a DAO query: the runtime's page criteria, under the name the DAO queries take.
 */
public class PageCriteria extends com.drarara.mdm.runtime.commons.PageCriteria {

	private static final long serialVersionUID = 1L;

	/**
	 * SQLDao treats pStartIndex as zero-based and binds it plus one.
	 */
	public PageCriteria(long pStartIndex, int pPageSize) {
		super(pStartIndex, pPageSize);
	}
}
