package com.drarara.platform.infra;

/**
 * Constants shared by the platform services.
 */
public interface IPlatformConstants {
}
