/*
 * Turns a string into a delimited string of terms by running it through a Lucene tokenizer and a
 * filter that the subclass supplies. The kind of tokenizer comes from the filter type set before
 * use, and the subclass wraps that tokenizer in its own filter. Both public methods drive the
 * stream through reset, incrementToken, end and close. transform joins every term with the
 * separator, while transformSplit keeps the first term apart and joins the rest.
 */
package com.drarara.engine.plugins.convergence.text;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.KeywordTokenizer;
import org.apache.lucene.analysis.core.LetterTokenizer;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

/**
 * Abstract invocation with Apache Lucene Analyzers
 *
 */
public abstract class AbstractTextTransformer {
	
	/**
	 * NONE keeps the whole input as one token, LETTERS breaks at every non-letter character, and
	 * STANDARD uses Lucene's standard word-boundary rules.
	 */
	public enum FilterType { NONE, LETTERS, STANDARD };
	
	private FilterType filterType = FilterType.NONE;
	
	public void setInputFilterType(FilterType type) { 
		this.filterType = type;
	}
	
	/**
	 * Create a Lucene Tokenizer object based on the configured filter type
	 */
	 protected Tokenizer getTokenizer(Reader input) {

     Tokenizer t;
     switch (filterType) {
          case STANDARD: 
          	t = new StandardTokenizer();
          	break;
          case LETTERS:
          	t = new LetterTokenizer();
          	break;
          default:
          	t = new KeywordTokenizer();
     }
     // A new tokenizer is built for each call, so successive strings never share stream state.
     t.setReader(input);
     return t;

	 }
	
	private final boolean split;
	private final String separator;

	public AbstractTextTransformer(boolean split, String separator) {
		this.split = split;
		this.separator = separator;
	}

	public AbstractTextTransformer(String separator) {
		this(false, separator);
	}

	/**
	 * reset must come before incrementToken, and the finally block runs end and close even when
	 * the filter throws. For example, the terms "ab" and "cd" with separator "," give "ab,cd", and
	 * input that yields no terms gives "".
	 */
	public final String transform(String input) throws IOException {
		StringBuilder builder = new StringBuilder();
		Tokenizer tokenizer = getTokenizer(new StringReader(input));
		
		TokenFilter filter = getTokenFilter(tokenizer);

		CharTermAttribute termAtt = filter.addAttribute(CharTermAttribute.class);
		filter.reset();
		try {
		    boolean sep = false;
			while (filter.incrementToken()) {
				if (sep) {
					builder.append(separator);
				}

				String word = termAtt.toString();
				builder.append(word);
				sep = true;
			}
			return builder.toString();
		} finally {
			filter.end();
			filter.close();
		}
	}
	
	public boolean isSplit() {
		return split;
	}
	
	/**
	 * For example, the terms "x", "y" and "z" with separator " " give {"x", "y z"}, one term "x"
	 * gives {"x", ""}, and no terms give {null, ""}.
	 */
	public String[] transformSplit(String input) throws IOException {
		String firstTerm = null;
		Tokenizer tokenizer = getTokenizer(new StringReader(input));
		
		TokenFilter filter = getTokenFilter(tokenizer);

		CharTermAttribute termAtt = filter.addAttribute(CharTermAttribute.class);
		filter.reset();
		try {
			if (filter.incrementToken()) {
				firstTerm = termAtt.toString();
			}
			
			StringBuilder builder = new StringBuilder();
			boolean sep = false;
			while (filter.incrementToken()) {
				if (sep) {
					builder.append(separator);
				}

				String word = termAtt.toString();
				builder.append(word);
				sep = true;
			}
			
			return new String[]{firstTerm, builder.toString()};
		} finally {
			filter.end();
			filter.close();
		}
	}
	
	/**
	 * The returned filter must read from the given tokenizer, because the callers only consume and
	 * close the filter.
	 */
	protected abstract TokenFilter getTokenFilter(Tokenizer tokenizer);


}
