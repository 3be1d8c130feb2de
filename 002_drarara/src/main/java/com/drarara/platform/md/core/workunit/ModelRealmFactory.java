package com.drarara.platform.md.core.workunit;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.IMDARealmFactory;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.repository.domain.repository.ModelEdition;

/**
 * Gives the realms of the model-design domain, one per model edition.
 */
public class ModelRealmFactory implements IMDARealmFactory {

	private final ModelDomain mDomain;

	public ModelRealmFactory(final ModelDomain pDomain) {
		mDomain = pDomain;
	}

	public ModelDomain getDomain() {
		return mDomain;
	}

	@Override
	public IMDARealm getRealm(final RealmID pRealmID) {
		return mDomain.getRealm(pRealmID);
	}

	/**
	 * @return the realm of the model edition
	 */
	public ModelRealm getModelRealm(final ModelEdition pModelEdition) {
		// The cast holds only while the domain keeps a ModelRealm under each edition's realm ID;
		// another realm type there throws ClassCastException, while a null realm passes and is
		// returned as null.
		return (ModelRealm) mDomain.getRealm(ModelDomain.getRealmID(pModelEdition));
	}
}
