package com.drarara.pulse.pivot.query.memory;

import com.drarara.pulse.pivot.query.QueryFilter;

/**
 * Définit l'interface nécessaire pour matcher les filtres.
 * 
 */
public interface FilterMatcher {

	/**
	 * Retourne vrai si la valeur passé en argument peut être retenue pour ce
	 * filtre.
	 * 
	 * @param queryFilter
	 *            le filtre à matcher
	 * @param fieldValue
	 *            la valeur à matcher
	 * @return true si la valeur match ou faux sinon.
	 */
	boolean matchFilter(QueryFilter queryFilter, Object fieldValue);
}
