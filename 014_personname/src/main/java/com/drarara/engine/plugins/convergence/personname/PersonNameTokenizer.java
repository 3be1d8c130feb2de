/*
 * Splits a full name into runs of letters and treats every other character as part of a separator.
 * Each char is tested with Character.isLetter, so spaces, hyphens, apostrophes, digits and dots
 * all split tokens. Only separators lying between two tokens are kept.
 */
package com.drarara.engine.plugins.convergence.personname;

import java.util.ArrayList;
import java.util.List;

public class PersonNameTokenizer {
	
	public static class TokenizedName {
		private final List<String> nameTokens;
		private final List<String> separators;

		public TokenizedName(final List<String> nameTokens, final List<String> separators) {
			this.nameTokens = nameTokens;
			this.separators = separators;
		}
		
		public List<String> getNameTokens() {
			return nameTokens;
		}

		public List<String> getSeparators() {
			return separators;
		}
	}
		/**
		 * Example: "Anne-Marie  Curie." gives tokens [Anne, Marie, Curie] and separators ["-", "
		 * "], and the trailing dot is dropped. The separator list is always one shorter than a
		 * non-empty token list, and an empty string gives two empty lists.
		 */
		public TokenizedName tokenize(String fullName) {
		final List<String> tokens = new ArrayList<String>();
		final List<String> separators = new ArrayList<String>();
		final StringBuilder currentSeparator = new StringBuilder();
		final StringBuilder currentToken = new StringBuilder();
		for (int i = 0; i < fullName.length(); i++) {
			if (Character.isLetter(fullName.charAt(i))) {
				if (currentSeparator.length() != 0) {
					// A separator run seen before the first token is discarded here.
					if (!tokens.isEmpty()) {
						separators.add(currentSeparator.toString());
					}
					currentSeparator.setLength(0);
				}
				
				currentToken.append(fullName.charAt(i));
				
			} else {
				if (currentToken.length() != 0) {
					tokens.add(currentToken.toString());
					currentToken.setLength(0);
				}
				currentSeparator.append(fullName.charAt(i));
			}
		}
		if (currentToken.length() != 0) {
			tokens.add(currentToken.toString());
			currentToken.setLength(0);
		}
		return new TokenizedName(tokens, separators);
	}
}
