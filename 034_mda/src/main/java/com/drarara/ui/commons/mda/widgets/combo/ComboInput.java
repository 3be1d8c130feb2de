package com.drarara.ui.commons.mda.widgets.combo;

import com.drarara.commons.mda.domainsubject.IDomainSubject;

import java.util.Collections;
import java.util.Set;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Defines a service able to compute list of values, set as input of a combo
 * viewer.
 *
 */
public interface ComboInput {

	/**
	 * Gets the available values for the given model.
	 * 
	 * @return the list of values used by this service
	 */
	public Object[] getAvailableValues(IDomainSubject pModel);

	public ILabelProvider getLabelProvider();

	/**
	 * By default no properties are listened to.
	 */
	default Set<String> getPropertiesToListen() {
		return Collections.emptySet();
	}

	/**
	 * Tells whether this combo input is an "Advanced" one.
	 * 
	 * @return true if this combo input is advanced
	 */
	default boolean isAdvanced() {
		return false;
	}
}
