/*
 * Builds actions on SafeRunnableAction: every constructor chains to the four-argument one, which
 * hands text and style to the superclass and then sets id and image, with omitted text and image
 * passed as null and omitted style as IAction.AS_UNSPECIFIED.
 */
package com.drarara.ui.commons.util.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Runnable action using safe execution to avoid failures propagation.
 *
 */
public abstract class AbstractAction extends SafeRunnableAction {

    /**
     * The property whose change events tell that the action was enabled or disabled.
     */
    public static final String PROP_ENABLED = ENABLED;

    public AbstractAction(final String id) {
        this(id, null);
    }

    public AbstractAction(final String id, final String text) {
        this(id, text, null);
    }

    public AbstractAction(final String id, final String text,
            final ImageDescriptor image) {
        this(id, IAction.AS_UNSPECIFIED, text, image);
    }

    public AbstractAction(final String id, final int style) {
        this(id, style, null);
    }

    public AbstractAction(final String id, final int style, final String text) {
        this(id, style, text, null);
    }

    public AbstractAction(final String id, final int style,
            final String text, final ImageDescriptor image) {
        super(text, style);
        setId(id);
        setImageDescriptor(image);
    }

    @Override
    public String toString() {
        // String.valueOf turns a null id into the text "null", so printing an action without an id
        // does not throw.
        return String.valueOf(getId());
    }
}
