package com.drarara.platform.setup.pulse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PulseServiceImplTest {

	@Test
	void isNotLicensedWithoutAValidKey() {
		final PulseServiceImpl service = new PulseServiceImpl();

		assertFalse(service.isPulseLicenseEnabled());
		assertFalse(service.isPulseConfigurationCreated());
		assertNull(service.getManagedInterface());
		assertEquals(PulseLoadException.Reason.LICENSE_NOT_ENABLED, assertThrows(PulseLoadException.class, service::submitLoad).getReason());
		assertThrows(IllegalStateException.class, () -> service.createPulseWarehouse(null, false));
	}
}
