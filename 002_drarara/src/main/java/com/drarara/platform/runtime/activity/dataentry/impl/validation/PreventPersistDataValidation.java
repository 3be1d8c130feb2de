package com.drarara.platform.runtime.activity.dataentry.impl.validation;

import com.drarara.platform.data.core.datamgr.IPrePersistDataValidation;

/**
 * A validation run before persisting whose failure prevents the data from being persisted (see
 * {@link AbstractPrePersitDataValidation}).
 */
public interface PreventPersistDataValidation extends IPrePersistDataValidation {
}
