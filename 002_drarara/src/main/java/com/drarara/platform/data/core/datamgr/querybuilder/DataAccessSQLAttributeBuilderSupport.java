/*
 * Generates SQL text for view attributes and for display names, where a display name joins a
 * view's display-name attributes with its separator. The separator, null marker and max-depth
 * marker are never written into the SQL as literals: each goes through the shared
 * DnBindingsProvider, whose bind name is emitted as ":name", so that provider's collected values
 * must be bound to the final statement. Display names follow foreign display-name attributes into
 * referenced views, counting depth from 0 up to mDisplayNameDepthLimit. Settings are read while
 * building, so later setter calls do not change strings already returned.
 */
package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Support the retrieval of attribute values for an entity.
 * 
 */
public class DataAccessSQLAttributeBuilderSupport {

  /**
   * Default marker substituted for each null display-name part; with null removal on, the marker
   * and its adjacent separator are stripped again.
   */
  public static final String DN_NULL = "<null>";

  /**
   * Bound in place of a referenced display name once the depth limit is reached; null unless a
   * setter assigns it.
   */
  private String mDisplayNameMaxDepthReachedString = null;
  
  private String mDisplayNameNullValueString = DN_NULL;

  private boolean mDisplayNameRemoveNullValues = true;

  /**
   * Number of foreign display-name hops allowed; with 4, depths 0 to 3 may recurse, and depth 4
   * yields the max-depth marker.
   */
  private int mDisplayNameDepthLimit = 4;

  /**
   * Shared with the caller, which must read its bind values after building so every ":V_DN..."
   * name used here gets a value.
   */
  private final DnBindingsProvider mDnBindingProvider;

  public DataAccessSQLAttributeBuilderSupport(DnBindingsProvider dnBindingProvider){
    mDnBindingProvider = dnBindingProvider;
  }
  
  /**
   * Build the SQL statements that calculate the display names of the specified IView using the
   * properties.
   */
  public String buildDisplayNameExpression(final SQLView startingView,final List<String> pViewPath) {
    // Top-level display names start at depth 0.
    return buildDisplayNameExpression(startingView, pViewPath, 0);
  }

  /**
   * Build the SQL statements that calculate the display names of the specified IView using the
   * properties.
   */
  private String buildDisplayNameExpression(final SQLView startingView, final List<String> pViewPath,final int pDnDepth) {
    // The view resolved for pViewPath supplies the attributes and separator, while startingView is
    // passed on so attribute expressions resolve their own paths from the same root.
    final SQLView sqlView = startingView.findOrCreateSQLView(pViewPath);
    final IView view = sqlView.getView();
    final List<IViewAttribute<?>> dnAttributes = view.getDNAttributes();
    final String dnSeparator = view.getDNSeparator();
    return buildDisplayNameExpression(startingView, pViewPath, dnAttributes, dnSeparator, pDnDepth);
  }

  private String buildDisplayNameExpression(final SQLView startingView, final List<String> pViewPath,
      final List<? extends IViewAttribute<?>> dnAttributes,final String dnSeparator,final int pDnDepth) {
    // An empty display-name attribute list gives a constant text literal instead of an empty
    // concatenation.
    if (dnAttributes.isEmpty()) {
      return "'<no-displayname>'";
    }
    // On a fresh provider, separator "-" becomes V_DN0, so the text is " || :V_DN0 || ".
    final String separatorExpression = new StringBuilder(" || :")
        .append(this.mDnBindingProvider.getDnBinding(dnSeparator))
        .append(" || ")
        .toString();
    // For attributes a and b without a char conversion, the result reads: coalesce(a, :V_DN1) ||
    // :V_DN0 || coalesce(b, :V_DN1).
    String dnExpression = ListUtil.join(dnAttributes, separatorExpression, new Function<IViewAttribute<?>,String>(){
      @Override
      public String apply(final IViewAttribute<?> pElement) {
        String toStringFunc = null;
        
        LogicalDataType logicalType = pElement.getDataTypeInfo().getLogicalType();
        // A null result means the attribute's SQL value is used as is, without a conversion call.
        toStringFunc = DataAccessSelectExpression.toCharFunction(logicalType);
        
        StringBuilder bldr = new StringBuilder();
        
        bldr.append("coalesce(");
        if (toStringFunc != null) bldr.append(toStringFunc).append("(");
        bldr.append(buildAttributeSQLExpression(startingView, pElement, pViewPath, pDnDepth));
        if (toStringFunc != null) bldr.append(")");
        // The coalesce turns a null part into the null marker, which replaceDNNullValue can then
        // find and strip.
        bldr.append(", :").append(mDnBindingProvider.getDnBinding(mDisplayNameNullValueString)).append(")");
        return bldr.toString();
      }
    });
    return replaceDNNullValue(dnExpression, dnSeparator);
  }

  /**
   * Example with separator "-" and marker "<null>": "A-<null>-C" loses "-<null>" in the inner
   * replace and becomes "A-C"; "<null>-B" has no such match but loses "<null>-" in the outer
   * replace and becomes "B".
   */
  private String replaceDNNullValue(String pDisplayNameExpression, final String pDnSeparator) {
    if (mDisplayNameRemoveNullValues) {
      StringBuilder builder = new StringBuilder();
      String sepBinding = this.mDnBindingProvider.getDnBinding(pDnSeparator);
      String nullBinding = this.mDnBindingProvider.getDnBinding(mDisplayNameNullValueString);
      
      builder.append("replace(");
      // Remove each separator followed by the null value marker
      {
        // The inner replace removes each separator followed by the marker, so this covers null
        // parts after the first one.
        builder.append("replace(")
          .append(pDisplayNameExpression)
          .append(", :").append(sepBinding)
          .append(" || :").append(nullBinding)
          .append(", '')");
      }
      
      // The outer replace removes a marker followed by a separator, which is how a null first part
      // is removed.
      builder
        .append(", :").append(nullBinding)
        .append(" || :").append(sepBinding)
        .append(", ")
        .append("'')");
      return builder.toString();
    }
    else {
      // With removal off, null parts stay visible as the marker text.
      return pDisplayNameExpression;
    }
  }

  /**
   * Build the SQL expression for the specified attribute using the specified table associated to
   * the attribute.
   */
  public String buildSQLExpression(final SQLView startingView, final IViewAttribute<?> pViewAttribute,final List<String> pViewPrefix) {
    // Plain attribute expressions also start at depth 0, so a foreign display-name attribute gets
    // the full depth allowance.
    return buildAttributeSQLExpression(startingView, pViewAttribute, pViewPrefix, 0);
  }

  private String buildAttributeSQLExpression(final SQLView startingView,final IViewAttribute<?> pViewAttribute,final List<String> pViewPath,final int pDnRecurseDepth) {
    final SQLView sqlView = startingView.findOrCreateSQLView(pViewPath);
    if (pViewAttribute instanceof IViewExprAttribute) {
      // The expression is passed to the SQL view's getPublicAlias, and that call's result is
      // returned as the column reference.
      String sqlExpression = ((IViewExprAttribute) pViewAttribute).getExpression();
      if (pViewAttribute.getDataTypeInfo().getLogicalType() == LogicalDataType.BOOLEAN) {
        // The decode maps the value '1' to '1' and every other value, including null, to '0'.
        sqlExpression = booleanLogicalExpression(sqlExpression);
      }
      return sqlView.getPublicAlias(sqlExpression);
    }
    else if (pViewAttribute instanceof IComplexViewAttribute) {

      final IComplexViewAttribute cplxViewAttribute = (IComplexViewAttribute) pViewAttribute;
      final List<IComplexAtomicViewAttribute> dnAttributes = cplxViewAttribute.getDNAttributes();
      // A complex attribute's parts are joined with its own separator at the same depth, because
      // it stays on the current view path.
      return buildDisplayNameExpression(startingView, pViewPath, dnAttributes, cplxViewAttribute.getDNSeparator(),
          pDnRecurseDepth);
    }
    else if (pViewAttribute instanceof IForeignDNViewAttribute) {
      final IForeignDNViewAttribute fdnAttr = (IForeignDNViewAttribute)pViewAttribute;

      // A copy keeps the caller's path unchanged; the many-to-one node name is appended so the
      // referenced view is resolved one level below.
      final ArrayList<String> path = new ArrayList<String>(pViewPath);
      path.add(fdnAttr.getManyToOneNode().getName());
      if (pDnRecurseDepth < mDisplayNameDepthLimit) {
        final String referencedDisplayName = buildDisplayNameExpression(startingView, path, pDnRecurseDepth + 1);
        return referencedDisplayName;
      }
      else {
        // Past the limit, only the bind of the max-depth marker is emitted, so recursion always
        // ends.
        return new StringBuilder(":").append(this.mDnBindingProvider.getDnBinding(this.mDisplayNameMaxDepthReachedString)).toString();
      }
    }
    else {
      // Any other attribute kind becomes a quoted text literal naming its class, so the SQL still
      // parses.
      return new StringBuilder()
          .append("'Not Supported SQL conversion for ")
          .append(pViewAttribute.getClass())
          .append("'").toString();
    }

  }

  private String booleanLogicalExpression(final String pSqlExpression) {
    return new StringBuilder()
        .append("decode(")
        .append(pSqlExpression)
        .append(", '1', '1', '0')")
        .toString();
  }

  /**
   * @return the max recursion level for display name generation. Default is 4.
   */
  public int getDisplayNameDepthLimit() { return mDisplayNameDepthLimit; }

  /**
   * Set the max recursion level for display name generation. See {@link #getDisplayNameDepthLimit()}.
   */
  public void setDisplayNameDepthLimit(final int pDisplayNameRecursionDepthLimit) { mDisplayNameDepthLimit = pDisplayNameRecursionDepthLimit; }

  /**
   * @return the variable value written in the display name when the max recursion depth is reached.
   * Default value is null.
   * Same as getDisplayNameMaxDepthReachedString().
   */
  public String getDisplayNameEndOfRecursionString() { return getDisplayNameMaxDepthReachedString();  }

  /**
   * Delegates, so all getter names read the same field.
   */
  public String getDsiplayNameMaxDepthReachedString() {
    return getDisplayNameMaxDepthReachedString();
  }

  public String getDisplayNameMaxDepthReachedString() {
    return this.mDisplayNameMaxDepthReachedString;
  }
  /**
   * Like the next setter, delegates to setDisplayNameMaxDepthReachedString, so all names write one
   * field.
   */
  public void setDisplayNameEndOfRecursionString(final String pDisplayNameEndOfRecursionString) {
    this.setDisplayNameMaxDepthReachedString(pDisplayNameEndOfRecursionString);
  }

  public void setDsiplayNameMaxDepthReachedString(final String pDisplayNameEndOfRecursionString) {
    this.setDisplayNameMaxDepthReachedString(pDisplayNameEndOfRecursionString);
  }
  
  public void setDisplayNameMaxDepthReachedString(final String pDisplayNameEndOfRecursionString) {
    this.mDisplayNameMaxDepthReachedString =  pDisplayNameEndOfRecursionString;
  }

  public String getDisplayNameNullValueString() {
    return this.mDisplayNameNullValueString;
  }
  
  public void setDisplayNameNullValueString(final String pDisplayNameNullValueString) {
    this.mDisplayNameNullValueString =  pDisplayNameNullValueString;
  }
  
}
