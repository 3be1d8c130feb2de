/*
 * Extends the matcher contract with a match expression held as a string.
 */
package com.drarara.mdm.runtime.model.logical;

public interface ISemQLMatcher extends IMatcher {

	String getMatchExpression();
}
