/*
 * Wraps each tokenizer in a Lucene DoubleMetaphoneFilter whose maximum code length is fixed at
 * construction.
 */
package com.drarara.engine.plugins.convergence.text.impl;

import com.drarara.engine.plugins.convergence.text.AbstractTextTransformer;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.phonetic.DoubleMetaphoneFilter;

public class DoubleMetaphoneTransformer extends AbstractTextTransformer {
    private int maxLenght;

    public DoubleMetaphoneTransformer(int maxLenght, boolean split, String separator) {
        super(split, separator);
        // The DEFAULT_LENGTH sentinel (-1) becomes a code length of 4, while any other value, such
        // as 6, passes through unchanged.
        if (maxLenght == PhoneticTransformer.DEFAULT_LENGTH) {
            this.maxLenght = 4;
        } else {
            this.maxLenght = maxLenght;
        }
    }

    @Override
    protected TokenFilter getTokenFilter(Tokenizer tokenizer) {
        // With inject false, each token is replaced by its code rather than kept beside it.
        return new DoubleMetaphoneFilter(tokenizer, maxLenght, false);
    }
}
