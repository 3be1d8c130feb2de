/*
 * Starts browser downloads from a RAP UI by pointing a hidden Browser widget at the download
 * service handler URL, optionally with a Link that calls download() when selected. The widget id
 * comes from this object's hash code. It is the key shared by setDownloadCallback, the generated
 * URL and the cleanup on dispose. A callback must therefore be registered before download(), or
 * the handler finds nothing and sends an empty response. The Link methods do nothing when no link
 * was requested.
 */
package com.drarara.ui.commons.util.download;

import com.drarara.commons.util.lang.Assert;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class Download {

    private Browser browser;
    private Link link;

    public Download(Composite parent, boolean displayLink) {
        this.browser = new Browser(parent, SWT.NONE);
        this.browser.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent event) {
                // Removes the callback from the session mapper when the browser is disposed,
                // including when its parent is disposed without dispose() being called here.
                handleDispose();
            }
        });
        this.browser.setVisible(false);
        // Excluded from the grid layout so the invisible browser takes no space in the parent.
        GridDataFactory.fillDefaults().exclude(true).applyTo(this.browser);
        if (displayLink) {
            this.link = new Link(parent, SWT.NONE);
            this.link.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {

                    download();
                }
            });
        }

    }

    public Link getLink() {
        // Fails when the object was built with displayLink false, since no link exists then.
        Assert.assertArgumentCondition(this.link != null);
        return this.link;
    }

    public void dispose() {
        handleDispose();
        // Disposing the browser fires the dispose listener, which removes the id a second time.
        // Removing a missing key from the map has no effect.
        this.browser.dispose();
        if (this.link != null) {
            this.link.dispose();
        }
    }

    public void setVisible(boolean visible) {
        if (this.link != null) {
            this.link.setVisible(visible);
        }
    }

    public void setLayoutData(Object layoutData) {
        if (this.link != null) {
            this.link.setLayoutData(layoutData);
        }
    }

    /**
     * Enables or disables the link, so the download cannot be started while disabled.
     */
    public void setEnabled(boolean enabled) {
        if (this.link != null) {
            this.link.setEnabled(enabled);
        }
    }

    public void setText(String text) {
        // Utilise la syntaxe HTML du widget
        if (this.link != null) {
            // Wrapping the whole text in one anchor makes the entire label the clickable part of
            // the Link.
            this.link.setText("<a>" + text + "</a>");//$NON-NLS-1$//$NON-NLS-2$
        }
    }

    public void setDownloadCallback(DownloadCallback callback) {
        // Registering again replaces the earlier callback for this widget id.
        DownloadServiceHandler.getMapper().add(getWidgetId(), callback);
    }

    public DownloadCallback getDownloadCallback() {
        return DownloadServiceHandler.getMapper().get(getWidgetId());
    }

    public void download() {
        this.browser.setUrl(getUrlToServiceHandler());
    }

    private String getWidgetId() {
        return String.valueOf(hashCode());
    }

    private String getUrlToServiceHandler() {
        return DownloadServiceHandler.getUrl(getWidgetId());
    }

    private void handleDispose() {
        DownloadServiceHandler.getMapper().remove(getWidgetId());
    }
}
