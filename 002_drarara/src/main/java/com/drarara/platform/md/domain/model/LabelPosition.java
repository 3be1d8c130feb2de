package com.drarara.platform.md.domain.model;

/**
 * Where the label of a field is placed in a grid layout.
 */
public enum LabelPosition {

	LEFT, TOP, HIDDEN
}
