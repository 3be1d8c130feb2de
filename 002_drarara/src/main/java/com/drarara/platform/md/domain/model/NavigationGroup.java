package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A group of items chosen by the designer.
 */
public class NavigationGroup extends AbstractNavigationGroup {

	/**
	 * Creates a new NavigationGroup in the given object manager, or rebuilds a loaded one.
	 */
	public NavigationGroup(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp
	public boolean isLabelVisible() {
		// An unset value reads as false.
		return Boolean.TRUE.equals(get("labelVisible"));
	}

	public void setLabelVisible(final boolean pLabelVisible) {
		set("labelVisible", pLabelVisible);
	}

	@MdaProp
	public boolean isDividerVisible() {
		return Boolean.TRUE.equals(get("dividerVisible"));
	}

	public void setDividerVisible(final boolean pDividerVisible) {
		set("dividerVisible", pDividerVisible);
	}

	@MdaProp
	public boolean isAutoCalc() {
		// An unset value reads as false, so a new group does not derive its label.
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
		// The name is stored first, then the label follows it only while autoCalc is on. Turning
		// autoCalc on later does not recompute the label.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	/**
	 * @return the navigation items whose navigationGroup is this NavigationGroup, by position
	 */
	public List<NavigationItem> getNavigationItems() {
		// The sort works on a copy of the reference list. An item with no stored position reads as
		// 0 and sorts with the first ones.
		final List<NavigationItem> result = new ArrayList<>(this.<NavigationItem> getRefList("navigationItems"));
		result.sort(Comparator.comparing(NavigationItem::getPosition, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	/**
	 * Creates a NavigationItem owned by this NavigationGroup.
	 */
	public NavigationItem addNavigationItem() {
		final NavigationItem newNavigationItem = new NavigationItem(getObjMgr());
		newNavigationItem.setNavigationGroup(this);
		return newNavigationItem;
	}

	/**
	 * Removes the given NavigationItem, and the objects it owns, from the model (nothing for null).
	 */
	public void removeNavigationItem(final NavigationItem pNavigationItem) {
		// A null argument does nothing.
		if (pNavigationItem != null) {
			pNavigationItem.remove();
		}
	}

	/**
	 * @return the position after the last item of the group
	 */
	public int computeNextPosition() {
		// An empty group gives 0. For positions 0 and 3 the result is 4, one past the largest, not
		// one past the count.
		int next = 0;
		for (final NavigationItem item : getNavigationItems()) {
			next = Math.max(next, item.getPosition() + 1);
		}
		return next;
	}
}
