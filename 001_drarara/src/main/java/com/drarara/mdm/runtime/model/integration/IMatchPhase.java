/*
 * A phase that exposes the matcher it uses.
 */
package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.IMatcher;

public interface IMatchPhase extends IPhase {

	IMatcher getMatcher();
}
