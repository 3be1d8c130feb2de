/*
 * Shows the images held in the platform image repository as a gallery, with toolbar actions to
 * import images, export the selected ones as a zip download and delete them. All widgets and
 * actions are built in createFormPageContent, and every action works on the one ImageRepository
 * fetched there. The readWritePriv field is computed after the import action is created but before
 * any action can run, so the actions read it when run rather than when built. A selection listener
 * keeps export and delete enabled only when they apply. After an import or delete, the gallery is
 * reloaded from the repository.
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.platform.images.ImageName;
import com.drarara.mdm.platform.images.ImageRepository;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.commons.util.editors.SinglePageFormEditor;
import com.drarara.ui.commons.util.gallery.GalleryViewer;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.platform.commons.gallery.ImageLibrariesLabelProvider;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.ConsoleIcons;
import com.drarara.ui.platform.console.dialogs.ImageLibrariesImportDialog;
import com.drarara.ui.platform.console.i18n.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.ui.forms.IManagedForm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drarara Assets Management Editor.
 */
public class ImageLibrariesEditor extends SinglePageFormEditor implements IPreferredPerspectivePart {
	public final static String ID = "com.drarara.ui.platform.console.assetsManagement"; //$NON-NLS-1$

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * False until createFormPageContent evaluates it once while building the page; the import and
	 * delete actions test it again when run, and the selection listener uses it to decide whether
	 * delete may be enabled.
	 */
	private boolean readWritePriv;

	/**
	 * Empty because nothing is held as unsaved state: imports and deletes go straight to the
	 * repository.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {

	}

	@Override
	public void doSaveAs() {

	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public String getPreferredPerspectiveID() {
		return "com.drarara.ui.platform.console.perspective"; //$NON-NLS-1$
	}

	/**
	 * Reloads the full list of image names from the repository and makes it the gallery input,
	 * which the array content provider shows as-is; called after each import, after each delete
	 * and once at the end of setup.
	 */
	private void refreshGallery(GalleryViewer viewer, ImageRepository imageRepository) {
		viewer.setInput(imageRepository.selectImageNames());
	}

	@Override
	protected void createFormPageContent(IManagedForm managedForm) {

		managedForm.getForm().setText(
				Messages.getString("DrararaComponents_AssetManagement", RWT.getLocale())); //$NON-NLS-1$
		managedForm.getToolkit().decorateFormHeading(managedForm.getForm().getForm());

		GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(managedForm.getForm().getBody());

		GalleryViewer galleryViewer = new GalleryViewer(managedForm.getForm().getBody(), SWT.MULTI);
		galleryViewer.setContentProvider(ArrayContentProvider.getInstance());

		// Fetched once and captured by the actions, the download callback and the label provider,
		// so they all work on the same repository.
		ImageRepository imageRepository = ApplicationContextImpl.instance().getImageRepository();

		galleryViewer.getToolBarManager().add(new Separator());

        Action importAction = new Action(Messages.getString(
                "ImageLibrary_Import", RWT.getLocale()), //$NON-NLS-1$
                ConsoleIcons.IMPORTPREF_OBJ.getImageDescriptor()) {

            @Override
            public void run() {
                // Nothing happens without read-write privilege, and the gallery is reloaded only
                // when the dialog returns OK, so a cancelled import does not cause a reload.
                if (readWritePriv) {
                    ImageLibrariesImportDialog importDialog = new ImageLibrariesImportDialog(getSite().getShell(),
                            imageRepository);
                    if (importDialog.open() == Dialog.OK) {
                        refreshGallery(galleryViewer, imageRepository);
                    }
                }
            }
        };
        galleryViewer.getToolBarManager().add(importAction);

		Download download = DownloadWidgetFactory.createDownload(managedForm.getForm().getBody());
		// The Download widget calls this callback when the export action starts a download; the
		// stream it returns holds the zip the user receives.
		download.setDownloadCallback(new DownloadCallback() {

			@Override
			public String getFileName() {
				return "ImageLibraries.zip"; //$NON-NLS-1$
			}

			@Override
			public void downloadFinished() {

			}

			@Override
			public InputStream createInputStream() throws IOException {
				// The selected images are first written into a staging directory, one subdirectory
				// per library name and one file per resource name; for example, library "icons"
				// with resource "a.png" becomes icons/a.png under this directory.
				File temp = Files.createTempDirectory(null).toFile();
				// deleteOnExit only removes an empty directory, so the written image files are
				// deleted explicitly once the zip has been written.
				temp.deleteOnExit();
				// The selection is read at download time, so the zip holds whatever is selected
				// when export runs.
				@SuppressWarnings("unchecked")
				Collection<ImageName> selectedImages = ((IStructuredSelection) galleryViewer.getSelection()).toList();
				for (ImageName imageName : selectedImages) {
					File dir = new File(temp, imageName.getLibraryName());
					// Several selected images can share a library, so its directory is created
					// only on the first one.
					if (!dir.exists()) {
						dir.mkdir();
					}
					File imageFile = new File(dir, imageName.getResourceName());

					// Closed in finally so a failed content read or write does not leave the file
					// open; if two images have the same library and resource names, the second one
					// overwrites the first.
					FileOutputStream output = new FileOutputStream(imageFile);
					try {
						IOUtil.writeBytes(imageRepository.selectImageContent(imageName), output);
					} finally {
						output.close();
					}
				}
				// The zip goes into a separate directory, so it is not among the files being
				// zipped and is kept when the staging directory is deleted.
				File zipTemp = Files.createTempDirectory(null).toFile();
				zipTemp.deleteOnExit();

				File tempWrite = new File(zipTemp, UUID.randomUUID().toString() + ".zip"); //$NON-NLS-1$
				FileOutputStream dest = new FileOutputStream(tempWrite);
				ZipOutputStream out = new ZipOutputStream(dest);
				try {
					for (File subDir : temp.listFiles()) {
						for (File imageFile : subDir.listFiles()) {
							// The entry name is the image path minus the staging directory path
							// and one separator character; for example, /tmp/x/icons/a.png with
							// staging /tmp/x gives "icons/a.png". Canonical paths are used on both
							// sides so the prefix lengths match.
							String zipFilePath = imageFile.getCanonicalPath().substring(temp.getCanonicalPath().length()
									+ 1, imageFile.getCanonicalPath().length());
							FileInputStream fi = new FileInputStream(imageFile);
							try {
								ZipEntry entry = new ZipEntry(zipFilePath);
								out.putNextEntry(entry);
								IOUtil.copyStreams(fi, out);
							} finally {
								fi.close();
							}
						}
					}
				} finally {
					// The nested finally deletes the staging directory even when closing the zip
					// stream throws; closing the zip stream also writes the end of the archive.
					try {
						out.close();
					} finally {
						FileUtils.deleteQuietly(temp);
					}
				}
				// Deletes the zip file and its directory when the consumer closes the stream, so
				// the clean-up depends on that close; the earlier deleteOnExit only removes the
				// directory once it is empty.
				return new FileInputStream(tempWrite) {
					@Override
					public void close() throws IOException {
						try {
							super.close();
						} finally {
							tempWrite.delete();
							zipTemp.delete();
						}
					}
				};
			}
		});

		Action exportAction = new Action(Messages.getString(
                "ImageLibrary_Export", RWT.getLocale()), //$NON-NLS-1$
                ConsoleIcons.EXPORTPREF_OBJ.getImageDescriptor()) {

			@Override
			public void run() {
				download.download();
			}
		};
		// Stays disabled until the selection listener sees a non-empty selection.
		exportAction.setEnabled(false);
		galleryViewer.getToolBarManager().add(exportAction);

		galleryViewer.getToolBarManager().add(new Separator());

		SecurityContextHelper helper = new SecurityContextHelper(CoreServicesLocator.instance()
				.getPlatformAuthorizationsProvider());

		// If not authorized, the import action is disabled, and the delete action is never enabled
		// by the listener.
		readWritePriv = helper.isAuthorized(PlatformPriv.PLATFORM_ADMIN, PlatformAccessType.READ_WRITE);

        importAction.setEnabled(readWritePriv);

        Action deleteAction = new Action(Messages.getString(
                "ImageLibrary_Delete", RWT.getLocale()), //$NON-NLS-1$
                CommonIcons.DELETE.getImageDescriptor()) {

            @Override
            public void run() {
                // The confirmation dialog is shown only to a privileged user, because the && stops
                // before it otherwise.
                if (readWritePriv && MessageDialog.openConfirm(getSite().getShell(),
                        Messages.getString("ImageLibrary_Delete", RWT.getLocale()),
                        Messages.getString("ImageLibrary_DeleteConfirm", RWT.getLocale()))) {
                    @SuppressWarnings("unchecked")
                    Collection<ImageName> selectedImages = ((IStructuredSelection) galleryViewer.getSelection())
                            .toList();
                    imageRepository.deleteImages(selectedImages);
                    // Disabled right after deleting; the selection listener enables it again on
                    // the next selection that contains a non-built-in image.
                    setEnabled(false);
                    refreshGallery(galleryViewer, imageRepository);
                }
            }
        };
		deleteAction.setEnabled(false);
		galleryViewer.getToolBarManager().add(deleteAction);

		galleryViewer.getToolBarManager().update(true);

		galleryViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
					exportAction.setEnabled(!structuredSelection.isEmpty());
					// Delete is enabled as soon as one selected image is not built-in, even if
					// others are; for example, built-in A plus custom B enables it, while only
					// built-in images or an empty selection disable it.
					for (Object object : structuredSelection.toArray()) {
						if (!((ImageName) object).isBuiltin()) {
							deleteAction.setEnabled(readWritePriv);
							return;
						}
					}
					deleteAction.setEnabled(false);
				} else {
					deleteAction.setEnabled(false);
					exportAction.setEnabled(false);
				}
			}
		});

		galleryViewer.setLabelProvider(new ImageLibrariesLabelProvider(imageRepository));

		// grab makes the gallery fill the body, and the small 42x42 hint keeps its preferred size
		// from driving the layout.
		GridDataFactory.fillDefaults().grab(true, true).hint(42, 42).applyTo(galleryViewer.getControl());

		// The first load, done after the label provider is set so the images show up when the
		// editor opens.
		refreshGallery(galleryViewer, imageRepository);
	}

}
