package com.drarara.ui.commons.util.wizards;

/**
 * A small abstraction used to avoid coupling this utility to a particular wizard page or other dialog type.
 */
public interface IStatusMessageTarget
{
	/** Returns the current status message; may be {@code null} when no message is displayed. */
	String getMessage();

	/** Updates the displayed status message and icon. */
	void setMessage(String pNewMessage, int pNewType);
}
