/*
 * Runs ETL jobs written as XML strings through XMLJobRunner.executeXMLETLJob and checks what they
 * leave in the target tables and the job log. Most tests use H2 in-memory databases in PostgreSQL
 * mode, and one uses a PostgreSQL server whose settings come from a properties file. Each test
 * creates its tables over its own JDBC connection, hands the job to the runner as a UTF-8 byte
 * stream with a temporary log directory, then opens a new connection to read the results.
 * DB_CLOSE_DELAY=-1 keeps an H2 database open between these connections. Tests after the first
 * each name their own database, so their SRC and TRG tables never meet.
 */
package com.drarara.devtools.etl.xmlimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An ETL job read from its XML definition and run on a database: a variable refreshed by a
 * query, then loaded rows filtered on it; a load that reads and writes through one PostgreSQL
 * connection and commits every few rows; loads that leave their commit to the commit row count,
 * batched or substituting source columns into the insert.
 */
class XMLJobRunnerTest {

	// as on PostgreSQL, the source columns come back in lower case
	private static final String URL = "jdbc:h2:mem:etljob;DB_CLOSE_DELAY=-1;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE";

	/**
	 * The VREFRESH task replaces the default 0 of MINID with the 1 stored in PARAMS. The load then
	 * selects ID > 1, so only rows 2 and 3 reach TRG. Had the default stayed in place, all three
	 * rows would be loaded and the assertion would fail.
	 */
	@Test
	void jobRefreshesAVariableThenLoadsTheSelectedRows(@TempDir Path logDir) throws Exception {
		// This connection is closed before the job runs; the data survives because the URL keeps
		// the in-memory database open.
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement s = c.createStatement()) {
			s.execute("create table SRC (ID int, NAME varchar(20))");
			s.execute("insert into SRC values (1, 'ONE'), (2, 'TWO'), (3, 'THREE')");
			s.execute("create table TRG (ID int, NAME varchar(20))");
			s.execute("create table PARAMS (MIN_ID int)");
			s.execute("insert into PARAMS values (1)");
		}
		// Inside srcSQL, &gt; is the XML escape for >. #MINID marks where the variable's value
		// goes into the SQL, and :ID and :NAME take the columns of each source row.
		String job = "<j:job xmlns:j=\"http://www.drarara.com/xml/etl/jobDefinition\" jobName=\"copy\">"
				+ "<connection connectionName=\"db\" databaseType=\"STANDARD_JDBC\" driver=\"org.h2.Driver\" url=\"" + URL + "\" user=\"sa\" password=\"\"/>"
				+ "<variable variableName=\"MINID\" defaultValue=\"0\" variableType=\"JDBC_INTEGER\"><SQL>select MIN_ID from PARAMS</SQL></variable>"
				+ "<task taskName=\"refresh\" taskType=\"VREFRESH\" commit=\"false\" trgConnectionName=\"db\" variableName=\"MINID\"/>"
				+ "<task taskName=\"load\" taskType=\"LOAD\" commit=\"true\" srcConnectionName=\"db\" trgConnectionName=\"db\" fetchSize=\"10\" batchSize=\"10\" commitRowCount=\"10\">"
				+ "<srcSQL>select ID, NAME from SRC where ID &gt; #MINID</srcSQL>"
				+ "<trgSQL>insert into TRG (ID, NAME) values (:ID, :NAME)</trgSQL></task>"
				+ "</j:job>";

		XMLJobRunner.executeXMLETLJob(new ByteArrayInputStream(job.getBytes(StandardCharsets.UTF_8)), logDir.toFile());

		// Each row is rendered as ID:NAME, and the query orders by ID, so the list comparison does
		// not depend on the order the rows were inserted in.
		List<String> loaded = new ArrayList<>();
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("select ID, NAME from TRG order by ID")) {
			while (rs.next()) {
				loaded.add(rs.getInt(1) + ":" + rs.getString(2));
			}
		}
		assertEquals(List.of("2:TWO", "3:THREE"), loaded);
		// Exactly one log file is expected for the one job. The stream from Files.list holds the
		// directory open, so try-with-resources closes it.
		try (var logs = Files.list(logDir)) {
			assertEquals(1, logs.count());
		}
	}

	/**
	 * The source filter uses the PostgreSQL cast syntax ID::varchar(10), next to :ID and :NAME
	 * markers in the insert. The filter must still run as SQL: row 2 is left out and rows 1 and 3
	 * are loaded.
	 */
	@Test
	void aLoadWhoseSelectCastsWithDoubleColonsLoadsTheSelectedRows(@TempDir Path logDir) throws Exception {
		String url = "jdbc:h2:mem:etlcast;DB_CLOSE_DELAY=-1;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE";
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
			s.execute("create table SRC (ID int, NAME varchar(20))");
			s.execute("insert into SRC values (1, 'ONE'), (2, 'TWO'), (3, 'THREE')");
			s.execute("create table TRG (ID int, NAME varchar(20))");
		}
		// &lt;&gt; is the escaped form of the <> operator.
		String job = "<j:job xmlns:j=\"http://www.drarara.com/xml/etl/jobDefinition\" jobName=\"copy\">"
				+ "<connection connectionName=\"db\" databaseType=\"STANDARD_JDBC\" driver=\"org.h2.Driver\" url=\"" + url + "\" user=\"sa\" password=\"\"/>"
				+ "<task taskName=\"load\" taskType=\"LOAD\" commit=\"true\" srcConnectionName=\"db\" trgConnectionName=\"db\" fetchSize=\"10\" batchSize=\"10\" commitRowCount=\"10\">"
				+ "<srcSQL>select ID, NAME from SRC where ID::varchar(10) &lt;&gt; '2'</srcSQL>"
				+ "<trgSQL>insert into TRG (ID, NAME) values (:ID, :NAME)</trgSQL></task>"
				+ "</j:job>";

		XMLJobRunner.executeXMLETLJob(new ByteArrayInputStream(job.getBytes(StandardCharsets.UTF_8)), logDir.toFile());

		List<String> loaded = new ArrayList<>();
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("select ID, NAME from TRG order by ID")) {
			while (rs.next()) {
				loaded.add(rs.getInt(1) + ":" + rs.getString(2));
			}
		}
		assertEquals(List.of("1:ONE", "3:THREE"), loaded);
	}

	/**
	 * The 200 rows go in batches of 150, and commits come only from commitRowCount, every 100
	 * rows. Rows 151 to 200 form a last, partial batch of 50 after the last full one. A count of
	 * 200 shows that this batch, too, was executed and committed.
	 */
	@Test
	void aBatchedLoadThatLeavesTheCommitToItsCommitRowCountKeepsTheLastBatch(@TempDir Path logDir) throws Exception {
		String url = "jdbc:h2:mem:etlbatch;DB_CLOSE_DELAY=-1;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE";
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
			s.execute("create table SRC (ID int)");
			// H2's system_range(1, 200) yields the 200 integers from 1 to 200 as rows.
			s.execute("insert into SRC select * from system_range(1, 200)");
			s.execute("create table TRG (ID int)");
		}
		runLoad(url, "batchSize=\"150\" commitRowCount=\"100\"", "select ID from SRC", "insert into TRG (ID) values (:ID)", logDir);

		assertEquals(200, count(url, "TRG"));
	}

	/**
	 * '#NAME' puts each row's NAME value into the insert text between quotes, so row 1 becomes
	 * values (1, 'ONE'). With commits every 2 rows, the interval covers rows 1 and 2. A count of 3
	 * shows that row 3, past the last interval, was committed as well.
	 */
	@Test
	void aLoadSubstitutingSourceColumnsIntoItsInsertCommitsTheRowsAfterTheLastInterval(@TempDir Path logDir) throws Exception {
		String url = "jdbc:h2:mem:etlsubst;DB_CLOSE_DELAY=-1;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE";
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
			s.execute("create table SRC (ID int, NAME varchar(20))");
			s.execute("insert into SRC values (1, 'ONE'), (2, 'TWO'), (3, 'THREE')");
			s.execute("create table TRG (ID int, NAME varchar(20))");
		}
		runLoad(url, "batchSize=\"1\" commitRowCount=\"2\"", "select ID, NAME from SRC", "insert into TRG (ID, NAME) values (:ID, '#NAME')", logDir);

		assertEquals(3, count(url, "TRG"));
	}

	/**
	 * The script is written into the log directory and run with sh. It sends 100000 bytes to the
	 * error stream before printing done.
	 */
	@Test
	void anOperatingSystemTaskWhoseCommandWritesMuchToItsErrorStreamEnds(@TempDir Path logDir) throws Exception {
		// more than a pipe holds goes to the error stream before the command ends its output
		Path script = Files.writeString(logDir.resolve("noisy.sh"), "head -c 100000 /dev/zero | tr '\\0' x >&2\necho done\n");
		// An OPERATING_SYSTEM task carries its command line in trgSQL and needs no connection
		// element.
		String job = "<j:job xmlns:j=\"http://www.drarara.com/xml/etl/jobDefinition\" jobName=\"command\">"
				+ "<task taskName=\"run\" taskType=\"OPERATING_SYSTEM\" commit=\"false\"><trgSQL>sh " + script + "</trgSQL></task>"
				+ "</j:job>";

		// assertTimeoutPreemptively runs the job on another thread and fails the test if the job
		// has not returned within 60 seconds, so a command blocked on its output fails the test
		// instead of hanging the build.
		assertTimeoutPreemptively(Duration.ofSeconds(60),
				() -> XMLJobRunner.executeXMLETLJob(new ByteArrayInputStream(job.getBytes(StandardCharsets.UTF_8)), logDir.toFile()));
	}

	/**
	 * The first task inserts 3 rows. The second task fails because MISSING does not exist, but
	 * errorOK lets the job go on. The job's total row count must stay 3, so the failed task adds
	 * nothing.
	 */
	@Test
	void aFailedTaskWhoseErrorIsAllowedAddsNoRowsToTheJobsCount(@TempDir Path logDir) throws Exception {
		String url = "jdbc:h2:mem:etlerrorok;DB_CLOSE_DELAY=-1;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE";
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
			s.execute("create table TRG (ID int)");
		}
		String job = "<j:job xmlns:j=\"http://www.drarara.com/xml/etl/jobDefinition\" jobName=\"insert\">"
				+ "<connection connectionName=\"db\" databaseType=\"STANDARD_JDBC\" driver=\"org.h2.Driver\" url=\"" + url + "\" user=\"sa\" password=\"\"/>"
				+ "<task taskName=\"insert\" taskType=\"TRG\" commit=\"true\" trgConnectionName=\"db\"><trgSQL>insert into TRG values (1), (2), (3)</trgSQL></task>"
				+ "<task taskName=\"missing\" taskType=\"TRG\" commit=\"true\" trgConnectionName=\"db\" errorOK=\"true\"><trgSQL>delete from MISSING</trgSQL></task>"
				+ "</j:job>";

		XMLJobRunner.executeXMLETLJob(new ByteArrayInputStream(job.getBytes(StandardCharsets.UTF_8)), logDir.toFile());

		String log;
		try (var logs = Files.list(logDir)) {
			// The first file of the listing is taken; orElseThrow fails the test when no log was
			// written.
			log = Files.readString(logs.findFirst().orElseThrow());
		}
		// (?s) lets . match newlines, and the greedy .* after <JobEnd> takes the last RowCount
		// that follows it. Only its digits are kept. If the pattern does not match, the whole log
		// is left unchanged and the assertion fails.
		assertEquals("3", log.replaceAll("(?s).*<JobEnd>.*<RowCount>(\\d+)</RowCount>.*", "$1"));
	}

	// one load task that does not commit at its end (commit="false"), so only its commitRowCount commits
	private static void runLoad(String pUrl, String pSizes, String pSrcSql, String pTrgSql, Path pLogDir) {
		// pSizes is spliced in as raw attribute text, so callers pass complete attributes such as
		// batchSize="1" commitRowCount="2".
		String job = "<j:job xmlns:j=\"http://www.drarara.com/xml/etl/jobDefinition\" jobName=\"copy\">"
				+ "<connection connectionName=\"db\" databaseType=\"STANDARD_JDBC\" driver=\"org.h2.Driver\" url=\"" + pUrl + "\" user=\"sa\" password=\"\"/>"
				+ "<task taskName=\"load\" taskType=\"LOAD\" commit=\"false\" srcConnectionName=\"db\" trgConnectionName=\"db\" fetchSize=\"10\" " + pSizes + ">"
				+ "<srcSQL>" + pSrcSql + "</srcSQL><trgSQL>" + pTrgSql + "</trgSQL></task>"
				+ "</j:job>";
		XMLJobRunner.executeXMLETLJob(new ByteArrayInputStream(job.getBytes(StandardCharsets.UTF_8)), pLogDir.toFile());
	}

	/**
	 * The table name is concatenated into the query, so only the test's own constant names are
	 * passed in.
	 */
	private static int count(String pUrl, String pTable) throws Exception {
		try (Connection c = DriverManager.getConnection(pUrl, "sa", ""); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("select count(*) from " + pTable)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * Source and target share one connection. With fetchSize 2 the select reads in pieces while
	 * commits every 2 rows run on that same connection. Of the 5 rows, rows 1 to 2 and 3 to 4 are
	 * committed by the interval, and row 5 by the final commit that commit="true" asks for. All 5
	 * must land.
	 */
	@Test
	void oneConnectionLoadCommittingEveryTwoRowsLoadsEveryRowOnPostgreSQL(@TempDir Path logDir) throws Exception {
		// the source database of platform/platform.properties, which platform/postgres creates
		Properties settings = new Properties();
		try (Reader r = Files.newBufferedReader(Path.of("platform/platform.properties"))) {
			settings.load(r);
		}
		String url = setting(settings, "com.drarara.datasource.DRARARA_DEMO_SOURCE.url");
		String user = setting(settings, "com.drarara.datasource.DRARARA_DEMO_SOURCE.user");
		String password = setting(settings, "com.drarara.datasource.DRARARA_DEMO_SOURCE.password");
		// The process id in both table names keeps concurrent runs on one server from touching
		// each other's tables.
		String src = "etl_src_" + ProcessHandle.current().pid(), trg = "etl_trg_" + ProcessHandle.current().pid();
		try (Connection c = DriverManager.getConnection(url, user, password); Statement s = c.createStatement()) {
			s.execute("create table " + src + " (ID int)");
			s.execute("insert into " + src + " values (1), (2), (3), (4), (5)");
			s.execute("create table " + trg + " (ID int)");
		}
		String job = "<j:job xmlns:j=\"http://www.drarara.com/xml/etl/jobDefinition\" jobName=\"copy\">"
				+ "<connection connectionName=\"db\" databaseType=\"STANDARD_JDBC\" driver=\"org.postgresql.Driver\" url=\"" + url + "\" user=\"" + user + "\" password=\"" + password + "\"/>"
				+ "<task taskName=\"load\" taskType=\"LOAD\" commit=\"true\" srcConnectionName=\"db\" trgConnectionName=\"db\" fetchSize=\"2\" batchSize=\"1\" commitRowCount=\"2\">"
				+ "<srcSQL>select ID from " + src + "</srcSQL>"
				+ "<trgSQL>insert into " + trg + " (ID) values (:ID)</trgSQL></task>"
				+ "</j:job>";

		XMLJobRunner.executeXMLETLJob(new ByteArrayInputStream(job.getBytes(StandardCharsets.UTF_8)), logDir.toFile());

		try (Connection c = DriverManager.getConnection(url, user, password); Statement s = c.createStatement()) {
			ResultSet rs = s.executeQuery("select count(*) from " + trg);
			rs.next();
			int loaded = rs.getInt(1);
			// The tables are dropped before the assertion, so a wrong count still leaves nothing
			// behind on the shared server.
			s.execute("drop table " + src + ", " + trg);
			assertEquals(5, loaded);
		}
	}

	// as platform/postgres reads it: the environment variable of the same name (dots as underscores, upper case) wins
	private static String setting(Properties pSettings, String pKey) {
		// The key becomes an environment variable name by turning dots into underscores and
		// upper-casing it, so a.b.url is looked up as A_B_URL.
		String env = System.getenv(pKey.replace('.', '_').toUpperCase());
		// Gives null when the key is neither in the environment nor in the file.
		return env != null ? env : pSettings.getProperty(pKey);
	}

}
