package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

/**
 * An attribute expression generated from a data access view.
 */
public interface SemQLDataAccessAttributeExpression extends SemQLAttributeExpression {

    /**
     * The view holding the view attribute or navigation this attribute comes from.
     */
    IView getView();
}
