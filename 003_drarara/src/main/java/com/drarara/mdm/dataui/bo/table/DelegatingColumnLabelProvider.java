/*
 * Each of the six getters passes the element unchanged to the wrapped provider and returns its
 * answer. Disposing the wrapper first disposes the wrapped provider and then the wrapper's own
 * inherited state.
 */
package com.drarara.mdm.dataui.bo.table;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Column label provider that asks another for everything, so that a subclass can change one aspect
 * of it, such as the background.
 */
public class DelegatingColumnLabelProvider extends ColumnLabelProvider {

    private final ColumnLabelProvider delegate;

    /**
     * The wrapped provider is disposed together with this wrapper, so it should not serve another
     * column that outlives it.
     */
    public DelegatingColumnLabelProvider(final ColumnLabelProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getText(final Object element) {
        return delegate.getText(element);
    }

    @Override
    public Image getImage(final Object element) {
        return delegate.getImage(element);
    }

    @Override
    public Color getBackground(final Object element) {
        return delegate.getBackground(element);
    }

    @Override
    public Color getForeground(final Object element) {
        return delegate.getForeground(element);
    }

    @Override
    public Font getFont(final Object element) {
        return delegate.getFont(element);
    }

    @Override
    public String getToolTipText(final Object element) {
        return delegate.getToolTipText(element);
    }

    @Override
    public void dispose() {
        delegate.dispose();
        // Then the inherited disposal, for the wrapper itself.
        super.dispose();
    }

}
