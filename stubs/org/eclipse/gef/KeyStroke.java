// Stand-in for GEF's KeyStroke (GEF is not served for RAP): a key press a key handler reacts to.
package org.eclipse.gef;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * A pressed key, matched on its character or key code and on the modifier keys held.
 */
public final class KeyStroke {

	private final char mCharacter;

	private final int mKeyCode;

	private final int mStateMask;

	private KeyStroke(char pCharacter, int pKeyCode, int pStateMask) {
		mCharacter = pCharacter;
		mKeyCode = pKeyCode;
		mStateMask = pStateMask;
	}

	public static KeyStroke getPressed(char pCharacter, int pKeyCode, int pStateMask) {
		return new KeyStroke(pCharacter, pKeyCode, pStateMask);
	}

	/**
	 * Character or key code suffices; GEF needs both.
	 */
	public boolean matches(KeyEvent pEvent) {
		return (pEvent.character == mCharacter || pEvent.keyCode == mKeyCode)
				&& (pEvent.stateMask & SWT.MODIFIER_MASK) == mStateMask;
	}
}
