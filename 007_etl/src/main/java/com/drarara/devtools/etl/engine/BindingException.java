/*
 * Unchecked exception raised when some statement bind parameters match no source column, input
 * variable or sequence; the message lists the unbound names.
 */
package com.drarara.devtools.etl.engine;

import java.text.MessageFormat;
import java.util.List;

public class BindingException extends RuntimeException {
	
	private static final long serialVersionUID = 8699958008587648042L;

	public BindingException(List <String> unboundParams) {
		super(MessageFormat.format("\nNot all binding parameters of the statement are bound to source columns or variables or sequences\n"
				+ "Following parameters are not bound:\n{0}", unboundParams.toString()));
	}

}
