/*
 * Maps an object to its "name" property through InvocationUtils and casts it to String; a value
 * that is not a String throws ClassCastException.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.google.common.base.Function;
import com.drarara.commons.util.invocation.InvocationUtils;

import java.io.Serializable;

public class ToNameFunction<T>
  implements Function<T, String>, Serializable
{
  public String apply(T pElement)
  {
    return (String)InvocationUtils.getSimpleOrComputedProperty(pElement, "name");
  }
}
