package com.drarara.platform.md.domain.model;

/**
 * How a container lays out its children: side by side (ROW) or one below the other (COLUMN).
 */
public enum LayoutDirection {

	ROW, COLUMN
}
