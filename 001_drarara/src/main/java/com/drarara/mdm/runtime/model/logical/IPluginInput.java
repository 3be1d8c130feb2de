/*
 * Pairs a plugin input name with an expression string.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IPluginInput extends Serializable {
	public String getInputName();
	public String getExpression();
}
