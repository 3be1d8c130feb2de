package com.drarara.engine.plugins.convergence.address;

/**
 * Unchecked failure of the address enricher: a wrong setup or an address server that cannot be
 * reached. The constants are the messages it carries; those with %s are formats.
 */
public class ConvergenceAddressRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Fixed text, not a format; it names both ways a pool list can be given.
	 */
	public static final String NO_POOL_NAMES_MESSAGE = "No address pool is configured: set POOL_LIST or map IN_POOL_LIST.";

	/** Format: the name of the URL parameter. */
	public static final String NO_ON_DEMAND_URL = "The ON_DEMAND pool is used but the %s parameter is not set.";

	/** Format: the name of the host parameter. */
	public static final String NO_HOST = "On-premise pools are used but the %s parameter is not set.";

	public static final String NON_ALPHANUM = "Pool names may only hold letters, digits and spaces.";

	/** Format: the server address, then the pool name. */
	public static final String QUERY_IO_EXCEPTION_MESSAGE = "Cannot query the address server %s on pool %s.";

	/**
	 * pMessage is used as it is: fill the %s formats with String.format first, with their
	 * arguments in the order their comments give.
	 */
	public ConvergenceAddressRuntimeException(String pMessage) {
		super(pMessage);
	}

	public ConvergenceAddressRuntimeException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}

}
