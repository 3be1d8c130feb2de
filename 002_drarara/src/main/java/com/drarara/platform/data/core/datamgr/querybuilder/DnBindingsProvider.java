/*
 * Assigns bind variable names V_DN0, V_DN1 and so on to distinct display-name strings. A string
 * that was already seen gets its existing name back, so repeated separators or markers share one
 * bind. getBindValuesForDnSeparator exposes every name–value pair for binding to the statement.
 */
package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.function.Function;
import com.drarara.platform.data.core.datamgr.BindValue;

import java.util.List;

public class DnBindingsProvider {
  
  static final String DISPLAY_NAME_BINDING_PREFIX = "V_DN";
  /**
   * Indexed by each BindValue's value, so a lookup by the string finds any earlier binding.
   */
  private IndexedList<String,BindValue> mDnSeparatorBinding = new IndexedList<String, BindValue>(
      new Function<BindValue, String>() {
        @Override
        public String apply(final BindValue pElement) {
          return (String) pElement.getValue();
        }
      });
  
  public String getDnBinding(final String pDnSeparator) {
    BindValue dnSepBinding = this.mDnSeparatorBinding.getByIndex(pDnSeparator);
    if ( dnSepBinding == null) {
      // The name suffix is the count of earlier bindings, so the first string gets V_DN0.
      final String bindName = new StringBuilder(DISPLAY_NAME_BINDING_PREFIX)
          .append(mDnSeparatorBinding.size())
          .toString();
      dnSepBinding =  new BindValue(bindName, pDnSeparator);
      this.mDnSeparatorBinding.add(dnSepBinding);
    }
    return dnSepBinding.getName();
  }
  
  public List<BindValue> getBindValuesForDnSeparator(){
    return this.mDnSeparatorBinding;
  }
}
