/*
 * Folds each token with ICU folding (case, accents and similar variants) so that differently
 * written forms of a word compare equal; it takes no options and passes an empty string to the
 * superclass.
 */
package com.drarara.engine.plugins.convergence.text.impl;

import com.drarara.engine.plugins.convergence.text.AbstractTextTransformer;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.icu.ICUFoldingFilter;

public class NormalizeTransformer extends AbstractTextTransformer {

    public NormalizeTransformer() {
        super("");
    }

    @Override
    protected TokenFilter getTokenFilter(Tokenizer tokenizer) {
        return new ICUFoldingFilter(tokenizer);
    }

}
