/*
 * Fans each change of a menu or tool bar out to a list of contribution managers, so one code path
 * fills them all. Adding, inserting, removing, marking dirty and updating reach each manager in
 * the order given. Lookups read only the manager at index 0, while isDirty and isEmpty combine all
 * managers. The list is filled once at construction and is not changed afterwards.
 */
package com.drarara.ui.commons.mda.actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IContributionManagerOverrides;

/**
 * A contribution manager that contributes to several managers at once, such as the tool bar and the
 * menu of a page. Queries are answered by the first manager.
 */
public class ContributionManagerList implements IContributionManager {

	private static final long serialVersionUID = 1L;

	private final List<IContributionManager> mManagers;

	public ContributionManagerList(IContributionManager[] pManagers) {
		// Copies the array, so the caller may reuse it. The array order decides which manager
		// counts as first and the order in which each call reaches the managers.
		mManagers = new ArrayList<IContributionManager>(Arrays.asList(pManagers));
	}

	private IContributionManager first() {
		// With an empty list, every fan-out call does nothing, but this throws
		// IndexOutOfBoundsException, so find, getItems and getOverrides need at least one manager.
		return mManagers.get(0);
	}

	@Override
	public void add(IAction pAction) {
		mManagers.forEach(m -> m.add(pAction));
	}

	@Override
	public void add(IContributionItem pItem) {
		mManagers.forEach(m -> m.add(pItem));
	}

	@Override
	public void appendToGroup(String pGroupName, IAction pAction) {
		mManagers.forEach(m -> m.appendToGroup(pGroupName, pAction));
	}

	@Override
	public void appendToGroup(String pGroupName, IContributionItem pItem) {
		mManagers.forEach(m -> m.appendToGroup(pGroupName, pItem));
	}

	@Override
	public IContributionItem find(String pID) {
		return first().find(pID);
	}

	@Override
	public IContributionItem[] getItems() {
		return first().getItems();
	}

	@Override
	public IContributionManagerOverrides getOverrides() {
		return first().getOverrides();
	}

	@Override
	public void insertAfter(String pID, IAction pAction) {
		mManagers.forEach(m -> m.insertAfter(pID, pAction));
	}

	@Override
	public void insertAfter(String pID, IContributionItem pItem) {
		mManagers.forEach(m -> m.insertAfter(pID, pItem));
	}

	@Override
	public void insertBefore(String pID, IAction pAction) {
		mManagers.forEach(m -> m.insertBefore(pID, pAction));
	}

	@Override
	public void insertBefore(String pID, IContributionItem pItem) {
		mManagers.forEach(m -> m.insertBefore(pID, pItem));
	}

	/**
	 * @return true when one of the managers is dirty
	 */
	@Override
	public boolean isDirty() {
		return mManagers.stream().anyMatch(IContributionManager::isDirty);
	}

	/**
	 * @return true when every manager is empty
	 */
	@Override
	public boolean isEmpty() {
		// Also true when there are no managers, since allMatch holds on an empty stream, while
		// isDirty is then false.
		return mManagers.stream().allMatch(IContributionManager::isEmpty);
	}

	@Override
	public void markDirty() {
		mManagers.forEach(IContributionManager::markDirty);
	}

	@Override
	public void prependToGroup(String pGroupName, IAction pAction) {
		mManagers.forEach(m -> m.prependToGroup(pGroupName, pAction));
	}

	@Override
	public void prependToGroup(String pGroupName, IContributionItem pItem) {
		mManagers.forEach(m -> m.prependToGroup(pGroupName, pItem));
	}

	/**
	 * @return the item removed from the first manager
	 */
	@Override
	public IContributionItem remove(String pID) {
		// Every manager is asked, so the item leaves all of them, and the result is the first
		// non-null one. For example, if manager 0 returns null and manager 1 returns item B, B is
		// returned.
		IContributionItem removed = null;
		for (IContributionManager m : mManagers) {
			IContributionItem item = m.remove(pID);
			removed = removed == null ? item : removed;
		}
		return removed;
	}

	@Override
	public IContributionItem remove(IContributionItem pItem) {
		// Same rule as removal by ID: each manager removes pItem, and the first non-null result
		// wins.
		IContributionItem removed = null;
		for (IContributionManager m : mManagers) {
			IContributionItem item = m.remove(pItem);
			removed = removed == null ? item : removed;
		}
		return removed;
	}

	@Override
	public void removeAll() {
		mManagers.forEach(IContributionManager::removeAll);
	}

	@Override
	public void update(boolean pForce) {
		mManagers.forEach(m -> m.update(pForce));
	}
}
