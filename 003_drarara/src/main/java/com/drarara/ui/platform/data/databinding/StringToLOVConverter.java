package com.drarara.ui.platform.data.databinding;

import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converts a code to the corresponding {@link ILovValue}. 
 */
public class StringToLOVConverter extends Converter {
	
	/**
	 * An invalid {@link ILovValue}. It only contains the code.
	 */
	public static final class InvalidOrNullLovValue implements ILovValue {
		
		private final String mCode;
		
		private InvalidOrNullLovValue(final String pCode){
			mCode=pCode;
		}

		public String getUniqueName() {
			return "";
		}

		/**
		 * @see com.drarara.mdm.runtime.model.logical.ILovValue#getLov()
		 */
		@Override
		public ILov getLov() {
			return null;
		}

		/**
		 * @see com.drarara.mdm.runtime.model.logical.ILovValue#getCode()
		 */
		@Override
		public String getCode() {
			return mCode;
		}
		
		
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((mCode == null) ? 0 : mCode.hashCode());
			return result;
		}

		/**
		 * Equality and hash rest on the code alone, so two invalid values with the same code are
		 * equal and NULL_LOV equals any instance built with a null code.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final InvalidOrNullLovValue other = (InvalidOrNullLovValue) obj;
			if (mCode == null) {
				if (other.mCode != null)
					return false;
			} else if (!mCode.equals(other.mCode))
				return false;
			return true;
		}

		public String getPrefixedUniqueName() {
			return "";
		}


	}

	/**
	 * The instance used to keep null.
	 */
	final public static ILovValue NULL_LOV = new InvalidOrNullLovValue(null);
	
	/**
	 * @return an invalid {@link ILovValue} in the converter context. May be used when 
	 * an invalid value must be referenced. The returned entity doesn't contain any information apart from it code value.
	 */
	public static ILovValue getInvalidLovValue(String pCode) {
		// Each call returns a new instance, but instances with the same code compare equal.
		return new InvalidOrNullLovValue(pCode);
	}

	private ILov mLov;
	
	
	/**
	 * Creates a new {@link StringToLOVConverter} instance that will convert to String values equals to the given <code>pLov</code> 
	 * {@link ILovValue#getCode()}.
	 */
	public StringToLOVConverter(final ILov pLov) {
		super(String.class,ILovValue.class);
		mLov=pLov;
	}

	/**
	 * @see org.eclipse.core.databinding.conversion.IConverter#convert(java.lang.Object)
	 */
	@Override
	public Object convert(final Object pFromObject) {
		// Null input maps to the shared NULL_LOV marker, so a binding never receives a null value
		// from this converter.
		if (pFromObject == null) {
			return NULL_LOV;
		}
		final String code = pFromObject.toString();
		// Matching is by exact, case-sensitive code over every value of the list; the first match
		// wins.
		for(final ILovValue val:mLov.getLovValues()) {
			if (val.getCode().equals(code)) {
				return val;
			}
		}

		if (code == null) {
			return NULL_LOV;
		} else {
			// A code missing from the list still yields a value carrying that code, so the entered
			// text is kept instead of being lost.
			return new InvalidOrNullLovValue(code);
		}		
	}
}
