package com.drarara.platform.md.domain.model;

/**
 * The ways a collection shows records: as a table, as a list of display cards, or as a grid of
 * tiles.
 */
public enum CollectionDisplayType {

	TABLE, LIST, GRID
}
