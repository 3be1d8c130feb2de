/*
 * Shows an image loaded from a URL in a resizable dialog. Read-only, the URL appears above the
 * image as a link built by the static helpers; editable, it appears in a text field whose reload
 * button copies the typed URL into mUrl and enables OK only for a non-blank URL. updateData
 * fetches the image through the JFace image registry and fills the link or text field, after which
 * createDialogArea sizes the dialog to the image. Callers read the result with getURL.
 */
package com.drarara.ui.commons.util.widgets.grid;

import com.drarara.commons.util.lang.EllipsisUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.internal.textsize.TextSizeUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageDetailDialog extends TrayDialog {

    private static final Logger sLogger = LoggerFactory.getLogger(ImageDetailDialog.class);
    /**
     * {0} is the link target and {1} its visible text; target _blank opens it in a new window or
     * tab.
     */
    private static String FORMAT = "<a href=\"{0}\" target=\"_blank\">{1}</a>"; 
    public static String getDownloadText(String pUrl) {
    	return formatLink(pUrl, pUrl);
    }
    public static String getDownloadText(String pUrl, int pLabelSize) {
    	// Same as the one-argument form, but the visible text is shortened by EllipsisUtil to
    	// pLabelSize while the href keeps the full URL.
    	return formatLink(pUrl, EllipsisUtil.ellipsisEnd(pUrl, pLabelSize));
    }

    /**
     * A URL that java.net.URL rejects is returned as escaped plain text rather than a link; both
     * parts are escaped before they go into the markup.
     */
    private static String formatLink(String pUrl, String pLabel) {
        try {
            new URL(pUrl);
        } catch (MalformedURLException e) {
            return escapeMarkup(pLabel);
        }
        return MessageFormat.format(FORMAT, escapeMarkup(pUrl), escapeMarkup(pLabel));
    }

    private static String escapeMarkup(String pText) {
        // A null input becomes the text "null". Each markup-significant character is replaced by
        // its entity, so a<b "c" becomes a&lt;b &quot;c&quot;.
        String text = String.valueOf(pText);
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    private boolean mEditable;
    private Label mWidget;
    /**
     * Changed only by the reload button in editable mode, so getURL returns the last reloaded URL,
     * not text typed since.
     */
    private String mUrl;
    private Label mDownload;
    private Locale mLocale;
    private Text mText;
    private String mTitle;

    public ImageDetailDialog(Shell pShell,  String pTitle, String pUrl, boolean pEditable) {
        super(pShell);
        mEditable = pEditable;
        mUrl = pUrl;
        mTitle = pTitle;
    }

    @Override
    protected void setShellStyle(int pNewShellStyle) {
        super.setShellStyle(pNewShellStyle | SWT.RESIZE | SWT.MAX);
    }

    @Override
    protected Control createDialogArea(Composite pParent) {
        mLocale = RWT.getLocale();
        // The cast assumes the parent's layout data is a GridData; the hints set on it below size
        // the dialog.
        GridData data = (GridData) pParent.getLayoutData();
        
        if (mTitle == null) {
            getShell().setText(Messages.getString("TextDetailDialog_Detail", mLocale));
        } else {
            getShell().setText(mTitle);
        }

        // Create a composite for this panel only
        Composite topContent = new Composite(pParent, SWT.NONE);
        topContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout topContentL = new GridLayout(1, false);
        topContentL.marginHeight = 5;
        topContentL.marginWidth = 5;
        topContent.setLayout(topContentL);

        if (mEditable) {
            Composite editCompo = new Composite(topContent, SWT.NONE);
            editCompo.setLayout(new GridLayout(2, false));
            editCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

            mText = new Text(editCompo, SWT.BORDER);
            mText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

            Button reload = new Button(editCompo, SWT.PUSH);
            reload.setImage(CommonIcons.REFRESH.getImage());
            reload.setLayoutData(new GridData());

            reload.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent pE) {
                    mUrl = mText.getText();
                    updateData();
                    getButton(IDialogConstants.OK_ID).setEnabled(StringUtils.hasText(mUrl));
                }
            });
        } else {
            mDownload = new Label(topContent, SWT.LEFT);
            mDownload.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            // Markup lets the label render the anchor produced by getDownloadText.
            mDownload.setData(RWT.MARKUP_ENABLED, Boolean.TRUE);
        }

        mWidget = new Label(topContent, SWT.NONE);
        GridData textGD = new GridData(SWT.FILL, SWT.FILL, true, true);
        mWidget.setLayoutData(textGD);

        // Must run after mText or mDownload and mWidget exist, since it writes to them.
        updateData();

        // Without an image the area defaults to 300 by 300; otherwise a 200 by 100 image with a
        // 16-pixel character height gives hints of 200 wide and 100 + 48 + 30 = 178 high.
        if (mWidget.getImage() == null) {
            data.widthHint = 300;
            data.heightHint = 300;
        } else {
            Image image = mWidget.getImage();
            data.widthHint = image.getBounds().width;
            data.heightHint = image.getBounds().height + (TextSizeUtil.getCharHeight(this.mWidget.getFont()) * 3) + 30;
        }

        return pParent;
    }

    private void updateData() {
        // A blank or null URL clears the text field or link, disables the link label, and sets the
        // image label's text to empty.
        if (StringUtils.hasText(this.mUrl)) {
            ImageRegistry registry = JFaceResources.getImageRegistry();
            // Images are cached in the JFace registry keyed by URL, so later loads of the same URL
            // reuse the image instead of fetching it again.
            Image data = registry.get(mUrl);
            if (data == null) {
                try {
                    data = ImageDescriptor.createFromURL(new URL(this.mUrl)).createImage();
                    registry.put(this.mUrl, data);
                } catch (MalformedURLException e) {
                    sLogger.warn("Wrong url", e);
                    // A malformed URL shows the missing-image placeholder, which is not cached, so
                    // each attempt logs and creates a new one.
                    data = ImageDescriptor.getMissingImageDescriptor().createImage();
                }
            }

            if (mEditable) {
                mText.setText(this.mUrl);
            } else {
                mDownload.setText(getDownloadText(this.mUrl));
            }

            mWidget.setImage(data);

        } else {
            if (mEditable) {
                mText.setText("");
            } else {
                mDownload.setText("");
                mDownload.setEnabled(false);
            }
            mWidget.setText("");
        }
    }

    public String getURL() {
        return this.mUrl;
    }

    @Override
    protected void createButtonsForButtonBar(Composite pParent) {
        // Editable dialogs start with OK disabled until a reload sets a non-blank URL and add
        // Cancel; read-only ones show OK alone.
        createButton(pParent, IDialogConstants.OK_ID,
                IDialogConstants.get().OK_LABEL, true).setEnabled(!mEditable);
        if (mEditable) {
            createButton(pParent, IDialogConstants.CANCEL_ID,
                    IDialogConstants.get().CANCEL_LABEL, false);
        }
    }

}
