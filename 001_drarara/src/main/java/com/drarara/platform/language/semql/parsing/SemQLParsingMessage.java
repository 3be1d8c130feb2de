package com.drarara.platform.language.semql.parsing;

import com.drarara.platform.language.semql.elements.Position;
import com.drarara.platform.language.semql.parsing.ast.LineCharPosition;

import java.io.Serializable;

/**
 * A message raised while parsing a SemQL text: a syntax error, an unknown attribute, function or
 * bind variable..., with the place in the text it refers to.
 */
public class SemQLParsingMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * INFO and WARNING messages leave the text valid; an ERROR makes it invalid.
	 */
	public enum Severity {
		INFO, WARNING, ERROR
	}

	private final Severity mSeverity;
	private final String mMessageText;
	private final Position mPosition;
	private final LineCharPosition mLineCharPosition;

	public SemQLParsingMessage(Severity pSeverity, String pMessageText, Position pPosition,
			LineCharPosition pLineCharPosition) {
		mSeverity = pSeverity;
		mMessageText = pMessageText;
		mPosition = pPosition == null ? Position.UNKNOWN_POSITION : pPosition;
		mLineCharPosition = pLineCharPosition == null ? LineCharPosition.UNKNOWN : pLineCharPosition;
	}

	public Severity getSeverity() {
		return mSeverity;
	}

	public String getMessageText() {
		return mMessageText;
	}

	/**
	 * The indexes in the text of the first and last characters the message refers to.
	 */
	public Position getPosition() {
		return mPosition;
	}

	public LineCharPosition getLineCharPosition() {
		return mLineCharPosition;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder().append(mSeverity);
		if (!mLineCharPosition.isUnknown()) {
			sb.append(" (").append(mLineCharPosition).append(")");
		}
		return sb.append(": ").append(mMessageText).toString();
	}
}
