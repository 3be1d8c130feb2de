package com.drarara.devtools.etl.xmlimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An ETL job read from its XML definition and run on a database: a variable refreshed by a
 * query, then loaded rows filtered on it.
 */
class XMLJobRunnerTest {

	// as on PostgreSQL, the source columns come back in lower case
	private static final String URL = "jdbc:h2:mem:etljob;DB_CLOSE_DELAY=-1;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE";

	@Test
	void jobRefreshesAVariableThenLoadsTheSelectedRows(@TempDir Path logDir) throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement s = c.createStatement()) {
			s.execute("create table SRC (ID int, NAME varchar(20))");
			s.execute("insert into SRC values (1, 'ONE'), (2, 'TWO'), (3, 'THREE')");
			s.execute("create table TRG (ID int, NAME varchar(20))");
			s.execute("create table PARAMS (MIN_ID int)");
			s.execute("insert into PARAMS values (1)");
		}
		String job = "<j:job xmlns:j=\"http://www.drarara.com/xml/etl/jobDefinition\" jobName=\"copy\">"
				+ "<connection connectionName=\"db\" databaseType=\"STANDARD_JDBC\" driver=\"org.h2.Driver\" url=\"" + URL + "\" user=\"sa\" password=\"\"/>"
				+ "<variable variableName=\"MINID\" defaultValue=\"0\" variableType=\"JDBC_INTEGER\"><SQL>select MIN_ID from PARAMS</SQL></variable>"
				+ "<task taskName=\"refresh\" taskType=\"VREFRESH\" commit=\"false\" trgConnectionName=\"db\" variableName=\"MINID\"/>"
				+ "<task taskName=\"load\" taskType=\"LOAD\" commit=\"true\" srcConnectionName=\"db\" trgConnectionName=\"db\" fetchSize=\"10\" batchSize=\"10\" commitRowCount=\"10\">"
				+ "<srcSQL>select ID, NAME from SRC where ID &gt; #MINID</srcSQL>"
				+ "<trgSQL>insert into TRG (ID, NAME) values (:ID, :NAME)</trgSQL></task>"
				+ "</j:job>";

		XMLJobRunner.executeXMLETLJob(new ByteArrayInputStream(job.getBytes(StandardCharsets.UTF_8)), logDir.toFile());

		List<String> loaded = new ArrayList<>();
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("select ID, NAME from TRG order by ID")) {
			while (rs.next()) {
				loaded.add(rs.getInt(1) + ":" + rs.getString(2));
			}
		}
		assertEquals(List.of("2:TWO", "3:THREE"), loaded);
		try (var logs = Files.list(logDir)) {
			assertEquals(1, logs.count());
		}
	}

}
