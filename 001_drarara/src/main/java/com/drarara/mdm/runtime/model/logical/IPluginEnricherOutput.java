/*
 * Serializable pairing of an attribute name with an output name.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IPluginEnricherOutput extends Serializable {
	public String getAttributeName();
	public String getOutputName();
}
