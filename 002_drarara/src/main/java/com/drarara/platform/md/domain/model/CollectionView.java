/*
 * Holds the display settings of one collection of an entity's records, read and written by
 * property name through the base class's get, set and getRef, on the MTA_MD_COLLECTION table. An
 * owning Entity is set through setEntity. The view owns table columns: addTableColumn creates and
 * links one, getSortedTableColumns orders them by posInParent, and nextPos gives the slot after
 * the last. With autoCalc on, setName also rewrites the label, so autoCalc must be on before the
 * name is set.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A collection of records of an entity, shown as a table, a list or a grid of display cards.
 */
@MdaClass(table = "MTA_MD_COLLECTION")
public class CollectionView extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new CollectionView in the given object manager, or rebuilds a loaded one.
	 */
	public CollectionView(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	/**
	 * The property named default is stored in the column IS_DEFAULT rather than one derived from
	 * its name.
	 */
	@MdaProp(column = "IS_DEFAULT")
	public boolean isDefault() {
		// An unset flag reads as null, so it yields false here rather than failing on unboxing;
		// the other boolean getters work the same way.
		return Boolean.TRUE.equals(get("default"));
	}

	public void setDefault(final boolean pDefault) {
		set("default", pDefault);
	}

	@MdaProp
	public boolean isTableAllowed() {
		return Boolean.TRUE.equals(get("tableAllowed"));
	}

	public void setTableAllowed(final boolean pTableAllowed) {
		set("tableAllowed", pTableAllowed);
	}

	@MdaProp
	public boolean isListAllowed() {
		return Boolean.TRUE.equals(get("listAllowed"));
	}

	public void setListAllowed(final boolean pListAllowed) {
		set("listAllowed", pListAllowed);
	}

	@MdaProp
	public boolean isGridAllowed() {
		return Boolean.TRUE.equals(get("gridAllowed"));
	}

	public void setGridAllowed(final boolean pGridAllowed) {
		set("gridAllowed", pGridAllowed);
	}

	@MdaProp
	public int getTableRowLines() {
		final Integer value = (Integer) get("tableRowLines");
		// An unset value reads as 0, so a caller cannot tell "never set" from an explicit 0; the
		// list and grid line counts behave alike.
		return value == null ? 0 : value;
	}

	public void setTableRowLines(final int pTableRowLines) {
		set("tableRowLines", pTableRowLines);
	}

	@MdaProp
	public boolean isTableShowDisplayCard() {
		return Boolean.TRUE.equals(get("tableShowDisplayCard"));
	}

	public void setTableShowDisplayCard(final boolean pTableShowDisplayCard) {
		set("tableShowDisplayCard", pTableShowDisplayCard);
	}

	@MdaProp
	public String getTableDisplayCardColumnLabel() {
		return (String) get("tableDisplayCardColumnLabel");
	}

	public void setTableDisplayCardColumnLabel(final String pTableDisplayCardColumnLabel) {
		set("tableDisplayCardColumnLabel", pTableDisplayCardColumnLabel);
	}

	@MdaProp
	public int getListItemLines() {
		final Integer value = (Integer) get("listItemLines");
		return value == null ? 0 : value;
	}

	public void setListItemLines(final int pListItemLines) {
		set("listItemLines", pListItemLines);
	}

	@MdaProp
	public boolean isListShowDisplayCardAvatar() {
		return Boolean.TRUE.equals(get("listShowDisplayCardAvatar"));
	}

	public void setListShowDisplayCardAvatar(final boolean pListShowDisplayCardAvatar) {
		set("listShowDisplayCardAvatar", pListShowDisplayCardAvatar);
	}

	@MdaProp
	public boolean isListShowDivider() {
		return Boolean.TRUE.equals(get("listShowDivider"));
	}

	public void setListShowDivider(final boolean pListShowDivider) {
		set("listShowDivider", pListShowDivider);
	}

	@MdaProp
	public int getGridTileLines() {
		final Integer value = (Integer) get("gridTileLines");
		return value == null ? 0 : value;
	}

	public void setGridTileLines(final int pGridTileLines) {
		set("gridTileLines", pGridTileLines);
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// The flag is read after the name is stored and only at this point: turning autoCalc on
		// later does not recompute the label from an existing name.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "EntityHasCollections", type = RefType.OWNERSHIP_PROP, inverse = "collections")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	@MdaRef(name = "CollectionViewReferencesDisplayCard", type = RefType.NULLABLE_REF)
	public DisplayCard getDisplayCard() {
		return getRef("displayCard");
	}

	public void setDisplayCard(final DisplayCard pDisplayCard) {
		setRef("displayCard", pDisplayCard);
	}

	/**
	 * @return the objects of the model that displayCard may be set to
	 */
	public List<DisplayCard> getDisplayCardCandidates() {
		// With no work unit the result is an empty immutable list; otherwise it is whatever the
		// work unit returns for DisplayCard, with no narrowing to this view's entity done here.
		return getWorkUnit() == null ? Collections.<DisplayCard> emptyList() : getWorkUnit().getObjects(DisplayCard.class, null);
	}

	/**
	 * @return the table columns whose collectionView is this CollectionView, read-only
	 */
	public List<TableColumn> getTableColumns() {
		return getRefList("tableColumns");
	}

	/**
	 * Creates a TableColumn owned by this CollectionView.
	 */
	public TableColumn addTableColumn() {
		final TableColumn newTableColumn = new TableColumn(getObjMgr());
		// Linking sets the owner, which is what makes the column appear in getTableColumns; its
		// posInParent is left unset, and nextPos can supply one.
		newTableColumn.setCollectionView(this);
		return newTableColumn;
	}

	/**
	 * Removes the given TableColumn, and the objects it owns, from the model (nothing for null).
	 */
	public void removeTableColumn(final TableColumn pTableColumn) {
		if (pTableColumn != null) {
			// Removal cascades to what the column owns, and the column then drops out of this
			// view's getTableColumns.
			pTableColumn.remove();
		}
	}

	/**
	 * @return the columns in their order
	 */
	public List<TableColumn> getSortedTableColumns() {
		// A copy is sorted because getTableColumns is read-only; List.sort is stable, so columns
		// sharing a position keep their list order.
		final List<TableColumn> columns = new ArrayList<>(getTableColumns());
		columns.sort(Comparator.comparingInt(TableColumn::getPosInParent));
		return columns;
	}

	/**
	 * @return the position after the last column
	 */
	public int nextPos() {
		// Starting at 0 makes an empty view return 0, and any result stays at least 0.
		int next = 0;
		for (final TableColumn column : getTableColumns()) {
			// The result is one past the highest position, with no gaps filled: positions 0, 3 and
			// 1 give max(0+1, 3+1, 1+1) = 4.
			next = Math.max(next, column.getPosInParent() + 1);
		}
		return next;
	}
}
