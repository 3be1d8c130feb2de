// Stand-in for Zest's InvalidLayoutConfiguration (Zest layouts are not served for RAP): a layout that cannot run.
package org.eclipse.zest.layouts;

/**
 * Thrown when a layout is asked for something it cannot do, such as an empty area.
 */
public class InvalidLayoutConfiguration extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidLayoutConfiguration(String pMessage) {
		super(pMessage);
	}
}
