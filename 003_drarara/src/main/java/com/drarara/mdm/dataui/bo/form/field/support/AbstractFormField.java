package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.binding.form.FieldMetadata;
import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFocusListener;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor;
import com.drarara.ui.commons.util.ControlKeyboardFocusSupport;
import com.drarara.ui.platform.data.i18n.Messages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.event.EventListenerSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Abstract implementation of {@link FormField}.
 *
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AbstractFormField extends AbstractDataUIControlManager implements FormField {

	
	/** The listeners to focus events form the field. */
	private final EventListenerSupport<FormFieldFocusListener> formFieldFocusListeners = 
			new EventListenerSupport(FormFieldFocusListener.class, FormFieldFocusListener.class.getClassLoader()); 
			
	
	/** The uniquely identified attribute in the form. */
	private final AttributeDescriptor attributeDescriptor;

	/**
	 * The {@link FormModel} which contains the properties to display in this
	 * field.
	 */
	private final FormModel formModel;

	/** The {@link BindingFactory}. */
	private final BindingFactory bindingFactory;

	/** Cached property names for this field. */
	private Set<String> cachedPropertyNames;

	/** The handler for property changes on the field metadata. */
	private final PropertyChangeListener fieldMetadataChangeHandler = new FieldMetadataChangeHandler();

	/** The control focus support. */
	private ControlKeyboardFocusSupport controlKeyboardFocusSupport;

	/** The Map containing the display properties. */
	private final Map<String, String> displayProperties;

	/** The line height in pixel. */
	private final int lineHeight;

	/** Flag indicating whether this form field is set to read only or not. */
	private boolean readOnly;

	/**
	 * Creates an instance of AbstractFormField.
	 * 
	 * @param attributeDescriptor The uniquely identified attribute in the form.
	 * @param bindingFactory The {@link BindingFactory}.
	 * @param displayProperties The Map containing the display properties.
	 */
	protected AbstractFormField(
			final AttributeDescriptor attributeDescriptor,
			final BindingFactory bindingFactory, 
			final Map<String, String> displayProperties) {
		
		
		this.attributeDescriptor = attributeDescriptor;
		this.displayProperties = displayProperties;

		this.bindingFactory = bindingFactory;
		// The form model is taken once from the factory, so this field always reads and writes the
		// model the factory held at construction.
		this.formModel = bindingFactory.getFormModel();

		// The "lineHeight" display property must be present and a decimal integer; a missing key
		// or other text makes parseInt throw and the field cannot be constructed.
		this.lineHeight = Integer.parseInt(displayProperties.get("lineHeight"));

		// getPropertyNames() is overridable and runs here before any subclass field is
		// initialized, so an override must not depend on subclass state; it also fills the cache
		// used by dispose() to remove the same listeners.
		for (String property : this.getPropertyNames()) {
			FieldMetadata fm = this.formModel.getFieldMetadata(property);
			fm.addPropertyChangeListener("enabled", fieldMetadataChangeHandler);
			fm.addPropertyChangeListener("readOnly", fieldMetadataChangeHandler);
			fm.addPropertyChangeListener("dirty", fieldMetadataChangeHandler);
		}
	}

	/**
	 * Retrieves the value of a Display Property.
	 * 
	 * @param propertyName The property name.
	 * @return The property value.
	 */
	protected String getDisplayProperty(String propertyName) {
		return this.displayProperties.get(propertyName);
	}

	/**
	 * Checks if the compact mode is enabled.
	 * 
	 * @return <code>true</code> if the compact mode is enabled, <code>false</code>
	 *         otherwise.
	 */
	protected boolean isCompactModeEnabled() {
		return Boolean
				.valueOf(getDisplayProperty("CompactMode"));
	}

	/**
	 * Gives the form model property name for the given attribute.
	 * 
	 * @param attributeDescriptor An attribute
	 * @return The attribute's form model property name for the given member
	 */
	protected String getAttributePropertyName(AttributeDescriptor attributeDescriptor) {
		return attributeDescriptor.getExpressionDescriptor().getSelectExpressionAsString();
	}

	/**
	 * Returns the fixed line height.
	 * 
	 * @return The line height.
	 */
	protected int getLineHeight() {
		return this.lineHeight;
	}

	/**
	 * Dispose the keyboard support on the field.
	 */
	@Override
	public void dispose() {
		if (this.controlKeyboardFocusSupport != null) {
			this.controlKeyboardFocusSupport.dispose();
			this.controlKeyboardFocusSupport = null;
		}

		// Listeners are removed for the same cached property names they were added for in the
		// constructor, so each metadata object is detached exactly once.
		for (String property : this.getPropertyNames()) {
			FieldMetadata fm = formModel.getFieldMetadata(property);
			fm.removePropertyChangeListener("enabled", fieldMetadataChangeHandler);
			fm.removePropertyChangeListener("readOnly", fieldMetadataChangeHandler);
			fm.removePropertyChangeListener("dirty", fieldMetadataChangeHandler);
		}

		// The superclass is disposed last, after the keyboard support and metadata listeners are
		// released.
		super.dispose();
	}

	@Override
	public AttributeDescriptor getAttributeDescriptor() {
		return this.attributeDescriptor;
	}

	@Override
	public Set<String> getPropertyNames() {
		// Built lazily on first call, which happens inside the constructor; the set is then fixed
		// for the life of the field, so later changes to child attributes are not seen.
		if (this.cachedPropertyNames == null) {
			// A set, so a child whose property name matches the parent or another child is
			// listened to and checked only once.
			Set<String> propertyNames = new HashSet<String>();
			propertyNames.add(getAttributePropertyName(this.attributeDescriptor));
			for(AttributeDescriptor child : this.attributeDescriptor.getChildAttributes()) {
				propertyNames.add(getAttributePropertyName(child));
			}
			
			this.cachedPropertyNames = Collections.unmodifiableSet(propertyNames);
		}

		return this.cachedPropertyNames;
	}

	@Override
	public FormModel getFormModel() {
		return this.formModel;
	}
	
	
	/**
	 * Gives the field's binding factory.
	 * @return the bindingFactory
	 */
	protected BindingFactory getBindingFactory() {
		return bindingFactory;
	}

	/**
	 * Handler notified when the readOnly state of at least one of the
	 * properties changed.
	 */
	protected abstract void readOnlyChanged();

	/**
	 * Handler notified when the enabled state of at least one of the properties
	 * changed.
	 */
	protected abstract void enabledChanged();

	/**
	 * Handler notified when the dirty state of at least one of the properties
	 * changed.
	 */
	protected abstract void dirtyChanged();

	@Override
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		
		// Before the control exists only the flag is stored; doCreateControl() calls
		// readOnlyChanged() later so the stored value is applied then.
		if (isControlCreated()) {
			readOnlyChanged();
		}
	}
	
	/**
	 * Indicates if the field is read only.
	 * @return <code>true</code>  if the field is readonly, <code>false</code> otherwise.
	 */
	@Override
	public boolean isReadOnly() {
		// The field is read only if its own flag is set, the whole model is read only, or every
		// one of its properties is read only; one writable property makes it writable.
		if (this.readOnly) {
			return true;
		}
		if (this.getFormModel().isReadOnly()) {
			return true;
		} else {
			for (String property : this.getPropertyNames()) {
				if (!this.formModel.getFieldMetadata(property).isReadOnly()) {
					return false;
				}
			}
		}

		// Every property is read only
		return true;
	}

	/**
	 * Indicates if the field is enabled.
	 * @return <code>true</code>  if the field is enabled, <code>false</code> otherwise.
	 */
	protected boolean isEnabled() {
		// Enabled needs the model enabled and at least one property enabled; with the model
		// disabled the properties are not consulted.
		if (this.getFormModel().isEnabled()) {
			for (String property : this.getPropertyNames()) {
				if (this.formModel.getFieldMetadata(property).isEnabled()) {
					return true;
				}
			}
		}

		// Implicit: return the default setting
		return false;
	}

	/**
	 * Indicates if the field is dirty.
	 * @return <code>true</code>  if the field is dirty, <code>false</code> otherwise.
	 */
	protected boolean isDirty() {
		// One dirty property is enough to make the whole field dirty.
		for (String property : this.getPropertyNames()) {
			if (this.formModel.getFieldMetadata(property).isDirty()) {
				return true;
			}
		}

		// Implicit: return the default setting
		return false;
	}

	@Override
	protected Control doCreateControl(Composite parent) {
		Control fieldContent = createFormFieldContent(parent);

		// The focus support wraps the content control, so it must be created after
		// createFormFieldContent() returns it.
		this.controlKeyboardFocusSupport = new ControlKeyboardFocusSupport(fieldContent);
		this.controlKeyboardFocusSupport.addPropertyChangeListener(
				"focusManagedControl", new FocusManagedControlChangeHandler());

		// The three handlers run once after the control exists to apply states that may have
		// changed before it was created, since setReadOnly() and metadata events can arrive
		// earlier.
		this.readOnlyChanged();
		this.enabledChanged();
		this.dirtyChanged();

		return fieldContent;
	}

	/**
	 * Creates the control for this field.
	 * @param parent The parent composite
	 * @return The graphical representation.
	 */
	protected abstract Control createFormFieldContent(Composite parent);
	
	@Override
	public void addFormFieldFocusListener(final FormFieldFocusListener listener) {
		this.formFieldFocusListeners.addListener(listener);
		
	}

	@Override
	public void removeFormFieldFocusListener(final FormFieldFocusListener listener) {
		this.formFieldFocusListeners.removeListener(listener);
	}

	private void fireFormFieldFocusLost() {
		// fire() returns a proxy that calls focusLost on every registered listener.
		this.formFieldFocusListeners.fire().focusLost(this);
		
	}

	private void fireFormFieldFocusGained() {
		this.formFieldFocusListeners.fire().focusGained(this);
		
	}

	/**
	 * Gives the object observable value behind the given attribute
	 * @param attribute  The attribute.
	 * @return The attribute value 
	 */
	protected final Object getAttributeValue(final AttributeDescriptor attribute) {
		return getFormModel().getObservableValue(getAttributePropertyName(attribute))
				.getValue();
	}
	
	/**
	 * Gives the object observable value behind the given attribute.
	 *  @param attribute  The attribute.
	 *  @param requiredType  The type of value required on the observable value.
	 *  @return The attribute value.
	 */
	protected final <T> T getAttributeValue(final AttributeDescriptor attribute, final Class<T> requiredType) {
		return (T) getFormModel().getObservableValue(getAttributePropertyName(attribute), requiredType).getValue();
	}

	
	/**
	 * Modifies the value of the observable value behind the given attribute.
	 * @param attribute  The attribute.
	 * @param value  The value to set.
	 */
	protected final void setAttributeValue(final AttributeDescriptor attribute, final Object value) {
		this.getFormModel().getObservableValue(getAttributePropertyName(attribute)).setValue(value);
	}
	
	/**
	 * Modifies the value of the observable value behind the given attribute.
	 * @param attribute  The attribute.
	 * @param requiredType  The type of value required on the observable value.
	 * @param value  The value to set.
	 */
	protected final <T> void setAttributeValue(final AttributeDescriptor attribute, final T value, final Class<T> requiredType) {
		getFormModel().getObservableValue(getAttributePropertyName(attribute), requiredType).setValue(value);
	}
	
	@Override
	public boolean isValueEmpty() {
		for (String property : this.getPropertyNames()) {
			Object value = this.formModel.getObservableValue(property).getValue();
			// A null or an empty string counts as empty; any other value in any property,
			// including whitespace, makes the field non-empty.
			if (value != null && !"".equals(value)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return new StringBuilder(this.getClass().getSimpleName()).append(" on ").append(this.getAttributeDescriptor()).toString();
	}
	
	/**
	 * Retrieves the max data type length on a AttributeDescriptor.
	 * 
	 * @param attributeDescriptor The AttributeDescriptor .
	 * @return The max length if the data type has one, <code>null</code>
	 *            otherwise.
	 */
	protected Integer getDataTypeLimit(final AttributeDescriptor attributeDescriptor) {
		Assert.assertArgumentNotNull(attributeDescriptor,
				"invalid null AttributeDescriptor");
		Integer limit = null;
		final DataTypeInfo info = attributeDescriptor.getExpressionDescriptor().getDataTypeInfo();
		// Only string types with a positive length yield a limit; a length of zero or less, or a
		// non-string type, returns null, meaning no limit.
		if (info != null && LogicalDataType.STRING.equals(info.getLogicalType())
				&& info.getLength() > 0) {
			limit = info.getLength();
		}
		return limit;
	}

	/**
	 * Constructs the Dialog Title for the content of dialogs associated to this
	 * field.
	 * 
	 * @return The Dialog Title.
	 */
	protected String getDialogTitle() {
		Locale locale = this.getLocaleContext().getLocale();
		return Messages.getString("FormFieldDialog_Title", //$NON-NLS-1$
				locale, this.getAttributeDescriptor().getDisplayName(locale));
	}

	/**
	 * Returns the set of supported parameters passed to this FormField.
	 * 
	 * @return The set of acceptable parameters.
	 */
	public Set<String> getAcceptedParameters() {
		return getAcceptedParameters(this.attributeDescriptor.getFieldDisplayDescriptor().getDisplayType());
	}

	/**
	 * Returns the set of supported parameters for a given field display type.
	 * 
	 * @param fieldDisplayType the type of the field.
	 * @return The set of acceptable parameters.
	 */
	public static Set<String> getAcceptedParameters(FieldDisplayDescriptor.FieldDisplayType fieldDisplayType) {
		// A null display type makes this switch throw a NullPointerException; unlisted types
		// accept no parameters.
		switch (fieldDisplayType) {
		case TEXT:
		case LONG_TEXT:
			// The returned sets name the parameters the field accepts for its display type.
			return SetUtil.asSet("Alignment", "Multiline", "NumberFormat");
			
		case IMAGE:
		case IMAGE_URL:
			return SetUtil.asSet("Alignment", "Mode");
			
		case EMBEDDED_URL:
			return SetUtil.asSet("ShowUrl");
			
		default:
			return Collections.emptySet();
		}
	}

	/**
	 * Give focus to the field.
	 */
	@Override
	public final void requestFocus() {
		// Focus can only be requested once the control exists; doRequestFocus() may rely on that.
		Assert.assertArgumentCondition(isControlCreated(), "Control must be created before invoking requestFocus()");
		doRequestFocus();
	}
	
	/**
	 * Implementation specific behavior for requesting the focus.
	 */
	protected abstract void doRequestFocus();
	

	/**
	 * The handler for property changes on the field metdata.
	 * 
	 */
	private class FieldMetadataChangeHandler implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Each metadata event is routed by name to its handler; names other than the three
			// registered ones are ignored.
			if ("readOnly".equals(evt.getPropertyName())) {
				readOnlyChanged();
			} else if ("enabled".equals(evt.getPropertyName())) {
				enabledChanged();
			} else if ("dirty".equals(evt.getPropertyName())) {
				dirtyChanged();
			}
		}
	}

	private class FocusManagedControlChangeHandler implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if ("focusManagedControl".equals(evt.getPropertyName())) {
				// A new value of TRUE means focus entered the field; any other value, including
				// null, is reported as focus lost.
				if (Boolean.TRUE.equals(evt.getNewValue())) {
					fireFormFieldFocusGained();
				} else {
					fireFormFieldFocusLost();
				}
			}
		}
	}
}
