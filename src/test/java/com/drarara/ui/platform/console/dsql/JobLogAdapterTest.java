package com.drarara.ui.platform.console.dsql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.platform.setup.CreateRepoJobFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The console's job log list reads the columns of the job log table that the repository setup
 * creates.
 */
class JobLogAdapterTest {

	@Test
	void theListedColumnsAreThoseOfTheRepositoryJobLogTable() {
		final List<String> stored = CreateRepoJobFactory.repositoryDBSchema().getTable("MTA_JOB_LOG").getColumns().stream()
				.map(IDBColumn::getColumnName).collect(Collectors.toList());
		final List<String> missing = new ArrayList<>();
		for (final String column : JobLogAdapter.COLUMNS) {
			// An entry is either a single column name or an expression whose last word is its
			// alias, split on single spaces.
			final String[] words = column.split(" ");
			// the last word of an expression is its alias
			for (int i = 0; i < Math.max(1, words.length - 1); i++) {
				// Math.max keeps a one-word entry checked. Only words in upper case with
				// underscores are taken as column names.
				if (words[i].matches("[A-Z_]+") && !stored.contains(words[i])) {
					missing.add(words[i]);
				}
			}
		}
		// Collects every missing name, so one run reports them all.
		assertEquals(List.of(), missing);
	}
}
