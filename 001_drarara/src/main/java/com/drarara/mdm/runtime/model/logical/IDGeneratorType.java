/*
 * ID generation kinds; only MANUAL reports generation as unsupported.
 */
package com.drarara.mdm.runtime.model.logical;

public enum IDGeneratorType {
	MANUAL, SEQUENCE, UUID, SEMQL;

	public boolean isGenerationSupported() {
		if (this == MANUAL) {
			return false;
		}
		return true;
	}
}
