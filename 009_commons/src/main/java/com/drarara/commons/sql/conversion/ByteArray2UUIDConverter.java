package com.drarara.commons.sql.conversion;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * UUIDs stored as 16 bytes (RAW(16)): the most significant half first.
 */
public class ByteArray2UUIDConverter implements IDBConverter {

	@Override
	public Object convertFromDB(Object pDBValue, Class<?> pTargetType) {
		// A driver that gives a UUID itself has it passed through unchanged.
		if (pDBValue instanceof UUID) {
			return pDBValue;
		}
		// null gives null. Any other type than byte[] throws ClassCastException.
		return byteArray2UUID((byte[]) pDBValue);
	}

	@Override
	public Object convertToDB(Object pValue) {
		// Always gives bytes, whatever type the driver reads.
		return uuid2ByteArray((UUID) pValue);
	}

	/**
	 * @return the UUID of the 16 bytes pBytes, null for null
	 */
	public static UUID byteArray2UUID(byte[] pBytes) {
		if (pBytes == null) {
			return null;
		}
		// Checked before reading: fewer bytes would underflow the buffer, and more would be
		// dropped without error.
		if (pBytes.length != 16) {
			throw new IllegalArgumentException("A UUID is 16 bytes, not " + pBytes.length); //$NON-NLS-1$
		}
		ByteBuffer buffer = ByteBuffer.wrap(pBytes);
		// Big-endian: bytes 00 01 … 0F give 00010203-0405-0607-0809-0a0b0c0d0e0f.
		return new UUID(buffer.getLong(), buffer.getLong());
	}

	/**
	 * @return the 16 bytes of pUUID, null for null
	 */
	public static byte[] uuid2ByteArray(UUID pUUID) {
		if (pUUID == null) {
			return null;
		}
		return ByteBuffer.allocate(16).putLong(pUUID.getMostSignificantBits()).putLong(pUUID.getLeastSignificantBits()).array();
	}
}
