package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;

/**
 * Implemented a way to retrieves objects from the domain which will be used in
 * a properties view of the diagramming.
 * 
 */
public interface IDomainSubjectPropertiesProvider {
	
	/**
	 * May return null when no domain subject applies; all callers here check for that.
	 */
	IDomainSubject getDomainSubjectPropertiesSource();
}
