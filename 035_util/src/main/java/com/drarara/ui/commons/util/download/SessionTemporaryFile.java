package com.drarara.ui.commons.util.download;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.service.UISession;
import org.eclipse.rap.rwt.service.UISessionEvent;
import org.eclipse.rap.rwt.service.UISessionListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Representation d’un fichier pour les téléchargements. Il sera supprimé lorsque
 * la session utilisateur expire.
 */
public final class SessionTemporaryFile {

    private static final Logger LOGGER = LoggerFactory.getLogger(SessionTemporaryFile.class);

    /*
     * Pour garder une référence forte du fichier.
     */
    private final File mFile;

    /*
     * Pour garder une référence forte sur l’UISession pour désenregistrer le
     * UISessionListener sinon memory leaks.
     */
    private final UISession mUISession;

    private final UISessionListener mCleanupListener;

    private SessionTemporaryFile(File pFile, UISession pUISession) {
        mFile = pFile;
        mUISession = pUISession;
        mCleanupListener = new UISessionListener() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void beforeDestroy(UISessionEvent pEvent) {
                // Runs when the session ends, for files never deleted explicitly.
                deleteFile();
            }
        };
    }

    /**
     * Crée un fichier temporaire lié à la session utilisateur.
     *
     * @return the temporary file
     */
    public static SessionTemporaryFile create(String pPrefix, String pSuffix) throws IOException {
        File file = Files.createTempFile(pPrefix, pSuffix).toFile();
        // Must be called on a thread bound to a UI session, since the session is taken from the
        // current context.
        SessionTemporaryFile temporaryFile = new SessionTemporaryFile(file, RWT.getUISession());
        temporaryFile.mUISession.addUISessionListener(temporaryFile.mCleanupListener);
        return temporaryFile;
    }

    public File getFile() {
        return mFile;
    }

    /**
     * Supprime le fichier immédiatement, sans attendre la fin de la session.
     */
    public void delete() {
        // Unregister first so the session no longer refers to this object, then delete; calling
        // twice is harmless since deletion ignores a missing file.
        mUISession.removeUISessionListener(mCleanupListener);
        deleteFile();
    }

    private void deleteFile() {
        try {
            Files.deleteIfExists(mFile.toPath());
        } catch (IOException e) {
            // Failure is only logged, so callers never see it.
            LOGGER.warn("Could not delete the temporary download file {}", mFile, e); //$NON-NLS-1$
        }
    }
}
