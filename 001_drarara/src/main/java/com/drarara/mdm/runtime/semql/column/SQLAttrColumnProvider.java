/*
 * Builds a tree of SemQLAttrColumn entries, each bound to an SQL column, and serves that tree to
 * the SemQL attribute machinery through doGetChildren. Callers register entries with
 * addSemQLAttrColumn, and a parent must be added before its children, since a child whose parent
 * was never registered is rejected. Each new entry goes into three shared structures: the root
 * list or its parent's child list, the children map (where a key's presence means the entry is
 * registered), and a list indexed by qualified name that lookups use.
 */
package com.drarara.mdm.runtime.semql.column;

import com.google.common.base.Function;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.platform.language.semql.attributes.AbstractSemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple implementation of {@link ISemQLAttrProvider} useful when referenced attributes have explicit
 * SQL column names.
 *
 */
public class SQLAttrColumnProvider extends AbstractSemQLAttrProvider {
    
    private List<ISemQLAttr> mRootList = new ArrayList<>();
    /**
     * Holds one key per registered entry, each with its own child list, which starts empty when
     * the entry is added.
     */
    private Map<ISemQLAttr, List<ISemQLAttr>> mChildrenMap = new HashMap<>();
    /**
     * Indexes entries by qualified name for getSemQLAttrColumn; the same object is what
     * getSemQLAttrColumns hands back as a List.
     */
    private IndexedList<String, SemQLAttrColumn> mAttrColumnsByQualifiedName = new IndexedList<>(new Function<SemQLAttrColumn, String>() {
        @Override
        public String apply(SemQLAttrColumn pElement) {
            return pElement.getQualifiedName();
        }
    });

    public SemQLAttrColumn addSemQLAttrColumn(final SemQLAttrColumn pParent, final String pName, final String pColumnName, final IAttribute pAttribute) {
        final SemQLAttrColumn newAttr = new SemQLAttrColumn(pParent, pName, pColumnName, pAttribute);
        // An entry equal to one already registered stops the add before any structure is changed,
        // so a failed call leaves the tree as it was.
        if (mChildrenMap.containsKey(newAttr)) {
            throw new RuntimeException("Duplicate SemQLAttrColumn: " + newAttr.getQualifiedName());
        }
        List<ISemQLAttr> attrListOfParent;
        if (pParent == null) {
            attrListOfParent = mRootList;
        } else {
            if (!mChildrenMap.containsKey(pParent)) {
                throw new RuntimeException("No such SemQLAttrColumn parent " + pParent.getQualifiedName());
            }
            attrListOfParent = mChildrenMap.get(pParent); 
        }
        attrListOfParent.add(newAttr);
        // Registering an empty child list here is what lets a later call name this entry as a
        // parent.
        mChildrenMap.put(newAttr, new ArrayList<ISemQLAttr>());
        mAttrColumnsByQualifiedName.add(newAttr);
        return newAttr;
    }

    @Override
    protected List<ISemQLAttr> doGetChildren(final ISemQLAttr pAttr) {
        // A null attribute stands for the top level of the tree.
        if (pAttr == null) {
            return mRootList;
        }
        // For an attribute never registered the map lookup yields null rather than an empty list.
        return mChildrenMap.get(pAttr);
    }

    public SemQLAttrColumn getSemQLAttrColumn(String pQualifiedName) {
        // An unknown name raises an exception instead of returning null.
        if (mAttrColumnsByQualifiedName.getByIndex(pQualifiedName) == null) {
            throw new RuntimeException("No Such Qualified Name: " + pQualifiedName);
        }
        return mAttrColumnsByQualifiedName.getByIndex(pQualifiedName);
    }

    public List<SemQLAttrColumn> getSemQLAttrColumns() {
        return mAttrColumnsByQualifiedName;
    }
}
