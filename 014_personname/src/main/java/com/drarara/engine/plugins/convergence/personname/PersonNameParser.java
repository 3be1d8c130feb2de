/*
 * Splits a raw full name into a given name and a surname. It tokenizes the name and looks up runs
 * of tokens in a given-name repository chosen by country. parsePersonName drives the work:
 * identifyNamesToken finds token ranges under the configured surname position, and it runs again
 * with the opposite position when the first match quality is below a threshold. buildGivenName,
 * buildSurname and buildMatchedGivenName then turn the winning ranges back into strings. Every
 * token they emit goes through transformCase with the configured case rule. The result, with
 * gender data from any matched record, is returned as a ParsedPersonName.
 */
package com.drarara.engine.plugins.convergence.personname;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.engine.plugins.convergence.personname.PersonNameTokenizer.TokenizedName;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersonNameParser {
	private final CaseTransformation caseTransformation;
	/**
	 * The position tried first; it also fixes the word order of the reordered full name, even when
	 * the reversed position gives the better match.
	 */
	private final SurnamePosition surnamePosition;
	private final RegionalGivenNameRepositoryProvider regionalNameRepositoryProvider;
	/**
	 * The tokenizer holds no state between calls, so this one instance serves every parse.
	 */
	private final PersonNameTokenizer tokenizer;
	private final Logger logger = LoggerFactory.getLogger(getClass());

	public PersonNameParser(CaseTransformation caseTransformation, SurnamePosition surnamePosition, RegionalGivenNameRepositoryProvider regionalNameRepositoryProvider) {
		this.caseTransformation = caseTransformation;
		this.surnamePosition = surnamePosition;
		this.regionalNameRepositoryProvider = regionalNameRepositoryProvider;
		this.tokenizer = new PersonNameTokenizer();
	}
	
	/**
	 * Blank input, or input with fewer than two letter tokens, gets a result with null names, zero
	 * quality and UNKNOWN genders, because a split needs at least one given-name token and one
	 * surname token.
	 */
	public ParsedPersonName parsePersonName(String rawFullName, String countryCode) {
		if (!StringUtils.hasText(rawFullName)) {
			logger.debug("RowFullName is empty");
			return new ParsedPersonName(rawFullName, this.surnamePosition, null, null, null, null, 0, GivenNameGender.UNKNOWN, GivenNameGender.UNKNOWN, 0);
		}
		logger.trace("Loading GivenNameRepository for country {}", countryCode);
		final GivenNameRepository givenNameRepository = regionalNameRepositoryProvider.getGivenNameRepository(countryCode);
		
		final TokenizedName tokenized = this.tokenizer.tokenize(rawFullName);
		final List<String> nameTokens = tokenized.getNameTokens();
		logger.trace("Tokenization returned {}", nameTokens);
		if (nameTokens.size() <= 1) {
			logger.debug("Tokenization returned 0 or 1 token");
			return new ParsedPersonName(rawFullName, this.surnamePosition, null, null, null, null, 0, GivenNameGender.UNKNOWN, GivenNameGender.UNKNOWN, 0);
		}

		final NamesIdentificationResult initialResult = identifyNamesToken(nameTokens, givenNameRepository, this.surnamePosition);
		
		SurnamePosition bestResultSurnamePosition = this.surnamePosition;
		NamesIdentificationResult bestResult = initialResult;
		
		logger.trace("Match result using parametered surnamePosition({}): {}", this.surnamePosition, initialResult);

		// The opposite position is tried only when the first lookup scores below
		// thresholdToReconsiderPosition(). The no-match fallback of identifyNamesToken is built
		// with quality 0.
		if (initialResult.getGivenNameLookupResult().getMatchQuality() < thresholdToReconsiderPosition()) {
			final SurnamePosition reversedPosition = this.surnamePosition == SurnamePosition.SURNAME_FIRST ? SurnamePosition.SURNAME_LAST : SurnamePosition.SURNAME_FIRST;
			logger.debug("Match result is below threshold considering reversed position ({})", reversedPosition);

			final NamesIdentificationResult reversedResult = identifyNamesToken(nameTokens, givenNameRepository, reversedPosition);
			logger.trace("Match result using reversed position surnamePosition({}): {}", reversedPosition, reversedResult);

			// The comparison is strictly greater, so on a tie the configured position and its
			// ranges are kept.
			if (reversedResult.getGivenNameLookupResult().getMatchQuality() > initialResult.getGivenNameLookupResult().getMatchQuality()) {
				bestResult = reversedResult;
				bestResultSurnamePosition = reversedPosition;
			}
			
			logger.debug("Keeping best match quality:\n initialResult: {}, reversedResult: {}",
					initialResult.isValidGivenName() ? initialResult.getGivenNameLookupResult().getGivenNameRecord().getGivenName() + " (Quality: " + initialResult.getGivenNameLookupResult().getMatchQuality() + ")" : "<none found>",
					reversedResult.isValidGivenName() ? reversedResult.getGivenNameLookupResult().getGivenNameRecord().getGivenName() + " (Quality: " + reversedResult.getGivenNameLookupResult().getMatchQuality() + ")" : "<none found>");
		}
		
		final String parsedGivenName = buildGivenName(tokenized, bestResult.getGivenNameStartIndex(), bestResult.getGivenNameEndIndex());
		final String parsedSurname = buildSurname(tokenized, bestResult.getSurnameStartIndex(), bestResult.getSurnameEndIndex());

		final String reorderedFullName;
		// The order follows the configured position, not bestResultSurnamePosition. For example,
		// SURNAME_LAST with given name "Jean" and surname "Dupont" gives "Jean Dupont", whichever
		// position matched.
		if (this.surnamePosition == SurnamePosition.SURNAME_FIRST) {
			reorderedFullName = parsedSurname + " " + parsedGivenName;
		} else {
			reorderedFullName = parsedGivenName + " " + parsedSurname;
		}
		
		int namesParsingQuality = Math.round(bestResult.getGivenNameLookupResult().getMatchQuality() * 100);
		
		final GivenNameGender gender;
		final GivenNameGender moreProbableGender;
		final int genderConfidence;
		final String matchedGivenName;
		
		// With a matched record, the reported quality is set to 90 whatever the lookup score was,
		// and gender data comes from the record. Without one, quality and confidence are 0, both
		// genders are UNKNOWN and no matched given name is built.
		if (bestResult.getGivenNameLookupResult().getGivenNameRecord() != null) {
			final GivenNameRecord givenNameData = bestResult.getGivenNameLookupResult().getGivenNameRecord();
			namesParsingQuality = 90;
			gender = givenNameData.gender();
			moreProbableGender = givenNameData.mostFrequentGender();
			genderConfidence = givenNameData.genderConfidence();
			// Combines the repository's spelling of the name with the input's separators.
			matchedGivenName = buildMatchedGivenName(tokenized, bestResult.getGivenNameStartIndex(), bestResult.getGivenNameEndIndex(), givenNameData.getGivenName());
		} else {
			matchedGivenName = null;
			namesParsingQuality = 0;
			gender = GivenNameGender.UNKNOWN;
			moreProbableGender = GivenNameGender.UNKNOWN;
			genderConfidence = 0;
		}
		
		
		return new ParsedPersonName(rawFullName, bestResultSurnamePosition, reorderedFullName, parsedSurname, parsedGivenName, matchedGivenName, namesParsingQuality, gender, moreProbableGender, genderConfidence);
	}
	
	private int thresholdToReconsiderPosition() {
		return 50;
	}
	
	/**
	 * Rebuilds the given name from the record's own tokens, taking known token i -
	 * givenNameStartIndex for input position i, so the record name must split into at least as
	 * many tokens as the matched span. Separators come from the input, as in buildGivenName. For
	 * example, input "JEAN-PIERRE Dupont" matched over [0, 2) to record "Jean Pierre" with
	 * CAMEL_CASE gives "Jean-Pierre".
	 */
	private String buildMatchedGivenName(TokenizedName tokenized, int givenNameStartIndex, int givenNameEndIndex, String matchedKnownGivenName) {
		final List<String> knownNameTokens = tokenizer.tokenize(matchedKnownGivenName).getNameTokens();
		
		final StringBuilder nameBuilder = new StringBuilder();
		for (int i = givenNameStartIndex; i < givenNameEndIndex; i++) {
			if (nameBuilder.length() != 0) {
				final String fullSep = tokenized.getSeparators().get(i - 1); 
				if (fullSep.contains("-")) {
					nameBuilder.append("-");
				} else {
					nameBuilder.append(" ");
				}
			}
			
			final String nameToken = knownNameTokens.get(i - givenNameStartIndex);
			nameBuilder.append(transformCase(nameToken, this.caseTransformation));
		}
		return nameBuilder.toString();
	}

	/**
	 * Returns half-open [start, end) token ranges for the given name and the surname; with two or
	 * more tokens, each side keeps at least one token. Candidates are joined with single spaces,
	 * so hyphenated input is looked up as separate words. The first candidate that yields a record
	 * wins, and its lookup result is kept.
	 */
	static NamesIdentificationResult identifyNamesToken(final List<String> nameTokens, final GivenNameRepository givenNameRepository, final SurnamePosition surnamePosition) {
		if (surnamePosition == SurnamePosition.SURNAME_LAST) {
			int givenNameStartIndex = 0;
			// Tries the longest prefix first, leaving at least one surname token. For example,
			// [Jean, Pierre, Dupont] tries "Jean Pierre" and then "Jean".
			for (int givenNameEndIndex = nameTokens.size() - 1; givenNameEndIndex > givenNameStartIndex; givenNameEndIndex--) {
				GivenNameLookupResult givenNameLookupResult = givenNameRepository.findGivenName(StringUtils.join(nameTokens.subList(givenNameStartIndex, givenNameEndIndex), " "));
				if (givenNameLookupResult.getGivenNameRecord() != null) {
					int surnameStartIndex = givenNameEndIndex;
					int surnameEndIndex = nameTokens.size();
					return new NamesIdentificationResult(givenNameLookupResult, givenNameStartIndex, givenNameEndIndex, surnameStartIndex, surnameEndIndex);
				}
			}
			// On no match, the first token is taken as the given name and all later tokens as the
			// surname, with a record-less lookup of quality 0.
			return new NamesIdentificationResult(new GivenNameLookupResult(null, 0), 0, 1, 1, nameTokens.size());
		} else {
			int givenNameEndIndex = nameTokens.size();
			// Tries the longest suffix first, leaving at least one surname token. For example,
			// [Dupont, Jean, Pierre] tries "Jean Pierre" and then "Pierre".
			for (int givenNameStartIndex = 1; givenNameEndIndex > givenNameStartIndex; givenNameStartIndex++) {
				GivenNameLookupResult givenNameLookupResult = givenNameRepository.findGivenName(StringUtils.join(nameTokens.subList(givenNameStartIndex, givenNameEndIndex), " "));
				if (givenNameLookupResult.getGivenNameRecord() != null) {
					int surnameStartIndex = 0;
					int surnameEndIndex = givenNameStartIndex;
					return new NamesIdentificationResult(givenNameLookupResult, givenNameStartIndex, givenNameEndIndex, surnameStartIndex, surnameEndIndex);
				}
			}
			// On no match, the last token is taken as the given name and all earlier tokens as the
			// surname.
			return new NamesIdentificationResult(new GivenNameLookupResult(null, 0), nameTokens.size() - 1, nameTokens.size(), 0, nameTokens.size() - 1);
		}
	}

	/**
	 * Joins the input tokens in [start, end) after case transformation. Any separator containing
	 * "-" becomes one hyphen and any other becomes one space, so "jean - pierre" with CAMEL_CASE
	 * gives "Jean-Pierre".
	 */
	private String buildGivenName(TokenizedName tokenized, int givenNameStartIndex, int givenNameEndIndex) {
		StringBuilder nameBuilder = new StringBuilder();
		for (int i = givenNameStartIndex; i < givenNameEndIndex; i++) {
			if (nameBuilder.length() != 0) {
				// Separator i - 1 lies between token i - 1 and token i, because the tokenizer
				// stores only the separators between tokens.
				final String fullSep = tokenized.getSeparators().get(i - 1); 
				if (fullSep.contains("-")) {
					nameBuilder.append("-");
				} else {
					nameBuilder.append(" ");
				}
			}
			
			final String nameToken = tokenized.getNameTokens().get(i);
			nameBuilder.append(transformCase(nameToken, this.caseTransformation));
		}
		return nameBuilder.toString();
	}

	/**
	 * CAMEL_CASE uppercases only the first character of the token and lowercases the rest, so
	 * "mACdonald" becomes "Macdonald". Case changes call toUpperCase/toLowerCase without a Locale,
	 * so the default locale applies.
	 */
	static String transformCase(final String string, final CaseTransformation caseTransformation) {
		switch (caseTransformation) {
			case NONE :
				return string;
			case UPPER_CASE :
				return string.toUpperCase();
			case LOWER_CASE :
				return string.toLowerCase();
			case CAMEL_CASE :
				if (string.length() == 0) {
					return string;
				} else if (string.length() == 1) {
					return string.toUpperCase();
				} else {
					return string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
				}
		}
		// Reached only by a constant that has no case above; a null argument fails earlier, in the
		// switch, with a NullPointerException.
		throw new RuntimeException("Unsupported Transformation");
	}

	/**
	 * Unlike the given name, surname tokens are always joined by one space, so "Dupont-Martin"
	 * comes out as "Dupont Martin".
	 */
	private String buildSurname(TokenizedName tokenized, int surnameStartIndex, int surnameEndIndex) {
		StringBuilder nameBuilder = new StringBuilder();
		for (int i = surnameStartIndex; i < surnameEndIndex; i++) {
			if (nameBuilder.length() != 0) {
				nameBuilder.append(" ");
			}
			
			final String nameToken = tokenized.getNameTokens().get(i);
			nameBuilder.append(transformCase(nameToken, this.caseTransformation));
		}
		return nameBuilder.toString();
	}

	static enum SurnamePosition {
		SURNAME_LAST, SURNAME_FIRST
	}

	static enum CaseTransformation {
		NONE, UPPER_CASE, LOWER_CASE, CAMEL_CASE
	}
		
	/**
	 * Holds half-open index ranges into the token list, plus the lookup result whose record is
	 * null when nothing matched.
	 */
	static class NamesIdentificationResult {
		private final GivenNameLookupResult givenNameLookupResult;
		private final int surnameStartIndex;
		private final int surnameEndIndex;
		private final int givenNameStartIndex;
		private final int givenNameEndIndex;

		public NamesIdentificationResult(final GivenNameLookupResult givenNameLookupResult, final int givenNameStartIndex, final int givenNameEndIndex, final int surnameStartIndex, final int surnameEndIndex) {
			this.givenNameLookupResult = givenNameLookupResult;
			this.surnameStartIndex = surnameStartIndex;
			this.surnameEndIndex = surnameEndIndex;
			this.givenNameStartIndex = givenNameStartIndex;
			this.givenNameEndIndex = givenNameEndIndex;
		}

		public GivenNameLookupResult getGivenNameLookupResult() {
			return this.givenNameLookupResult;
		}

		public boolean isValidGivenName() {
			if (this.givenNameLookupResult.getGivenNameRecord() != null) {
				return true;
			}
			return false;
		}

		public int getSurnameStartIndex() {
			return this.surnameStartIndex;
		}

		public int getSurnameEndIndex() {
			return this.surnameEndIndex;
		}

		public int getGivenNameStartIndex() {
			return this.givenNameStartIndex;
		}
		
		public int getGivenNameEndIndex() {
			return this.givenNameEndIndex;
		}
	}
}
