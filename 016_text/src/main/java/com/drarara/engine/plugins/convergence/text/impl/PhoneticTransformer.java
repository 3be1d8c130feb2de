/*
 * Picks a commons-codec phonetic Encoder once, in the constructor, from a PhoneticType and an
 * optional maximum length, then wraps every tokenizer in a Lucene PhoneticFilter that uses that
 * one encoder. The one-argument and no-argument constructors delegate to the full one, defaulting
 * to METAPHONE and DEFAULT_LENGTH.
 */
package com.drarara.engine.plugins.convergence.text.impl;

import com.drarara.engine.plugins.convergence.text.AbstractTextTransformer;

import org.apache.commons.codec.Encoder;
import org.apache.commons.codec.language.Caverphone1;
import org.apache.commons.codec.language.Caverphone2;
import org.apache.commons.codec.language.ColognePhonetic;
import org.apache.commons.codec.language.DoubleMetaphone;
import org.apache.commons.codec.language.MatchRatingApproachEncoder;
import org.apache.commons.codec.language.Metaphone;
import org.apache.commons.codec.language.Nysiis;
import org.apache.commons.codec.language.RefinedSoundex;
import org.apache.commons.codec.language.Soundex;
import org.apache.commons.codec.language.bm.BeiderMorseEncoder;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.phonetic.PhoneticFilter;

public class PhoneticTransformer extends AbstractTextTransformer {
    /**
     * Sentinel meaning "keep the encoder's own length limit"; DoubleMetaphoneTransformer also
     * compares against it.
     */
    public static int DEFAULT_LENGTH = -1;

    public static enum PhoneticType {
        METAPHONE, DOUBLEMETAPHONE, SOUNDEX, REFINEDSOUNDEX, CAVERPHONE, CAVERPHONE1, NYSIIS, MRA, COLOGNE, BEIDERMORSE
    }

    private Encoder encoder;

    /**
     * Only METAPHONE, DOUBLEMETAPHONE and BEIDERMORSE read maxLenght; the other types ignore it,
     * so PhoneticTransformer(SOUNDEX, 6) encodes exactly like PhoneticTransformer(SOUNDEX).
     */
    public PhoneticTransformer(PhoneticType type, int maxLenght) {
        super("");
        // A null type throws NullPointerException at this switch, and every enum constant has its
        // own case, so none of them reaches the default branch.
        switch (type) {
        case METAPHONE: {
            Metaphone ccEncoder = new Metaphone();
            if (maxLenght != DEFAULT_LENGTH) {
                ccEncoder.setMaxCodeLen(maxLenght);
            }
            this.encoder = ccEncoder;
        }
            break;
        case DOUBLEMETAPHONE: {
            DoubleMetaphone mEncoder = new DoubleMetaphone();
            if (maxLenght != DEFAULT_LENGTH) {
                mEncoder.setMaxCodeLen(maxLenght);
            }
            this.encoder = mEncoder;
        }
            break;
        case SOUNDEX:
            // Soundex and RefinedSoundex reuse the library's shared US_ENGLISH instances instead
            // of creating new ones.
            this.encoder = Soundex.US_ENGLISH;
            break;
        case REFINEDSOUNDEX:
            this.encoder = RefinedSoundex.US_ENGLISH;
            break;
        case CAVERPHONE:
            // CAVERPHONE selects the second Caverphone algorithm, and CAVERPHONE1 selects the
            // first.
            this.encoder = new Caverphone2();
            break;
        case CAVERPHONE1:
            this.encoder = new Caverphone1();
            break;
        case NYSIIS:
            this.encoder = new Nysiis();
            break;
        case MRA:
            this.encoder = new MatchRatingApproachEncoder();
            break;
        case COLOGNE:
            this.encoder = new ColognePhonetic();
            break;
        case BEIDERMORSE: {
            BeiderMorseEncoder bbEncoder = new BeiderMorseEncoder();
            if (maxLenght != DEFAULT_LENGTH) {
                // For Beider-Morse the length caps the number of phonemes, not characters.
                bbEncoder.setMaxPhonemes(maxLenght);
            }
            this.encoder = bbEncoder;
        }
            break;
        default:
            throw new IllegalStateException("Not supported here " + type);
        }
    }

    public PhoneticTransformer(PhoneticType pType) {
        this(pType, DEFAULT_LENGTH);
    }

    public PhoneticTransformer() {
        this(PhoneticType.METAPHONE, DEFAULT_LENGTH);
    }

    @Override
    protected TokenFilter getTokenFilter(Tokenizer tokenizer) {
        // With inject false, the encoded form replaces the original token in the stream.
        return new PhoneticFilter(tokenizer, encoder, false);
    }

}
