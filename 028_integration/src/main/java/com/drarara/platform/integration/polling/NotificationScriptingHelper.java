package com.drarara.platform.integration.polling;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.customizers.ImportCustomizer;

/**
 * Evaluates the Groovy criteria of job notification policies against the notification content.
 */
public final class NotificationScriptingHelper {

	private NotificationScriptingHelper() {
	}

	/**
	 * @param pScript a Groovy expression or script over the content's variables
	 * @param pBinding the variables, such as the ones of {@link NotificationContentHelper}
	 * @return the script's value
	 * @throws groovy.lang.GroovyRuntimeException when the script does not compile or fails
	 */
	public static Object evaluate(final String pScript, final Binding pBinding) {
		final CompilerConfiguration configuration = new CompilerConfiguration();
		// Lets scripts name java.util classes such as Date or List without their package.
		configuration.addCompilationCustomizers(new ImportCustomizer().addStarImports("java.util"));
		// A new shell for each call, so nothing a script defines carries over to the next; scripts
		// see the classes this class's loader sees.
		return new GroovyShell(NotificationScriptingHelper.class.getClassLoader(), pBinding, configuration).evaluate(pScript);
	}

	/**
	 * @return true when the criteria is empty or evaluates to a true value in Groovy terms (a
	 *         non-null, non-false, non-zero, non-empty value)
	 */
	public static boolean isMet(final String pCriteria, final Binding pBinding) {
		if (pCriteria == null || pCriteria.isBlank()) {
			// An empty criteria always notifies, without running Groovy.
			return true;
		}
		final Object value = evaluate(pCriteria, pBinding);
		return org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation.castToBoolean(value);
	}
}
