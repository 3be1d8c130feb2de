package com.drarara.mdm.dataui.binding.form;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.binding.BeanObservablePropertyAccessStrategy;
import com.drarara.mdm.dataui.binding.ObservablePropertyAccessStrategy;
import com.drarara.mdm.dataui.binding.value.AbstractPropertyChangePublisher;
import com.drarara.mdm.dataui.binding.value.TypeConverter;
import com.drarara.mdm.dataui.conversion.ConverterRegistry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the form models. The form object is reached through an
 * {@link ObservablePropertyAccessStrategy}; each property gets one observable value, created on
 * first request, that writes through to the form object and tracks whether it is dirty (changed
 * since the form object was set or last committed). A property may also be asked for as another
 * type, through a converter registered for it or found in the converter registry.
 * <p>
 * Subclasses decorate the observables they hand out through the pre/post process hooks.
 */
public abstract class AbstractFormModel extends AbstractPropertyChangePublisher implements FormModel {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	private final ObservablePropertyAccessStrategy propertyAccessStrategy;

	/** The dirty-tracking values, by property. */
	private final Map<String, FormModelMediatingObservableValue> mediatingValues = new LinkedHashMap<>();

	/** The values handed out by {@link #getObservableValue(String)}, by property. */
	private final Map<String, IObservableValue> observableValues = new LinkedHashMap<>();

	/** The values handed out by {@link #getObservableValue(String, Class)}, by property and type. */
	private final Map<String, Map<Class<?>, IObservableValue>> convertingValues = new HashMap<>();

	/** Converters registered for a property: [property to field type, field type to property]. */
	private final Map<String, IConverter[]> propertyConverters = new HashMap<>();

	/**
	 * Created on demand by getFieldMetadata. The dirty listener of a property forwards to its
	 * entry only when one exists.
	 */
	private final Map<String, DefaultFieldMetadata> fieldMetadata = new HashMap<>();

	/** The field metadata of the values added with {@link #add}, by property. */
	private final Map<String, FieldMetadata> addedFieldMetadata = new HashMap<>();

	private final List<CommitListener> commitListeners = new ArrayList<>();

	private ConverterRegistry converterRegistry;

	private String id;

	private boolean readOnly;

	private boolean enabled = true;

	/**
	 * The last dirty state fired. It starts false, as a new form has no changes.
	 */
	private boolean oldDirty;

	/**
	 * The last committable state fired. The constructor sets it to true, matching a form that is
	 * not read-only.
	 */
	private boolean oldCommittable;

	/**
	 * A form model over a form object that is set later.
	 */
	protected AbstractFormModel() {
		this(new WritableValue(null, Object.class));
	}

	/**
	 * A form model over the form object that the holder holds.
	 */
	protected AbstractFormModel(IObservableValue backingObjectHolder) {
		this(new BeanObservablePropertyAccessStrategy(backingObjectHolder));
	}

	protected AbstractFormModel(Object backingObject) {
		this(new BeanObservablePropertyAccessStrategy(backingObject));
	}

	protected AbstractFormModel(ObservablePropertyAccessStrategy propertyAccessStrategy) {
		this.propertyAccessStrategy = Assert.assertArgumentNotNull(propertyAccessStrategy, "propertyAccessStrategy");
		this.oldCommittable = true;
	}

	public ObservablePropertyAccessStrategy getPropertyAccessStrategy() {
		return propertyAccessStrategy;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The registry in which {@link #getObservableValue(String, Class)} looks for the converters of
	 * the properties that have none registered.
	 */
	public void setConverterRegistry(ConverterRegistry converterRegistry) {
		this.converterRegistry = converterRegistry;
	}

	public ConverterRegistry getConverterRegistry() {
		return converterRegistry;
	}

	@Override
	public Object getFormObject() {
		return propertyAccessStrategy.getBackingObject();
	}

	@Override
	public IObservableValue getFormObjectHolder() {
		return propertyAccessStrategy.getBackingObjectHolder();
	}

	/**
	 * The values read from the new form object are the new reference values, so the form is no
	 * longer dirty.
	 */
	@Override
	public void setFormObject(Object formObject) {
		// The holder is set before the values are cleared, so the reference values are those of
		// the new form object. dirtyUpdated then fires at most once for the whole change.
		getFormObjectHolder().setValue(formObject);
		for (FormModelMediatingObservableValue value : mediatingValues.values()) {
			value.clearDirty();
		}
		dirtyUpdated();
	}

	@Override
	public IObservableValue getObservableValue(String propertyName) {
		IObservableValue observableValue = observableValues.get(propertyName);
		if (observableValue == null) {
			FormModelMediatingObservableValue mediatingValue = new FormModelMediatingObservableValue(
					propertyAccessStrategy.getPropertyObservableValue(propertyName));
			// The property's dirty changes go to its field metadata, if that was created, and to
			// the form's dirty state.
			mediatingValue.addPropertyChangeListener(DIRTY_PROPERTY, new PropertyChangeListener() {

				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					DefaultFieldMetadata metadata = fieldMetadata.get(propertyName);
					if (metadata != null) {
						metadata.dirtyChanged(evt);
					}
					dirtyUpdated();
				}
			});
			// Registered for dirty tracking before the hooks run, so the property counts for
			// dirtiness whatever the subclass decorates.
			mediatingValues.put(propertyName, mediatingValue);
			observableValue = preProcessNewObservableValue(propertyName, mediatingValue);
			// The decorated value is cached, so later calls get the same instance. postProcess
			// runs only once the value is registered.
			observableValues.put(propertyName, observableValue);
			postProcessNewObservableValue(propertyName, observableValue);
		}
		return observableValue;
	}

	/**
	 * @param targetType the type in which the value is wanted
	 * @return the property's value itself when it already has that type, else a value that converts
	 *         to and from it
	 * @throws IllegalArgumentException when no converter between the two types is known
	 */
	@Override
	public IObservableValue getObservableValue(String propertyName, Class<?> targetType) {
		Class<?> propertyType = getFieldMetadata(propertyName).getPropertyType();
		// No conversion when no type is asked for, the property type is unknown, or the property's
		// type already fits (for example, Object asked for a String property).
		if (targetType == null || propertyType == null || targetType.isAssignableFrom(propertyType)) {
			return getObservableValue(propertyName);
		}
		// Converting values are cached per property and per target type.
		Map<Class<?>, IObservableValue> byType = convertingValues.computeIfAbsent(propertyName, k -> new HashMap<>());
		IObservableValue convertingValue = byType.get(targetType);
		if (convertingValue == null) {
			IConverter[] converters = propertyConverters.get(propertyName);
			// Registered converters win over the registry and are used for any target type. Slot 1
			// converts toward the field, and slot 0 converts back to the property.
			IConverter toTarget = converters != null ? converters[1] : findConverter(propertyType, targetType);
			IConverter fromTarget = converters != null ? converters[0] : findConverter(targetType, propertyType);
			if (toTarget == null || fromTarget == null) {
				throw new IllegalArgumentException("No converter between " + propertyType.getName() + " and " + targetType.getName()
						+ " for property " + propertyName);
			}
			convertingValue = preProcessNewConvertingObservableValue(propertyName,
					new TypeConverter(getObservableValue(propertyName), fromTarget, toTarget));
			byType.put(targetType, convertingValue);
			postProcessNewConvertingObservableValue(propertyName, convertingValue);
		}
		return convertingValue;
	}

	private IConverter findConverter(Class<?> fromType, Class<?> toType) {
		return converterRegistry == null ? null : converterRegistry.getConverter(fromType, toType);
	}

	/**
	 * @param converter converts the field's value to the property's type (its callers give the
	 *            string-to-value converter first)
	 * @param reverseConvert converts the property's value to the type the field wants
	 */
	@Override
	public void registerPropertyConverter(String propertyName, IConverter converter, IConverter reverseConvert) {
		propertyConverters.put(propertyName, new IConverter[] { converter, reverseConvert });
		// Drops the cached converting values so the next request uses the new converters. Values
		// already handed out keep the old ones.
		convertingValues.remove(propertyName);
	}

	@Override
	public FieldMetadata getFieldMetadata(String propertyName) {
		// Metadata given with add wins over the default metadata.
		final FieldMetadata added = addedFieldMetadata.get(propertyName);
		if (added != null) {
			return added;
		}
		// The default metadata is created on first request and then kept. Its constructor
		// subscribes it to the form's read-only and enabled events for the life of the form.
		return fieldMetadata.computeIfAbsent(propertyName, DefaultFieldMetadata::new);
	}

	/**
	 * Adds to the form a value that the form object does not hold (a flag of a dialog, for
	 * example), with the metadata of its field; it is tracked for dirtiness like the values of the
	 * form object's properties.
	 *
	 * @return the value handed out for the property from now on
	 */
	public IObservableValue add(String propertyName, IObservableValue observableValue, FieldMetadata metadata) {
		final FormModelMediatingObservableValue mediatingValue = new FormModelMediatingObservableValue(observableValue);
		// Only the form's dirty state follows this value; the supplied metadata is not told of
		// dirty changes.
		mediatingValue.addPropertyChangeListener(DIRTY_PROPERTY, evt -> dirtyUpdated());
		// A property already present under this name is replaced in the maps, and its old
		// mediating value no longer counts for dirtiness.
		mediatingValues.put(propertyName, mediatingValue);
		addedFieldMetadata.put(propertyName, metadata);
		final IObservableValue value = preProcessNewObservableValue(propertyName, mediatingValue);
		observableValues.put(propertyName, value);
		postProcessNewObservableValue(propertyName, value);
		return value;
	}

	/**
	 * @return the properties whose value has been asked for
	 */
	@Override
	public Set<String> getFieldNames() {
		return Collections.unmodifiableSet(observableValues.keySet());
	}

	@Override
	public boolean hasObservableValue(String propertyName) {
		return observableValues.containsKey(propertyName);
	}

	/**
	 * Commits the changes when the form is committable: the current values become the reference
	 * values, then the commit listeners are told.
	 */
	@Override
	public void commit() {
		if (isCommittable()) {
			doCommit();
			// A copy, so a listener may remove itself or others during postCommit. When the form
			// is not committable, nothing is committed and no listener is told.
			for (CommitListener listener : new ArrayList<>(commitListeners)) {
				listener.postCommit(this);
			}
		}
	}

	/**
	 * Makes the current values the reference values; subclasses persist the form object before.
	 */
	protected void doCommit() {
		for (FormModelMediatingObservableValue value : mediatingValues.values()) {
			value.clearDirty();
		}
		dirtyUpdated();
	}

	@Override
	public void revert() {
		for (FormModelMediatingObservableValue value : mediatingValues.values()) {
			value.revert();
		}
	}

	@Override
	public void revert(String propertyName) {
		// An unknown property is ignored.
		FormModelMediatingObservableValue value = mediatingValues.get(propertyName);
		if (value != null) {
			value.revert();
		}
	}

	@Override
	public void addCommitListener(CommitListener listener) {
		commitListeners.add(listener);
	}

	@Override
	public void removeCommitListener(CommitListener listener) {
		commitListeners.remove(listener);
	}

	@Override
	public boolean isDirty() {
		for (FormModelMediatingObservableValue value : mediatingValues.values()) {
			if (value.isDirty()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		if (this.readOnly != readOnly) {
			this.readOnly = readOnly;
			// The old value is the opposite of the new one, since nothing is fired without a
			// change. Committable is then recomputed because it depends on read-only.
			firePropertyChange(READ_ONLY_PROPERTY, !readOnly, readOnly);
			committableUpdated();
		}
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			// Enabled takes no part in isCommittable, so committableUpdated is not needed here.
			firePropertyChange(ENABLED_PROPERTY, !enabled, enabled);
		}
	}

	/**
	 * A read-only form has nothing to commit; subclasses add their own conditions.
	 */
	@Override
	public boolean isCommittable() {
		return !isReadOnly();
	}

	/**
	 * Fires {@link #COMMITTABLE_PROPERTY} when {@link #isCommittable()} changed since the last call.
	 */
	protected void committableUpdated() {
		// Subclasses must call this when their own committable conditions change, because only
		// setReadOnly calls it here.
		boolean committable = isCommittable();
		if (committable != oldCommittable) {
			oldCommittable = committable;
			firePropertyChange(COMMITTABLE_PROPERTY, !committable, committable);
		}
	}

	/**
	 * Fires {@link #DIRTY_PROPERTY} when {@link #isDirty()} changed since the last call.
	 */
	protected void dirtyUpdated() {
		// Compares with the last fired state, so this can be called after any change without
		// firing duplicate events.
		boolean dirty = isDirty();
		if (dirty != oldDirty) {
			oldDirty = dirty;
			firePropertyChange(DIRTY_PROPERTY, !dirty, dirty);
		}
	}

	/**
	 * Lets a subclass decorate the value of a property before it is handed out.
	 */
	protected abstract IObservableValue preProcessNewObservableValue(String propertyName, IObservableValue observableValue);

	/**
	 * Called once the (decorated) value of a property is registered.
	 */
	protected abstract void postProcessNewObservableValue(String propertyName, IObservableValue observableValue);

	protected abstract IObservableValue preProcessNewConvertingObservableValue(String propertyName, IObservableValue observableValue);

	protected abstract void postProcessNewConvertingObservableValue(String propertyName, IObservableValue observableValue);

	/**
	 * The metadata of one field: read-only and enabled when set so on the field or on the whole
	 * form (a property the form object cannot write is read-only too), dirty when its value is.
	 * Changes of the form's read-only and enabled states, and of the field's value dirty state, are
	 * fired as changes of the field.
	 */
	private class DefaultFieldMetadata extends AbstractPropertyChangePublisher implements FieldMetadata {

		private final String propertyName;

		private boolean fieldReadOnly;

		private boolean fieldEnabled = true;

		DefaultFieldMetadata(String propertyName) {
			this.propertyName = propertyName;
			// Form-level changes are re-fired as changes of this field, with the effective state
			// as the new value and its opposite as the old one.
			AbstractFormModel.this.addPropertyChangeListener(READ_ONLY_PROPERTY,
					evt -> firePropertyChange(READ_ONLY_PROPERTY, !isReadOnly(), isReadOnly()));
			AbstractFormModel.this.addPropertyChangeListener(ENABLED_PROPERTY,
					evt -> firePropertyChange(ENABLED_PROPERTY, !isEnabled(), isEnabled()));
		}

		void dirtyChanged(PropertyChangeEvent valueEvent) {
			firePropertyChange(DIRTY_PROPERTY, valueEvent.getOldValue(), valueEvent.getNewValue());
		}

		@Override
		public boolean isReadOnly() {
			// The writability check is skipped while there is no form object, so a field is not
			// read-only just for lack of one.
			return fieldReadOnly || AbstractFormModel.this.isReadOnly()
					|| (getFormObject() != null && !propertyAccessStrategy.getMetadataAccessStrategy().isWritable(propertyName));
		}

		@Override
		public void setReadOnly(boolean readOnly) {
			// Old and new are the effective states. On a read-only form, clearing the field flag
			// leaves the field read-only.
			boolean old = isReadOnly();
			fieldReadOnly = readOnly;
			firePropertyChange(READ_ONLY_PROPERTY, old, isReadOnly());
		}

		@Override
		public boolean isEnabled() {
			return fieldEnabled && AbstractFormModel.this.isEnabled();
		}

		@Override
		public void setEnabled(boolean enabled) {
			boolean old = isEnabled();
			fieldEnabled = enabled;
			firePropertyChange(ENABLED_PROPERTY, old, isEnabled());
		}

		@Override
		public boolean isDirty() {
			FormModelMediatingObservableValue value = mediatingValues.get(propertyName);
			// Not dirty while the property's value has not been asked for.
			return value != null && value.isDirty();
		}

		@Override
		public Class<?> getPropertyType() {
			// A null type makes getObservableValue hand out the plain value without conversion.
			return propertyAccessStrategy.getMetadataAccessStrategy().getPropertyType(propertyName);
		}

	}

}
