/*
 * Shared start-up helpers for the command-line tools: they resolve and load the XML configuration,
 * check an optional log directory, build Oracle driver data sources and test that a connection and
 * a marker table are reachable, and print framed text banners to standard output. Setup failures
 * are reported on standard error and end the JVM with an ExitCodes value rather than throwing.
 * verifySchemaConfigAndTable builds a data source with createSimpleDS, checks the connection with
 * validateDataSourceConfig, probes the table with doesTableExist, and closes the data source in a
 * finally block.
 */
package com.drarara.pulse.common;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.datasource.SimpleDriverDataSource;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.pulse.config.PulseConfigurationLoader;
import com.drarara.pulse.config.jaxb.Datasource;
import com.drarara.pulse.config.jaxb.PulseConfig;
import com.drarara.pulse.product.ProductInfo;

import java.io.File;
import java.sql.Connection;
import java.util.Locale;

import javax.sql.DataSource;

/**
 * Static-only holder; the private constructor below keeps it from being instantiated.
 */
public class CommonUtils {
    /**
     * Driver class passed by createSimpleDS for every configured data source, whatever the URL
     * says.
     */
    public static final String ORACLE_DRIVER = "oracle.jdbc.OracleDriver";

    private CommonUtils() {

    }

    /**
     * Returns normally only when the dialect's validation query ran; any RuntimeException from
     * connecting or querying prints the data source ID and a localized message, then exits with
     * CONFIG_ERROR.
     */
    public static void validateDataSourceConfig(final DataSource dataSource, final String dataSourceID) {
        try {
            SQLUtils.execute(dataSource, new ITransactionCallback<Object>() {
                @Override
                public Object doInTransaction(Connection pConnection) {
                    // The query text comes from the dialect detected on the live connection, so
                    // the check fits whatever database the URL points at.
                    String validationQry = DBMeta.getDialect(pConnection).getValidateConnectionQuery();
                    SQLUtils.querySingleValue(pConnection, validationQry);
                    return null;
                }
            });
        } catch (RuntimeException e) {
            System.err.println(new StringBuilder("Impossible to connect using DataSource configuration ")
                            .append(dataSourceID)
                            .append(":")
                            .toString());
            System.err.println(ExceptionUtil.getFriendlyMessage(e, Locale.getDefault()));

            System.exit(ExitCodes.CONFIG_ERROR);
        }
    }

    /**
     * The returned data source is the caller's to close, as verifySchemaConfigAndTable does in its
     * finally block.
     */
    public static SimpleDriverDataSource createSimpleDS(Datasource datasourceDef) {
        return new SimpleDriverDataSource(ORACLE_DRIVER, datasourceDef.getUrl(), datasourceDef.getUserName(),
                        datasourceDef.getPassword());
    }

    /**
     * Each line sits between a vertical border char and a space on both sides, so a line needs its
     * length plus 4 columns. Width starts at 80 and grows to fit the longest line. Example with
     * CENTER and "Hello": width stays 80, innerWidth 76, lpad (76-5)/2 = 35, rpad 76-5-35 = 36,
     * giving 1+1+35+5+36+1+1 = 80 chars.
     */
    public static void printBanner(BorderType borderType, String text, Align alignment) {
        int width = 80;

        // String.split drops trailing empty strings, so a text ending in "\n" adds no blank framed
        // row.
        String[] lines = text.split("\n");
        for (String line : lines) {
            int requiredWidth = line.length() + 4;
            if (requiredWidth > width) {
                width = requiredWidth;
            }
        }

        // Because width is at least every line length plus 4, innerWidth minus any line length is
        // never negative.
        int innerWidth = width - 4;

        StringBuilder lineBuilder = new StringBuilder();

        nAppend(lineBuilder, borderType.getHBorder(), width);
        // The top border is kept as a string and printed again as the bottom border after the
        // loop.
        String hBorderLine = lineBuilder.toString();
        System.out.println(hBorderLine);

        for (String lineContent : lines) {
            // The builder is reused for every row, so it is emptied before each one.
            lineBuilder.setLength(0);
            lineBuilder.append(borderType.getVBorder()).append(' ');

            int lpad = -1;
            int rpad = -1;

            switch (alignment) {
                case LEFT:
                    lpad = 0;
                    rpad = innerWidth - lineContent.length();
                    break;
                case CENTER:
                    lpad = (innerWidth - lineContent.length()) / 2;
                    // The right pad takes the remainder, so an odd spare count puts the extra
                    // space on the right and the row still fills innerWidth.
                    rpad = innerWidth - lineContent.length() - lpad;
                    break;
                case RIGHT:
                    lpad = innerWidth - lineContent.length();
                    rpad = 0;
                    break;
            }
            nAppend(lineBuilder, ' ', lpad);
            lineBuilder.append(lineContent);
            nAppend(lineBuilder, ' ', rpad);

            lineBuilder.append(' ').append(borderType.getVBorder());

            System.out.println(lineBuilder.toString());
        }

        System.out.println(hBorderLine);
    }

    /**
     * Exits the JVM through validateDataSourceConfig if the connection fails; otherwise returns
     * whether the table can be queried.
     */
    public static boolean verifySchemaConfigAndTable(Datasource datasourceDef, String configName, String tableToCheck) {
        SimpleDriverDataSource dataSource = createSimpleDS(datasourceDef);
        try {
            validateDataSourceConfig(dataSource, configName);
            return doesTableExist(dataSource, tableToCheck);
        } finally {
            dataSource.close();
        }
    }

    /**
     * A table counts as present when "SELECT 1 FROM" plus the name runs without a
     * RuntimeException; any failure, not only a missing table, yields false.
     */
    private static boolean doesTableExist(DataSource pDataSource, final String tableName) {
        try {
            SQLUtils.execute(pDataSource, new ITransactionCallback<Object>() {
                @Override
                public Object doInTransaction(Connection pConnection) {
                    SQLUtils.querySingleValue(pConnection, new StringBuilder("SELECT 1 FROM ").append(tableName).toString());
                    return null;
                }
            });
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    /**
     * A zero or negative count appends nothing.
     */
    private static void nAppend(StringBuilder pLine, char pChar, int nbIteration) {
        for (int i = 0; i < nbIteration; i++) {
            pLine.append(pChar);
        }
    }

    public static void printComponentBanner(String componentName) {
        ProductInfo pi = ProductInfo.instance();
        StringBuilder text = new StringBuilder();

        text.append(pi.getProductName()).append(" ").append(componentName).append("\n");

        text.append("Version: ").append(pi.getProductVersion()).append("\n");
        text.append(pi.getProductCopyright()).append("\n");

        printBanner(BorderType.STAR, text.toString(), Align.LEFT);
    }

    /**
     * A null argument selects conf/pulse_configuration.xml, resolved against the working
     * directory. A missing file exits with CONFIG_ERROR before any parsing. Parse errors come back
     * as a RuntimeException from the loader.
     */
    public static PulseConfig initConfig(String configFileNameArg) {
        File configFile = null;
        boolean defaultConfigFile = false;

        if (configFileNameArg == null) {
            configFile = new File("conf/" + "pulse_configuration.xml");
            defaultConfigFile = true;
        } else {
            configFile = new File(configFileNameArg);
        }

        System.out.println(
                        new StringBuilder("Configuration file: ").append(defaultConfigFile ? "[USING DEFAULT] " : "")
                                        .append(configFile.getAbsolutePath()).toString());
        if (!configFile.exists()) {
            System.err.println(new StringBuilder("Unable to find configuration file: ")
                            .append(configFile.getAbsolutePath()).toString());
            System.exit(ExitCodes.CONFIG_ERROR);
        }

        return PulseConfigurationLoader.loadConfig(configFile);
    }

    /**
     * Returns null when no argument is given. A given path that does not exist ends the JVM with
     * CONFIG_ERROR.
     */
    public static File initLogDirectory(String logDirNameArg) {
        File logDirectory = null;

        if (logDirNameArg != null) {
            logDirectory = new File(logDirNameArg);
            if (!logDirectory.exists()) {
                System.err.println(new StringBuilder("Unable to find logs directory: ")
                                .append(logDirectory.getAbsolutePath()).toString());
                System.exit(ExitCodes.CONFIG_ERROR);
            }
            System.out.println(new StringBuilder("Logs directory: ").append(logDirectory.getAbsolutePath()).toString());
        }
        return logDirectory;
    }

    /**
     * Pairs a horizontal border char with a vertical one; the private constructor limits the
     * instances to the three constants below.
     */
    public static class BorderType {
        public final static BorderType DASH = new BorderType('-', '|');
        public final static BorderType STAR = new BorderType('*', '*');
        public final static BorderType EXCLAMATION_MARK = new BorderType('!', '!');

        private final char mHBorder;
        private final char mVBorder;

        private BorderType(char pHBorder, char pVBorder) {
            mHBorder = pHBorder;
            mVBorder = pVBorder;
        }

        char getVBorder() {
            return mVBorder;
        }

        char getHBorder() {
            return mHBorder;
        }
    }

    public static enum Align {
        LEFT, CENTER, RIGHT
    }
}
