/*
 * Describes one transition to a target node: localized singular and plural labels, a description,
 * an optional filter condition and, unless it is a root transition, a source node and a
 * data-access navigation node. The constructor used decides the kind. The shorter one leaves
 * source and navigation null, and that null source is what isRootTransition tests; the getters for
 * those two fields throw IllegalStateException on a root transition. Label and description lookups
 * go through LocaleFallbackUtil over the wrapped locale maps. isNavigationAuthorized combines read
 * permission on the target view, navigation permission for non-root transitions and the filter
 * condition's own check.
 */
package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.i18n.LocaleFallbackUtil;
import com.drarara.commons.util.i18n.LocaleFallbackUtil.LocalizedStringMapSource;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public final class TransitionDescriptor implements Serializable {

	private final String name;

	private final LocalizedStringMapSource singularLabels;

	private final LocalizedStringMapSource pluralLabels;

	private final LocalizedStringMapSource descriptions;

	private final NodeDescriptor sourceNodeDescriptor;

	private final NodeDescriptor targetNodeDescriptor;

	private final INavigationNode dataAccessNavigationNode;

	private final ConditionDescriptor filterCondition;

	/**
	 * Builds a root transition. No source node or navigation node is taken, and filterCondition
	 * may be null here as in the other constructor.
	 */
	public TransitionDescriptor(String name, Map<Locale, String> singularLabels, Map<Locale, String> pluralLabels,
			Map<Locale, String> descriptions, NodeDescriptor targetNodeDescriptor, ConditionDescriptor filterCondition) {
		Assert.assertArgumentNotNull(name, "name");
		// source node and data access navigation not expected for root transitions
		Assert.assertArgumentNotNull(pluralLabels, "pluralLabels");
		Assert.assertArgumentNotNull(descriptions, "descriptions");
		Assert.assertArgumentNotNull(targetNodeDescriptor, "targetNodeDescriptor");

		this.name = name;
		// Each locale map is wrapped in a LocalizedStringMapSource so that getters can hand it to
		// LocaleFallbackUtil for lookup with locale fallback.
		this.singularLabels = new LocalizedStringMapSource(singularLabels);
		this.pluralLabels = new LocalizedStringMapSource(pluralLabels);
		this.descriptions = new LocalizedStringMapSource(descriptions);
		this.targetNodeDescriptor = targetNodeDescriptor;
		this.filterCondition = filterCondition;

		// root transitions
		this.dataAccessNavigationNode = null;
		// These null fields mark the instance as root; the other constructor asserts both
		// non-null, so each instance is clearly one kind or the other.
		this.sourceNodeDescriptor = null;
	}

	/**
	 * Builds a non-root transition. Source node and navigation node are both required, so
	 * isRootTransition is false for every instance built here.
	 */
	public TransitionDescriptor(String name, Map<Locale, String> singularLabels, Map<Locale, String> pluralLabels,
			Map<Locale, String> descriptions, NodeDescriptor sourceNodeDescriptor, NodeDescriptor targetNodeDescriptor,
			INavigationNode dataAccessNavigationNode, ConditionDescriptor filterCondition) {
		Assert.assertArgumentNotNull(name, "name");
		Assert.assertArgumentNotNull(pluralLabels, "pluralLabels");
		Assert.assertArgumentNotNull(descriptions, "descriptions");
		Assert.assertArgumentNotNull(sourceNodeDescriptor, "sourceNodeDescriptor");
		Assert.assertArgumentNotNull(targetNodeDescriptor, "targetNodeDescriptor");
		Assert.assertArgumentNotNull(dataAccessNavigationNode, "dataAccessNavigationNode");

		this.name = name;
		this.singularLabels = new LocalizedStringMapSource(singularLabels);
		this.pluralLabels = new LocalizedStringMapSource(pluralLabels);
		this.descriptions = new LocalizedStringMapSource(descriptions);
		this.sourceNodeDescriptor = sourceNodeDescriptor;
		this.targetNodeDescriptor = targetNodeDescriptor;
		this.dataAccessNavigationNode = dataAccessNavigationNode;
		this.filterCondition = filterCondition;
	}

	public String getName() {
		return this.name;
	}

	public String getTargetSingularLabel(Locale locale) {
		// Which string comes back for a locale that is absent from the map is decided by
		// LocaleFallbackUtil's fallback, not by this class.
		return LocaleFallbackUtil.getLocalizedStringWithFallback(locale, this.singularLabels);
	}

	public String getTargetPluralLabel(Locale locale) {
		return LocaleFallbackUtil.getLocalizedStringWithFallback(locale, this.pluralLabels);
	}

	public String getDescription(Locale locale) {
		return LocaleFallbackUtil.getLocalizedStringWithFallback(locale, this.descriptions);
	}

	/**
	 * Throws instead of returning null, so callers must test isRootTransition first.
	 */
	public NodeDescriptor getSourceNodeDescriptor() {
		if (isRootTransition()) {
			throw new IllegalStateException("root transition does not define any source node descriptor");
		}
		return this.sourceNodeDescriptor;
	}

	public NodeDescriptor getTargetNodeDescriptor() {
		return this.targetNodeDescriptor;
	}

	public INavigationNode getDataAccessNavigationNode() {
		if (isRootTransition()) {
			throw new IllegalStateException("root transition does not define any data access navigation");
		}
		return this.dataAccessNavigationNode;
	}

	public String getFilterExpression() {
		return this.filterCondition.getConditionAsString();
	}

	public ConditionDescriptor getFilterCondition() {
		return this.filterCondition;
	}

	/**
	 * Root transitions hold a null navigation node and instanceof is false for null, so they are
	 * never lineage transitions.
	 */
	public boolean isLineageTransition() {
		return this.dataAccessNavigationNode instanceof ILineageNode;
	}

	@Override
	public String toString() {
		return this.name;
	}

	/**
	 * Only the root constructor leaves the source null, so this is true exactly for instances
	 * built that way.
	 */
	public boolean isRootTransition() {
		return this.sourceNodeDescriptor == null;
	}

	/**
	 * Checks run in order and stop at the first denial. For example, a non-root transition whose
	 * target view is readable but whose navigation node is refused returns false without
	 * consulting the filter. Root transitions skip the navigation check, since
	 * getDataAccessNavigationNode would throw for them.
	 */
	public boolean isNavigationAuthorized(IDataAccessModelSecurityProvider secuProvider) {
		if (!secuProvider.isReadAuthorized(getTargetNodeDescriptor().getDataAccessView())) {
			return false;
		}
		if (!isRootTransition() && !secuProvider.isNavigationAuthorized(getDataAccessNavigationNode())) {
			return false;
		}
		if (getFilterCondition() != null && !getFilterCondition().isAuthorized(secuProvider)) {
			return false;
		}
		return true;
	}

}
