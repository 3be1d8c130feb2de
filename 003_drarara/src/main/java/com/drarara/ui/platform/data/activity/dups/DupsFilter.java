/*
 * A named filter holding a condition string and a master condition type, mapped to XML by field
 * access. The name and master condition type are annotated as attributes. The unannotated
 * condition field is mapped as an element named after the field.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.platform.runtime.activity.dups.DupsPairsCondition.ConditionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class DupsFilter
{
   @XmlAttribute(name="name")
   private String mName;
   private String mCondition;
   @XmlAttribute(name="masterConditionType")
   private ConditionType mMasterConditionType;

   public String getName()
   {
      return mName;
   }

   public void setName(final String pName)
   {
      mName = pName;
   }

   public String getCondition()
   {
      return mCondition;
   }

   public void setCondition(final String pCondition)
   {
      mCondition = pCondition;
   }

   public ConditionType getMasterConditionType()
   {
      // An unset type reads as ANY, so a filter stored without that attribute behaves as ANY.
      if(mMasterConditionType==null)
      {
         return ConditionType.ANY;
      }
      return mMasterConditionType;
   }

   public void setMasterConditionType(final ConditionType pMasterConditionType)
   {
      mMasterConditionType = pMasterConditionType;
   }

   @Override
   public String toString()
   {
      // Returns the name, which is null if no name was set.
      return getName();
   }
}
