package com.drarara.devtools.etl.engine;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.sql.Types;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.jupiter.api.Test;

/**
 * A sequence whose value is substituted into the SQL when a loader or an executor is built is
 * free again afterwards, for the next loader or thread that takes a value of it.
 */
class SequenceSubstitutionTest {

	@Test
	void aLoaderSubstitutingASequenceReleasesIt() {
		CountingSequence seq = new CountingSequence();
		new SelectInsertLoader(DatabaseType.STANDARD_JDBC, DatabaseType.STANDARD_JDBC, null, null,
				"select ID from SRC", "insert into TRG (ID, RUN) values (:ID, #RUN)", null, sequences(seq), true);

		assertFalse(seq.mLock.isLocked());
	}

	@Test
	void aStatementExecutorSubstitutingASequenceReleasesIt() {
		CountingSequence seq = new CountingSequence();
		new StatementExecutor(DatabaseType.STANDARD_JDBC, null, "delete from TRG where RUN = #RUN", null, sequences(seq), true);

		assertFalse(seq.mLock.isLocked());
	}

	private static InputSequences sequences(ISequence pSequence) {
		InputSequences sequences = new InputSequences();
		sequences.addSequence(pSequence);
		return sequences;
	}

	private static class CountingSequence implements ISequence {
		private final ReentrantLock mLock = new ReentrantLock();
		private int mValue;

		public void lock() { mLock.lock(); }
		public String getName() { return "RUN"; }
		public Object getNextValue() { return ++mValue; }
		public int getType() { return Types.INTEGER; }
		public void unlock() { mLock.unlock(); }
	}
}
