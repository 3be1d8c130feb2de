/*
 * Drives SQLDao through a fresh in-memory H2 database for each test. The annotated Task class is
 * turned into a DAO model once per test instance, and each test creates the TASK table, inserts
 * tasks, then reads, counts, updates or deletes them through filters. Together the tests cover how
 * filters treat null values, ordering, an empty OR group, and an update guarded by the revision
 * that was read.
 */
package com.drarara.commons.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.drarara.commons.dao.BooleanCondition;
import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.IPropFilterDefinition.Operator;
import com.drarara.commons.dao.metadata.annot.AnnotationDAOModelFactory;
import com.drarara.commons.dao.metadata.annot.DAOColMapping;
import com.drarara.commons.dao.metadata.annot.DAOTableMapping;
import com.drarara.commons.sql.conversion.BigDecimal2LongConverter;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.platform.runtime.extensions.hub.DataLocationFixture;

class SQLDaoTest {

	@DAOTableMapping(tableName = "TASK")
	static class Task {
		@DAOColMapping(colName = "UUID", converterClass = ByteArray2UUIDConverter.class, updatable = false, pk = true)
		UUID uuid;

		@DAOColMapping(colName = "REVISION", converterClass = BigDecimal2LongConverter.class)
		long revision;

		@DAOColMapping(colName = "PERFORMER")
		String performer;
	}

	/**
	 * Filters and OrderBy below name the Java fields (uuid, revision, performer) in lower case,
	 * not the upper-case column names.
	 */
	private final SQLDao mDao = new SQLDao(new AnnotationDAOModelFactory().createDAOModel(Task.class));

	private Connection mConnection;

	@BeforeEach
	void createTable() throws Exception {
		// a database that answers as PostgreSQL, whose UUIDs are of type uuid: the UUIDs go in the dialect's form
		mConnection = DataLocationFixture.postgreSQL(DriverManager.getConnection("jdbc:h2:mem:" + System.nanoTime() + ";MODE=PostgreSQL"));
		// The nanoTime suffix in the URL gives every test its own empty database, so this create
		// never meets a table left by an earlier test.
		mConnection.createStatement().execute("create table TASK (UUID uuid, REVISION numeric(18), PERFORMER varchar(20))");
	}

	/**
	 * Leaves revision at its default 0, which is the value the guarded update in
	 * updatesOnlyTheRevisionThatWasRead filters on.
	 */
	private Task insert(String pPerformer) {
		Task task = new Task();
		task.uuid = UUID.randomUUID();
		task.performer = pPerformer;
		mDao.insert(mConnection, task);
		return task;
	}

	@Test
	void filtersAndOrdersMappedObjects() {
		insert("bob");
		insert("alice");
		insert(null);
		List<String> performers = new ArrayList<String>();
		// NOT_EQUALS null drops the row whose performer is null instead of comparing it, and
		// ascending order then puts alice before bob.
		for (Task task : mDao.getObjects(mConnection, Task.class,
				new DAOQuery(new PropFilter("performer", Operator.NOT_EQUALS, null), new OrderBy(OrderByProp.asc("performer"))))) {
			performers.add(task.performer);
		}
		assertEquals(List.of("alice", "bob"), performers);
		// eq with null matches the null-performer row and the OR adds bob, so the count is 1 + 1 =
		// 2.
		assertEquals(2, mDao.countObjects(mConnection, Task.class, new OrFilter(PropFilter.eq("performer", null), PropFilter.eq("performer", "bob"))));
		// An OrFilter with no operands matches nothing, so ANDing it with TRUE still counts zero
		// rows.
		assertEquals(0, mDao.countObjects(mConnection, Task.class, new AndFilter(BooleanCondition.TRUE, new OrFilter())));
	}

	@Test
	void updatesOnlyTheRevisionThatWasRead() {
		Task task = insert("bob");
		task.revision = 1;
		// The first update finds revision 0 and writes 1. The second still requires 0, matches no
		// row and returns 0.
		assertEquals(1, mDao.update(mConnection, task, new PropFilter("revision", 0L)));
		assertEquals(0, mDao.update(mConnection, task, new PropFilter("revision", 0L)));
		Task read = mDao.getObject(mConnection, Task.class, PropFilter.eq("uuid", task.uuid));
		assertEquals(1, read.revision);
		// The delete removes exactly one row, so the same lookup afterwards returns null instead
		// of throwing.
		assertEquals(1, mDao.delete(mConnection, read));
		assertNull(mDao.getObject(mConnection, Task.class, PropFilter.eq("uuid", task.uuid)));
	}
}
