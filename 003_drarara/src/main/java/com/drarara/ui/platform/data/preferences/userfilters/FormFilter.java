/*
 * Builds a condition from per-attribute search patterns held in a map keyed by attribute name.
 * Each attribute that has a pattern adds an upper(...) like :binding clause, and the clauses are
 * joined with "and". Before building, buildQueryCondition drops patterns whose attribute the view
 * no longer has. Superclass validation calls buildQueryCondition, so that cleanup also runs when
 * validity is computed.
 */
package com.drarara.ui.platform.data.preferences.userfilters;

import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.data.impl.BindingMapUtil;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IBindNameProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An user-defined filter based on the attributes of the view
 * 
 */
public class FormFilter extends AbstractFilter {

	private Map<String, String> mSearchPatternPerAttributeName;

	public FormFilter(IView pView,String pName, IDataAccessModelSecurityProvider pSecurityProvider) {
		super(pView,pName, pSecurityProvider);
		mSearchPatternPerAttributeName = new HashMap<>();
	}

	/**
	 * The filter starts without a name.
	 */
	public FormFilter(IView pView, IDataAccessModelSecurityProvider pSecurityProvider) {
		this(pView, null, pSecurityProvider);
	}

	@Override
	public QueryCondition buildQueryCondition(IBindNameProvider pBindNameProvider) {
		boolean first = true;
		StringBuilder conditionBuilder = new StringBuilder();
		// With no patterns the condition text is just "()" with an empty binding map.
		conditionBuilder.append("("); //$NON-NLS-1$
		cleanupAttributes();
		List<String> sortedAttrs = new ArrayList<>(mSearchPatternPerAttributeName.keySet());
		// Sorting fixes the clause order: patterns on "b" and "a" give "(upper(a) like :x and
		// upper(b) like :y)".
		Collections.sort(sortedAttrs);
		Map<String,Object> bindings = new HashMap<>();
		for (String attrName : sortedAttrs) {
			if (first){
				first = false;
			}else{
				conditionBuilder.append(" and "); //$NON-NLS-1$
			}
			IViewAttribute<? extends IAttribute> attribute = mView.getAttribute(attrName);
			// When a to-char function exists for the logical type, the attribute is wrapped in it
			// inside upper(); when null, the bare attribute name is used.
			String toCharFunction = DataAccessSelectExpression.toCharFunction(attribute.getLogicalType());
			conditionBuilder.append("upper("); //$NON-NLS-1$
			if (toCharFunction!=null)
				conditionBuilder.append(toCharFunction).append("(").append(attrName).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
			else
				conditionBuilder.append(attrName);
			
			// The requested key joins the filter name and attribute name, so filter "F" with
			// attribute "Code" asks the provider for "F_Code".
			String bindingName = pBindNameProvider.getBindingName(this.mName+"_"+attrName); //$NON-NLS-1$
			conditionBuilder.append(") like :" + bindingName); //$NON-NLS-1$
			// The pattern is upper-cased to match the upper() applied to the attribute, so the
			// like comparison ignores case.
			BindingMapUtil.putNoOverride(bindings, bindingName, mSearchPatternPerAttributeName.get(attrName).toUpperCase());
		}
		conditionBuilder.append(")"); //$NON-NLS-1$
		return new QueryCondition(conditionBuilder.toString(), bindings);
	}
	
	
	// Drops patterns for attributes that no longer exist in the view
	private void cleanupAttributes(){
		Set<Map.Entry<String, String>> entrySet = mSearchPatternPerAttributeName.entrySet();
		// Removing through the iterator deletes entries during iteration without a
		// ConcurrentModificationException.
		Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
		while(iterator.hasNext()){
			Map.Entry<String, String> entry = iterator.next();
			try {
				mView.getAttribute(entry.getKey());
			} catch (NoSuchViewAttributeException e ) {
				iterator.remove();
			}
		}
	}

	public String getSearchPattern(IViewAttribute<? extends IAttribute> pAttribute) {
		return mSearchPatternPerAttributeName.get(pAttribute.getName());
	}

	/**
	 * Sets the search pattern for the given attribute.
	 * 
	 * @param pAttribute
	 * @param pPattern
	 */
	public void setSearchPattern(IViewAttribute<? extends IAttribute> pAttribute, String pPattern) {
		if (pPattern == null){
			mSearchPatternPerAttributeName.remove(pAttribute.getName());
		}else{
			mSearchPatternPerAttributeName.put(pAttribute.getName(), pPattern);
		}
	}

	public Map<String, String> getSearchPatternPerAttributeName() {
		// Returns the filter's own map, so changes made through it change the filter's patterns.
		return mSearchPatternPerAttributeName;
	}
}
