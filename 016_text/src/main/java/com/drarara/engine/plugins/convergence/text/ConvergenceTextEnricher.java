/*
 * Builds a chain of text transformers from setup parameters and applies it to the IN_TEXT field of
 * each row. setUp parses the pipe-separated spec into transformersList in spec order and gives
 * every transformer the same filter type, and the separator is passed to the constructors that
 * take it. transform feeds each row's text through the list, and each transformer takes the
 * previous one's output. The final text goes to OUT_TRANSFORMED_TEXT, and split transformers also
 * write their remaining terms to OUT_SECONDARY_TEXT. setUp must run before transform, because
 * transform reads the list that setUp builds.
 */
package com.drarara.engine.plugins.convergence.text;

import static com.drarara.engine.plugins.convergence.text.impl.PhoneticTransformer.DEFAULT_LENGTH;

import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.engine.plugins.convergence.text.AbstractTextTransformer.FilterType;
import com.drarara.engine.plugins.convergence.text.impl.BeiderMorseTransformer;
import com.drarara.engine.plugins.convergence.text.impl.DoubleMetaphoneTransformer;
import com.drarara.engine.plugins.convergence.text.impl.NormalizeTransformer;
import com.drarara.engine.plugins.convergence.text.impl.PhoneticTransformer;
import com.drarara.engine.plugins.convergence.text.impl.PhoneticTransformer.PhoneticType;
import com.drarara.engine.plugins.convergence.text.impl.TransliterateTransformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.codec.language.bm.NameType;
import org.apache.commons.codec.language.bm.RuleType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConvergenceTextEnricher implements IRowTransformer {

	public static String ID = "com.drarara.engine.plugins.convergence.text";

	/**
	 * This is a regex for a literal pipe, since String.split would treat an unescaped pipe as an
	 * alternation of empty patterns.
	 */
	private static final String PIPE = "\\|";

	private static final String OUT_TRANSFORMED_TEXT = "OUT_TRANSFORMED_TEXT";

	private static final String OUT_SYNONYM_TEXT = "OUT_SECONDARY_TEXT";

	private static final String IN_TEXT = "IN_TEXT";

	private static final String PARAM_TRANSFO_TYPE = "PARAM_TRANSFO_TYPE";
	
	private static final String PARAM_INPUT_FILTER = "PARAM_INPUT_FILTER";
	
	private static final String PARAM_SYNONYMS_SEPARATOR = "PARAM_SYNONYMS_SEPARATOR";

	private final static Logger logger = LoggerFactory.getLogger(ConvergenceTextEnricher.class);
	
	private List<AbstractTextTransformer> transformersList;
	
	private static final String NORMALIZE = "NORMALIZE";
	private static final String TRANSLITERATE = "TRANSLITERATE";
	private static final String PHONETIC = "PHONETIC";
	private static final String DOUBLEMETAPHONE = PhoneticType.DOUBLEMETAPHONE.toString();
	private static final String BEIDERMORSE = PhoneticType.BEIDERMORSE.toString();
	
	private String separator;

	@Override
	public void setUp(IRowTransformerSetupInfo setupInfo) {
		transformersList = new ArrayList<>();
		
		// The separator is read before any transformer is built, because the DoubleMetaphone and
		// BeiderMorse transformers receive it in their constructors.
		separator = "";
		if (setupInfo.containsParameter(PARAM_SYNONYMS_SEPARATOR)) {
			separator = setupInfo.getParameterAsString(PARAM_SYNONYMS_SEPARATOR);
		}
		
		FilterType filterType = FilterType.NONE;
		Object filterParam = setupInfo.getParameter(PARAM_INPUT_FILTER);
		if (filterParam != null) {
			try {
				// The value must match an enum name exactly (NONE, LETTERS or STANDARD); any other
				// value fails setUp with an unchecked exception instead of falling back to a
				// default.
				filterType = FilterType.valueOf(filterParam.toString());
			}
			catch(IllegalArgumentException e) {
				throw new ConvergenceTextEnricherException(ConvergenceTextEnricherException.PARAM_INPUT_FILTER_INVALID + filterParam.toString());
			}
		}

		String transfoType = (String) setupInfo.getParameter(PARAM_TRANSFO_TYPE);
		if (transfoType != null) {
			// The whole spec is upper-cased, so type names and enum arguments match regardless of
			// case. For example, "normalize|doublemetaphone 6 true" yields a NormalizeTransformer
			// followed by a DoubleMetaphoneTransformer with length 6 and split turned on.
			for (String transformerSpec : transfoType.toUpperCase().split(PIPE)) {
				Scanner scanner = new Scanner(transformerSpec);
				try {
					String enricherType = scanner.next();
					AbstractTextTransformer transformer = null;
					if (NORMALIZE.equals(enricherType)) {
						transformer = new NormalizeTransformer();
					} else if (TRANSLITERATE.equals(enricherType)) {
						if (scanner.hasNext()) {
							String transliterateCode = scanner.next();
							try {
								transformer = new TransliterateTransformer(transliterateCode);
							} catch (IllegalArgumentException e) {
								// An unknown transliterator id drops only this step, and the rest
								// of the chain is still built.
								logger.warn("Invalid translitarator id, ignore transliteration {}", transliterateCode, e);
							}
						} else {
							transformer = new TransliterateTransformer();
						}
					} else if (PHONETIC.equals(enricherType)) {
						if (scanner.hasNext()) {
							// An unknown phonetic name throws IllegalArgumentException out of
							// setUp, unlike the transliteration case above.
							PhoneticType phoneticType = PhoneticType.valueOf(scanner.next());
							int maxLenght = DEFAULT_LENGTH;
							if (scanner.hasNextInt()) {
								maxLenght = scanner.nextInt();
							}
							
							transformer = new PhoneticTransformer(phoneticType, maxLenght);
						} else {
							transformer = new PhoneticTransformer();
						}
					}
					else if (DOUBLEMETAPHONE.equals(enricherType)) {
						int maxLenght = DEFAULT_LENGTH;
						if (scanner.hasNextInt()) {
							maxLenght = scanner.nextInt();
						}
						boolean split = false;
						if ( scanner.hasNextBoolean()) {
							split = scanner.nextBoolean();
						}
						transformer = new DoubleMetaphoneTransformer(maxLenght, split, separator);
					} else if (BEIDERMORSE.equals(enricherType)) {
						// The optional arguments are positional: split, then rule type, then max
						// phonemes, then name type. A later argument can only be given if the
						// earlier ones are.
						boolean split = false;
						if ( scanner.hasNextBoolean()) {
							split = scanner.nextBoolean();
						}
						RuleType ruleType = RuleType.APPROX;
						if ( scanner.hasNext()) {
							ruleType = RuleType.valueOf(scanner.next());
						}
						
						Integer maxPhonemes = null;
						if (scanner.hasNextInt()) {
							maxPhonemes = scanner.nextInt();
						}
						
						NameType nameType = NameType.GENERIC;
						if ( scanner.hasNext()) {
							nameType = NameType.valueOf(scanner.next());
						}
						
						transformer = new BeiderMorseTransformer(maxPhonemes, nameType, ruleType, split, separator);
					} else {
						throw new ConvergenceTextEnricherException(ConvergenceTextEnricherException.PARAM_TRANSFO_TYPE_INVALID + enricherType);
					}
					// The transformer is null here only when a transliterator id was rejected.
					if (transformer != null) {
						transformer.setInputFilterType(filterType);
						transformersList.add(transformer);
					}
					
				} finally {
					scanner.close();
				}
			}
		}
		// With an empty list, transformOneRow copies IN_TEXT unchanged into OUT_TRANSFORMED_TEXT.
		if (transformersList.isEmpty()) {
			logger.warn("Configuration is probably wrong, transformer(s) list is empty so no transformation will be done on text");
		}
	}

	@Override
	public List<IDataRow> transform(List<IDataRow> pDataRowsBatch) {
		// The method returns one output row for each input row, in the same order.
		ArrayList<IDataRow> outputDataRowList = new ArrayList<>();

		for (IDataRow inputRow : pDataRowsBatch) {
			outputDataRowList.add(transformOneRow(inputRow));
		}

		return outputDataRowList;
	}

	private IDataRow transformOneRow(IDataRow pInputRow) {
		// The output row is new and holds only the output fields, so no input fields are carried
		// over.
		DataRow outRow = new DataRow();

		String text = getValue(pInputRow, IN_TEXT);
		// A missing IN_TEXT yields a row whose OUT_TRANSFORMED_TEXT is null.
		if (text != null) {
			try {
				for (AbstractTextTransformer transformer : transformersList){ 
					if (transformer.isSplit()) {
						String[] res = transformer.transformSplit(text);
						// Can become null when no term is produced; the remaining transformers are
						// then skipped.
						text = res[0];
						// When several split transformers are chained, the secondary text of the
						// last one to run is the value that stays.
						outRow.setValue(OUT_SYNONYM_TEXT, res[1]);
						if (text == null) {
							break;
						}
					}
					else {
						text = transformer.transform(text);
					}
				}
			} catch (IOException e) {
				logger.warn("Something wrong occured during text transformation", e);
			}
		}
		
		outRow.setValue(OUT_TRANSFORMED_TEXT, text);

		return outRow;
	}

	@Override
	public void tearDown() {

	}

	private String getValue(IDataRow pDataRow, String pFieldName) {
		// The cast throws ClassCastException if the field holds a value that is not a String.
		return (String) pDataRow.getValue(pFieldName);
	}

}
