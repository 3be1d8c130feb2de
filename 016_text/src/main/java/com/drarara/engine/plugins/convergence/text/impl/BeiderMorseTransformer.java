/*
 * Encodes each token into Beider-Morse phonetic forms inside a Lucene token stream, building one
 * commons-codec PhoneticEngine per instance and handing that engine to every filter getTokenFilter
 * creates.
 */
package com.drarara.engine.plugins.convergence.text.impl;

import com.drarara.engine.plugins.convergence.text.AbstractTextTransformer;

import org.apache.commons.codec.language.bm.NameType;
import org.apache.commons.codec.language.bm.PhoneticEngine;
import org.apache.commons.codec.language.bm.RuleType;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.phonetic.BeiderMorseFilter;

public class BeiderMorseTransformer extends AbstractTextTransformer {

    private PhoneticEngine engine;

    public BeiderMorseTransformer(Integer maxPhonemes, NameType nameType,
            RuleType ruleType, boolean split, String separator) {
        super(split, separator);
        if (maxPhonemes == null) {
            // The engine's concat flag is the inverse of split, so unsplit input has multi-word
            // results concatenated; a null maxPhonemes keeps the engine's own phoneme limit.
            engine = new PhoneticEngine(nameType, ruleType, !split);
        } else {
            engine = new PhoneticEngine(nameType, ruleType, !split, maxPhonemes);
        }
    }

    @Override
    protected TokenFilter getTokenFilter(Tokenizer tokenizer) {
        return new BeiderMorseFilter(tokenizer, engine);
    }

}
