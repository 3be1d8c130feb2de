/*
 * Describes what an editor should display: either a page for a subject, with an optional
 * highlighted subject, or a table for a subject and a navigation node. Instances come only from
 * the static factories. Each factory sets the type and leaves the fields of the other kind null.
 * The highlighted subject alone can change after creation.
 */
package com.drarara.ui.commons.mda.editors;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;

public class EditorDisplayElement {
    /**
     * PAGE elements carry highlightedSubject; TABLE elements carry navNodeForTable.
     */
    public enum Type {PAGE, TABLE}
    // Type of element (table or page).
    private Type displayType;

    // Main subject on the page or the main subject for the table
    private IDomainSubject pageSubject;

    /**
     * Non-null only for TABLE elements created by tableDisplay.
     */
    private UINavNodeDef navNodeForTable;

    // should be a subject on the pageSubject or the pageSubject
    private IDomainSubject highlightedSubject = null;

    /**
     * The two private constructors differ only in the static type of the second argument; passing
     * a bare null would be ambiguous, which the typed factories avoid.
     */
    private EditorDisplayElement(final IDomainSubject pageSubject, final UINavNodeDef navNodeForTable) {
        this.pageSubject = pageSubject;
        this.displayType = Type.TABLE;
        this.navNodeForTable = navNodeForTable;
    }

    private EditorDisplayElement(final IDomainSubject pageSubject, final IDomainSubject highlightedSubject) {
        this.pageSubject = pageSubject;
        this.displayType = Type.PAGE;
        this.highlightedSubject = highlightedSubject;
    }

    /**
     * highlightedSubject may be null, meaning no element on the page is highlighted.
     */
    public static EditorDisplayElement pageDisplay(final IDomainSubject subject, final IDomainSubject highlightedSubject) {
        return new EditorDisplayElement(subject, highlightedSubject);
    }

    public static EditorDisplayElement pageDisplay(final IDomainSubject subject) {
        return EditorDisplayElement.pageDisplay(subject, null);
    }

    /**
     * The highlighted subject starts null for tables and can be set later only through the setter.
     */
    public static EditorDisplayElement tableDisplay(final IDomainSubject subject, final UINavNodeDef uiNavNodeDef) {
        return new EditorDisplayElement(subject, uiNavNodeDef);
    }

    public IDomainSubject getDomainSubject(){
        return pageSubject;
    }

    public Type getElementType(){ return displayType;}

    public UINavNodeDef getNavNodeDef(){return navNodeForTable;}

    public IDomainSubject getHighlightedSubject(){return highlightedSubject;}

    /**
     * Works for both kinds and does not change displayType, so a TABLE element can also carry a
     * highlighted subject.
     */
    public void setHighlightedSubject(IDomainSubject pHighlightedSubject){
        this.highlightedSubject = pHighlightedSubject;
    }

}
