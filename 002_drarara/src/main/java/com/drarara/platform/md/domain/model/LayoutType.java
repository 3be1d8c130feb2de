package com.drarara.platform.md.domain.model;

/**
 * The layouts of a form view: sections one after another (FLOW) or placed on a grid (GRID).
 */
public enum LayoutType {

	FLOW, GRID
}
