package com.drarara.commons.util.groovy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilerConfiguration;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyShell;
import groovy.text.SimpleTemplateEngine;
import groovy.text.Template;

/**
 * Interprets Groovy templates ({@code <%= expr %>}, {@code <% code %>}, {@code ${expr}}) with
 * bindings, from any number of threads. A template is compiled once when templates are cached.
 */
public class ThreadSafeInterpreter {

	private final SimpleTemplateEngine mEngine;

	private final Map<String, Template> mTemplates;

	/**
	 * An interpreter of this class's loader that caches its templates.
	 */
	public ThreadSafeInterpreter() {
		this(ThreadSafeInterpreter.class.getClassLoader(), true, null);
	}

	/**
	 * @param pParentLoader the loader of the classes that the templates use
	 * @param pCacheTemplates whether each template is compiled once only
	 * @param pConfiguration the configuration of the template compiler, null for the default one
	 */
	public ThreadSafeInterpreter(ClassLoader pParentLoader, boolean pCacheTemplates, CompilerConfiguration pConfiguration) {
		// The same configuration goes to the class loader and to the shell, so both compile alike.
		CompilerConfiguration configuration = pConfiguration == null ? CompilerConfiguration.DEFAULT : pConfiguration;
		mEngine = new SimpleTemplateEngine(new GroovyShell(new GroovyClassLoader(pParentLoader, configuration), configuration));
		mTemplates = pCacheTemplates ? new ConcurrentHashMap<String, Template>() : null;
	}

	/**
	 * @return the text of pTemplate, with the variables pBindings
	 * @throws IllegalArgumentException if pTemplate does not compile
	 */
	public String interpret(String pTemplate, Map<String, ?> pBindings) {
		// Copied because template code can assign variables into its binding; the copy keeps them
		// out of pBindings. pBindings must not be null.
		return template(pTemplate).make(new HashMap<String, Object>(pBindings)).toString();
	}

	private Template template(String pTemplate) {
		// Keyed by the whole template text; null when caching is off.
		Template template = mTemplates == null ? null : mTemplates.get(pTemplate);
		if (template == null) {
			// Two threads missing the same template both compile it, and the later one stays
			// cached; both give the same text.
			template = compile(pTemplate);
			if (mTemplates != null) {
				mTemplates.put(pTemplate, template);
			}
		}
		return template;
	}

	/**
	 * Only compilation is serialized; make runs outside the lock, and each call gets its own
	 * Writable.
	 */
	private synchronized Template compile(String pTemplate) {
		try {
			return mEngine.createTemplate(pTemplate);
		} catch (CompilationFailedException | ClassNotFoundException | IOException e) {
			// The template text goes into the message so that the failing one can be found.
			throw new IllegalArgumentException("Invalid template:\n" + pTemplate, e); //$NON-NLS-1$
		}
	}
}
