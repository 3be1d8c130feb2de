package com.drarara.mdm.runtime.model.factory;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;

/**
 * Creates SemQL models from logical models.
 */
public interface SemQLModelFactory {

    /**
     * Create an instance of ISemQLModel for this Model.
     */
    ISemQLModel createSemQLModel(IModel model);

}
