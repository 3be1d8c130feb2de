/*
 * Groups the domain subjects of one class under a root tree node, with an optional label, image
 * and position for display. The subject list is copied at construction and checked for null
 * entries. Identity depends only on the class, so two roots for the same class are equal whatever
 * subjects they hold.
 */
package com.drarara.ui.commons.mda.jfaceproviders.items;

import com.drarara.commons.mda.domainsubject.IDomainSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * 
 * Class modelling a root tree item grouping domain subjects of one class
 * 
 */
public class DomainRootTreeItem {
    private Class<IDomainSubject> clazz;

    /**
     * @return  clazz
     */
    public Class<IDomainSubject> getClazz() {
        return clazz;
    }

    private Integer mHashCode;

    private ArrayList<IDomainSubject> mDomainSubjects;

    private String label = "root";

    private Image image;

    private int position;

    @SuppressWarnings("unchecked")
    public DomainRootTreeItem(IDomainSubject pDomainSubject) {
        // The subject's runtime class becomes the grouping class. This constructor leaves position
        // at 0.
        clazz = (Class<IDomainSubject>) pDomainSubject.getClass();
        mDomainSubjects = new ArrayList<IDomainSubject>(1);
        mDomainSubjects.add(pDomainSubject);
        assertNotNullItems();
    }

    public DomainRootTreeItem(Class<IDomainSubject> clazz, Collection<? extends IDomainSubject> pDomainSubjects) {
        this(clazz, pDomainSubjects, 0);
    }

    /**
     * @return  position
     */
    public int getPosition() {
        return position;
    }

    public DomainRootTreeItem(Class<IDomainSubject> clazz, Collection<? extends IDomainSubject> pDomainSubjects, int position) {
        this.clazz = clazz;
        // Copying separates the item from the caller's collection. A null entry makes the
        // constructor throw IllegalArgumentException, and a null collection fails in the copy
        // itself.
        mDomainSubjects = new ArrayList<IDomainSubject>(pDomainSubjects);
        assertNotNullItems();
        this.position = position;
    }

    private void assertNotNullItems() {
        for (IDomainSubject subj: mDomainSubjects) {
            if (subj==null) {
                throw new IllegalArgumentException("Null not supported in DomainRootTreeItem");
            }
        }
    }

    public DomainRootTreeItem image(Image image) {
        this.image = image;
        return this;
    }

    public DomainRootTreeItem label(String label) {
        this.label = label;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public Image getImage() {
        return image;
    }

    /**
     * Returns the internal list, so changes made through it change this item.
     */
    public List<IDomainSubject> getDomainSubjects() {
        return mDomainSubjects;
    }

    @Override
    public boolean equals(Object pObj) {
        try {
            if (!(pObj instanceof DomainRootTreeItem)) {
                return false;
            }
            // Any exception during the comparison, such as one from a null class, turns into
            // false.
            return this.getClazz().equals(((DomainRootTreeItem) pObj).getClazz());
        } catch (Exception t) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The hash is computed once and cached. clazz has no setter, so the cached value stays
        // valid.
        if (mHashCode == null) {
            mHashCode = this.getClazz().hashCode();
        }
        return mHashCode;
    }
}
