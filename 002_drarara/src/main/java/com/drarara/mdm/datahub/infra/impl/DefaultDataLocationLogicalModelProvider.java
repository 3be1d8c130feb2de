package com.drarara.mdm.datahub.infra.impl;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;

import java.util.List;

/**
 * Reads in the repository the model edition of the data location and gives its logical model, as
 * the runtime generation service generates (and caches) it.
 */
public class DefaultDataLocationLogicalModelProvider implements DataLocationLogicalModelProvider {

	private final MDADomainManager mDomainManager;

	private final RuntimeGenerationService mGenerationService;

	public DefaultDataLocationLogicalModelProvider(final MDADomainManager pDomainManager, final RuntimeGenerationService pGenerationService) {
		mDomainManager = pDomainManager;
		mGenerationService = pGenerationService;
	}

	/**
	 * @throws IllegalArgumentException when there is no such data location, or no model edition is
	 *             deployed in it
	 */
	@Override
	public IModel getLogicalModel(final DataLocationName pDataLocationName) {
		// Each call opens its own repository work unit, and the unit is closed before returning,
		// even when the call throws.
		try (IWorkUnit unit = mDomainManager.getRealm(RepositoryRealm.REALM_ID)
				.createWorkUnit(DefaultDataLocationLogicalModelProvider.class.getSimpleName())) {
			// The locations are matched on the Name property, and when several match, only the
			// first is used.
			final List<DataLocation> locations = unit.getObjects(DataLocation.class,
					new PropFilter("Name", pDataLocationName.nameString())); //$NON-NLS-1$
			// An unknown name and a location with nothing deployed fail the same way, with the
			// same message.
			if (locations.isEmpty() || locations.get(0).getModelEdition() == null) {
				throw new IllegalArgumentException("No model edition is deployed in a data location named " + pDataLocationName); //$NON-NLS-1$
			}
			// The model edition is read while the unit is still open, and the model itself comes
			// from the generation service.
			return mGenerationService.getModelForApplicationList(locations.get(0).getModelEdition());
		}
	}
}
