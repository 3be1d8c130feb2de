package com.drarara.ui.commons.mda.jfaceproviders.label;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.ui.commons.mda.MDAUIContext;

import java.util.Objects;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

/**
 * A simple utility class to be used to represent an IDomainSubject in a viewer, including legends and combo boxes.
 *
 */
public class DomainSubjectLabelProvider extends LabelProvider {

	/**
	 * Token replaced by the class label in the format string.
	 */
	public static final String CLASS_LABEL = "{ClassLabel}";
    public static final String DISPLAY_NAME ="{DisplayName}";
    private static final String DEFAULT_FORMAT = CLASS_LABEL + ": " + DISPLAY_NAME;

    /**
     * Shared instance built with the default format, for example "Customer: Smith" for a subject
     * whose class label is "Customer" and display name is "Smith".
     */
    private static final DomainSubjectLabelProvider sInstance = new DomainSubjectLabelProvider();
    private final String format;

    /**
     * Return a shared instance of this label provider, using the default format.
     */
    public static DomainSubjectLabelProvider instance() {
        return sInstance;
    }

    /**
     * Return a DomainSubjectLabelProvider that uses the default format 
     * (<code>{ClassLabel}: {DisplayName}</code>). 
     */
    public DomainSubjectLabelProvider() {
        this(DEFAULT_FORMAT);
    }

    /**
     * Return a DomainSubjectLabelProvider that uses the specified format. 
     * 
     * @param format a string containing an optional combination of {@link #CLASS_LABEL} and {@link #DISPLAY_NAME}
     * tokens.
     */
    public DomainSubjectLabelProvider(String format) {
        // A null format is rejected at construction rather than on first getText.
        this.format = Objects.requireNonNull(format);
    }

    @Override
    public Image getImage(Object pElement) {
        Image image;
        if (pElement instanceof IDomainSubject) {

            // The image depends only on the subject's class, not on the instance.
            image = MDAUIContext.instance().getImageProvider().getImageForClass(pElement.getClass());
        } else {
            image = super.getImage(pElement);
        }
        return image;
    }

    @Override
    public String getText(Object pElement) {
        String text;
        if (pElement instanceof IDomainSubject) {

            MetaModel metaModel = MDAContext.instance().getDomainManager().getMetadata(pElement.getClass())
                    .getMetaModel();
            String classLabel = metaModel.getClassLabel(pElement.getClass(), RWT.getLocale());

            String displayName = ((IDomainSubject) pElement).getDisplayName();
            // Every occurrence of each token is replaced; a format without tokens is returned
            // unchanged. A null class label or display name makes replace throw.
            text = format.replace(CLASS_LABEL, classLabel);
            text = text.replace(DISPLAY_NAME, displayName);
        } else {
            text = super.getText(pElement);
        }
        return text;
    }
}
