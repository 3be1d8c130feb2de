/*
 * Edits a multi-valued list-of-values attribute, held as an ILovValue array, with a check list;
 * read-only mode shows it as a plain list, and a selection dialog allows choosing many values at
 * once. The constructor registers converters in both directions between arrays and strings for the
 * property and listens on the form object holder. Whenever that holder changes, updateComparator
 * rebuilds the check list's comparator from the values then held. dispose removes that listener
 * and disposes the editable binding before the base class disposes.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.collections.ArrayUtil;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;
import com.drarara.mdm.dataui.conversion.converters.MultiLovToStringConverter;
import com.drarara.mdm.dataui.conversion.converters.StringToMultiLovConverter;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.form.binding.CheckListBinding;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.widgets.DialogCallback;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ListMultiLovFormField extends AbstractLovFormField {

	/**
	 * Fires when the value of the form object holder changes, so the sort order follows the
	 * current values.
	 */
	private final class FormDataRowChangeHandler implements
			IValueChangeListener {

		@Override
		public void handleValueChange(ValueChangeEvent event) {
			updateComparator();
		}
	}

	/**
	 * A single instance is kept so that dispose can remove the same listener the constructor
	 * added.
	 */
	private final IValueChangeListener formDataRowChangeHandler = new FormDataRowChangeHandler();
	/**
	 * The editable check list binding, null until createEditableControlBinding runs;
	 * updateComparator casts it to CheckListBinding.
	 */
	private Binding binding;

	public ListMultiLovFormField(AttributeDescriptor attributeDescriptor,
			BindingFactory bindingFactory, Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
		getFormModel()
				.registerPropertyConverter(
						getAttributePropertyName(getAttributeDescriptor()),
						new MultiLovToStringConverter(getDataTypeInfo()),
						new StringToMultiLovConverter(getDataTypeInfo()));
		// Added in the constructor; the handler calls updateComparator, which uses the binding set
		// only in createEditableControlBinding.
		getFormModel().getFormObjectHolder().addValueChangeListener(
				formDataRowChangeHandler);
	}

	@Override
	protected void doLayoutMainControl(Control control) {
		GridDataFactory.fillDefaults().grab(true, true).applyTo(control);
	}

	@Override
	protected void doLayoutEditableControl(Control control) {
		GridDataFactory.fillDefaults().grab(true, true).applyTo(control);
	}

	@Override
	protected void doLayoutReadOnlyControl(Control control) {
		GridDataFactory.fillDefaults().grab(true, true).applyTo(control);
	}

	@Override
	protected Binding createEditableControlBinding(Composite parent) {
		// Kept in a field, unlike the read-only binding, so that updateComparator and dispose can
		// reach it.
		binding = getBindingFactory().createBoundCheckList(
				getAttributePropertyName(getAttributeDescriptor()),
				parent,
				SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER, getLov().getLovValues(),
				ILovValue[].class, getLabelProvider());
		binding.getControl().setData(RWT.CUSTOM_VARIANT, "formField");
		// The first comparator is built from the values held when the control is created.
		updateComparator();
		return binding;
	}

	@Override
	protected Binding createReadOnlyControlBinding(Composite parent) {
		// The read-only list takes its items from the property's ILovValue[] observable and has no
		// border.
		final Binding binding = getBindingFactory()
				.createBoundList(
						getAttributePropertyName(getAttributeDescriptor()),
						parent,
						SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL,
						getFormModel()
								.getObservableValue(
										getAttributePropertyName(getAttributeDescriptor()),
										ILovValue[].class), getLabelProvider());
		binding.getControl().setData(RWT.CUSTOM_VARIANT, "formField");
		return binding;
	}

	@Override
	protected void openEditableDetailDialog(Control parentShell) {
		Locale locale = getLocaleContext().getLocale();
		Map<String, String> displayProperties = getAttributeDescriptor()
				.getFieldDisplayDescriptor().getDisplayProperties();
		final ListTableSelectionDialog dlg = new ListTableSelectionDialog(
				parentShell, getDialogTitle(),
				getLov().getLovValues(), ArrayContentProvider.getInstance(),
				FieldDisplayUtil.getLovSortMode(displayProperties),
				getLov().getModel().getLabelProvider(), Messages
						.getString("AttrLovMultiViewer_Dialog", locale));

		// Preselection happens only for a non-empty value, and a null array is also skipped.
		if (!isValueEmpty()) {
			ILovValue[] lovValues = getAttributeValue(getAttributeDescriptor(),
					ILovValue[].class);
			if (lovValues != null) {
				dlg.setInitialElementSelections(Arrays.asList(lovValues));
			}
		}
		dlg.open(new DialogCallback() {

			@Override
			public void dialogClosed(int returnCode) {
				if (returnCode == org.eclipse.jface.window.Window.OK) {

					// The dialog result is copied into an ILovValue array so that it can be stored
					// with the ILovValue[] type; cancelling leaves the value unchanged.
					setAttributeValue(getAttributeDescriptor(),
							ArrayUtil.castedCopy(ILovValue.class,
									dlg.getResult()), ILovValue[].class);
				}
			}
		});
	}

	@Override
	protected boolean shouldShowDetailButton() {
		// Unlike the single-value field, the button does not depend on read-only mode; it is
		// hidden in compact mode or when the value is empty.
		if (isCompactModeEnabled() || isValueEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void dispose() {
		getFormModel().getFormObjectHolder().removeValueChangeListener(
				formDataRowChangeHandler);
		if (binding != null) {
			binding.dispose();
		}
		super.dispose();
	}

	private void updateComparator() {
		// Starts as an empty list; a null array leaves it empty, while an array such as [a, b]
		// becomes a two-element list passed as the initial values, along with the sort mode, label
		// provider and locale.
		List<ILovValue> initialLovValues = Collections.emptyList();
		ILovValue[] initialValuesArray = getAttributeValue(getAttributeDescriptor(), ILovValue[].class);
		if (initialValuesArray != null) {
			initialLovValues = Arrays.asList(initialValuesArray);
		}
		final Map<String, String> displayProperties = getAttributeDescriptor()
				.getFieldDisplayDescriptor().getDisplayProperties();
		((CheckListBinding) binding)
				.setComparator(LovViewerComparator.createLovViewerComparator(
						FieldDisplayUtil
								.getLovSortMode(displayProperties),
						getLov().getModel().getLabelProvider(),
						initialLovValues, RWT.getLocale()));
	}

}
