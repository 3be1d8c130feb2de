/*
 * Shows an enum property as a combo and serves as its own ComboInput. The choices are the result
 * of the candidates method on the current input when the definition names one, and otherwise all
 * constants of the enum. doSetInput fills the list and, if a candidates method exists, watches the
 * matching property. On each change it refills the list and pushes the model value back into the
 * combo. Entries are sorted by their position among the available values.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainEnumLabelProvider;
import com.drarara.ui.commons.mda.widgets.combo.ComboInput;

import java.beans.Introspector;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * <p>
 * A viewer managing an Enumeration value. This viewer is a drop down which
 * is filled with the values of the enum, or with the candidates returned by
 * the candidates method when one is defined.
 * </p>
 *
 */
public class UIEnumViewer extends AbstractUIComboViewer<UIEnumDef> implements ComboInput {

	private LabelProvider mLabelProvider = null;

	/**
	 * Watches the candidates property of the current input; it is replaced on each doSetInput and
	 * disposed in dispose.
	 */
	private IObservableValue candidatesObservaValue;

	protected UIEnumViewer(MDAUIComponentContext pComponentConfig,
			UIEnumDef pComponentDef) {
		super(pComponentConfig, pComponentDef);
	}

	@Override
	protected int compareInViewer(Object pE1, Object pE2) {
		// Compares positions in the available values; with [LOW, MID, HIGH], LOW is at 0 and HIGH
		// at 2, so LOW sorts first, and a value not in the list gets -1 and sorts before all
		// others.
		List<Enum<?>> values = Arrays.asList(getAvailableValues(null));
		return super.compareInViewer(values.indexOf(pE1), values.indexOf(pE2));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Enum<?>[] getAvailableValues(IDomainSubject input) {
		// The parameter is not read, because the viewer's own input decides the values; with no
		// input the result is null.
		if (getInput() != null) {
			if (mComponentDef.getCandidatesMethodName() != null) {
				// The collection the candidates method returns is copied into an Enum array.
				return ((Collection<?>) InvocationUtils.getCollection(getInput(),
						mComponentDef.getCandidatesMethodName())).toArray(new Enum[] {});
			} else {
				return mComponentDef.getEnumConstants();
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ILabelProvider getLabelProvider() {
		// Created on first call with the context locale, then reused.
		if (mLabelProvider == null) {
			mLabelProvider = new DomainEnumLabelProvider(
					mComponentDef, getContext().getLocale());
		}
		return mLabelProvider;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ComboInput getComboInput() {
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doSetInput(IDomainSubject pInput) {
		super.doSetInput(pInput);

		updateComboField();
		// Disposes the previous input's watcher so it no longer triggers refreshes.
		if (candidatesObservaValue != null) {
			candidatesObservaValue.dispose();
		}
		if (mComponentDef.getCandidatesMethodName() != null) {
			// Drops the first three characters and decapitalizes the rest, so "getAllowedLevels"
			// becomes "allowedLevels".
			String candidatesPropertyName = Introspector.decapitalize(mComponentDef.getCandidatesMethodName().substring("get".length()));
			candidatesObservaValue = new DomainObservableValue(getContext().getEventMgr(), pInput, candidatesPropertyName, Collection.class);
			candidatesObservaValue.addValueChangeListener(new IValueChangeListener() {
				// ValueChangeListener
				@Override
				public void handleValueChange(ValueChangeEvent event) {
					updateComboField();
				}
			});
		}
	}

	@Override
	public void dispose() {
		if (candidatesObservaValue != null) {
			candidatesObservaValue.dispose();
		}
		super.dispose();
	}

	private void updateComboField() {
		mComboField.setInput(getAvailableValues(getInput()));
		// After the list is replaced, this pushes the domain value to the combo again so the
		// current selection is shown against the new entries.
		getComboValueBinding().updateModelToTarget();
	}

}
