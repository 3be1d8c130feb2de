/*
 * Binds properties to a MassUpdateDataRows and passes each read and write to it, keyed by the
 * descriptor's select-expression string. When the backing object reports the
 * MassUpdateDataRows.MANY_VALUES marker for an expression, getPropertyValue returns null instead.
 * Several accessors are widened to public so outside code can also reach the descriptor and the
 * original value. The class also defines a typed placeholder constant per value type, with empty
 * long-text and long-binary stubs.
 */
package com.drarara.mdm.dataui.bo.binding;

import com.drarara.mdm.dataui.bo.ExpressionDescriptor;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.platform.runtime.activity.dataentry.MassUpdateDataRows;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.eclipse.core.databinding.observable.value.WritableValue;

public class MassUpdateDataRowsPropertyAccessStrategy extends ExpressionDescriptorPropertyAccessStrategy {

	/**
	 * new String() creates a distinct instance, so an identity comparison can tell it apart from
	 * any other string with the same content.
	 */
	public static final String MANY_VALUE_STRING = new String();
	/**
	 * A fresh random UUID is generated each time the class is loaded.
	 */
	public static final UUID MANY_VALUE_UUID = UUID.randomUUID();
	public static final Boolean MANY_VALUE_BOOLEAN = Boolean.FALSE;
	public static final BigDecimal MANY_VALUE_BIG_DECIMAL = BigDecimal.ZERO;
	public static final Integer MANY_VALUE_INTEGER = 0;
	public static final Short MANY_VALUE_SHORT = (short) 0;
	public static final Long MANY_VALUE_LONG = 0l;
	public static final Date MANY_VALUE_DATE = new Date(0l);
	public static final Timestamp MANY_VALUE_TIMESTAMP = new Timestamp(0l);
	public static final ILongText MANY_VALUE_LONG_TEXT = new LongTextStub();
	public static final ILongBinary MANY_VALUE_LONG_BINARY = new LongBinaryStub();

	private static final Map<Class<?>, Object> MANY_VALUES = new HashMap<Class<?>, Object>();

	static {
		// Basic types
		MANY_VALUES.put(String.class, MANY_VALUE_STRING);
		MANY_VALUES.put(UUID.class, MANY_VALUE_UUID);
		MANY_VALUES.put(Boolean.class, MANY_VALUE_BOOLEAN);
		MANY_VALUES.put(BigDecimal.class, MANY_VALUE_BIG_DECIMAL);
		MANY_VALUES.put(Integer.class, MANY_VALUE_INTEGER);
		MANY_VALUES.put(Short.class, MANY_VALUE_SHORT);
		MANY_VALUES.put(Long.class, MANY_VALUE_LONG);
		MANY_VALUES.put(Date.class, MANY_VALUE_DATE);
		MANY_VALUES.put(Timestamp.class, MANY_VALUE_TIMESTAMP);
		MANY_VALUES.put(ILongBinary.class, MANY_VALUE_LONG_BINARY);
		MANY_VALUES.put(ILongText.class, MANY_VALUE_LONG_TEXT);
		// Special ones
		MANY_VALUES.put(Object.class, MassUpdateDataRows.MANY_VALUES);
	}

	public MassUpdateDataRowsPropertyAccessStrategy(Set<ExpressionDescriptor> expressions, MassUpdateDataRows backingObject) {
		super(expressions, new WritableValue(backingObject, MassUpdateDataRows.class));
	}

	@Override
	public MassUpdateDataRows getBackingObject() {
		return (MassUpdateDataRows) super.getBackingObject();
	}

	/**
	 * Retrieved the property value for given expression name.
	 *
	 * @param propertyName the expression name
	 */
	@Override
	public Object getPropertyValue(String propertyName) {
		// The descriptor lookup throws for unknown names. The marker is compared by identity, so
		// only that exact object becomes null; any other value, even an equal-looking one, passes
		// through unchanged.
		final Object value = getBackingObject().getValue(getExpressionDescriptor(propertyName).getSelectExpressionAsString());
		if (value == MassUpdateDataRows.MANY_VALUES) {
			return null;
		} else {
			return value;
		}
	}

	/**
	 * Sets the property value for given expression name.
	 *
	 * @param propertyName the expression name
	 */
	@Override
	public void setPropertyValue(String propertyName, Object propertyValue) {
		// The only check before writing is the name lookup; the value is written as given.
		getBackingObject().setValue(getExpressionDescriptor(propertyName).getSelectExpressionAsString(), propertyValue);
	}

	/**
	 * Overridden only to make the lookup public; the behaviour is the inherited one.
	 */
	@Override
	public ExpressionDescriptor getExpressionDescriptor(String propertyName) throws IllegalArgumentException {
		return super.getExpressionDescriptor(propertyName);
	}

	/**
	 * Reads the original value that MassUpdateDataRows keeps for the same key. Unlike
	 * getPropertyValue, this does not map the marker to null.
	 */
	public Object getOriginalValue(String propertyName) {
		return getBackingObject().getOriginalValue(getExpressionDescriptor(propertyName).getSelectExpressionAsString());
	}

	/**
	 * Stub implementation of {@link ILongText} for many values.
	 */
	private static final class LongTextStub implements ILongText {

		/**
		 * Every method of this stub returns empty content or a zero length, so it reads as a text
		 * with no characters.
		 */
		@Override
		public String getSubString(int length) {
			return "";
		}

		@Override
		public String getAsString() {
			return "";
		}

		public Reader getCharacterStream() {
			return new StringReader("");
		}

		@Override
		public long length() {
			return 0;
		}

		public int getLoadedLength() {
			return 0;
		}

	}

	/**
	 * Stub implementation of {@link ILongBinary} for many values.
	 */
	private static final class LongBinaryStub implements ILongBinary {

		/**
		 * Every method of this stub returns empty content or a zero length, so it reads as a
		 * binary value of no bytes.
		 */
		@Override
		public long length() {
			return 0;
		}

		public byte[] getBytes() {
			return new byte[0];
		}

		@Override
		public InputStream getBinaryStream() {
			return new ByteArrayInputStream(new byte[0]);
		}

		public int getLoadedLength() {
			return 0;
		}

	}

}
