package com.drarara.ui.platform.data.preferences.userfilters;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IBindNameProvider;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A simple full-text filter, where a single search pattern has to be matched
 * with any searchable, non-binary attribute.
 */
public class FullTextFilter extends AbstractFilter {

  /** Property change to listen to set a new search pattern. */
  public static final String SEARCH_PATTERN_PROPERTY = "searchPattern";

  /** The search pattern (% wildcard characters) */
  private String searchPattern;

  /**
   * Ctor.
   * 
   * @param pView
   *          the view on which the filter operates
   * @param pSecuProvider
   *          the security provider
   */
  public FullTextFilter(IView pView,
      IDataAccessModelSecurityProvider pSecuProvider) {
    // Delegates with a null name, so the superclass picks its default name.
    this(pView, null, pSecuProvider);
  }

  /**
   * Ctor.
   * 
   * @param pView
   *          the view on which the filter operates
   * @param pName
   *          the filter name (or null to use a default name)
   * @param pSecuProvider
   *          the security provider
   */
  public FullTextFilter(IView pView, String pName,
      IDataAccessModelSecurityProvider pSecuProvider) {
    super(pView, pName, pSecuProvider);
    // Starts with no pattern, which makes buildQueryCondition return the always-true condition
    // until a pattern is set.
    setSearchPattern(null);
  }

  /**
   * Builds the search condition.
   */
  @Override
  public QueryCondition buildQueryCondition(IBindNameProvider pBindNameProvider) {
    IView view = mView;
    String bindingBaseName = mName;

    // Only attributes that are both readable under the security provider and searchable take part
    // in the search.
    List<IViewAttribute<? extends IAttribute>> searchedAttributes = searchedAttributes(
        getSecuProvider(), view);

    // Reads the current pattern at build time, so a later setSearchPattern shows up in the next
    // condition built.
    return buildCondition(searchedAttributes, pBindNameProvider,
        bindingBaseName, getSearchPattern());
  }

  /**
   * This filter reports no precondition errors, so an empty or null pattern is still accepted.
   */
  @Override
  protected String getPreConditionValidationErrors(Locale pLocale) {
    return null;
  }

  /**
   * The proposed filter name is the raw search pattern, and it may be null.
   */
  @Override
  public String getProposedFilterName() {
    return getSearchPattern();
  }

  /**
   * Builds an upper case-insensitive search condition on the attributes in the
   * input list, using the <code>%</code> wildcard in the search pattern.
   * 
   * @param pSearchedAttributes
   *          the searched attributes
   * @param pBindNameProvider
   *          the bind name provider
   * @param pBindingBaseName
   *          converted into bind names using the bind name provider
   * @param pSearchPattern
   *          the search pattern
   * @return a query condition
   */
  public static QueryCondition buildCondition(
      List<IViewAttribute<? extends IAttribute>> pSearchedAttributes,
      IBindNameProvider pBindNameProvider, String pBindingBaseName,
      String pSearchPattern) {

    // With nothing to search or no pattern, the filter matches every row instead of building an
    // empty "()" that would not parse.
    if (pSearchedAttributes.isEmpty() || !StringUtils.hasLength(pSearchPattern)) {
      return new QueryCondition("1 = 1");
    }

    // Tracks whether an " or " separator is needed. Binary attributes are skipped, so list
    // position cannot be used for this.
    boolean first = true;

    // Constructs the condition
    StringBuilder conditionBuilder = new StringBuilder();

    conditionBuilder.append("(");
    // One bind name is shared by every disjunct, so the map built at the end holds a single entry.
    String bindingName = pBindNameProvider.getBindingName(pBindingBaseName);

    for (IViewAttribute<? extends IAttribute> attribute : pSearchedAttributes) {
      // Binary values cannot be compared with like, so they are left out. If every attribute is
      // binary the filter matches every row.
      LogicalDataType attrType = attribute.getDataTypeInfo().getLogicalType();
      if (!LogicalDataType.BINARY.equals(attrType)) {
        if (first) {
          first = false;
        } else {
          conditionBuilder.append(" or ");
        }
        // Non-text types go through the type's to-char function so that like compares text. A null
        // function means the column is used as is.
        String toCharFunction = DataAccessSelectExpression
            .toCharFunction(attribute.getDataTypeInfo().getLogicalType());
        conditionBuilder.append("upper(");
        if (toCharFunction != null) {
          conditionBuilder.append(toCharFunction).append("(")
              .append(attribute.getName()).append(")");
        } else {
          conditionBuilder.append(attribute.getName());
        }
        // Both sides are upper-cased, which makes the match case-insensitive. Example: attributes
        // A and B give "(upper(A) like :b or upper(B) like :b)".
        conditionBuilder.append(") like :" + bindingName);
      }
    }
    if (first) {
      return new QueryCondition("1 = 1");
    }
    conditionBuilder.append(")");

    // Adds the condition binding value
    String upperCasesSearchPattern = pSearchPattern == null ? null
        : "%".concat(pSearchPattern.toUpperCase().concat("%"));
    // The pattern is wrapped in % so it matches anywhere. Example: "ab" binds "%AB%". Any % the
    // user types stays a wildcard.
    return new QueryCondition(conditionBuilder.toString(),
        Collections.singletonMap(bindingName, upperCasesSearchPattern));
  }

  /**
   * Computes the list of searchable and readable attributes of a view.
   * 
   * @param pSecuProvider
   *          the data-access model security provider
   * @param pView
   *          the view
   * @return the list of searchable and readable attributes of the view. The
   *         returned list may be empty.
   */
  public static List<IViewAttribute<? extends IAttribute>> searchedAttributes(
      IDataAccessModelSecurityProvider pSecuProvider, IView pView) {
    // Readability is filtered first, then searchability. The result may be empty, and
    // buildCondition treats that as match-all.
    List<IViewAttribute<? extends IAttribute>> selected = ListUtil.filter(
        pSecuProvider.getReadableAttributes(pView.getAttributes()),
        new Predicate<IViewAttribute<? extends IAttribute>>() {
          /**
           * Returns true for searchable atomic, foreign, complex or primary
           * key attributes.
           */
          @Override
          public boolean apply(IViewAttribute<? extends IAttribute> pObject) {
            IAttribute attr = pObject.getAttribute();
            // Only atomic, foreign, complex atomic and primary key attributes can match. Any other
            // attribute kind is always excluded.
            if ((
            // Atomic ok
                attr instanceof IAtomicAttribute
                && ((IAtomicAttribute) attr).isSearchable())
                // Foreign ok
                || (attr instanceof IForeignAttribute
                    && ((IForeignAttribute) attr).isSearchable())
                // Complex ok
                || (attr instanceof IComplexAtomicAttribute
                    && ((IComplexAtomicAttribute) attr).isSearchable())
                // Id ok
                || (attr instanceof IPKAttribute
                    && ((IPKAttribute) attr).isSearchable())) {
              return true;
            }
            return false;
          }
        });

    return selected;
  }

  /**
   * @return the search Pattern (% wildcard characters)
   */
  public String getSearchPattern() {
    return searchPattern;
  }

  /**
   * Setter for searchPattern.
   * 
   * @param sSearchPattern
   *          the searchPattern to set
   */
  public void setSearchPattern(String sSearchPattern) {
    // Setting an equal value, including null over null, fires no event and does not re-check
    // validity.
    if (!ObjectUtils.nullSafeEquals(searchPattern, sSearchPattern)) {
      String oldValue = searchPattern;
      searchPattern = sSearchPattern;
      // Listeners get the old and new value under SEARCH_PATTERN_PROPERTY before validity is
      // reconsidered.
      firePropertyChange(SEARCH_PATTERN_PROPERTY, oldValue, searchPattern);
      reconsiderValid();
    }
  }
}
