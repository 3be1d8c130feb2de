/*
 * Shows an image attribute in a label and offers a read-only detail popup. doCreateFormWidget
 * builds the label and the row observable. Its listener turns each new value into an SWT Image:
 * ILongBinary values are decoded from their stream, and other values are treated as URL text and
 * loaded, with a placeholder image when the URL is malformed. The image is then resized to the
 * definition's width and height. doSetInput attaches the entity row. The popup picks a binary
 * dialog or an image URL dialog from the attribute's logical type. The viewer owns mImage and
 * disposes each replaced image and the last one.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.images.ImageUtil;
import com.drarara.ui.commons.util.widgets.grid.BinaryDetailDialog;
import com.drarara.ui.commons.util.widgets.grid.ImageDetailDialog;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Editor for image. Image is displayed or accessed thru a link depending the
 * nature of the attribute (binary or text).
 *
 *
 */
public class AttrImageViewer extends AbstractAttrPopupViewer {

    private Logger sLogger = LoggerFactory.getLogger(AttrImageViewer.class);

    private Label mWidget;
    /**
     * The image currently in the label, created by this viewer. It is null while the value is
     * null.
     */
    private Image mImage = null;
    private DataRowObservable mDataRowObservable;

    /**
     * Constructeur.
     *
     */
    protected AttrImageViewer(DataUIComponentContext pConfig, IComponentDefinitionAttribute pComponentDef,
            boolean pIndent) {
        super(pConfig, pComponentDef, pIndent);
    }

    @Override
    protected void textButtonSelected() {

        TrayDialog dlg;
        // BINARY attributes open the shared binary dialog for the current row, marked as an image.
        // Every other logical type opens a URL dialog built from the value.
        if (LogicalDataType.BINARY.equals(mComponentDef.getViewAttribute().getLogicalType())) {

            /*
             * Case of binary : a binary detail dialog
             */
            dlg = AttrBinaryViewer.createDialog(mComponentDef, mDataRowObservable.getCurrentDataRow(), getContext().getShell(), false);

            ((BinaryDetailDialog)dlg).setIsImage(true);
        }
        else {

            // Null gives a null url, an ILongText gives its string, and any other object gives its
            // toString().
            Object value = mDataRowObservable.getValue();

            String url = null;
            if (value == null) {
                url = null;
            }
            else if (value instanceof ILongText) {
                url = ((ILongText) value).getAsString();
            }
            else {
                url = value.toString();
            }

            dlg = new ImageDetailDialog(getContext().getShell(), mComponentDef.getLabel(RWT.getLocale()), url, false);

        }

        // The dialog's return value is ignored, so nothing is written back to the row.
        dlg.open();

    }

    @Override
    protected void doSetInput(final IUIDataInput pInput) {
        final IEntityDataRow dataRow = pInput.getAdapter(IEntityDataRow.class);
        mDataRowObservable.setCurrentDataRow(dataRow);

    }

    public Control getControl() {
        return mWidget;
    }

    @Override
    public void dispose() {
        // Only the image is released here. It has to be disposed because this viewer created it
        // with new Image or createImage.
        super.dispose();
        mDataRowObservable.dispose();
        if (mImage != null) {
            mImage.dispose();
        }
    }

    @Override
    protected Control doCreateFormWidget(Composite pParent) {

        mWidget = new Label(pParent, SWT.NONE);

        mDataRowObservable = new DataRowObservable(mComponentDef.getSelectExpression(), mComponentDef.getViewAttribute());
        mDataRowObservable.addValueChangeListener(new IValueChangeListener() {

            public void handleValueChange(ValueChangeEvent pEvent) {
                Object value = pEvent.diff.getNewValue();
                String url = null;

                // The old image is kept so it is disposed only after the label shows its
                // replacement.
                Image oldImage = mImage;
                if (value == null) {
                    mImage = null;
                }
                else {

                    if (value instanceof ILongBinary) {

                        // Display.getCurrent() is null off the UI thread, so this line assumes the
                        // listener runs on the UI thread.
                        mImage = new Image(Display.getCurrent(), ((ILongBinary) value).getBinaryStream());

                    }
                    else {

                        if (value instanceof ILongText) {

                            url = ((ILongText) value).getAsString();
                        }
                        else {
                            url = value.toString();
                        }

                        try {

                            // Only MalformedURLException is caught. A text such as "not a url"
                            // fails to parse and shows the missing-image placeholder with a
                            // warning.
                            mImage = ImageDescriptor.createFromURL(new URL(url)).createImage();

                        }
                        catch (MalformedURLException e) {
                            sLogger.warn("Wrong url", e);
                            mImage = ImageDescriptor.getMissingImageDescriptor().createImage();
                        }
                    }

                    // Both hints default to 0, and a resize happens only when at least one of them
                    // is non-zero. For example, width 200 with a null height calls resize(image,
                    // 200, 0).
                    int height = 0;
                    int width = 0;
                    if (mComponentDef.getHeight() != null) {
                        height = mComponentDef.getHeight();
                    }
                    if (mComponentDef.getWidth() != null) {
                        width = mComponentDef.getWidth();
                    }

                    if ((height != 0) || (width != 0)) {
                        mImage = ImageUtil.resize(mImage, width, height);
                    }

                }

                // A null mImage clears the label's image.
                mWidget.setImage(mImage);

                // We have to layout the tab again as the image size has
                // changed.
                mWidget.getParent().getParent().layout(true, true);

                // The old image is disposed after setImage, so the label never holds a disposed
                // image.
                if (oldImage != null) {
                    oldImage.dispose();
                }

            }
        });

        return mWidget;

    }

}
