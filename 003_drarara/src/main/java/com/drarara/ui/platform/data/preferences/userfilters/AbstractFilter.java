package com.drarara.ui.platform.data.preferences.userfilters;

import com.drarara.mdm.dataui.binding.value.AbstractPropertyChangePublisher;
import com.drarara.mdm.dataui.filtering.QueryConditionBuilder;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.DefaultBindNameProvider;
import com.drarara.platform.data.core.datamgr.IBindNameProvider;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.elements.ICondition;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.views.UserDefinedFilterConverterUtil;
import com.drarara.platform.product.ApplicationContext;

import java.util.Locale;
import java.util.UUID;

/**
 * A user-defined filter on a view.
 * 
 * Each filter has a name and a scope.
 * The name is used to identify the filter.
 * 
 */
public abstract class AbstractFilter extends AbstractPropertyChangePublisher implements QueryConditionBuilder {

	/**
	 * Every non-persisted filter shares this one ID, so any two of them compare equal and hash
	 * alike regardless of name or condition.
	 */
	public static final UUID SEARCH_FILTER_ID = UUID.fromString("5e2e4997-de4e-44c7-95e0-df33921d8a63"); //$NON-NLS-1$
	
	protected String mName;
	protected IView mView;
	
	private Boolean mValid;
	private SemQLParser mValidator;
	private FilterScope mScope;
	private boolean mPersisted = true;
	
	private IDataAccessModelSecurityProvider mSecuProvider;
	
	/**
	 * The parser is built once here against the view and security provider given now, so isValid
	 * checks attribute names against that view only.
	 */
	public AbstractFilter(IView pView,String pName,IDataAccessModelSecurityProvider pSecurityProvider){
		mView = pView;
		mSecuProvider= pSecurityProvider;
		mValidator = new SemQLParser(new SemQLDataAccessAttrProvider(mView,mSecuProvider),ApplicationContext.instance().getFunctionProvider());
		mName = pName;
		mScope = new FilterScope();
	}
	
	public String getName(){
		return mName;
	}
	
	protected IDataAccessModelSecurityProvider getSecuProvider(){
		return mSecuProvider;
	}
	
	/**
	 * The name cannot become null through this setter, though the constructor accepts a null name.
	 */
	public void setName(String pName){
		if (pName == null)
			throw new RuntimeException("name should not be set to null"); //$NON-NLS-1$
		
		mName = pName;
	}

	public void setScope(FilterScope pScope) {
		mScope = pScope;
	}
	
	/**
	 * The result is cached after the first call; subclasses must call reconsiderValid whenever a
	 * change could alter the condition text, or a stale answer is returned.
	 */
	public boolean isValid(){
		if (mValid == null){
			mValid = getValidationError(Locale.getDefault()) == null;
		}
		return mValid;
	}

	/**
	 * Recomputes validity and fires a "valid" property change when it differs from the last known state.
	 */
	protected void reconsiderValid(){
		Boolean oldValid = mValid;
		mValid = null;
		boolean newValid = isValid();
		if (oldValid == null || oldValid.booleanValue() != newValid) {
			firePropertyChange("valid", (Object) oldValid, (Object) newValid); //$NON-NLS-1$
		}
	}

	/**
	 * Whether the name is an attribute (possibly through a navigation path) of this view that can be queried.
	 */
	protected boolean isValidQueryableAttribute(String pAttributeQualifiedName) {
		ParsingResult<IExpression> parse_r = mValidator.parseExpression(pAttributeQualifiedName);
		return parse_r.isOk() && parse_r.isSingleAttributeExpression();
	}

	/**
	 * Errors found before the condition is parsed (missing pieces of the definition); null when none.
	 */
	protected String getPreConditionValidationErrors(Locale pLocale) {
		return null;
	}

	/**
	 * Returns null when the filter is valid, else the first error: the pre-condition errors, then the
	 * SemQL parsing messages of the built condition.
	 */
	@Override
	public String getValidationError(Locale pLocale) {
		String errors = getPreConditionValidationErrors(pLocale);
		if (errors != null) {
			return errors;
		}
		// Validation parses the condition text alone; a default bind name provider is enough
		// because binding values are not checked.
		QueryCondition condition = buildQueryCondition(new DefaultBindNameProvider());
		ParsingResult<ICondition> parse_r = mValidator.parseCondition(condition.getCondition());
		return parse_r.isOk() ? null : parse_r.messagesDetail();
	}

	public String getValidationErrors(Locale pLocale) {
		return getValidationError(pLocale);
	}

	@Override
	public String getProposedFilterName() {
		return getName();
	}

	public FilterScope getScope() {
		return mScope;
	}

	/**
	 * Copies by round-tripping through the JAXB form, so only state that converter carries
	 * survives; the persisted flag is restored by hand afterwards.
	 */
	@Override
	public AbstractFilter clone() {
		AbstractFilter clonedFilter = UserDefinedFilterConverterUtil.fromJaxb(mView,mSecuProvider,UserDefinedFilterConverterUtil.toJaxb(this));
		clonedFilter.setPersisted(this.isPersisted());
		return clonedFilter;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes only getFilterID, matching equals, so renaming a persisted filter changes its
		// hash while it sits in a hash-based collection.
		final int prime = 31;
		int result = 1;
		Object filterID = this.getFilterID();
		result = prime * result + ((filterID == null) ? 0 : filterID.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof AbstractFilter))
			return false;
		AbstractFilter other = (AbstractFilter) obj;
		Object filterID = this.getFilterID();
		Object otherID = other.getFilterID();
		if (filterID == null) {
			if (otherID != null)
				return false;
		} else if (!filterID.equals(otherID))
			return false;
		return true;
	}

	@Override
	public abstract QueryCondition buildQueryCondition(IBindNameProvider pBindNameProvider);
	
	/**
	 * Whether the filter is persisted.
	 */
	public boolean isPersisted() {
		return mPersisted;
	}

	/**
	 * Non-persisted filters are identified by SEARCH_FILTER_ID instead of their name.
	 * @param pPersisted
	 */
	public void setPersisted(boolean pPersisted) {
		this.mPersisted = pPersisted;
	}

	/**
	 * Used to identify filters. If persisted, then the filter name is used. 
	 * If not persisted, then the SEARCH_FILTER_ID is used.
	 */
	public Object getFilterID(){
		if (this.isPersisted()){
			return this.getName();
		}else{
			return AbstractFilter.SEARCH_FILTER_ID;
		}
	}
	public String getDisplayName(Locale pLocale){
		if (isPersisted()){
			return getName();
		}else{
			return getNonPersistedDisplayName(pLocale);
		}
	}
	public static String getNonPersistedDisplayName(Locale pLocale){
		return Messages.getString("AbstractFilter_QuickSearch", pLocale); //$NON-NLS-1$
	}
	
	@Override
	public String toString(){
		return getDisplayName(Locale.getDefault());
	}
	
}
