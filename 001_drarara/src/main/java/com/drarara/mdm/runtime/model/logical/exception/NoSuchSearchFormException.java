/*
 * Thrown when an entity has no search form of the given name, with ISearchForm as the child type.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ISearchForm;

public class NoSuchSearchFormException extends AbstractNoSuchElementException {

    public NoSuchSearchFormException(IEntity parent, String searchFormName) {
        super(parent, ISearchForm.class, searchFormName);
    }

}
