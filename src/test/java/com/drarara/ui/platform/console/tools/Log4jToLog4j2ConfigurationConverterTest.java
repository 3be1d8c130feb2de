/*
 * Converts a Log4j 1 properties set with one daily rolling file appender and checks fragments of
 * the resulting Log4j 2 XML. These are the file name, the date-stamped file pattern, the pattern
 * layout, a PDE appender, and a leading XML comment holding the given title followed by the source
 * properties.
 */
package com.drarara.ui.platform.console.tools;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The console's migration of a Log4j 1 logging configuration to Log4j 2.
 */
public class Log4jToLog4j2ConfigurationConverterTest {

	@Test
	void aDailyRollingFileConfigurationBecomesALog4j2RollingFileWithThePDEAppender() {
		final Properties log4j = new Properties();
		log4j.setProperty("log4j.rootLogger", "INFO, logfile");
		log4j.setProperty("log4j.appender.logfile", "org.apache.log4j.DailyRollingFileAppender");
		// The ${catalina.base} reference must come out as ${sys:catalina.base}, the Log4j 2 system
		// property lookup.
		log4j.setProperty("log4j.appender.logfile.file", "${catalina.base}/logs/drarara.log");
		log4j.setProperty("log4j.appender.logfile.layout", "org.apache.log4j.PatternLayout");
		log4j.setProperty("log4j.appender.logfile.layout.ConversionPattern", "%d %ndc-%p %m%n");

		// The second argument is the title that the last assertion expects at the start of the
		// leading comment.
		final String xml = new Log4jToLog4j2ConfigurationConverter().convert(log4j, "Migrated from Log4j 1");

		assertTrue(xml.contains("fileName=\"${sys:catalina.base}/logs/drarara.log\""), xml);
		assertTrue(xml.contains("filePattern=\"${sys:catalina.base}/logs/drarara.%d{yyyy-MM-dd}.log\""), xml);
		// the Log4j 1 nested diagnostic context has no Log4j 2 pattern
		assertTrue(xml.matches("(?s).*<PatternLayout pattern=\"%d [^\"n]*%m%n\"/>.*"), xml);
		assertTrue(xml.contains("<PDE name=\"PDE\"/>"), xml);
		assertTrue(xml.matches("(?s)<\\?xml[^>]*>\\s*<!--\\s*Migrated from Log4j 1\\s*log4j.appender.logfile=.*-->.*"), xml);
	}
}
