/*
 * Keeps one page viewer per domain subject class and one per navigation table definition, creating
 * each on first display and reusing it afterwards. Each display call gives the new subject to the
 * cached viewer and brings its composite to the top. dispose releases every cached viewer before
 * the base page.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;

/**
 * Cache page content as soon as it is reached and dispose it when the cache is
 * disposed.
 */
public class PageCache extends AbstractPage {

    private Map<Class<?>, AbstractUIPageViewer> pageCache = new HashMap<Class<?>, AbstractUIPageViewer>();
    private Map<UINavNodeDef, AbstractUIPageViewer> tableCache = new HashMap<UINavNodeDef, AbstractUIPageViewer>();

    public PageCache(IManagedForm pManagedForm,
            AbstractDomainEditor pFormEditor, Composite pPageBody) {
        super(pManagedForm, pFormEditor, pPageBody);
    }

    @Override
    public void displayPage(IDomainSubject subject) {
        displayPage(subject, null);
    }

    /**
     * Subjects of the same class share one viewer, so a second call only swaps the input. A null
     * highlightedSubject skips setHighlightedSubject.
     */
    public void displayPage(IDomainSubject subject,
            IDomainSubject highlightedSubject) {

        AbstractUIPageViewer pageContent = pageCache.get(subject.getClass());
        if (pageContent == null) {
            pageContent = makeNonTablePageViewer(subject, subject.getClass());
            pageCache.put(subject.getClass(), pageContent);
        }

        pageContent.setInput(subject);
        if (highlightedSubject != null) {
            pageContent.setHighlightedSubject(highlightedSubject);
        }

        bringToTop(pageContent.getPageComposite());
    }

    @Override
    public void displayTable(IDomainSubject pSubject,
            UINavNodeDef pUINavNodeDef) {
        // Keyed by the nav node definition, so tables for different subjects under the same node
        // reuse one viewer.
        AbstractUIPageViewer pageContent = tableCache.get(pUINavNodeDef);

        if (pageContent == null) {
            pageContent = makeTablePageViewer(pSubject, pUINavNodeDef);
            tableCache.put(pUINavNodeDef, pageContent);
        }

        pageContent.setInput(pSubject);
        bringToTop(pageContent.getPageComposite());
    }

    @Override
    public void dispose() {
        for (AbstractUIPageViewer viewer : pageCache.values()) {
            viewer.dispose();
        }
        for (AbstractUIPageViewer viewer : tableCache.values()) {
            viewer.dispose();
        }

        super.dispose();
    }

}
