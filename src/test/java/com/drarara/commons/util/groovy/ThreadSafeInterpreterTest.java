/*
 * Checks that the interpreter renders templates against a bindings map. Expression tags insert
 * values, scriptlet tags decide which text is output, and a ${} expression is rendered as text.
 */
package com.drarara.commons.util.groovy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ThreadSafeInterpreterTest {

	@Test
	void interpretsTemplatesWithTheirBindings() {
		ThreadSafeInterpreter interpreter = new ThreadSafeInterpreter();
		Map<String, Object> bindings = Collections.singletonMap("args", (Object) java.util.Arrays.asList("A", "B"));
		String template = "nvl(<%= args[0] %>, <%= args[1] %>)<% if (args.size() > 2) { %> extra<% } %>";
		assertEquals("nvl(A, B)", interpreter.interpret(template, bindings));
		// The same template, compiled once, with other bindings
		assertEquals("nvl(C, D) extra", interpreter.interpret(template, Collections.singletonMap("args", (Object) java.util.Arrays.asList("C", "D", "E"))));
		assertEquals("true", interpreter.interpret("${args.contains('A')}", bindings));
	}
}
