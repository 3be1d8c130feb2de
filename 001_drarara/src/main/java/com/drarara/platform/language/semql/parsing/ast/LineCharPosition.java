package com.drarara.platform.language.semql.parsing.ast;

import java.io.Serializable;

/**
 * A place in a SemQL text as a line number (from 1) and a character position in that line (from
 * 0), or unknown.
 */
public final class LineCharPosition implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final LineCharPosition UNKNOWN = new LineCharPosition(-1, -1);

	private final int mLine;
	private final int mCharPosInLine;

	public LineCharPosition(int pLine, int pCharPosInLine) {
		mLine = pLine;
		mCharPosInLine = pCharPosInLine;
	}

	/**
	 * The line and position in line of the character at the given index of the text.
	 */
	public static LineCharPosition of(String pText, int pIndex) {
		if (pText == null || pIndex < 0) {
			return UNKNOWN;
		}
		int line = 1;
		int lineStart = 0;
		for (int i = 0; i < pIndex && i < pText.length(); i++) {
			if (pText.charAt(i) == '\n') {
				line++;
				lineStart = i + 1;
			}
		}
		return new LineCharPosition(line, pIndex - lineStart);
	}

	public int getLine() {
		return mLine;
	}

	public int getCharPosInLine() {
		return mCharPosInLine;
	}

	public boolean isUnknown() {
		return mLine < 0;
	}

	@Override
	public String toString() {
		return isUnknown() ? "" : "line " + mLine + ":" + mCharPosInLine;
	}
}
