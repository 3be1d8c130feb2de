package com.drarara.platform.data.core.datamgr;

import com.drarara.commons.util.lang.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *  Default implementation of {@link IBindNameProvider}.
 */
public class DefaultBindNameProvider implements IBindNameProvider {

	private static final String BIND = "BIND";

	/**
	 * Holds every name handed out or reserved, so names stay unique for the whole life of this
	 * provider.
	 */
	private Set<String> mAlreadyUsed = new HashSet<String>();
	
	/**
	 * Adds a set of strings that are already used and cannot be used for naming
	 * the bind variable.
	 * @param pAlreadyUsed The set of strings that cannot be used given their current usage.
	 */
	public void addAlreadyUsed(Set<String> pAlreadyUsed) {
		mAlreadyUsed.addAll(pAlreadyUsed);
	}
	
	/**
	 * Adds a list of bind values that are already used and cannot be used for naming
	 * the bind variable.
	 * @param pBindValues The list of bind values that cannot be used given their current usage.
	 */
	public void addAlreadyUsed(List<BindValue> pBindValues) {
		for (BindValue bindValue : pBindValues) {
			mAlreadyUsed.add(bindValue.getName());
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getBindingName(String pWishedName) {
		// An empty result, for example from "123" or "", falls back to "BIND".
		String validName = toValidName(pWishedName);
		if (!StringUtils.hasText(validName)) {
			validName = BIND;
		}
		
		String currentValidName = validName;
		int suffixIndex = 0;
		// Suffixes start at 0. If "BIND" and "BIND0" are taken, the result is "BIND1".
		while (mAlreadyUsed.contains(currentValidName)) {
			currentValidName = validName + suffixIndex;
			suffixIndex++;
		}
		mAlreadyUsed.add(currentValidName);
		
		return currentValidName;
	}

	/**
	 * Keeps ASCII letters anywhere, and '_' or '$' only after the first position. Digits are
	 * always dropped. "1a_b" gives "ab", and "a_1" gives "a_".
	 */
	private String toValidName(String pWishedName) {
		StringBuilder validName = new StringBuilder();
		StringBuilder invalidChar = new StringBuilder();
		
		for (int i = 0;  i < pWishedName.length(); i++) {
			char c = pWishedName.charAt(i);
			if ( (('a' <= c) && (c <= 'z')) ||
				 (('A' <= c) && (c <= 'Z')) ) {
				validName.append(c);
			} else if ( (i != 0) &&
				        ((c == '_') || (c == '$')) ) {
				validName.append(c);
			} else {
				invalidChar.append(c);
			}
			
		}

		return validName.toString();
	}
}
