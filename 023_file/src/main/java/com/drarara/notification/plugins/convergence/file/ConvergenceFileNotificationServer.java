/*
 * Writes notification payloads to a file reached through Apache Commons VFS, on the local disk,
 * over FTP or over SFTP. setUp must run first. It reads the file system type and connection
 * settings, then builds and initialises a VFS manager holding the one matching provider. When user
 * name, password and address are all given, it also prepares options carrying a static
 * authenticator. send joins the root path, the message's notify path and its file name, checks
 * that the result stays under the root when a root is set, resolves it against the URI from
 * getServerUri, and writes the payload in the chosen charset; ping writes and deletes a test file
 * the same way, and tearDown drops the manager.
 */
package com.drarara.notification.plugins.convergence.file;

import com.drarara.commons.util.io.EncodingConstants;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.notifications.message.NotificationMessage;
import com.drarara.notifications.server.NotificationServer;
import com.drarara.notifications.server.NotificationServerSetupInfo;
import com.drarara.notifications.server.PingFailedException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Objects;

import org.apache.commons.vfs2.FileContent;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.auth.StaticUserAuthenticator;
import org.apache.commons.vfs2.impl.DefaultFileSystemConfigBuilder;
import org.apache.commons.vfs2.impl.DefaultFileSystemManager;
import org.apache.commons.vfs2.provider.ftp.FtpFileProvider;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.local.DefaultLocalFileProvider;
import org.apache.commons.vfs2.provider.sftp.SftpFileProvider;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convergence Notification Plugin to save the notification message in a physical file .
 *
 * The notification can be saved in a local file or on a FTP .
 *
 */
public class ConvergenceFileNotificationServer implements NotificationServer {

    /** Slf4j logger **/
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /** Props notification plugin **/
    public static final String PROP_FILE_SYSTEM = "PROP_FILE_SYSTEM";
    public static final String PROP_USERNAME = "PROP_USERNAME";
    public static final String PROP_PASSWORD = "PROP_PASSWORD";
    public static final String PROP_SERVER_ADDRESS = "PROP_SERVER_ADDRESS";
    public static final String PROP_SERVER_PORT = "PROP_SERVER_PORT";
    public static final String PROP_SERVER_ROOT_PATH = "PROP_SERVER_ROOT_PATH";
    /**
     * This key and the three below are read from each message in send, while the keys above are
     * read from the setup info in setUp.
     */
    public static final String PROP_NOTIFY_PATH = "PROP_NOTIFY_PATH";
    public static final String PROP_NOTIFY_APPEND = "PROP_NOTIFY_APPEND";
    public static final String PROP_NOTIFY_CHARSET = "PROP_NOTIFY_CHARSET";
    public static final String PROP_NOTIFY_FILENAME = "PROP_NOTIFY_FILENAME";


    /**
     * setUp always replaces this, because it requires the file system property, so the default
     * only holds before setUp runs.
     */
    private FileSystemType fileSystem = FileSystemType.FILE ;

    /**
     * Empty strings mean "not given"; useHiddenAuthoring and getServerUri test these fields with
     * hasText rather than for null.
     */
    private String userName = "";
    private String userPassword = "";
    private String serverAddress = "";
    private String serverPort = "";
    /**
     * This is null before setUp and after tearDown, so setUp must run before send or ping.
     */
    private DefaultFileSystemManager fsManager;
    /**
     * This is only assigned when useHiddenAuthoring is true during setUp; otherwise it stays null
     * when passed to resolveFile.
     */
    private FileSystemOptions fileSystemOptions;
    /**
     * This is used both as the first piece of every notify path and as the base for the
     * containment check in validateNotifyPath.
     */
    private String serverRootPath = "";


    @Override
    public void setUp(NotificationServerSetupInfo infos) {

        // Mandatory
        final String  fileSystemName	= (String) Objects.requireNonNull(infos.getPropertyValue(PROP_FILE_SYSTEM));

        // valueOf is case sensitive, so only exactly FILE, FTP or SFTP pass; any other name throws
        // IllegalArgumentException, and a missing value already threw from requireNonNull.
        fileSystem = FileSystemType.valueOf(fileSystemName);


        final Object objUserName = infos.getPropertyValue(PROP_USERNAME);
        // Optional values only replace the empty defaults when present; these casts throw
        // ClassCastException for a non-String value.
        if (objUserName != null ) userName = (String)  objUserName;

        final Object objUserPassword = infos.getPropertyValue(PROP_PASSWORD);
        if (objUserPassword != null) userPassword = (String)  objUserPassword;

        final Object objServerAddress = infos.getPropertyValue(PROP_SERVER_ADDRESS);
        if (objServerAddress != null) serverAddress = (String)  objServerAddress;

        final Object objServerPort = infos.getPropertyValue(PROP_SERVER_PORT);
        // toString lets the port arrive as a number, e.g. an Integer 21 becomes "21".
        if (objServerPort != null) serverPort = objServerPort.toString() ;

        final Object objServerRootPath = infos.getPropertyValue(PROP_SERVER_ROOT_PATH);
        if (objServerRootPath != null) serverRootPath = objServerRootPath.toString();


             // configure file system
        fsManager = new DefaultFileSystemManager();
        try {
            // Only the provider for the chosen scheme is registered, so this manager can resolve
            // URIs of that one scheme only.
            switch (fileSystem) {
                case FILE:
                    fsManager.addProvider(
                            FileSystemType.getSystemCode(FileSystemType.FILE),
                            new DefaultLocalFileProvider());
                    break;
                case FTP:
                    fsManager.addProvider(
                            FileSystemType.getSystemCode(FileSystemType.FTP),
                            new FtpFileProvider());
                    break;
                case SFTP:
                    fsManager.addProvider(
                            FileSystemType.getSystemCode(FileSystemType.SFTP),
                            new SftpFileProvider());
                    break;
            }
            // init has to follow the addProvider calls so the manager starts with the provider
            // already in place.
            fsManager.init();
        } catch (FileSystemException e) {
            // log error
            logger.warn("Error occured while creating the File System Manager" , e);
            // The failure is logged and rethrown unchecked, so the caller sees setUp fail instead
            // of a half-built server.
            throw new RuntimeException("Error occured while creating the File System Manager" , e);
        }

        // With all three values present, the credentials travel in the options and getServerUri
        // leaves them out of the URI.
        if (useHiddenAuthoring()) {
            final StaticUserAuthenticator auth = new StaticUserAuthenticator(serverAddress, userName, userPassword);
            fileSystemOptions = new FileSystemOptions();
            switch (fileSystem) {
                case FTP:
                    // With user dir as root, paths resolve from the login user's home directory;
                    // the FILE case sets no scheme option.
                    FtpFileSystemConfigBuilder.getInstance().setUserDirIsRoot(fileSystemOptions, true);
                    break;
                case SFTP:
                    SftpFileSystemConfigBuilder.getInstance().setUserDirIsRoot(fileSystemOptions, true);
                    break;
            }
            DefaultFileSystemConfigBuilder.getInstance().setUserAuthenticator(fileSystemOptions, auth);

        }

    }



    @Override
    public void send(NotificationMessage notificationMessage) {

        // Build the notification path from serverRootPath, notifyPath and the file name
        String notifyRootPath = "";
        // With no notify path, the file goes directly under the root path.
        final Object objPropPath = notificationMessage.getPropertyValue(PROP_NOTIFY_PATH);
        if (objPropPath != null) {
            notifyRootPath = (String) objPropPath;
        }

        // Only the last element of the normalised name is kept, so "x/../../r.txt" becomes "r.txt"
        // and no directory can be given through the name; a missing name throws
        // NullPointerException.
        final  String notifyFileName = Paths.get(
                (String) Objects.requireNonNull(notificationMessage.getPropertyValue(PROP_NOTIFY_FILENAME))).normalize().getFileName().toString();

        final StringBuilder builder = new StringBuilder();

        // lastServerPath records that the root ends in a separator; pathToAdd records that a '/'
        // must come before the next piece.
        boolean lastServerPath = false;
        boolean pathToAdd = false;

        if (StringUtils.hasText(serverRootPath)) {
            builder.append(serverRootPath);
            final char lastChar = serverRootPath.charAt(serverRootPath.length()-1);
            lastServerPath = lastChar == File.separatorChar || lastChar == '/';
            pathToAdd = !lastServerPath;
        }
        if (StringUtils.hasText(notifyRootPath)) {
            final char firstChar = notifyRootPath.charAt(0);
            // This avoids a doubled separator: root "/data/" and notify path "/in" give
            // "/data/in".
            if (lastServerPath && (firstChar == File.separatorChar || firstChar == '/')) {
                builder.append(notifyRootPath.substring(1));
            } else {
                // Root "/data" and notify path "in" give "/data/in"; with no root, pathToAdd is
                // false and the notify path is used as given.
                if (pathToAdd) builder.append('/');
                builder.append(notifyRootPath);
            }
            final char lastChar = notifyRootPath.charAt(notifyRootPath.length()-1);
            // This is recomputed from the notify path's end, so "/data/in" gets a '/' before the
            // file name but "/data/in/" does not.
            pathToAdd = lastChar != File.separatorChar && lastChar != '/';
        }
        // With root "/data", no notify path and name "r.txt", the result is "/data/r.txt"; with
        // neither path set, it is just "r.txt".
        if (pathToAdd) builder.append('/');
        builder.append(notifyFileName);
        final String notifyPath = builder.toString();

        // Verify that the resulting notify path is within server root path
        if (StringUtils.hasText(serverRootPath)) validateNotifyPath(notifyPath);


        // Get notification append mode
        boolean notifyAppend = false;
        final Object objPropAppend = notificationMessage.getPropertyValue(PROP_NOTIFY_APPEND);
        // A non-Boolean value throws ClassCastException; the default false means the file is
        // overwritten.
        if (objPropAppend != null) notifyAppend = (Boolean)objPropAppend;
        // Get notification encoding charset
        String notifyCharset = StandardCharsets.UTF_8.name();;
        final Object objPropCharset = notificationMessage.getPropertyValue(PROP_NOTIFY_CHARSET);
        if (objPropCharset != null) {
            final String desiredCharset = (String)objPropCharset;
            // The name is upper-cased only for the lookup and is passed on as given; an unknown
            // name falls back to UTF-8 with a warning instead of failing.
            if (EncodingConstants.getEncodings().contains(desiredCharset.toUpperCase())) {
                notifyCharset = desiredCharset;
            } else {
                logger.warn("{} Notification Encoding Charset is Invalid use default {}",objPropCharset,notifyCharset );
            }
        }

        try  {
            final FileObject outputFile;
            if (fileSystem == FileSystemType.FTP || fileSystem == FileSystemType.SFTP) {
                final FileObject ftpAccessObject
                        = getFileSystemManager().resolveFile(getServerUri(),fileSystemOptions);
                // Reach the notify target file
                outputFile = ftpAccessObject.resolveFile(notifyPath);
            } else {
                outputFile = getFileSystemManager().resolveFile(getServerUri()+ notifyPath);
            }
            final FileContent fileContent = outputFile.getContent();

            final OutputStream outputStream;
            // Append is used only when the file exists and is writeable; otherwise
            // getOutputStream() creates or truncates it.
            if (notifyAppend && outputFile.exists() && outputFile.isWriteable()) {
                outputStream = fileContent.getOutputStream(true);
            }else {
                outputStream = fileContent.getOutputStream();
            }
            final OutputStreamWriter outWriter = new OutputStreamWriter(outputStream, notifyCharset);
            String payload = notificationMessage.getPayload();
            // A null payload still produces the file, just with nothing written into it.
            if (payload == null)  payload="";
            outWriter.append(payload);

            // The writer is flushed first so its buffered encoded bytes reach the stream, and the
            // VFS content and file object are closed last to release their handles.
            outWriter.flush();
            outputStream.flush();
            outWriter.close();
            outputStream.close();
            fileContent.close();
            outputFile.close();
        } catch (final IOException e) {
            // FileSystemException is an IOException, so VFS failures and write failures alike end
            // here and become one unchecked exception.
            logger.warn("Error occured during Notification " , e);
            throw new RuntimeException("Error occured during Notification" , e);
        }



    }


    /**
     * Canonical paths resolve "." and ".." against the local disk, even for FTP and SFTP. For
     * example, root "/data" with notify path "../etc" gives "/data/../etc/r.txt", which becomes
     * "/etc/r.txt" and is rejected.
     */
    private void validateNotifyPath(final String notifyPath) {
        try {
            final File canonicalNotifyFile = new File(notifyPath).getCanonicalFile();
            final File canonicalServerRootFile = new File(serverRootPath).getCanonicalFile();
            final String canonicalNotifyPath = canonicalNotifyFile.getPath();
            final String canonicalServerRootPath = canonicalServerRootFile.getPath();
            // Compare path elements so that a sibling sharing the root's prefix is rejected
            if(!canonicalNotifyFile.toPath().startsWith(canonicalServerRootFile.toPath())){
                throw new IllegalArgumentException("Entry " + canonicalNotifyPath
                        +                                   " is outside of the target directory: " + canonicalServerRootPath);
            }
        } catch (IOException e) {
            // A path that cannot be canonicalised fails send the same way as a path outside the
            // root.
            throw new IllegalArgumentException(e);
        }
    }





    @Override
    public void ping(String name, String recipients) throws PingFailedException {
        // Writes a test file and deletes it, which shows the target is reachable and writable with
        // the current settings.
        // The test file goes in the root, joined to it with one separator as send does
        final String testPath = serverRootPath + (StringUtils.hasText(serverRootPath) && !serverRootPath.endsWith("/")
                && !serverRootPath.endsWith(File.separator) ? "/" : "") + "testConvergenceFileNotification.txt";
        try  {
            final FileObject outputFile;
            if (fileSystem == FileSystemType.FTP || fileSystem == FileSystemType.SFTP) {
                final FileObject ftpAccessObject
                        = getFileSystemManager().resolveFile(getServerUri(),fileSystemOptions);
                // Reach the notify target file
                outputFile = ftpAccessObject.resolveFile(testPath);
            } else {
                outputFile = getFileSystemManager().resolveFile(getServerUri()+testPath);
            }
            final FileContent fileContent = outputFile.getContent();

            // PrintWriter without a charset uses the platform default encoding; the caller's name
            // is appended after the fixed text.
            final PrintWriter pw = new PrintWriter(fileContent.getOutputStream());
            pw.append("This Message means that Convergence File Notification Plugin works !").append(name);
            pw.flush();
            pw.close();
            fileContent.close();
            outputFile.close();
            // Deleting after the close leaves nothing behind on a successful ping.
            outputFile.delete();
        } catch (final FileSystemException e) {
            // Only FileSystemException becomes PingFailedException; other runtime failures
            // propagate unchanged.
            throw new PingFailedException(e);
        }




    }

    /**
     * send and ping reach the manager only through this accessor.
     */
    FileSystemManager getFileSystemManager() {
        return fsManager;
    }



    String getServerUri() {
        final StringBuilder vfsUriBuilder = new StringBuilder();
        vfsUriBuilder.append(FileSystemType.getSystemCode(fileSystem)).append("://");

        if (fileSystem == FileSystemType.FTP || fileSystem== FileSystemType.SFTP) {
            if (useHiddenAuthoring()) {
                // not write the authentication data in the VFSURI
                vfsUriBuilder.append(serverAddress);
                if (StringUtils.hasText(serverPort)) vfsUriBuilder.append(":").append(serverPort);
            } else {
                if (StringUtils.hasText(userName)) {
                    vfsUriBuilder.append(userName);
                    if (StringUtils.hasText(userPassword)) {
                        vfsUriBuilder.append(":").append(userPassword);
                    }
                    vfsUriBuilder.append("@");
                }
                vfsUriBuilder.append(serverAddress);
                if (StringUtils.hasText(serverPort)) vfsUriBuilder.append(":").append(serverPort);
                vfsUriBuilder.append("//");
            }
        }
        return vfsUriBuilder.toString();
    }

    /**
     * Give true if all authentication parameter are provided
     * @return true if all authentication parameter are provided
     */
    private boolean useHiddenAuthoring(){
        // All three values are required; if any one is missing, a user name and password that are
        // present go into the URI instead.
        if (StringUtils.hasText(userName)&& StringUtils.hasText(userPassword)&& StringUtils.hasText(serverAddress))
            return true;
        return false;
    }

    @Override
    public void tearDown() {

        // The manager is only dropped here, so a later send or ping needs another setUp.
        fsManager = null;
    }

    /**
     * Configuration property for methods using a file system
     */
    private enum FileSystemType {
        FILE,FTP, SFTP;

        /**
         * Give the file system code used in Vfs uri
         * @return the scheme code for the filesystem
         */
        public static String getSystemCode(FileSystemType code){
            // setUp registers providers and getServerUri builds URIs through this same method, so
            // the scheme names always agree.
            switch(code){
                case FTP: return  "ftp";
                case SFTP: return  "sftp";
                default : return "file";
            }
        }

    }



}
