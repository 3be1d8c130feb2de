package com.drarara.semql.variableprovider.ui;

import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.Secret;
import com.drarara.platform.secrets.SecretContext;
import com.drarara.semql.variableprovider.VariableProviderSecretContextFactory;
import com.drarara.ui.commons.util.secrets.SecretFieldFactory;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Factory to create fields accepting {@link Secret}s
 */
public class VariableProviderSecretFieldFactory {


	/**
	 * A field that can accept Secrets
	 */
	public static class SecretField {

		/**
		 * Adapter that exposes only the observable value and the control of the UI commons field.
		 */
		private final com.drarara.ui.commons.util.secrets.SecretField wrappedField;

		SecretField(final com.drarara.ui.commons.util.secrets.SecretField wrappedField) {
			this.wrappedField = wrappedField;
		}

		public IObservableValue<Secret> getObservableValue() {
			return this.wrappedField.getObservableValue();
		}

		public Control getControl() {
			return this.wrappedField.getControl();
		}

	}

	/**
	 * A field that can accept MaybeSecrets
	 */
	public static class MaybeSecretField {

		private final com.drarara.ui.commons.util.secrets.MaybeSecretField wrappedField;

		MaybeSecretField(final com.drarara.ui.commons.util.secrets.MaybeSecretField wrappedField) {
			this.wrappedField = wrappedField;
		}

		public IObservableValue<MaybeSecret> getObservableValue() {
			return this.wrappedField.getObservableValue();
		}

		public Control getControl() {
			return this.wrappedField.getControl();
		}

	}

	private final SecretFieldFactory secretFieldFactory;
	private final SecretContext secretContext;

	/**
	 * Constructor
	 */
	public VariableProviderSecretFieldFactory(final SecretFieldFactory secretFieldFactory, final String pluginId) {
		// Every field made by this factory shares one secret context scoped to pluginId.
		this.secretFieldFactory = secretFieldFactory;
		this.secretContext = VariableProviderSecretContextFactory.getSecretContext(pluginId);
	}

	/**
	 * Creates a {@link SecretField}.
	 *
	 * @param composite Parent control
	 * @param propertyLabel label for a specific usage context (typically a property)
	 *
	 * @return An instance of {@link SecretField}
	 */
	public SecretField createSecretField(final Composite composite, final String propertyLabel) {
		// The boolean flag is always true for the fields created here.
		return new SecretField(this.secretFieldFactory.createSecretField(composite, this.secretContext, true, propertyLabel));
	}

	/**
	 * Creates a {@link MaybeSecretField}.
	 *
	 * @param parent Parent control
	 * @param propertyLabel label for a specific usage context (typically a property)
	 *
	 * @return An instance of {@link MaybeSecretField}
	 */
	public MaybeSecretField createMaybeSecretField(final Composite parent, final String propertyLabel) {
		// A maybe-secret field holds a plain value or a secret reference; it uses the same context
		// and flag as above.
		return new MaybeSecretField(this.secretFieldFactory.createMaybeSecretField(parent, this.secretContext, true, propertyLabel));
	}

}
