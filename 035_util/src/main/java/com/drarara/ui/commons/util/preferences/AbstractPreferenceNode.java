/*
 * Holds a preference tree node's children in a map keyed by each child's id and creates its page
 * only when createPage calls the subclass's doCreatePage; getPage returns null before that and
 * again after disposeResources.
 */
package com.drarara.ui.commons.util.preferences;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractPreferenceNode implements IPreferenceNode {

	private Map<String, IPreferenceNode> subNode = new HashMap<String, IPreferenceNode>();

	private IPreferencePage mPage;

	@Override
	public void add(final IPreferenceNode pNode) {
		// Adding a child whose id is already present replaces the earlier child.
		this.subNode.put(pNode.getId(), pNode);
	}

	@Override
	public void createPage() {
		mPage = doCreatePage();
	}

	@Override
	public void disposeResources() {
		if (mPage != null) {
			mPage.dispose();
			mPage = null;
		}
	}

	@Override
	public IPreferenceNode findSubNode(final String pId) {
		return subNode.get(pId);
	}

	@Override
	public Image getLabelImage() {
		return null;
	}

	@Override
	public IPreferencePage getPage() {
		return mPage;
	}

	@Override
	public IPreferenceNode[] getSubNodes() {
		// The order follows the HashMap, not the order of the add calls.
		return subNode.values().toArray(new IPreferenceNode[subNode.size()]);
	}

	@Override
	public IPreferenceNode remove(final String pId) {
		return subNode.remove(pId);
	}

	@Override
	public boolean remove(final IPreferenceNode pNode) {
		if (subNode.remove(pNode.getId()) != null) {
			return true;
		}
		return false;
	}

	@Override
	public String getLabelText() {
		// The label shown is the node's id.
		return getId();
	}

	protected abstract IPreferencePage doCreatePage();
}
