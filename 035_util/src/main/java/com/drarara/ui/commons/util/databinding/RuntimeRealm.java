/*
 * A Realm that treats any calling thread as current, so realm checks never fail.
 */
package com.drarara.ui.commons.util.databinding;

import org.eclipse.core.databinding.observable.Realm;

public class RuntimeRealm extends Realm{

   @Override
   public boolean isCurrent() {
      return true;
   }

}
