/*
 * Runs each token through an ICU Transliterator chosen by ID, defaulting to Any-Latin, which
 * converts text in other scripts to Latin letters; the transliterator is created once and shared
 * by every filter getTokenFilter returns.
 */
package com.drarara.engine.plugins.convergence.text.impl;

import com.ibm.icu.text.Transliterator;
import com.drarara.engine.plugins.convergence.text.AbstractTextTransformer;

import java.util.Enumeration;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.icu.ICUTransformFilter;

public class TransliterateTransformer extends AbstractTextTransformer {
    private static final String DEFAULT = "Any-Latin";
    private Transliterator transliterator;

    public TransliterateTransformer(String transliteratorId) {
        super("");
        // ICU resolves the ID here, so an unknown ID fails at construction with
        // IllegalArgumentException rather than later during filtering.
        this.transliterator = Transliterator.getInstance(transliteratorId);
    }

    public TransliterateTransformer() {
        this(DEFAULT);
    }

    @Override
    protected TokenFilter getTokenFilter(Tokenizer tokenizer) {
        return new ICUTransformFilter(tokenizer, transliterator);
    }

    /**
     * Prints every transliterator ID the ICU runtime offers, one per line, which lists the values
     * the constructor accepts.
     */
    public static void main(String[] args) {
        Enumeration<String> ids = Transliterator.getAvailableIDs();
        while (ids.hasMoreElements()) {
            String string = ids.nextElement();
            System.out.println(string);
        }
    }
}
