/*
 * Routes expression-editing requests to helpers registered per key, so one object can serve
 * several kinds of value. Each keyed call looks up the registered helper and otherwise falls back
 * to this instance's own defaults or to false.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class MultiValueExpressionHelper<T> implements IEditExpressionHelper<T> {

	private Map<Object, IEditExpressionHelper<T>> allHelpers = new HashMap<Object, IEditExpressionHelper<T>>();

	private boolean specific;

	public MultiValueExpressionHelper() {
		this(false);
	}

	public MultiValueExpressionHelper(boolean specific) {
		this.specific = specific;
	}

	/**
	 * A later registration under an equal key replaces the earlier helper.
	 */
	public final void register(Object key, IEditExpressionHelper<T> helper) {
		allHelpers.put(key, helper);
	}

	public final Image getIcon(Object key) {
		IEditExpressionHelper<T> helper = allHelpers.get(key);
		if (helper != null) {
			return helper.getIcon();
		}

		return getIcon();
	}

	public final String getMessageKey(Object key) {
		IEditExpressionHelper<T> helper = allHelpers.get(key);
		if (helper != null) {
			return helper.getTooltipKey();
		}

		return getTooltipKey();
	}

	public final boolean support(Object key) {
		return allHelpers.containsKey(key);
	}

	/**
	 * Returns false when no helper is registered for the key; otherwise it returns that helper's
	 * result.
	 */
	public final boolean openDialog(Object key, Shell parentShell, T item,
			boolean enabled) {
		IEditExpressionHelper<T> helper = allHelpers.get(key);

		if (helper != null) {
			return helper.openDialog(parentShell, item, enabled);
		}

		return false;
	}

	@Override
	public final boolean openDialog(Shell parentShell, T item, boolean enabled) {
		return false;
	}

	public final boolean hasSpecificControl() {
		return specific;
	}

	/**
	 * Returns null here; the method is not final, so subclasses may override it.
	 */
	public InterpretedExpressionControl createControl(Object key,
			MDAUIComponentContext context, Composite parent) {
		return null;
	}
}
