/*
 * Holds an immutable, serializable set of seven integer merge thresholds, one per case of the
 * merge control table. Each threshold is range-checked when the object is constructed and can only
 * be read afterwards. The alwaysMerge and alwaysSuggest factories build the two extreme policies,
 * all 0 and all 100. Equality and hashing use all seven values, which lets isAlwaysMerge recognise
 * an all-zero policy by value.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;

/**
 * Represent the scores used to accept or reject a merge operation, for each
 * case of the merge control table.
 *
 */
public final class MergePolicy implements Serializable {

    /**
     * Inclusive upper bound of the threshold range; alwaysSuggest puts every threshold at this
     * value.
     */
    public static final int NEVER_MERGE_SCORE = 100;

    /**
     * Inclusive lower bound of the threshold range; alwaysMerge uses it for all seven thresholds.
     */
    public static final int ALWAYS_MERGE_SCORE = 0;

	private final int mergeThresholdNewGroup;

	private final int mergeThresholdMergingUnconfirmed;

	private final int mergeThresholdMergingConfirmed;

	private final int mergeThresholdMergingConfirmedWithUnconfirmed;

	private final int mergeThresholdMergingUnconfirmedWithNewMasters;

	private final int mergeThresholdMergingConfirmedWithNewMasters;

	private final int mergeThresholdRemergingPreviouslySplit;
	
	/**
	 * Every argument goes through assertValidMergeOrConfirmThreshold, in parameter order, before
	 * it is stored, so a stored threshold is always within 0 to 100.
	 */
	public MergePolicy(final int mergeThresholdNewGroup,
			final int mergeThresholdMergingUnconfirmed,
			final int mergeThresholdMergingConfirmed,
			final int mergeThresholdMergingConfirmedWithUnconfirmed,
			final int mergeThresholdMergingUnconfirmedWithNewMasters,
			final int mergeThresholdMergingConfirmedWithNewMasters,
			final int mergeThresholdRemergingPreviouslySplit) {
		this.mergeThresholdNewGroup = assertValidMergeOrConfirmThreshold(mergeThresholdNewGroup);
		this.mergeThresholdMergingUnconfirmed = assertValidMergeOrConfirmThreshold(mergeThresholdMergingUnconfirmed);
		this.mergeThresholdMergingConfirmed = assertValidMergeOrConfirmThreshold(mergeThresholdMergingConfirmed);
		this.mergeThresholdMergingConfirmedWithUnconfirmed = assertValidMergeOrConfirmThreshold(mergeThresholdMergingConfirmedWithUnconfirmed);
		this.mergeThresholdMergingUnconfirmedWithNewMasters = assertValidMergeOrConfirmThreshold(mergeThresholdMergingUnconfirmedWithNewMasters);
		this.mergeThresholdMergingConfirmedWithNewMasters = assertValidMergeOrConfirmThreshold(mergeThresholdMergingConfirmedWithNewMasters);
		this.mergeThresholdRemergingPreviouslySplit = assertValidMergeOrConfirmThreshold(mergeThresholdRemergingPreviouslySplit);
	}

	/**
     * @param score range is [0..100]
	 */
	static int assertValidMergeOrConfirmThreshold(final int score) {
        // Both bounds are accepted: 0 and 100 satisfy the condition, while -1 or 101 fail it. The
        // score is returned unchanged, so the check fits inline in a field assignment.
        Assert.assertArgumentCondition(score >= ALWAYS_MERGE_SCORE && score <= NEVER_MERGE_SCORE,
                "score should be in range [0..100]");
		return score;
	}

	public int getMergeThresholdNewGroup() {
		return mergeThresholdNewGroup;
	}

	public int getMergeThresholdMergingUnconfirmed() {
		return mergeThresholdMergingUnconfirmed;
	}

	public int getMergeThresholdMergingConfirmed() {
		return mergeThresholdMergingConfirmed;
	}

	public int getMergeThresholdMergingConfirmedWithUnconfirmed() {
		return mergeThresholdMergingConfirmedWithUnconfirmed;
	}

	public int getMergeThresholdMergingUnconfirmedWithNewMasters() {
		return mergeThresholdMergingUnconfirmedWithNewMasters;
	}

	public int getMergeThresholdMergingConfirmedWithNewMasters() {
		return mergeThresholdMergingConfirmedWithNewMasters;
	}

	public int getMergeThresholdRemergingPreviouslySplit() {
		return mergeThresholdRemergingPreviouslySplit;
	}

    /**
     * Compares this policy by value with a newly built all-zero policy. If even one threshold is
     * 1, the result is false.
     */
    public boolean isAlwaysMerge() {
        return this.equals(alwaysMerge());
    }

    /**
     * @return a merge policy that leads to confirm all thresholds,
     * score ALWAYS_MERGE_SCORE.
     */
    public static MergePolicy alwaysMerge() {
        return new MergePolicy(ALWAYS_MERGE_SCORE, ALWAYS_MERGE_SCORE, ALWAYS_MERGE_SCORE,
                ALWAYS_MERGE_SCORE, ALWAYS_MERGE_SCORE, ALWAYS_MERGE_SCORE, ALWAYS_MERGE_SCORE);
    }

	/**
	 * @return a merge policy with all thresholds at
	 * score NEVER_MERGE_SCORE
	 */
	public static MergePolicy alwaysSuggest() {
        return new MergePolicy(NEVER_MERGE_SCORE, NEVER_MERGE_SCORE, NEVER_MERGE_SCORE,
                NEVER_MERGE_SCORE, NEVER_MERGE_SCORE, NEVER_MERGE_SCORE, NEVER_MERGE_SCORE);
	}

	/**
	 * Mixes the same seven fields that equals compares, so equal policies always get equal hashes.
	 * For the all-zero policy the result is 31^7 = 27512614111, which wraps in int arithmetic to
	 * 1742810335.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ mergeThresholdMergingConfirmedWithNewMasters;
		result = prime
				* result
				+ mergeThresholdMergingUnconfirmedWithNewMasters;
		result = prime * result + mergeThresholdNewGroup;
		result = prime * result + mergeThresholdMergingConfirmed;
		result = prime * result
				+ mergeThresholdRemergingPreviouslySplit;
		result = prime * result
				+ mergeThresholdMergingConfirmedWithUnconfirmed;
		result = prime * result + mergeThresholdMergingUnconfirmed;
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match is required; MergePolicy is final, so this matches only other
		// MergePolicy instances.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final MergePolicy other = (MergePolicy) obj;

		// Every field must match. One differing threshold makes the policies unequal, whatever
		// order the fields are checked in.
		if (mergeThresholdMergingConfirmedWithNewMasters != other.mergeThresholdMergingConfirmedWithNewMasters) {
			return false;
		}
		if (mergeThresholdMergingUnconfirmedWithNewMasters != other.mergeThresholdMergingUnconfirmedWithNewMasters) {
			return false;
		}
		if (mergeThresholdNewGroup != other.mergeThresholdNewGroup) {
			return false;
		}
		if (mergeThresholdMergingConfirmed != other.mergeThresholdMergingConfirmed) {
			return false;
		}
		if (mergeThresholdRemergingPreviouslySplit != other.mergeThresholdRemergingPreviouslySplit) {
			return false;
		}
		if (mergeThresholdMergingConfirmedWithUnconfirmed != other.mergeThresholdMergingConfirmedWithUnconfirmed) {
			return false;
		}
		if (mergeThresholdMergingUnconfirmed != other.mergeThresholdMergingUnconfirmed) {
			return false;
		}
		return true;
	}

}
