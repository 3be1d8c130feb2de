package com.drarara.commons.util.groovy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.groovy.runtime.InvokerHelper;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

/**
 * Evaluates Groovy expressions with bindings, from any number of threads.
 */
public class GroovyScriptService {

	private final GroovyShell mShell = new GroovyShell(GroovyScriptService.class.getClassLoader());

	/**
	 * Null when caching is off. Keys are the exact expression text, so texts that differ only in
	 * spaces are compiled separately.
	 */
	private final Map<String, Class<? extends Script>> mScripts;

	/**
	 * @param pCacheScripts whether each expression is compiled once only
	 */
	public GroovyScriptService(boolean pCacheScripts) {
		mScripts = pCacheScripts ? new ConcurrentHashMap<String, Class<? extends Script>>() : null;
	}

	/**
	 * @return the value of pExpression with the variables of pBinding
	 */
	public Object evaluate(String pExpression, Binding pBinding) {
		Class<? extends Script> scriptClass = mScripts == null ? null : mScripts.get(pExpression);
		// Two threads missing the same expression both compile it, and the later put replaces the
		// earlier class; either class evaluates the expression the same way.
		if (scriptClass == null) {
			scriptClass = compile(pExpression);
			if (mScripts != null) {
				mScripts.put(pExpression, scriptClass);
			}
		}
		// A new Script instance on each call, so concurrent calls never share a binding.
		return InvokerHelper.createScript(scriptClass, pBinding).run();
	}

	private synchronized Class<? extends Script> compile(String pExpression) {
		// Without a cache, each call defines a new class through the shell's loader.
		return mShell.parse(pExpression).getClass();
	}
}
