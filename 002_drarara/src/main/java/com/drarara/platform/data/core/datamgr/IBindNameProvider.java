package com.drarara.platform.data.core.datamgr;

/**
 * Interface for generating various bind names.
 */
public interface IBindNameProvider {

	/**
	 * Return a bind name to use given the information provided.
	 * @param pWishedName A (possibly valid) name of what would be used as a bind name.
	 * @return A valid bind name to use. This bind name will be unique given all the
	 * 		   bind names provided by this provider.
	 */
	String getBindingName(String pWishedName);
}
