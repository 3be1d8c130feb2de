/*
 * Builds a radio-button form from a list of extended metatype definitions. The first definition
 * names the choice attribute and its default value, and each later definition gets a radio button
 * plus a composite holding its field widgets. Selecting a button enables that button's composite
 * and disables the previous one, notifies the context listener, and writes the chosen value into
 * the input map under the choice attribute. createContent must run before doSetInput, which binds
 * button enablement, selects the stored or default choice, and hands the same map to every child
 * viewer.
 */
package com.drarara.ui.platform.console.widgets;

import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;
import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.osgi.service.metatype.AttributeDefinition;

/**
 * A component viewer that manages metatype definitions and their respective
 * widget. They are manage in group based on a radio box selection viewer. 
 * In the end, the viewer manages one group definition but displays several
 * groups of component, selecting one of them based on the user selection.
 */
public class RadioConfigurationViewer extends
		AbstractUIComponentViewer<List<ExtendedAttributeDefinition>, IObservableMap> {

	/**
	 * Two-column section holding each radio button next to its widget composite; its enabled flag
	 * is what setEnabled toggles.
	 */
	private Composite mRadioComposite;
	/**
	 * Child viewers for every field of every group, in creation order, so doSetInput and dispose
	 * reach all of them.
	 */
	private List<AbstractUIComponentViewer<AttributeDefinition, IObservableMap>> mComponents;
	/**
	 * Keyed by the button value taken from the third parsed ID part, so a selected value maps back
	 * to its composite; two groups with the same value leave only the last one reachable.
	 */
	private Map<String, Wrapper> mButtonMap;
	private RadioButtonGroup mRadioButtonGroup = new RadioButtonGroup();
	private String mChoiceAttributeID;
	/**
	 * First entry of the choice definition's default value array, used when the input map holds no
	 * choice yet.
	 */
	private String mDefaultChoiceValue;
	/**
	 * Input map last given to doSetInput; selection changes are written into it, and nothing is
	 * written while it is null.
	 */
	private IObservableMap mCurrentMap;

	protected RadioConfigurationViewer(final UICompContext pConfig,
			final List<ExtendedAttributeDefinition> pComponentDef) {
		super(pConfig, pComponentDef);
	}

	@Override
	public void createContent(final Composite pParent) {
		this.mComponents = new ArrayList<AbstractUIComponentViewer<AttributeDefinition, IObservableMap>>(
				this.mComponentDef.size());
		this.mButtonMap = new HashMap<String, RadioConfigurationViewer.Wrapper>();
		// First extended definition is the choice
		ExtendedAttributeDefinition defWrapper = this.mComponentDef.get(0);
		this.mChoiceAttributeID = defWrapper.getDefinition().getID();
		// Reads index 0, so the choice definition must carry at least one default value.
		this.mDefaultChoiceValue = defWrapper.getDefinition().getDefaultValue()[0];
		// Create the radio composite
		this.mRadioComposite = this.getContext().createComposite(pParent);
		this.mRadioComposite
				.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
		// Starts at 1 because index 0 is the choice definition; with a list of size 3, indices 1
		// and 2 each produce one button and one composite.
		for (int i =1; i < this.mComponentDef.size(); i++) {
			defWrapper = this.mComponentDef.get(i);
			// button
			final Button button = this.getContext().createButton(
					this.mRadioComposite, "", SWT.RADIO);
			// extract the value to set
			final String buttonValue = defWrapper.getParsedID()[2];
			button.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());

			// container
			final Composite widgetComposite = this.getContext().createComposite(
					this.mRadioComposite);
			// Every group starts disabled; only the selected group's composite is enabled later,
			// by the listener or by doSetInput.
			widgetComposite.setEnabled(false);
			final Wrapper w = new Wrapper();
			this.mRadioButtonGroup.registerButton(button, buttonValue);
			// Kept so doSetInput can bind this button's enabled state to the component's enabled
			// state.
			w.mButtonUIEnabledObservable = SWTObservables.observeEnabled(button);
			w.mComposite = widgetComposite;
			this.mButtonMap.put(buttonValue, w);
			widgetComposite
					.setLayoutData(UIComponentLayoutFactory.createFieldEditorLayoutData());

			// A multi definition puts several fields in one group; each field takes two columns,
			// so a group of 3 fields gets a 6-column row.
			if (defWrapper instanceof MultiExtendedAttributeDefinition) {
				final MultiExtendedAttributeDefinition multiDefWrapper = (MultiExtendedAttributeDefinition) defWrapper;
				final int number = multiDefWrapper.getExtendedDef().size();
				widgetComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(
						2 * number, 0));

				// Create the children components
				for (final ExtendedAttributeDefinition extAD : multiDefWrapper
						.getExtendedDef()) {
					this.mComponents
							.add(MetatypeConfigurationSectionViewer
									.createComponentContent(this.getContext(),
											extAD.getDefinition(), widgetComposite,
											extAD.getParsedID()));
				}

			} else {
				// A single definition becomes one child viewer in a two-column group.
				widgetComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 0));
				this.mComponents
						.add(MetatypeConfigurationSectionViewer
								.createComponentContent(this.getContext(), defWrapper
										.getDefinition(), widgetComposite,
										defWrapper.getParsedID()));
			}
		}

		// Add the value listener on the value model
		this.mRadioButtonGroup.observeSelection().addValueChangeListener(
				new IValueChangeListener() {

					@Override
					public void handleValueChange(final ValueChangeEvent pEvent) {
						// The diff carries both values, so the old group is disabled before the
						// new one is enabled; the old value is null on the first selection.
						final Object oldSelectedValue = pEvent.diff.getOldValue();
						if (oldSelectedValue != null) {
							RadioConfigurationViewer.this.mButtonMap.get(oldSelectedValue).mComposite.setEnabled(false);
						}
						final Object newSelectedValue = pEvent.diff.getNewValue();
						if (newSelectedValue != null) {
							// The new value must be a registered button value, or the map lookup
							// yields null.
							RadioConfigurationViewer.this.mButtonMap.get(newSelectedValue).mComposite.setEnabled(true);
						}
						// call the listener
						RadioConfigurationViewer.this.getContext().getValueChangeListener()
								.handleValueChange(null);
						// The context listener is called with a null event before the map is
						// updated; the map write is skipped until an input has been set.
						if (RadioConfigurationViewer.this.mCurrentMap != null) {
							RadioConfigurationViewer.this.mCurrentMap.put(RadioConfigurationViewer.this.mChoiceAttributeID,  newSelectedValue);
						}
					}
				});
	}

	@Override
	protected void doSetInput(final IObservableMap pInput) {
		// Stored first so that selection events fired by setSelectedValue below are written into
		// this new map.
		this.mCurrentMap = pInput;
		// Shortcutting the enable event
		for (final Wrapper w : this.mButtonMap.values()) {
			// Buttons then follow the component's enabled state through binding, with no listener
			// code here.
			this.bindValue(w.mButtonUIEnabledObservable,
					this.getComponentEnabledObservable());
		}
		// A null input disables the radio composite and skips selection, but the child viewers
		// still receive the null input.
		final boolean enabled = pInput != null;
		this.setEnabled(enabled);
		if (enabled) {
			String selectedValue =(String) pInput
					.get(RadioConfigurationViewer.this.mChoiceAttributeID);
			// Falls back to the definition default, so some group is selected whenever an input is
			// set.
			if (selectedValue == null) {
				selectedValue = this.mDefaultChoiceValue;
			}
			this.mRadioButtonGroup.setSelectedValue(selectedValue);
			// ensure the composite is enabled
			final Wrapper wrapper =  this.mButtonMap.get(selectedValue);
			// Enabled directly instead of relying only on the selection listener; the value must
			// match a registered button value or this lookup yields null.
			wrapper.mComposite.setEnabled(true);

		} 
		for (final AbstractUIComponentViewer<AttributeDefinition, IObservableMap> compViewer : this.mComponents) {
			compViewer.setInput(pInput);
		}
	}

	@Override
	protected void clear() {
		// After the base clearing, disables every group so that no fields stay editable.
		super.clear();
		for (final Wrapper w : this.mButtonMap.values()){
			w.mComposite.setEnabled(false);
		}

	}

	/**
	 * Toggles only the radio composite; each group composite keeps its own enabled flag.
	 */
	public void setEnabled(final boolean pEnabled) {
		this.mRadioComposite.setEnabled(pEnabled);
	}

	@Override
	public void dispose() {
		// Disposes the child viewers only; the radio composite and group composites are not
		// disposed here.
		for (final AbstractUIComponentViewer<AttributeDefinition, IObservableMap> compViewer : this.mComponents) {
			compViewer.dispose();
		}
	}

	public Control getControl() {
		return this.mRadioComposite;
	}

	/**
	 * Pairs a button's enabled observable with the composite holding that button's fields.
	 */
	private class Wrapper {
		public ISWTObservableValue mButtonUIEnabledObservable;
		private Composite mComposite;
	}

}
