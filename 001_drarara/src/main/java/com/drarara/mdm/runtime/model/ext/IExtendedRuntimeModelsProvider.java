package com.drarara.mdm.runtime.model.ext;

import com.drarara.mdm.runtime.model.IExtendedRuntimeModelProvider;

/**
 * Gives the runtime models of a model edition, built by model factories rather than by a runtime
 * template.
 */
public interface IExtendedRuntimeModelsProvider extends IExtendedRuntimeModelProvider {
}
