package com.drarara.ui.platform.modeldesign.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;

/**
 * Lets a selected object supply the domain subject shown in properties.
 */
public interface DomainSubjectPropertiesProvider {
  IDomainSubject getDomainSubjectPropertiesSource();
}
