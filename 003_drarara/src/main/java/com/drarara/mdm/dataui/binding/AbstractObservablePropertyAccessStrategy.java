/*
 * Exposes named properties of a replaceable backing object as Eclipse data-binding observable
 * values, while subclasses supply the actual type lookup, reads and writes through five abstract
 * hooks. The backing object sits in an observable holder. Each PropertyObservableValue listens
 * both to that holder and, through a per-property PropertyChangeListener, to the current backing
 * object, and fires a diff only when the value really differs. Property observables are created
 * lazily and cached by name. The metadata strategy forwards to the same hooks.
 */
package com.drarara.mdm.dataui.binding;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.dataui.binding.value.PropertyChangePublisher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.databinding.observable.Diffs;
import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.core.databinding.observable.value.WritableValue;

public abstract class AbstractObservablePropertyAccessStrategy implements
		ObservablePropertyAccessStrategy, Serializable {

	/**
	 * Adapts the abstract type, readable and writable hooks to the PropertyMetadataAccessStrategy
	 * interface.
	 */
	private class InternalPropertyMetadataAccessStrategy implements
			PropertyMetadataAccessStrategy {

		@Override
		public Class<?> getPropertyType(String propertyName) {
			return AbstractObservablePropertyAccessStrategy.this.getPropertyType(propertyName);
		}

		@Override
		public boolean isReadable(String propertyName) {
			return AbstractObservablePropertyAccessStrategy.this.isPropertyReadable(propertyName);
		}

		@Override
		public boolean isWritable(String propertyName) {
			return AbstractObservablePropertyAccessStrategy.this.isPropertyWritable(propertyName);
		}
	}
	/**
	 * savedPropertyValue holds the last value reported in a diff; it becomes the old side of the
	 * next diff.
	 */
	private class PropertyObservableValue extends AbstractObservableValue {
		private final String propertyName;

		private PropertyChangeListener backingObjectPropertyChangeListener;

		private Object savedBackingObject;

		private Object savedPropertyValue;

		/**
		 * True only while doSetValue writes the property, so the bean's own change event does not
		 * cause a second diff.
		 */
		private boolean settingObservableValue;

		public PropertyObservableValue(String propertyName) {
			this.propertyName = propertyName;
			// Each instance adds its own holder listener, so a holder change rewires and rechecks
			// every cached property observable.
			backingObjectHolder.addValueChangeListener(new IValueChangeListener() {

				@Override
				public void handleValueChange(ValueChangeEvent event) {
					PropertyObservableValue.this.backingObjectChanged();
				}
			});
			// Unreadable properties leave savedPropertyValue null, so their first diff starts from
			// null.
			if (isPropertyReadable(propertyName)) {
				savedPropertyValue = getPropertyValue(propertyName);
			}
			// savedBackingObject is still null here, so this attaches a listener to the current
			// backing object if it supports one.
			updateBackingObjectPropertyChangeListener();
		}

		/**
		 * Compares by reference, so replacing the object with an equal but distinct instance still
		 * moves the listener.
		 */
		private void updateBackingObjectPropertyChangeListener() {
			Object currentBackingObject = getBackingObject();
			if (currentBackingObject != savedBackingObject) {
				removePCL(savedBackingObject);
				addPCL(currentBackingObject);
			}
			savedBackingObject = currentBackingObject;
		}

		private void backingObjectChanged() {
			updateBackingObjectPropertyChangeListener();
			fireValueChange(Diffs.createValueDiff(savedPropertyValue,
					getValue()));
		}

		private void propertyValueChanged() {
			// Events raised during doSetValue are skipped because doSetValue fires its own diff
			// afterwards.
			if (!settingObservableValue) {
				fireValueChange(Diffs.createValueDiff(savedPropertyValue,
						getValue()));
			}
		}

		@Override
		protected void fireValueChange(ValueDiff diff) {
			// Drops diffs whose old and new values are null-safe equal and records the new value
			// otherwise; old "a" and new "a" fires nothing, old null and new "b" fires and saves
			// "b".
			if (hasValueChanged(diff.getOldValue(), diff.getNewValue())) {
				savedPropertyValue = diff.getNewValue();
				super.fireValueChange(diff);
			}
		}

		private boolean hasValueChanged(Object oldValue, Object newValue) {
			return !ObjectUtils.nullSafeEquals(oldValue, newValue);
		}

		private void removePCL(Object previousBackingObject) {
			// No listener is attached when the previous object was null or lacked the add and
			// remove methods.
			if (backingObjectPropertyChangeListener != null) {
				if (previousBackingObject instanceof PropertyChangePublisher) {
					((PropertyChangePublisher) previousBackingObject)
							.removePropertyChangeListener(propertyName,
									backingObjectPropertyChangeListener);
				} else {
					Method pclRemover = getPCLRemover(previousBackingObject);
					if (pclRemover == null) {
						throw new RuntimeException(
								new StringBuilder()
										.append("Could not find method removePropertyChangeListener(String, PropertyChangeListener) for object [")
										.append(previousBackingObject).append(
												"]").toString());
					}
					try {
						pclRemover.invoke(previousBackingObject, propertyName,
								backingObjectPropertyChangeListener);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(
								"Could not remove property change listener", e);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(
								"Could not remove property change listener", e);
					}
				}
				// Cleared so that a repeated removal does nothing.
				backingObjectPropertyChangeListener = null;
			}
		}

		private void addPCL(Object currentBackingObject) {
			// With a null backing object no listener is attached, so changes arrive only through
			// the holder or doSetValue.
			if (currentBackingObject != null) {
				Method pclAdder = getPCLAdder(currentBackingObject);
				Method pclRemover = getPCLRemover(currentBackingObject);
				// Both methods are looked up by reflection even for PropertyChangePublisher
				// objects; without both, no listener is attached and the object's own property
				// changes go unobserved.
				if (pclAdder != null && pclRemover != null) {
					backingObjectPropertyChangeListener = new PropertyChangeListener() {

						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							propertyValueChanged();
						}
					};

					if (currentBackingObject instanceof PropertyChangePublisher) {
						((PropertyChangePublisher) currentBackingObject)
								.addPropertyChangeListener(propertyName,
										backingObjectPropertyChangeListener);
					} else {
						try {
							pclAdder.invoke(currentBackingObject, propertyName,
									backingObjectPropertyChangeListener);
						} catch (IllegalAccessException e) {
							throw new RuntimeException(
									"Could not add property change listener", e);
						} catch (InvocationTargetException e) {
							throw new RuntimeException(
									"Could not add property change listener", e);
						}
					}
				}
			}
		}

		/**
		 * getMethod finds public methods only, inherited ones included, and null means the method
		 * is absent.
		 */
		private Method getPCLAdder(Object object) {
			try {
				return object.getClass().getMethod("addPropertyChangeListener",
						String.class, PropertyChangeListener.class);
			} catch (NoSuchMethodException e) {
				return null;
			}
		}

		private Method getPCLRemover(Object object) {
			try {
				return object.getClass().getMethod(
						"removePropertyChangeListener", String.class,
						PropertyChangeListener.class);
			} catch (NoSuchMethodException e) {
				return null;
			}
		}

		@Override
		public Object getValueType() {
			return getPropertyType(propertyName);
		}

		@Override
		protected Object doGetValue() {
			return getPropertyValue(propertyName);
		}

		@Override
		protected void doSetValue(Object value) {
			// Reference comparison: an equal but distinct value is still written, and
			// fireValueChange then suppresses the event.
			if (savedPropertyValue != value) {
				try {
					// Reset in finally so a failing setter cannot leave the flag set and silence
					// later bean events.
					settingObservableValue = true;
					setPropertyValue(propertyName, value);
				} finally {
					settingObservableValue = false;
				}
				// The local copy keeps the old value for the diff after the field is updated.
				Object savedPropertyValue = this.savedPropertyValue;
				this.savedPropertyValue = value;
				fireValueChange(Diffs.createValueDiff(savedPropertyValue, value));
			}
		}

		@Override
		public String toString() {
			return new StringBuilder().append("PropertyObservableValue [")
					.append(propertyName).append("=").append(getValue())
					.append("]").toString();
		}
	}

	private final IObservableValue backingObjectHolder;

	private final Map<String, IObservableValue> propertyObservableValues = new HashMap<>();

	private final PropertyMetadataAccessStrategy propertyMetadataAccessStrategy = new InternalPropertyMetadataAccessStrategy();

	/**
	 * Wraps a plain object in a WritableValue typed as Object.
	 */
	public AbstractObservablePropertyAccessStrategy(Object backingObject) {
		this(new WritableValue(backingObject, Object.class));
	}

	public AbstractObservablePropertyAccessStrategy(
			IObservableValue backingObjectHolder) {
		Assert.assertArgumentNotNull(backingObjectHolder, "backingObjectHolder");
		this.backingObjectHolder = backingObjectHolder;
		// Registered here, before any property observable exists, so the subclass hook sees every
		// holder change.
		this.backingObjectHolder.addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent event) {
				backingObjectChanged();
			}
		});
	}

	/**
	 * Does nothing by default; the bean strategy rebuilds its descriptor cache here.
	 */
	protected void backingObjectChanged() {
	}

	protected abstract boolean isPropertyWritable(String propertyName);

	protected abstract boolean isPropertyReadable(String propertyName);

	protected abstract Class<?> getPropertyType(String propertyName);

	/**
	 * The get and set hooks act on whatever getBackingObject returns at call time.
	 */
	protected abstract Object getPropertyValue(String propertyName);

	protected abstract void setPropertyValue(String propertyName,
			Object propertyValue);

	@Override
	public Object getBackingObject() {
		// Reads the holder on each call, so it reflects the latest replacement.
		return getBackingObjectHolder().getValue();
	}

	@Override
	public IObservableValue getBackingObjectHolder() {
		return backingObjectHolder;
	}

	@Override
	public IObservableValue getPropertyObservableValue(String propertyName) {
		// Every requested name, known or not, gets one instance, and later calls with that name
		// return the same instance.
		IObservableValue propertyObservableValue = propertyObservableValues
				.get(propertyName);
		if (propertyObservableValue == null) {
			propertyObservableValue = new AbstractObservablePropertyAccessStrategy.PropertyObservableValue(
					propertyName);
			propertyObservableValues.put(propertyName,
					propertyObservableValue);
		}
		return propertyObservableValue;
	}

	@Override
	public PropertyMetadataAccessStrategy getMetadataAccessStrategy() {
		return propertyMetadataAccessStrategy;
	}
}
