/*
 * Gives access to the converter and validator that UpdateValueStrategy would choose by default for
 * a pair of types. A private subclass overrides the strategy's protected factory methods as
 * public, so the static helpers can call them. Each call builds a new strategy, so calls share no
 * state.
 */
package com.drarara.ui.commons.util.databinding;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.validation.IValidator;

/**
 * Helper that allows to access default classes to create a validator and a
 * converter.
 */
public class UpdateStrategyDefaultsHelper {
	/**
	 * The overrides only widen access. Both still delegate to the superclass, so the defaults stay
	 * unchanged.
	 */
	private static class UpdateStrategyForDefaults extends UpdateValueStrategy {
		@Override
		public IConverter createConverter(Object pFromType, Object pToType) {
			return super.createConverter(pFromType, pToType);
		}

		@Override
		public IValidator createValidator(Object pFromType, Object pToType) {
			return super.createValidator(pFromType, pToType);
		}
	}

	public static IConverter createDefaultConverter(Object pFromType, Object pToType) {
		// A throwaway strategy is built on each call, so repeated calls keep no cache between
		// them.
		UpdateStrategyForDefaults strategy = new UpdateStrategyForDefaults();
		return strategy.createConverter(pFromType, pToType);
	}

	public static IValidator createDefaultValidator(Object pFromType, Object pToType) {
		UpdateStrategyForDefaults strategy = new UpdateStrategyForDefaults();
		return strategy.createValidator(pFromType, pToType);
	}
}
