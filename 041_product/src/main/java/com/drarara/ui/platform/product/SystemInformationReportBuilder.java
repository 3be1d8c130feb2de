/*
 * Produces a plain-text support report made of titled sections of key=value lines.
 * buildSupportInformation reads, in this order, product build data, license and instance
 * identifiers, repository and setup metadata, servlet container classes, selected JVM properties
 * and runtime memory figures. Two system properties, both false by default, add sections that dump
 * every system property and every environment variable. In those sections a value is masked when
 * its key looks sensitive. appendSection and appendProp hold the formatting rules, and all report
 * text is written through them.
 */
package com.drarara.ui.platform.product;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.platform.license.LicenseRepository;
import com.drarara.platform.infra.DrararaProduct;
import com.drarara.platform.setup.IPlatformManager;
import com.drarara.platform.setup.PlatformManagerSetupInfo;
import com.drarara.platform.setup.RepositoryInfo;
import com.drarara.platform.setup.RepositoryInfoDAO;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.eclipse.rap.rwt.RWT;

/**
 * Builds the system information report.
 */
public class SystemInformationReportBuilder
{
   private final IPlatformManager platformManager;
   private final LicenseRepository licenseRepository;
   private final RepositoryInfoDAO repositoryInfoDAO;

   public SystemInformationReportBuilder(IPlatformManager platformManager, LicenseRepository licenseRepository, RepositoryInfoDAO repositoryInfoDAO)
   {
      this.platformManager = platformManager;
      this.licenseRepository = licenseRepository;
      this.repositoryInfoDAO = repositoryInfoDAO;
   }

   /**
    * Builds the support information report.
    * 
    * @return the report
    */
   public String buildSupportInformation()
   {
      StringBuilder builder = new StringBuilder();
      appendSection(builder, "Product Information");
      appendProp(builder, "drarara.version", DrararaProduct.getProductVersion());
      appendProp(builder, "drarara.buildid", DrararaProduct.getBuildID());
      appendProp(builder, "drarara.buildCommit", DrararaProduct.getBuildCommit());
      appendProp(builder, "drarara.buildTimestamp", DrararaProduct.getBuildTimestamp());
      // The date format comes from the session's format provider, so the install and upgrade dates
      // follow the user's date preference and locale.
      DateFormat dateFormat = FormatProviderHolder.getDateFormat(RWT.getLocale());

      // Repository info and setup info are each fetched once and reused across the repository
      // section.
      RepositoryInfo repositoryInfo = repositoryInfoDAO.getRepositoryInfo();
      PlatformManagerSetupInfo setupInfo = platformManager.requireSetupInfo();
      appendSection(builder, "Instance Information");
      appendProp(builder, "drarara.instanceUuid", licenseRepository.getInstanceUuid().toString());
      appendProp(builder, "drarara.license.state", licenseRepository.getLicenseState().toString());

      appendSection(builder, "Repository Information");
      appendProp(builder, "drarara.repository.databaseName", repositoryInfo.getDatabaseName());
      appendProp(builder, "drarara.repository.schemaName", repositoryInfo.getDatabaseSchema());
      appendProp(builder, "drarara.repository.creationUser", setupInfo.getInstallUsername());
      appendProp(builder, "drarara.repository.creationDate", dateFormat.format(setupInfo.getInstallDate()));
      appendProp(builder, "drarara.repository.lastUpgradeUser", setupInfo.getLastSetupUsername());
      appendProp(builder, "drarara.repository.lastUpgradeDate", dateFormat.format(setupInfo.getLastSetupDate()));
      appendProp(builder, "drarara.repository.repoVersion", setupInfo.getVersion().toString());
      appendProp(builder, "drarara.repository.repoType", repositoryInfo.getRepositoryType().toString());

      appendSection(builder, "AppServer integration");
      appendProp(builder, "appserver.servlet.httpservletrequest", RWT.getRequest().getClass().getName());
      appendProp(builder, "appserver.servlet.httpsession", RWT.getRequest().getSession().getClass().getName());
      appendProp(builder, "appserver.servlet.servletcontext", RWT.getRequest().getServletContext().getClass().getName());

      try
      {
         // When the request has no user principal, getClass throws, and the catch below writes a
         // readable exception message in place of a class name.
         appendProp(builder, "appserver.principal", RWT.getRequest().getUserPrincipal().getClass().getName());
      }
      catch (Exception e)
      {
         appendProp(builder, "appserver.principal", ExceptionUtil.getFriendlyMessage(e, Locale.ENGLISH));
      }

      appendSection(builder, "General System Information");

      // Keys are sorted with a null-safe comparator so the output order is stable; only keys
      // starting with java. or os. are kept here, and their values are not masked.
      for (Object key : ListUtil.sortedCopy(System.getProperties().keySet(), ObjectUtils.createNullSafeDefaultComparator()))
      {
         String strKey = (String) key;
         if (strKey.startsWith("java.") || strKey.startsWith("os."))
         {
            appendProp(builder, strKey, System.getProperties().getProperty(strKey));
         }
      }

      appendProp(builder, "Locale.getDefault", Locale.getDefault().toString());
      appendProp(builder, "TimeZone.getDefault", TimeZone.getDefault().getID());
      appendProp(builder, "Charset.defaultCharset", Charset.defaultCharset().toString());
      // If any runtime figure cannot be read, the rest of this section is dropped and the report
      // continues.
      try
      {
         appendSection(builder, "Runtime Information");
         Runtime runtime = Runtime.getRuntime();
         appendProp(builder, "runtime.maxMemory", toGb(runtime.maxMemory()));
         appendProp(builder, "runtime.totalMemory", toGb(runtime.totalMemory()));
         appendProp(builder, "runtime.freeMemory", toGb(runtime.freeMemory()));
         appendProp(builder, "runtime.availableProcessors", String.valueOf(runtime.availableProcessors()));
      }
      catch (RuntimeException e)
      {
         // runtime information is skipped if it cannot be read
      }

      // Off unless the system property xdm.systeminformation.showAllSystemProperties is true; each
      // value passes through maskSensitiveValues.
      if (showAllSystemProperties())
      {
         appendSection(builder, "All System Properties");
         for (Object key : ListUtil.sortedCopy(System.getProperties().keySet(), ObjectUtils.createNullSafeDefaultComparator()))
         {
            String strKey = (String) key;
            appendProp(builder, "system.properties." + strKey, maskSensitiveValues(strKey, System.getProperties().getProperty(strKey)));
         }
      }

      if (showEnvProperties())
      {
         appendSection(builder, "System Env");
         // Environment variable names are sorted, prefixed with system.env., and their values are
         // masked by the same key rules as system properties.
         for (String key : ListUtil.sortedCopy(System.getenv().keySet()))
         {
            appendProp(builder, "system.env." + key, maskSensitiveValues(key, System.getenv().get(key)));
         }
      }

      return builder.toString();
   }

   /**
    * Masks the value if the key is sensitive.
    * 
    * @param strKey
    * @param value
    */
   private String maskSensitiveValues(String strKey, String value)
   {
      if (isSensitiveKey(strKey))
      {
         // A sensitive value is replaced by a fixed run of asterisks, so the key stays visible but
         // its value does not.
         return "**********";
      }
      else
      {
         return value;
      }
   }

   /**
    * Checks if the value for this key is sensitive,ie defined by User/password.
    * 
    * @param strKey
    * @return true if the value for this key may contain sensitive data; false otherwise
    */
   private boolean isSensitiveKey(String strKey)
   {
      // Upper-casing and turning dots into underscores lets property and environment keys match
      // the same patterns: db.password becomes DB_PASSWORD, and credentials.value becomes
      // CREDENTIALS_VALUE.
      String upperCased = strKey.toUpperCase().replace(".", "_");
      // Matching is by substring, so any key containing PASS, such as PASSPHRASE, is masked as
      // well.
      if (upperCased.contains("PASSWORD")
            || upperCased.contains("PASS")
            || upperCased.contains("CREDENTIALS_VALUE"))
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   private boolean showEnvProperties()
   {
      return SystemProperties.booleanProp("xdm.systeminformation.showEnvProperties", false);
   }

   private boolean showAllSystemProperties()
   {
      return SystemProperties.booleanProp("xdm.systeminformation.showAllSystemProperties", false);
   }

   private String toGb(long memory)
   {
      // Divides the byte count by 1024 three times: 1610612736 becomes 1.5 and prints as 1.5GB.
      // The pattern 0.### keeps at most three decimals and drops trailing zeros, so 2147483648
      // prints as 2GB.
      double gbMemory = memory * 1.0 / 1024 / 1024 / 1024;
      return new DecimalFormat("0.###").format(gbMemory) + "GB";
   }

   private void appendProp(StringBuilder builder, String key, String value)
   {
      // Newlines in the value are escaped as \n so each property stays on a single line.
      builder.append(key)
            .append("=")
            .append(value.replace("\n", "\\n"))
            .append("\n");
   }

   private void appendSection(StringBuilder builder, String sectionName)
   {
      // Every section except the first starts after two extra newlines, leaving two blank lines
      // below the previous section's last property.
      if (builder.length() > 0)
      {
         builder.append("\n");
         builder.append("\n");
      }

      builder.append("######################################################\n");
      // A multi-line name becomes several framed lines: A\nB yields ## A ## and ## B ## on
      // separate lines.
      builder.append("## ").append(sectionName.replace("\n", " ##\n## ")).append(" ##\n");
      builder.append("######################################################\n");
      builder.append("\n");
   }
}
