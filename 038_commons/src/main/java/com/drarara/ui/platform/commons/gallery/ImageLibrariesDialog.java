package com.drarara.ui.platform.commons.gallery;

import com.google.common.base.Strings;
import com.drarara.mdm.platform.images.ImageName;
import com.drarara.mdm.platform.images.ImageRepository;
import com.drarara.ui.commons.util.gallery.GalleryViewer;
import com.drarara.ui.platform.commons.i18n.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ImageLibrariesDialog extends TrayDialog {
		
	/**
	 * Starts as the URL passed in and is overwritten with the picked one, so after Cancel it still
	 * holds the initial value.
	 */
	private String imageUrl;
	ImageRepository imageRepository;
	
	public ImageLibrariesDialog(Shell pParentShell, String imageUrl, ImageRepository imageRepository) {
		super(pParentShell);
		this.imageUrl = imageUrl;
		this.imageRepository = imageRepository;
	}

	@Override
	protected Control createDialogArea(Composite pParent) {
		getShell().setText(Messages.getString("ImageLibariesExpressionHelper_Title", RWT.getLocale()));
		Composite composite = (Composite) super.createDialogArea(pParent);

		GalleryViewer galleryViewer = new GalleryViewer(composite, SWT.SINGLE);
		galleryViewer.setItemWidth(150);
		galleryViewer.setLabelProvider(new ImageLibrariesLabelProvider(imageRepository));
		galleryViewer.setContentProvider(ArrayContentProvider.getInstance());
		GridDataFactory.fillDefaults().grab(true, true).applyTo(galleryViewer.getControl());

	    galleryViewer.setInput(imageRepository.selectImageNames());
	    
	    if (!Strings.isNullOrEmpty(imageUrl) && imageUrl.startsWith("images://")) {
	    	galleryViewer.filter(imageUrl.substring("images://".length()));
	    }
	    
	    galleryViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Empty selections are skipped, since their first element would be null and the
				// next lines would dereference it.
				if (!event.getSelection().isEmpty()) {
					ImageName imageName = (ImageName) ((IStructuredSelection)event.getSelection()).getFirstElement();
	    			imageUrl = "images://" + imageName.getLibraryName() + "/" + imageName.getResourceName();
	    			// Closing here makes open return OK, which the caller takes as a confirmed
	    			// choice.
	    			okPressed();
				}
			}
		});

		// The cast requires the parent's layout data to be GridData; the hints ask for a dialog
		// area of about 600 by 500.
		GridData data = (GridData) pParent.getLayoutData();
		data.widthHint = 600;
		data.heightHint = 500;
		return composite;
	}
	
	@Override
	protected void setShellStyle(int pNewShellStyle) {
		// Adds maximize and resize to whatever style the base class passes.
		super.setShellStyle(pNewShellStyle|SWT.MAX|SWT.RESIZE);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parentComposite) {
		// Cancel is the only button, and it is made the default button.
		createButton(parentComposite, IDialogConstants.CANCEL_ID, IDialogConstants.get().CANCEL_LABEL, true);
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
}
