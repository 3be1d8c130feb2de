package com.drarara.devtools.etl.engine;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * InputSequences help binding {@link ISequence} used in SQL statements on target database.
 */
public class InputSequences {
    private Map<String, ISequence> mSequences;

    public InputSequences() {
        super();
        mSequences = new HashMap<String, ISequence>();
    }
    
    /**
     * Adds a sequence
     * @param pSequence Sequence to be added. Ignored if null or unnamed
     */
    public void addSequence(ISequence pSequence) {
        // A null or unnamed sequence is silently skipped; a repeated name replaces the earlier
        // sequence.
        if (pSequence == null || pSequence.getName() == null) return;
        mSequences.put(pSequence.getName(), pSequence);
    }

    /**
     * Gets a sequence
     * @param pName Sequence's name
     * @return sequence {@link ISequence}
     */
    public ISequence getSequence(String pName) {
        return mSequences.get(pName);
    }

    /**
     * 
     * @return Sequence names as {@link Set}
     */
    public Set<String> getSequenceNames() {
        // This is the live key set, and its iteration order is not defined.
        return mSequences.keySet();
    }
}
