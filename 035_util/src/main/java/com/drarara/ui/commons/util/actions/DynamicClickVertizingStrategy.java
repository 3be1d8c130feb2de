package com.drarara.ui.commons.util.actions;

import java.util.Observable;

public abstract  class DynamicClickVertizingStrategy extends Observable implements ClickVertizingStrategy {

	/**
	 * Protected contract for sub-classing to notify each decorated contributionManager that some-thing has changed in this strategy.
	 *
	 */
	protected void updated() {
		setChanged();
		// setChanged is required, otherwise notifyObservers does nothing.
		notifyObservers();
	};
}
