/*
 * Shows an error message dialog whose message can contain clickable hyperlinks, which open through
 * the RAP client's UrlLauncher service. createMessageArea builds the same layout as a plain
 * message area: an optional image label aligned top-centre, then the message widget filling the
 * remaining width. The companion open builds a dialog with one OK button and the sheet shell
 * style, then reports whether that button closed it.
 */
package com.drarara.ui.commons.util.jface

import org.eclipse.jface.dialogs.IDialogConstants
import org.eclipse.jface.dialogs.MessageDialog
import org.eclipse.jface.layout.GridDataFactory
import org.eclipse.rap.rwt.RWT
import org.eclipse.rap.rwt.client.service.UrlLauncher
import org.eclipse.swt.SWT
import org.eclipse.swt.events.SelectionEvent
import org.eclipse.swt.events.SelectionListener
import org.eclipse.swt.graphics.Image
import org.eclipse.swt.widgets.Composite
import org.eclipse.swt.widgets.Control
import org.eclipse.swt.widgets.Label
import org.eclipse.swt.widgets.Link
import org.eclipse.swt.widgets.Shell

class LinkAwareErrorDialog(
    parentShell: Shell?,
    dialogTitle: String,
    dialogTitleImage: Image?,
    dialogMessage: String,
    dialogImageType: Int,
    dialogButtonLabels: Array<String>,
    defaultIndex: Int
) : MessageDialog(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex) {


    override fun createMessageArea(composite: Composite?): Control {
        val image = image
        if (image != null) {
            imageLabel = Label(composite, SWT.NULL)
            // Giving the image the label's background makes it blend with the dialog area.
            image.background = imageLabel.background
            imageLabel.image = image
            GridDataFactory
                .fillDefaults()
                .align(SWT.CENTER, SWT.BEGINNING)
                .applyTo(imageLabel)
        }
        if (message != null) {
            // A Link instead of a Label so that hyperlinks in the message open in the browser
            val link = Link(composite, messageLabelStyle)
            link.text = message
            link.addSelectionListener(object: SelectionListener{
                override fun widgetSelected(e: SelectionEvent) {
                    // The launcher service is looked up on each click from the current RAP client.
                    val webBrowser = RWT.getClient().getService(UrlLauncher::class.java)
                    // For a Link selection, e.text carries the href of the clicked anchor, or the
                    // anchor's text when it has no href.
                    webBrowser.openURL(e.text)
                }
                override fun widgetDefaultSelected(e: SelectionEvent?) {
                }
            })
            GridDataFactory
                .fillDefaults()
                .align(SWT.FILL, SWT.BEGINNING)
                .grab(true, false)
                .hint(convertHorizontalDLUsToPixels(300), SWT.DEFAULT)
                .applyTo(link)
        }
        // Throws if composite is null; both widgets above were created as its children.
        return composite!!
    }


    companion object {

        @JvmStatic
        fun open(parent: Shell?, title: String, message: String): Boolean {
            var ss = arrayOf(IDialogConstants.get().OK_LABEL)
            val dialog = LinkAwareErrorDialog(parent, title, null, message, MessageDialog.ERROR, ss, 0)
            dialog.shellStyle = dialog.shellStyle or SWT.SHEET

            // open returns the index of the pressed button, so only OK at index 0 gives true.
            return dialog.open() == 0
        }
    }

}
