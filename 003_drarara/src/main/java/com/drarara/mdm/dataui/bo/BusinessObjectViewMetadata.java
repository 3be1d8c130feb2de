package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A {@link BusinessObjectViewMetadata} is the metadata of a
 * {@link BusinessObjectView} providing everything describing the business
 * object view (its {@link NodeDescriptor}s and its {@link TransitionDescriptor}
 * s) to be usable for data binding, that is including {@link ExpressionId}s.
 */
public final class BusinessObjectViewMetadata implements Serializable {

    private final BusinessObjectViewDescriptor businessObjectDescriptor;
    private final TransitionDescriptor rootTransitionDescriptor;
    private final Map<NodeDescriptor, List<TransitionDescriptor>> transitionsMap;
    private final Set<NodeDescriptor> nodeDescriptors;
    private final OnOpenBehavior onOpenDisplay;
    private final boolean useSearchOnOpen;
    private final String requiredRoleName;

    /**
     * Creates a new {@link BusinessObjectViewMetadata} instance.
     * 
     * @param businessObjectDescriptor
     *        The business object view descriptor
     * @param onOpenDisplay
     *        the on open display enum behavior
     * @param useSearchOnOpen
     *        the on open search filter
     * @param rootTransitionDescriptor
     *        The root transition descriptor
     * @param transitionsMap
     *        The mapping of transitions for each node.
     * @param requiredRoleName
     *        The role required to browse
     */
    public BusinessObjectViewMetadata(
            BusinessObjectViewDescriptor businessObjectDescriptor,
            OnOpenBehavior onOpenDisplay, boolean useSearchOnOpen,
            TransitionDescriptor rootTransitionDescriptor,
            Map<NodeDescriptor, List<TransitionDescriptor>> transitionsMap,
            String requiredRoleName) {
        Assert.assertArgumentNotNull(businessObjectDescriptor,
                "businessObjectDescriptor");
        Assert.assertArgumentNotNull(onOpenDisplay, "onOpenDisplay");
        Assert.assertArgumentNotNull(transitionsMap, "transitionsMap");
        Assert.assertArgumentNotNull(rootTransitionDescriptor,
                "rootTransitionDescriptor");
        this.businessObjectDescriptor = businessObjectDescriptor;
        this.rootTransitionDescriptor = rootTransitionDescriptor;
        // Validation walks the graph from the root target node; the nodes it reaches become the
        // node set returned by getNodeDescriptors.
        this.nodeDescriptors = assertTransitionsValid(
                rootTransitionDescriptor, transitionsMap);
        // copy the map structure so that later changes by the client code do
        // not affect the metadata
        this.transitionsMap = immutableDefensiveCopy(transitionsMap);
        this.onOpenDisplay = onOpenDisplay;
        this.useSearchOnOpen = useSearchOnOpen;
        this.requiredRoleName = requiredRoleName;
    }

    /**
     * Every key of the map must be reachable from the root target; for example, keys A and B with
     * only A reached make the constructor throw.
     */
    private static Set<NodeDescriptor> assertTransitionsValid(
            TransitionDescriptor rootTransitionDescriptor,
            Map<NodeDescriptor, List<TransitionDescriptor>> transitions) {
        Set<NodeDescriptor> reachedNodes = new HashSet<NodeDescriptor>();
        validateTransitions(transitions,
                rootTransitionDescriptor.getTargetNodeDescriptor(),
                reachedNodes);
        Set<NodeDescriptor> unreachableNodes = SetUtil.minus(
                transitions.keySet(), reachedNodes);
        if (!unreachableNodes.isEmpty()) {
            throw new IllegalArgumentException(
                    "transitionsMap define transitions for unreachable nodeDescriptors: "
                            + unreachableNodes);
        }
        return reachedNodes;
    }

    private static void validateTransitions(
            Map<NodeDescriptor, List<TransitionDescriptor>> transitionsMap,
            NodeDescriptor currentNode, Set<NodeDescriptor> reachedNodes) {
        // The reached set stops the recursion on cycles and on nodes shared by several
        // transitions.
        if (reachedNodes.contains(currentNode)) {
            // loop in the model (or node already reached)
            return;
        }

        reachedNodes.add(currentNode);
        List<TransitionDescriptor> transList = transitionsMap.get(currentNode);
        // A reached node with no list in the map fails, so leaf nodes need an empty list rather
        // than no entry.
        Assert.assertArgumentCondition(
                transList != null,
                "transitionsMap must contain not null transition nodes list for node "
                        + currentNode);
        for (TransitionDescriptor transitionDescriptor : transList) {
            // Each transition must start from the node it is filed under in the map.
            Assert.assertArgumentCondition(
                    transitionDescriptor.getSourceNodeDescriptor().equals(
                            currentNode),
                    "transitionsDescriptor source node descriptor must match the map key. "
                            + currentNode
                            + " does not match "
                            + transitionDescriptor.getSourceNodeDescriptor()
                            + " for transition "
                            + transitionDescriptor);
            // Recursion depth grows with the longest path, so a very deep model could exhaust the
            // stack.
            validateTransitions(transitionsMap,
                    transitionDescriptor.getTargetNodeDescriptor(),
                    reachedNodes);
        }
    }

    private static Map<NodeDescriptor, List<TransitionDescriptor>> immutableDefensiveCopy(
            Map<NodeDescriptor, List<TransitionDescriptor>> transitions) {
        // Both the map and each list are copied and made unmodifiable, so neither caller edits nor
        // getter results can change the metadata.
        Map<NodeDescriptor, List<TransitionDescriptor>> defensiveCopy = new HashMap<NodeDescriptor, List<TransitionDescriptor>>();
        for (Map.Entry<NodeDescriptor, List<TransitionDescriptor>> entry : transitions
                .entrySet()) {
            defensiveCopy.put(entry.getKey(),
                    ListUtil.immutableCopy(entry.getValue()));
        }
        return Collections.unmodifiableMap(defensiveCopy);
    }

    /**
     * @return the businessObjectDescriptor
     */
    public BusinessObjectViewDescriptor getBusinessObjectDescriptor() {
        return businessObjectDescriptor;
    }

    /**
     * @return the rootTransitionDescriptor
     */
    public TransitionDescriptor getRootTransitionDescriptor() {
        return rootTransitionDescriptor;
    }

    /**
     * Returns a list of all the outgoing {@link TransitionDescriptor} of the
     * given {@link NodeDescriptor}.
     * 
     * @param sourceNodeDescriptor
     *        A {@link NodeDescriptor}
     * @return a list of all the outgoing {@link TransitionDescriptor}
     */
    public List<TransitionDescriptor> getOutgoingTransitionDescriptors(
            NodeDescriptor sourceNodeDescriptor) {
        // A null source stands for the entry point before any node, whose only outgoing transition
        // is the root one.
        if (sourceNodeDescriptor == null) {
            return Collections.singletonList(rootTransitionDescriptor);
        }
        // Returns null for a node that is not part of this view.
        return transitionsMap.get(sourceNodeDescriptor);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return businessObjectDescriptor.getId().toString();
    }

    public Collection<NodeDescriptor> getNodeDescriptors() {
        return nodeDescriptors;
    }

    public OnOpenBehavior getOnOpenDisplay() {
        return onOpenDisplay;
    }

    public boolean isUseSearchOnOpen() {
        return useSearchOnOpen;
    }

    public String getRequiredRoleName() {
        return requiredRoleName;
    }

    /**
     * The root transition must allow navigation first; a null role name then means no role is
     * required.
     */
    public boolean isReadAuthorized(
            IDataAccessModelSecurityProvider dataAccessSecurityProvider) {
        if (!this.getRootTransitionDescriptor().isNavigationAuthorized(
                dataAccessSecurityProvider)) {
            return false;
        }
        if (getRequiredRoleName() == null) {
            return true;
        }
        return dataAccessSecurityProvider.getRoleNames().contains(
                getRequiredRoleName());
    }
}
