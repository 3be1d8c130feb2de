/*
 * Sends notification messages as HTTP GET or POST requests to a server configured once through
 * setUp, and checks that the server answers through ping. setUp reads scheme, host, port,
 * credentials, proxy and headers from setup properties into fields, and createHttpClient turns
 * those fields into a client with proxy routing and credentials. send keeps its client in a field
 * across calls until tearDown closes it, while ping builds and closes its own client on every
 * call. setUp has to run before send or ping, since both start from the URIBuilder it creates.
 * Failures reach callers as IllegalStateException from send and PingFailedException from ping.
 */
package com.drarara.notification.plugins.convergence.http;

import com.drarara.commons.util.http.HttpUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.notifications.message.NotificationMessage;
import com.drarara.notifications.message.NotificationMessageFormatter;
import com.drarara.notifications.server.NotificationServer;
import com.drarara.notifications.server.NotificationServerSetupInfo;
import com.drarara.notifications.server.PingFailedException;

import java.util.Map.Entry;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.http.util.EntityUtils;

public class HttpNotificationServer implements NotificationServer {

    private static final String SLASH = "/";

    /**
     * Each key string equals its constant name. Scheme through base path are read from setup info;
     * params, content type, failure regexp, path and method are read from each message's
     * properties; headers are read from both.
     */
    private static final String PARAM_SCHEME = "PARAM_SCHEME";

    private static final String PARAM_HOST = "PARAM_HOST";

    private static final String PARAM_PORT = "PARAM_PORT";

    private static final String PARAM_USERNAME = "PARAM_USERNAME";

    private static final String PARAM_PASSWORD = "PARAM_PASSWORD";

    private static final String PARAM_SYSPROP = "PARAM_SYSPROP";

    private static final String PARAM_PROXY_HOST = "PARAM_PROXY_HOST";

    private static final String PARAM_PROXY_PORT = "PARAM_PROXY_PORT";

    private static final String PARAM_PROXY_USERNAME = "PARAM_PROXY_USERNAME";

    private static final String PARAM_PROXY_PASSWORD = "PARAM_PROXY_PASSWORD";

    private static final String PARAM_BASE_PATH = "PARAM_BASE_PATH";

    private static final String PARAM_PARAMS = "PARAM_PARAMS";

    private static final String PARAM_CONTENT_TYPE = "PARAM_CONTENT_TYPE";

    private static final String PARAM_REGEXP_FAILURE = "PARAM_REGEXP_FAILURE";

    private static final String PARAM_HEADERS = "PARAM_HEADERS";

    private static final String PARAM_PATH = "PARAM_PATH";

    private static final String PARAM_METHOD = "PARAM_METHOD";

    /**
     * Only this exact uppercase value selects POST; a null method, "post" or any other value sends
     * a GET.
     */
    private static final String METHOD_POST = "POST";

    /**
     * Holds only scheme, host and optional port; send copies it for each request before setting
     * path and query, so per-message values never build up in it.
     */
    private URIBuilder uriBuilder;

    private HttpClient httpClient;

    private String login;

    private String password;

    private String host;

    /**
     * Null means the URI gets no explicit port and the server credentials use AuthScope port -1,
     * which matches any port.
     */
    private Long port;

    /**
     * True only when the property is Boolean.TRUE itself; a String "true" leaves it false.
     */
    private boolean sysprop;

    private String proxyHost;

    private Long proxyPort;

    private String proxyLogin;

    private String proxyPassword;

    private String basePath;

    /**
     * Sent on every request from both send and ping; in send, message headers of the same name
     * replace them.
     */
    private Properties serverHeaders;

    @Override
    public void setUp(NotificationServerSetupInfo infos) {
        // Scheme falls back to http and host to localhost when the property is null or blank.
        String scheme = (String) infos.getPropertyValue(PARAM_SCHEME);
        if (!StringUtils.hasText(scheme)) {
            scheme = "http";
        }
        host = (String) infos.getPropertyValue(PARAM_HOST);
        if (!StringUtils.hasText(host)) {
            host = "localhost";
        }
        // The cast requires a Long; an Integer value here would throw ClassCastException.
        port = (Long) infos.getPropertyValue(PARAM_PORT);

        uriBuilder = new URIBuilder().setScheme(scheme).setHost(host);
        if (port != null) {
            uriBuilder.setPort(port.intValue());
        }
        basePath = (String) infos.getPropertyValue(PARAM_BASE_PATH);
        login = (String) infos.getPropertyValue(PARAM_USERNAME);
        password = (String) infos.getPropertyValue(PARAM_PASSWORD);
        sysprop = Boolean.TRUE.equals(infos.getPropertyValue(PARAM_SYSPROP));
        proxyHost = (String) infos.getPropertyValue(PARAM_PROXY_HOST);
        proxyPort = (Long) infos.getPropertyValue(PARAM_PROXY_PORT);
        proxyLogin = (String) infos.getPropertyValue(PARAM_PROXY_USERNAME);
        proxyPassword = (String) infos.getPropertyValue(PARAM_PROXY_PASSWORD);
        serverHeaders = (Properties) infos.getPropertyValue(PARAM_HEADERS);
    }

    @Override
    public void send(NotificationMessage message) {
        try {
            // The client is built on the first send and kept in the field for later sends; it is
            // closed by tearDown.
            if (httpClient == null) {
                httpClient = createHttpClient();
            }
            Properties notificationHeaders = (Properties) message.getPropertyValue(PARAM_HEADERS);
            // Example: basePath "api" with path "notify" gives "/api/notify", and basePath "/api/"
            // with "notify" gives the same; with no basePath, "notify" stays as is, because a
            // slash is only inserted after existing text.
            StringBuilder pathBuilder = new StringBuilder();
            if (StringUtils.hasText(basePath)) {
                if (!basePath.startsWith(SLASH)) {
                    pathBuilder.append(SLASH);
                }
                pathBuilder.append(basePath);
            }
            String suppath = (String) message.getPropertyValue(PARAM_PATH);
            if (StringUtils.hasText(suppath)) {
                if (!suppath.startsWith(SLASH) && pathBuilder.length() > 0
                        && pathBuilder.charAt(pathBuilder.length() - 1) != SLASH.charAt(0)) {
                    pathBuilder.append(SLASH);
                }
                pathBuilder.append(suppath);
            }
            // Rebuilding from the stored builder copies scheme, host and port; setPath then
            // replaces the path, using an empty string when neither part has text.
            final URIBuilder tempuri = new URIBuilder(uriBuilder.build()).setPath(pathBuilder.toString());

            final String method = (String) message.getPropertyValue(PARAM_METHOD);
            final String params = (String) message.getPropertyValue(PARAM_PARAMS);
            // When present, params becomes the whole query, and in the GET branch it also stops
            // message content from being added as parameters.
            if (StringUtils.hasText(params)) {
                tempuri.setQuery(params);
            }
            HttpRequestBase requestBase;
            if (METHOD_POST.equals(method)) {
                // Defaults to text/plain; a value such as "application/json; charset=UTF-8" also
                // supplies the charset used to encode the payload.
                ContentType contentType = ContentType.TEXT_PLAIN;
                String ctStr = (String) message.getPropertyValue(PARAM_CONTENT_TYPE);
                if (StringUtils.hasText(ctStr)) {
                    contentType = ContentType.parse(ctStr);
                }
                final HttpPost post = new HttpPost(tempuri.build());
                requestBase = post;
                final String content = message.getPayload();
                // A null payload still sends the POST, just with no body.
                if (content != null) {
                    post.setEntity(new StringEntity(content, contentType));
                }
            } else {
                if (!StringUtils.hasText(params)) {
                    // Each content entry becomes a query parameter, its value rendered by
                    // NotificationMessageFormatter; setParameter replaces an earlier parameter of
                    // the same name.
                    for (Entry<String, Object> entry : message.getContent().entrySet()) {
                        tempuri.setParameter(entry.getKey(), NotificationMessageFormatter.toString(entry.getValue()));
                    }
                }
                requestBase = new HttpGet(tempuri.build());
            }
            // Server headers are added first and message headers applied after with setHeader,
            // which removes every header of that name before setting it. Both loops cast keys and
            // values to String.
            if (serverHeaders != null) {
                for (Entry<Object, Object> entry : serverHeaders.entrySet()) {
                    requestBase.addHeader((String) entry.getKey(), (String) entry.getValue());
                }
            }
            if (notificationHeaders != null) {
                for (Entry<Object, Object> entry : notificationHeaders.entrySet()) {
                    requestBase.setHeader((String) entry.getKey(), (String) entry.getValue());
                }
            }

            final HttpResponse response = httpClient.execute(requestBase);
            try {
                // Only 200, 201 and 202 count as delivered; any other status, 204 included, raises
                // HttpException carrying code and reason phrase.
                switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                case HttpStatus.SC_CREATED:
                case HttpStatus.SC_ACCEPTED:
                    // Pattern.matches needs the whole body to match: regex "error" does not match
                    // the body "an error", while ".*error.*" does, and a match marks a 2xx answer
                    // as failed.
                    String regexpFailure = (String) message.getPropertyValue(PARAM_REGEXP_FAILURE);
                    if (StringUtils.hasText(regexpFailure)) {
                        String responseAsString = EntityUtils.toString(response.getEntity());
                        if (Pattern.matches(regexpFailure, responseAsString)) {
                            throw new HttpException(responseAsString);
                        }
                    }
                    break;
                default:
                    throw new HttpException(Integer.toString(response.getStatusLine().getStatusCode()) + ":"
                            + response.getStatusLine().getReasonPhrase());
                }
            } finally {
                // Closing the response in finally releases its connection on success and on both
                // exception paths, so the kept client can reuse it.
                HttpClientUtils.closeQuietly(response);
            }
        } catch (Exception e) {
            // Every failure, including the HttpException thrown above and I/O or URI errors, is
            // wrapped in an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the fields filled by setUp, so it must not run before it; send calls it once per
     * client lifetime and ping on every call.
     */
    private HttpClient createHttpClient() {
        HttpClientBuilder clientBuilder = HttpClientBuilder.create();
        HttpUtil.configureSsl(clientBuilder);
        HttpUtil.configureTimeout(clientBuilder);
        if (sysprop) {
            clientBuilder.useSystemProperties();
        }

        // The same default port feeds both the proxy route and the proxy credential scope, so the
        // two always refer to the same endpoint.
        final int defaultProxyPort = 8080;
        if (StringUtils.hasText(proxyHost)) {
            HttpHost proxy = new HttpHost(proxyHost, proxyPort == null ? defaultProxyPort : proxyPort.intValue());
            clientBuilder.setRoutePlanner(new DefaultProxyRoutePlanner(proxy));
        }

        // A credentials provider is installed only when at least one login has text; server
        // credentials are scoped to host and port, proxy credentials to proxy host and port.
        if (StringUtils.hasText(login) || StringUtils.hasText(proxyLogin)) {
            BasicCredentialsProvider provider = new BasicCredentialsProvider();
            if (StringUtils.hasText(login)) {
                provider.setCredentials(new AuthScope(host, port == null ? -1 : port.intValue()),
                        new UsernamePasswordCredentials(login, password));
            }

            if (StringUtils.hasText(proxyLogin)) {
                provider.setCredentials(new AuthScope(proxyHost, proxyPort == null ? defaultProxyPort : proxyPort.intValue()), new UsernamePasswordCredentials(
                        proxyLogin, proxyPassword));
            }
            clientBuilder.setDefaultCredentialsProvider(provider);
        }
        return clientBuilder.build();
    }

    @Override
    public void ping(String name, String recipients) throws PingFailedException {
        // This client is separate from the one send keeps and is closed in the outer finally
        // whatever the outcome.
        final HttpClient client = createHttpClient();
        try {
            URIBuilder tempBuilder;
            // Ping requests only the base path (or the bare host) with server headers, never a
            // message path, query or message headers.
            if (StringUtils.hasText(basePath)) {
                tempBuilder = new URIBuilder(uriBuilder.build()).setPath(basePath);
            } else {
                tempBuilder = uriBuilder;
            }
            final HttpGet get = new HttpGet(tempBuilder.build());
            if (serverHeaders != null) {
                for (Entry<Object, Object> headerObject : serverHeaders.entrySet()) {
                    get.addHeader((String) headerObject.getKey(), (String) headerObject.getValue());
                }
            }
            final HttpResponse response = client.execute(get);
            try {
                // Redirects and 404 still prove the server is reachable
                switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                case HttpStatus.SC_CREATED:
                case HttpStatus.SC_ACCEPTED:
                case HttpStatus.SC_NO_CONTENT:
                case HttpStatus.SC_PARTIAL_CONTENT:
                case HttpStatus.SC_MOVED_PERMANENTLY:
                case HttpStatus.SC_MOVED_TEMPORARILY:
                case HttpStatus.SC_TEMPORARY_REDIRECT:
                case HttpStatus.SC_NOT_FOUND:
                    break;
                default:
                    // Unlike send, the failure text also carries the response body after a
                    // newline.
                    throw new HttpException(Integer.toString(response.getStatusLine().getStatusCode()) + ":"
                            + response.getStatusLine().getReasonPhrase() + "\n" + EntityUtils.toString(response.getEntity()));
                }
            } finally {
                HttpClientUtils.closeQuietly(response);
            }
        } catch (Exception e) {
            // Any failure, including the status check above, reaches the caller as
            // PingFailedException.
            throw new PingFailedException(e);
        } finally {
            HttpClientUtils.closeQuietly(client);
        }
    }

    @Override
    public void tearDown() {
        // Resetting the field to null lets a later send build a fresh client instead of using a
        // closed one.
        if (httpClient != null) {
            HttpClientUtils.closeQuietly(httpClient);
            httpClient = null;
        }
    }

}
