package com.drarara.platform.management.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Node;
import org.apache.logging.log4j.core.config.plugins.util.PluginManager;
import org.junit.jupiter.api.Test;

import com.drarara.commons.log4j.appender.PDEAppender;

/**
 * The logging configuration shipped with the platform, applied to the logger context that is
 * already started, with its PDE appender found among log4j's plug-ins.
 */
class LoggingConfigurationTest {

	@Test
	void theShippedConfigurationReplacesTheStartedOneAndNamesThePDEAppender() throws Exception {
		// The context is taken before apply, so the assertions read the configuration that apply
		// installs on the context that is already running.
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		String shipped = new LoggingConfiguration(null, null, null).getDefaultConfiguration();

		LoggingConfiguration.apply(shipped);

		assertNotNull(context.getConfiguration().getAppender("Console"));
		// The scan covers the core plug-in category, where appenders are registered; the "PDE"
		// name must resolve to PDEAppender, and an unknown name would fail on the null plug-in
		// type.
		PluginManager plugins = new PluginManager(Node.CATEGORY);
		plugins.collectPlugins();
		assertEquals(PDEAppender.class, plugins.getPluginType("PDE").getPluginClass());
	}
}
