package com.drarara.commons.mda.objmgr;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.RefDef;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What removing an object does: the objects removed with it (those it owns, recursively), the
 * optional references to them that are set to null, and the mandatory references to them that
 * veto the removal.
 */
public class DeletionPlan {

	/**
	 * A mandatory reference that keeps an object from being removed.
	 */
	public static class VetoedDeletion {
		private final IDomainSubject mReferencingObject;
		private final IDomainSubject mReferencedObject;
		private final RefDef mVetoRefDef;

		public VetoedDeletion(IDomainSubject pReferencingObject, IDomainSubject pReferencedObject, RefDef pVetoRefDef) {
			mReferencingObject = pReferencingObject;
			mReferencedObject = pReferencedObject;
			mVetoRefDef = pVetoRefDef;
		}

		/**
		 * @return the object that holds the reference
		 */
		public IDomainSubject getReferencingObject() {
			return mReferencingObject;
		}

		/**
		 * @return the object that would be removed
		 */
		public IDomainSubject getReferencedObject() {
			return mReferencedObject;
		}

		public RefDef getVetoRefDef() {
			return mVetoRefDef;
		}

		@Override
		public String toString() {
			// Reads as "referencing -refName-> referenced", by display names.
			return mReferencingObject.getDisplayName() + " -" + mVetoRefDef.getRefName() + "-> " //$NON-NLS-1$ //$NON-NLS-2$
					+ mReferencedObject.getDisplayName();
		}
	}

	private final Set<IDomainSubject> mObjectsToDelete = new LinkedHashSet<IDomainSubject>();
	private final List<Map.Entry<IDomainSubject, RefDef>> mReferencesToReset = new ArrayList<Map.Entry<IDomainSubject, RefDef>>();
	private final List<VetoedDeletion> mVetoedDeletions = new ArrayList<VetoedDeletion>();

	/**
	 * Candidates are classified only once the whole owned tree is collected. A reference found
	 * early may come from an object that a later ownership adds to the deletion set.
	 */
	DeletionPlan(ObjMgr pObjMgr, IDomainSubject pSubject) {
		List<Object[]> candidates = new ArrayList<Object[]>();
		collect(pObjMgr, pSubject, candidates);
		for (Object[] c : candidates) {
			IDomainSubject referencing = (IDomainSubject) c[0];
			RefDef def = (RefDef) c[2];
			// A reference held by an object removed as well needs neither a reset nor a veto.
			if (mObjectsToDelete.contains(referencing)) {
				continue;
			}
			// Only a mandatory property reference vetoes. Every other kind is set to null.
			if (def.getType() == RefDef.RefType.MANDATORY_PROP) {
				mVetoedDeletions.add(new VetoedDeletion(referencing, (IDomainSubject) c[1], def));
			} else {
				mReferencesToReset.add(new AbstractMap.SimpleImmutableEntry<IDomainSubject, RefDef>(referencing, def));
			}
		}
	}

	private void collect(ObjMgr pObjMgr, IDomainSubject pSubject, List<Object[]> pCandidates) {
		// The set stops cycles and objects reached twice through ownerships. Its insertion order
		// keeps each owner before the objects it owns.
		if (!mObjectsToDelete.add(pSubject)) {
			return;
		}
		for (RefDef def : pObjMgr.getMetaModel().getInverseRefDefs(pSubject.getClass())) {
			for (Object referencing : pObjMgr.getReferencing(def, pSubject)) {
				// An owned object goes with its owner, recursively. Any other referencing object
				// only becomes a candidate.
				if (def.isOwnership()) {
					collect(pObjMgr, (IDomainSubject) referencing, pCandidates);
				} else {
					// Each candidate is {referencing object, object removed, reference}.
					pCandidates.add(new Object[] { referencing, pSubject, def });
				}
			}
		}
	}

	/**
	 * @return the object and the objects it owns, owners before the objects they own
	 */
	public List<IDomainSubject> getObjectsToDelete() {
		return new ArrayList<IDomainSubject>(mObjectsToDelete);
	}

	/**
	 * @return the optional references, held by objects that stay, that are set to null
	 */
	public List<Map.Entry<IDomainSubject, RefDef>> getReferencesToReset() {
		return Collections.unmodifiableList(mReferencesToReset);
	}

	/**
	 * @return the mandatory references, held by objects that stay, that veto the removal
	 */
	public List<VetoedDeletion> getVetoedDeletions() {
		return Collections.unmodifiableList(mVetoedDeletions);
	}
}
