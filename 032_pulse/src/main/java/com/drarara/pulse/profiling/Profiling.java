package com.drarara.pulse.profiling;

import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.pulse.common.CommonUtils;
import com.drarara.pulse.common.ExitCodes;
import com.drarara.pulse.config.jaxb.Datasource;

import java.io.File;
import java.util.Locale;
import java.util.StringTokenizer;

public class Profiling {
    /**
     * Accepted values of the action argument, matched after upper-casing.
     */
    private static enum ProfileAction {
        CREATE, DROP, PROFILE
    }
    
    /**
     * Printed after any invalid argument, just before the USAGE_ERROR exit.
     */
    private static String USAGE = "\nUsage: profiling [action=create|drop|profile] \n"
                                    + "         [schema=schemaname] [table=tablename] [sample=number] \n"
                                    + "         [conf=configFile] [log=logDirectory] \n"
                                    + "\n"
                                    + "action:  specifies the action you want to complete.\n"
                                    + "         If ommitted, defaults to \"profile\".\n"
                                    + "         Actions can be any of the following:\n"
                                    + "           create:  creates Pulse Profiling Schema tables and views.\n"
                                    + "           drop:    drops Pulse Profiling Schema tables and views. \n"
                                    + "                    Caution: drop cannot be reverted...\n"
                                    + "           profile: profiles tables.\n"
                                    + "schema:  Name of the schema owning of the tables to profiles.\n"
                                    + "         This parameter is mandatory for \"profile\" action.\n"
                                    + "table:   Name pattern of the tables to profile. \n"
                                    + "         If not defined all tables owned by the schema will be profiled.\n"
                                    + "         The pattern accepts wildcard (using %) to match multiple tables.\n"
                                    + "sample:  Number of distinct values or patterns to analyze per column. \n"
                                    + "         Defaults to 1000.\n"
                                    + "conf:    The full path to pulse configuration file.\n"
                                    + "         If ommited defaults to $PULSE_HOME$/conf/pulse_configuration.xml\n"
                                    + "log:     Specifies the logging directory for xml log files produced by the\n"
                                    + "         jobs executed by Pulse.\n"
                                    + "         If ommited pulse will not log anything.\n"
                                    + "         Caution: logging can be very detailed and produce lots of files.\n";

    /**
     * Parses key=value arguments, loads the configuration, then checks that SEM_TABLE exists in
     * the profiling data source. That result decides which actions may run: CREATE needs the table
     * absent, PROFILE needs it present plus a schema, and DROP runs either way. Every path ends in
     * System.exit. A RuntimeException raised by the profiler exits with OHTER_ERROR after printing
     * a message and a stack trace.
     */
    public static void main(String[] args) {
        CommonUtils.printComponentBanner("Profiling");

        ProfileAction action = ProfileAction.PROFILE;
        String configFileNameArg = null;
        String logDirNameArg = null;
        String schema = null;
        String table = null;
        // Stays -1 when no sample argument is given and is passed to the profiler unchanged.
        int sample = -1;

        if (args.length != 0) {
            for (String arg : args) {
                // StringTokenizer merges adjacent '=' chars and drops empty tokens, so "conf="
                // gives one token and "conf=a=b" gives three, and both are rejected.
                StringTokenizer tk = new StringTokenizer(arg, "=");
                if (tk.countTokens() != 2) {
                    // exitInvalidUsage never returns, so the nextToken calls below only run with
                    // exactly two tokens.
                    exitInvalidUsage(null);
                }

                // A repeated key overwrites the earlier value, so the last one wins.
                String type = tk.nextToken();
                String val = tk.nextToken();

                if ("conf".equals(type)) {
                    configFileNameArg = val;
                } else if ("log".equals(type)) {
                    logDirNameArg = val;
                } else if ("action".equals(type)) {
                    try {
                        // Case-insensitive: "drop", "Drop" and "DROP" all select DROP.
                        action = ProfileAction.valueOf(val.toUpperCase());
                    } catch (IllegalArgumentException e) {
                        exitInvalidUsage(new StringBuilder("Invalid action parameter value: ").append(val).toString());
                    }
                } else if ("schema".equals(type)) {
                    schema = val;
                } else if ("table".equals(type)) {
                    table = val;
                } else if ("sample".equals(type)) {
                    try {
                        sample = Integer.valueOf(val);
                    } catch (NumberFormatException e) {
                        exitInvalidUsage("Invalid sample parameter value. Value has to be a valid integer.");
                    }
                } else {
                    exitInvalidUsage(new StringBuilder("Invalid parameter name:").append(type).toString());
                }

            }
        }

        // Runs before the profiler is built: a missing config file or log directory exits with
        // CONFIG_ERROR.
        Datasource profilingDSDef = CommonUtils.initConfig(configFileNameArg).getProfilingDatasource();
        File logDirectory = CommonUtils.initLogDirectory(logDirNameArg);
        System.out.println(new StringBuilder("Action: ").append(action).toString());

        PulseProfiler profiler = new PulseProfiler(profilingDSDef, logDirectory);

        // Connection failure exits here with CONFIG_ERROR. The true or false result means the
        // profiling schema is or is not already present.
        boolean schemaCreated = CommonUtils.verifySchemaConfigAndTable(profilingDSDef, "profilingDataSource",
                        "SEM_TABLE");

        try {
            if (action == ProfileAction.CREATE) {
                if (schemaCreated) {
                    System.err.println("Profiling Schema seems to be created already at the location specified by profilingDataSource.");
                    System.err.println("If you want to recreate it you should use \"profile action=drop\" first.");
                    System.exit(ExitCodes.CONFIG_ERROR);
                }

                profiler.create();
            } else if (action == ProfileAction.DROP) {
                profiler.drop();
            } else {
                if (!schemaCreated) {
                    System.err.println("Profiling Schema does not seem to be created at the location specified by profilingDataSource.");
                    System.err.println("If you forgot to create the schema you should use \"profile action=CREATE\" first.");
                    System.exit(ExitCodes.CONFIG_ERROR);
                }

                if (schema == null) {
                    exitInvalidUsage("Schema parameter is mandatory for profile_table or profile_schema action.");
                }

                if (action == ProfileAction.PROFILE) {
                    profiler.profile(schema, table, sample);
                }
            }
            // Placed inside the try so that only a normal finish exits with SUCCESS.
            System.exit(ExitCodes.SUCCESS);
        } catch (RuntimeException e) {
            System.err.println(ExceptionUtil.getFriendlyMessage(e, Locale.getDefault()));
            System.err.println("--------- Stack Trace ---------");
            e.printStackTrace();
            System.exit(ExitCodes.OHTER_ERROR);
        }
    }

    /**
     * Standard output is flushed first so the banner and earlier messages appear before the error
     * text on standard error. A null detail prints only the usage text.
     */
    private static void exitInvalidUsage(String detail) {
        System.out.flush();
        if (detail != null) {
            System.err.println();
            System.err.println(new StringBuilder("Invalid Usage: \n\t").append(detail).toString());
        }
        System.err.println(USAGE);
        System.exit(ExitCodes.USAGE_ERROR);
    }

}
