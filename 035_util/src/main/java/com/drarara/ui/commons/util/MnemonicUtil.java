/*
 * Doubles or collapses ampersands, so SWT text shows a literal & instead of marking a mnemonic.
 */
package com.drarara.ui.commons.util;

public final class MnemonicUtil {
	
	public static String escapeMnemonic(String pSource) {
		return pSource.replaceAll("&", "&&");
	}
	
	public static String unescapeMnemonic(String pSource) {
		return pSource.replaceAll("&&", "&");
	}
	
}
