package com.drarara.platform.md.core.workunit;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;

import java.util.UUID;

/**
 * The realm of one model edition: its design model, qualified by the UUID of the edition. The
 * realm of a closed edition is read-only.
 */
public class ModelRealm extends MDARealm {

	/**
	 * Whether the edition was closed, read once from the repository: null until then.
	 */
	private volatile Boolean mClosed;

	public ModelRealm(final ModelDomain pDomain, final RealmID pRealmID) {
		super(pDomain, pRealmID);
	}

	/**
	 * @return the model of the edition open in the work unit: the Model whose UUID is the one of the
	 *         root model
	 * @throws com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException when the edition
	 *             has no such model
	 */
	public static Model getModel(final IWorkUnit pWorkUnit, final UUID pModelUUID) {
		// Looks the model up by the simple ID built from the UUID. insertModel writes the model
		// row of a root edition with the UUID of its root model.
		return pWorkUnit.getObjectByID(Model.class,
				pWorkUnit.getMetadataProvider().getMetaModel().buildSimpleIDValue(Model.class, pModelUUID));
	}

	/**
	 * @return the UUID of the model edition of this realm
	 */
	public UUID getModelEditionUUID() {
		// The realm qualifier is the edition UUID in text form. A qualifier in any other form
		// makes fromString throw IllegalArgumentException.
		return UUID.fromString(getRealmID().getQualifier());
	}

	/**
	 * @return the model edition of this realm, read in a repository work unit of its own
	 */
	public ModelEdition getModelEdition() {
		// Opened on the repository realm, not on this realm, and closed even when the edition is
		// not found.
		final IWorkUnit unit = MDAContext.instance().getDomainManager().getRealm(RepositoryRealm.REALM_ID)
				.createWorkUnit(ModelDomain.DOMAIN_ID);
		try {
			return unit.getObjectByID(ModelEdition.class,
					unit.getMetadataProvider().getMetaModel().buildSimpleIDValue(ModelEdition.class, getModelEditionUUID()));
		} finally {
			unit.close();
		}
	}

	/**
	 * The model of a closed edition cannot change. The status of the edition is read once; the
	 * model edition manager calls {@link #refreshStatus()} when it closes the edition.
	 */
	@Override
	public boolean isReadOnly() {
		// A local copy of the volatile, so the test and the return use a single value even if
		// refreshStatus runs in between.
		Boolean closed = mClosed;
		if (closed == null) {
			final ModelEdition edition;
			try {
				edition = getModelEdition();
			} catch (final ObjMgrObjectNotFoundException e) {
				// an edition being created (its model is written before the edition is saved)
				return super.isReadOnly();
			}
			// Cached only once the edition is found. While the edition is still unsaved, every
			// call reads the repository again.
			closed = edition.getStatus() == ModelEditionStatus.CLOSED;
			mClosed = closed;
		}
		// A closed edition is read-only whatever the base realm says; otherwise the base rule
		// applies.
		return super.isReadOnly() || closed;
	}

	/**
	 * Makes the realm read the status of its edition again.
	 */
	public void refreshStatus() {
		// The next call to isReadOnly reads the status from the repository again.
		mClosed = null;
	}
}
