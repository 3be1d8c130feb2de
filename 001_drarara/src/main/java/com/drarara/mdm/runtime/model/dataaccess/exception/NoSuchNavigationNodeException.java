/*
 * Reports that a view has no navigation node with the requested name, by passing the view, the
 * INavigationNode type and that name to the shared no-such-element base.
 */
package com.drarara.mdm.runtime.model.dataaccess.exception;

import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.exception.AbstractNoSuchElementException;

/**
 * Signals a missing VIEW {@link INavigationNode} exception.
 */
public class NoSuchNavigationNodeException extends AbstractNoSuchElementException {
    public NoSuchNavigationNodeException(IView view, String navigationNodeName) {
        super(view, INavigationNode.class, navigationNodeName);
    }
}
