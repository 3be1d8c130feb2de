package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

/**
 * A to-many path parsed against a data access view, and its last navigation.
 */
public final class DataAccessManyPath {

	private final INavigationNode mLastPathSegment;

	private DataAccessManyPath(INavigationNode pLastPathSegment) {
		mLastPathSegment = pLastPathSegment;
	}

	/**
	 * The path of the parsed text; it is invalid when the text is not a valid to-many path of the
	 * view's data access attributes.
	 */
	public static DataAccessManyPath createManyPath(ParsingResult<AttributeSpecExpr> pParsingResult) {
		// Text with errors yields an invalid path instead of an exception, so callers must check
		// isValid before using the last segment.
		if (pParsingResult.isOk()) {
			final SemQLAttributeExpression path = pParsingResult.getSemQLAttribute(pParsingResult.getSemQLElement());
			// Only a data access node path is accepted; any other parsed attribute also yields an
			// invalid path.
			if (path instanceof SemQLDataAccessNodePath) {
				return new DataAccessManyPath(((SemQLDataAccessNodePath) path).getNavigationNode());
			}
		}
		return new DataAccessManyPath(null);
	}

	public boolean isValid() {
		return mLastPathSegment != null;
	}

	/**
	 * The last navigation of the path, or null when the path is invalid.
	 */
	public INavigationNode getLastPathSegment() {
		return mLastPathSegment;
	}
}
