/*
 * Builds SWT widgets under a parent composite, pairs each with a binding to a named property of
 * the form model, and in most methods passes the binding to decorateBinding. The decorator exists
 * only when the model is a ValidatingFormModel; otherwise decoration does nothing. Overloads
 * without a value class, formatter or style delegate with null or SWT.NONE. List and combo
 * overloads that take a plain item collection wrap it in a WritableValue and hand it to the
 * holder-based overload, which builds the widget and sets the items.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FieldMetadata;
import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.binding.form.ValidatingFormModel;
import com.drarara.platform.data.core.datamgr.ILongBinary;

import java.io.File;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * DefaultBindingFactory.
 *
 *
 */
public class DefaultBindingFactory implements BindingFactory {

	private FormModel formModel;
	/**
	 * Stays null unless the model given to the constructor is a ValidatingFormModel, which turns
	 * decorateBinding into a no-op.
	 */
	private FormControlDecorator formControlDecorator;

	/**
	 * Constructs a new instance.
	 * @param formModel formModel
	 */
	public DefaultBindingFactory(final FormModel formModel) {
		super();

		this.formModel = formModel;

		if (formModel instanceof ValidatingFormModel) {
			formControlDecorator = new ValidationDecorator((ValidatingFormModel) formModel);
		}
	}

	@Override
	public Binding createBinding(final String propertyName, final Composite parent) {
		// The property type comes from the model's field metadata; as the branches stand, a String
		// property and any other type both end in a Text-based binding.
		final Class<?> propertyType = getFormModel().getFieldMetadata(propertyName).getPropertyType();

		Binding binding = null;

		if (String.class.equals(propertyType)) {
			binding = createBinding(propertyName, Text.class, parent);
		} else {
			binding = createBinding(propertyName, Text.class, parent);
		}

		decorateBinding(binding);

		return binding;
	}

	@Override
	public Binding createBinding(final String propertyName, final Class<? extends Control> controlType, final Composite parent) {
		Binding binding = null;

		// Text is created with SWT.NONE whatever the requested control type.
		if (Text.class.equals(controlType)) {
			// TODO Add control initialization parameters
			binding = createBinding(propertyName, new Text(parent, SWT.NONE));
		} else {
			binding = createBinding(propertyName, new Text(parent, SWT.NONE));
		}

		decorateBinding(binding);

		return binding;
	}

	@Override
	public Binding createBinding(final String propertyName, final Control control) {
		Binding binding = null;

		// Text controls get a TextBinding; any other control gets an anonymous binding that
		// requires String values and observes the control's text through
		// SWTObservables.observeText.
		if (control instanceof Text) {
			binding = new TextBinding(getFormModel(), propertyName, (Text) control);
		} else {
			binding = new SWTObservableBinding(getFormModel(), propertyName, String.class, control) {
				@Override
				protected ISWTObservableValue createControlValueObservableValue(final Control control) {
					return SWTObservables.observeText(control);
				}
			};
		}

		decorateBinding(binding);

		return binding;
	}

	@Override
	public FormModel getFormModel() {
		return formModel;
	}

	@Override
	public Binding createBoundCheckBox(final String propertyName, final Composite parent) {
		final CheckBoxBinding binding = new CheckBoxBinding(getFormModel(), propertyName, new Button(parent, SWT.CHECK));

		decorateBinding(binding);

		return binding;
	}

	@Override
	public Binding createBoundText(final String propertyName, final Composite parent) {
		return createBoundText(propertyName, parent, SWT.NONE);
	}

	@Override
	public Binding createBoundText(final String propertyName, final Composite parent, final int style) {
		final TextBinding binding = new TextBinding(getFormModel(), propertyName, new Text(parent, style));

		decorateBinding(binding);

		return binding;
	}

	/**
	 * Decorates the binding given its control.
	 * @param binding binding
	 */
	public void decorateBinding(final Binding binding) {
		if (formControlDecorator != null) {
			// A control with a Composite parent has the parent decorated instead, so a Text inside
			// a composite yields decorate(propertyName, composite); the control itself is
			// decorated only when it has no parent.
			if (binding.getControl().getParent() != null && binding.getControl().getParent() instanceof Composite) {
				formControlDecorator.decorate(binding.getPropertyName(), binding.getControl().getParent());
			} else {
				formControlDecorator.decorate(binding.getPropertyName(), binding.getControl());
			}
		}
	}

	@Override
	public Binding createBoundBrowserUrl(final String propertyName, final Composite parent) {
		final UrlBrowserBinding binding = new UrlBrowserBinding(getFormModel(), propertyName, new Browser(parent, SWT.NONE));

		decorateBinding(binding);

		return binding;
	}

	@Override
	public Binding createBoundBrowserText(final String propertyName, final Composite parent) {
		final FieldMetadata metadata = getFormModel().getFieldMetadata(propertyName);
		// The choice compares exact classes with ==, so ILongBinary content, File content and
		// everything else each get their own browser binding, and a subclass of File would fall
		// through to the text binding. These bindings are returned without going through
		// decorateBinding.
		if (metadata.getPropertyType() == ILongBinary.class) {
			return new BinaryContentBrowserBinding(getFormModel(), propertyName, new Browser(parent, SWT.NONE));
		} else if (metadata.getPropertyType() == File.class) {
			return new FileContentBrowserBinding(getFormModel(), propertyName, new Browser(parent, SWT.NONE));
		}
		return new TextBrowserBinding(getFormModel(), propertyName, new Browser(parent, SWT.NONE));
	}

	@Override
	public Binding createBoundLabel(final String propertyName, final Composite parent) {
		return createBoundLabel(propertyName, parent, null);
	}

	@Override
	public Binding createBoundLabel(final String propertyName, final Composite parent, final TextFormatter formatter) {
		final Label label = new Label(parent, SWT.NONE);
		// The formatter is installed before the binding is built because LabelBinding's
		// constructor asserts that the formatter's control is this label; the dispose listener
		// then uninstalls it when the label goes away.
		if (formatter != null) {
			formatter.install(label);
			label.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(final DisposeEvent event) {
					formatter.uninstall();
				}
			});
		}

		final Binding binding = new LabelBinding(getFormModel(), propertyName, label, formatter);

		decorateBinding(binding);

		return binding;
	}

	@Override
	public Binding createBoundLink(final String propertyName, final Composite parent) {
		return createBoundLink(propertyName, parent, null);
	}

	@Override
	public Binding createBoundLink(final String propertyName, final Composite parent, final TextFormatter formatter) {
		final Link link = new Link(parent, SWT.NONE);
		if (formatter != null) {
			// Installed first for the same reason as for labels: LinkBinding asserts the
			// formatter's control is this link.
			formatter.install(link);
			link.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(final DisposeEvent event) {
					formatter.uninstall();
				}
			});
		}
		final Binding binding = new LinkBinding(getFormModel(), propertyName, link, formatter);

		decorateBinding(binding);

		return binding;
	}

	@Override
	public Binding createBoundCheckList(final String selectionPropertyName, final Composite parent, final int style, final Object checkableItems,
			final Class<?> requiredValueClass, final ILabelProvider labelProvider) {
		// SWT.CHECK is always ORed into the caller's style, so the table shows check boxes
		// whatever style is passed.
		final Table table = new Table(parent, SWT.CHECK | style);

		final CheckListBinding binding = new CheckListBinding(getFormModel(), selectionPropertyName, requiredValueClass, table);
		// Items are set after the binding is constructed; the label provider is replaced only when
		// one is given.
		binding.setCheckableItems(checkableItems);
		if (labelProvider != null) {
			binding.setLabelProvider(labelProvider);
		}

		decorateBinding(binding);

		return binding;
	}

	@Override
	public Binding createBoundCheckList(final String selectionPropertyName, final Composite parent, final int style, final Object checkableItems,
			final ILabelProvider labelProvider) {
		return createBoundCheckList(selectionPropertyName, parent, style, checkableItems, null, labelProvider);
	}

	@Override
	public Binding createBoundList(final String selectionPropertyName, final Composite parent, final int style, final Object selectableItems,
			final Class<?> requiredValueClass, final ILabelProvider labelProvider) {
		// The holder is typed with the runtime class of the items, so a null collection fails here
		// with a NullPointerException from getClass().
		return createBoundList(selectionPropertyName, parent, style, new WritableValue(selectableItems, selectableItems.getClass()),
				requiredValueClass, labelProvider);
	}

	@Override
	public Binding createBoundList(final String selectionPropertyName, final Composite parent, final int style, final IObservableValue selectableItemsHolder,
			final Class<?> requiredValueClass, final ILabelProvider labelProvider) {
		final List list = new List(parent, style);

		final ListBinding binding = new ListBinding(getFormModel(), selectionPropertyName, requiredValueClass, list);
		// The holder is passed as is, so later values set on it become the list's items through
		// the binding.
		binding.setSelectableItems(selectableItemsHolder);
		if (labelProvider != null) {
			binding.setLabelProvider(labelProvider);
		}

		decorateBinding(binding);

		return binding;
	}

	@Override
	public Binding createBoundList(final String selectionPropertyName, final Composite parent, final int style, final Object selectableItems,
			final ILabelProvider labelProvider) {
		return createBoundList(selectionPropertyName, parent, style, selectableItems, null, labelProvider);
	}

	@Override
	public Binding createBoundList(final String selectionPropertyName, final Composite parent, final int style, final IObservableValue selectableItemsHolder,
			final ILabelProvider labelProvider) {
		return createBoundList(selectionPropertyName, parent, style, selectableItemsHolder, null, labelProvider);
	}

	@Override
	public Binding createBoundCombo(final String selectionPropertyName, final Composite parent, final int style, final Object selectableItems,
			final Class<?> requiredValueClass, final ILabelProvider labelProvider) {
		// Same wrapping as for lists: a null collection throws at getClass().
		return createBoundCombo(selectionPropertyName, parent, style, new WritableValue(selectableItems, selectableItems.getClass()),
				requiredValueClass, labelProvider);
	}

	@Override
	public Binding createBoundCombo(final String selectionPropertyName, final Composite parent, final int style,
			final IObservableValue selectableItemsHolder, final Class<?> requiredValueClass, final ILabelProvider labelProvider) {
		final Combo combo = new Combo(parent, style);

		// requiredValueClass may be null here, as the shorter overloads pass.
		final ComboBinding binding = new ComboBinding(getFormModel(), selectionPropertyName, requiredValueClass, combo);
		binding.setSelectableItems(selectableItemsHolder);
		if (labelProvider != null) {
			binding.setLabelProvider(labelProvider);
		}

		decorateBinding(binding);

		return binding;
	}

	@Override
	public Binding createBoundCombo(final String selectionPropertyName, final Composite parent, final int style, final IObservableValue selectableItemsHolder,
			final ILabelProvider labelProvider) {
		// Delegates with a null value class, leaving the selection type unrestricted by this
		// factory.
		return createBoundCombo(selectionPropertyName, parent, style, selectableItemsHolder, null, labelProvider);
	}

	@Override
	public Binding createBoundCombo(final String selectionPropertyName, final Composite parent, final int style, final Object selectableItems,
			final ILabelProvider labelProvider) {
		return createBoundCombo(selectionPropertyName, parent, style, selectableItems, null, labelProvider);
	}

}
