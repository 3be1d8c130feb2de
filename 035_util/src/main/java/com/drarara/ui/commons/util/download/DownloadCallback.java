package com.drarara.ui.commons.util.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * La callback pour la fonctionnalité de téléchargement de contenu.
 * <p>
 * Implémenter soit {@link #writeTo(OutputStream)} soit {@link #createInputStream()}. Si
 * les deux sont implémentées, {@link #writeTo(OutputStream)} sera utilisée.
 */
public interface DownloadCallback {

    /**
     * Cette méthode est le point d’entrée des callbacks de téléchargement. Elle est
     * destinée à être surchargée pour des scénarios avancés comme le streaming.
     * <p>
     * L’implémentation de cette méthode écrira du contenu dans le flux de sortie fourni.
     */
    default void writeTo(OutputStream pOutputStream) throws IOException {
        // The stream is closed even when copying fails; a null stream sends an empty body.
        try (InputStream inputStream = createInputStream()) {
            if (inputStream != null) {
                // Lecture et écriture
                IOUtils.copy(inputStream, pOutputStream);
            }
        }
    }

    /**
     * Cette méthode crée l’entrée d’un téléchargement. Si {@link #writeTo(OutputStream)}
     * est implémentée, cela devient optionnel.
     * <p>
     * Le flux d’entrée sera lu et son contenu envoyé à l’utilisateur. Si cette
     * méthode retourne null, aucun contenu ne sera envoyé.
     *
     * @return le flux d’entrée du contenu téléchargé.
     */
    default InputStream createInputStream() throws IOException {
        // Reached only when neither method is overridden, so an implementer must override at least
        // one.
        throw new UnsupportedOperationException("Implement either writeTo(OutputStream) or createInputStream()"); //$NON-NLS-1$
    }

    /**
     * La même méthode que {@link #writeTo(OutputStream)} mais qui possède en plus l’état
     * d’acceptation du GZIP.
     * <p>
     * Si le payload est éligible à la compression au transport, un GZIPOutputStream
     * sera injecté et cette méthode sera appelée avec <code>false</code>.
     */
    default void writeTo(OutputStream pOutputStream, boolean pGzipAccepted) throws IOException {
        // The flag is dropped by default; override this overload to use it.
        writeTo(pOutputStream);
    }

    /**
     * Indique si le payload est compressé en gzip et qu’il doit être envoyé tel quel.
     */
    default boolean isPayloadGzipEncoded() {
        return false;
    }

    /**
     * Indique si le payload est éligible à la compression gzip au transport.
     */
    default boolean isTransferCompressible() {
        return false;
    }

    /**
     * Le nom du fichier à sauvegarder par le navigateur.
     */
    String getFileName();

    /**
     * Appelée à la fin du téléchargement, qu’il ait réussi ou non.
     */
    void downloadFinished();
}
