/*
 * Read-only holder of one variable provider's declaration: the constructor stores six strings and
 * the getters return them unchanged. The constructor is package-private, and in this package
 * VariableProviderRegistry builds these from extension configuration elements.
 */
package com.drarara.semql.variableprovider;

public class VariableProviderDef {

   private String mName;
   private String mID;
   private String mClassName;
   private String mExtensionUniqueID;
   private String mProviderName;
   private String mIconResourceName;

   /**
    * Arguments are stored as given with no null check, so an attribute missing from the
    * declaration comes back as null from its getter.
    */
   VariableProviderDef(
      String pExtensionUniqueID,
      String pID,
      String pName,
      String pClassName,
      String pProviderName,
      String pIconResourceName
   ) {
      mExtensionUniqueID=pExtensionUniqueID;
      mID=pID;
      mName=pName;
      mClassName=pClassName;
      mProviderName = pProviderName;
      mIconResourceName = pIconResourceName;
   }

   public String getClassName() {
      return mClassName;
   }

   public String getExtensionUniqueID() {
      return mExtensionUniqueID;
   }

   public String getIconResourceName() {
      return mIconResourceName;
   }

   public String getName() {
      return mName;
   }

   public String getProviderName() {
      return mProviderName;
   }

	public String getID() {
		return mID;
	}




	@Override
	public String toString() {
		return "VariableProviderDef [mName=" + mName + ", mID=" + mID
				+ ", mClassName=" + mClassName + ", mExtensionUniqueID="
				+ mExtensionUniqueID + ", mProviderName=" + mProviderName
				+ ", mIconResourceName=" + mIconResourceName + "]";
	}




}
