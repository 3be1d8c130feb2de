package com.drarara.commons.mda.metadata;

import java.util.Collections;
import java.util.List;

/**
 * A functional dependency of a reference: the candidates of the reference depend on the object
 * found at the end of a path of references from the referencing object.
 */
public class FuncDepDef {

	/**
	 * A path of to-one references, followed from an object.
	 */
	public static class RefPath {
		private final List<RefDef> mRefPath;

		public RefPath(List<RefDef> pRefPath) {
			// The list is wrapped, not copied, so later changes to the caller's list show through
			// this view.
			mRefPath = Collections.unmodifiableList(pRefPath);
		}

		public List<RefDef> getRefPath() {
			return mRefPath;
		}
	}

	private final RefDef mRefDef;
	private final RefPath mFromPath;

	/**
	 * pFromPath starts at the from class of pRefDef, and each reference's to class holds the next
	 * one, as MetaModel.resolveRefPath builds it.
	 */
	public FuncDepDef(RefDef pRefDef, List<RefDef> pFromPath) {
		mRefDef = pRefDef;
		mFromPath = new RefPath(pFromPath);
	}

	/**
	 * @return the reference whose candidates depend on the path
	 */
	public RefDef getRefDef() {
		return mRefDef;
	}

	public RefPath getFromPath() {
		return mFromPath;
	}
}
