/*
 * Comparable value type for a batch id held as one long, built from a decimal string or any
 * Number; toString prints the plain number.
 */
package com.drarara.mdm.core.domain;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

/**
 * Immutable value type representing a Batch Id
 */
@AutoValue
public abstract class BatchId implements Comparable<BatchId> {

	public abstract long longValue();

	public static BatchId valueOf(String strValue) {
		Preconditions.checkNotNull(strValue);
		return valueOf(Long.valueOf(strValue));
	}

	public static BatchId valueOf(Number number) {
		// Takes number.longValue(), so a fractional Double such as 3.9 becomes 3.
		return new AutoValue_BatchId(number.longValue());
	}
	public static BatchId BIL_BATCH_ID = BatchId.valueOf(-1);
	
	@Override
	public int compareTo(BatchId o) {
		return Long.compare(longValue(), o.longValue());
	}

	@Override
	public String toString() {
		return String.valueOf(longValue());
	}

}
