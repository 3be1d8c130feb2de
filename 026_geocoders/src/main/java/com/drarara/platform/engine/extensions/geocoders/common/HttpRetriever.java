package com.drarara.platform.engine.extensions.geocoders.common;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Use apache http client to retrieve data from the specified uri.
 */
public class  HttpRetriever {
	   /** the http client */
	   private DefaultHttpClient mClient = new DefaultHttpClient();
	
	   /**
	     * Downloads the resource from the given uri by creating a HttpGet and analyzing
	     * the response.
	     * 
	     * @param pUrl the resource uri to be downloaded.
	     * @return the content of the resource as a string.
	     */
	    public String retrieve(String pUrl) {

	        HttpGet get = new HttpGet(pUrl);
	        
	        // try to setup the proxy
	    	try {
				
	    		// Asks the JVM-wide default ProxySelector, so system proxy settings apply per
	    		// target URI; only the first proxy returned is used.
	    		ProxySelector ps = ProxySelector.getDefault();
	    		List<Proxy> proxyList = ps.select(new URI(pUrl));
	    		Proxy proxy = proxyList.get(0);
				// Only HTTP proxies are applied; DIRECT or SOCKS entries leave the request to go
				// straight out.
				if (proxy != null && proxy.type() == Proxy.Type.HTTP){
					InetSocketAddress addr = (InetSocketAddress)proxy.address();
					if (addr != null){
						String proxyHostName = addr.getHostName();
						int proxyPort = addr.getPort(); 
						HttpHost proxyHost = new HttpHost(proxyHostName, proxyPort);
						// Set on this request's params only, so the shared client keeps no proxy
						// between calls.
						get.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
					}
				}
				
	    	} catch (URISyntaxException e) {
				// should never happen
			}
	        try {
	            HttpResponse response = mClient.execute(get);
	            HttpEntity entity = response.getEntity();
	            if (entity == null) {
	                // A response without a body yields null rather than an empty string.
	                return null;
	            }
	            // Reading the entity fully consumes it, which lets the client reuse the
	            // connection.
	            return EntityUtils.toString(entity);    
	        } catch (IOException ioe) {
	            // I/O failures surface unchecked, so callers see no checked exception.
	            throw new RuntimeException(ioe);
	        }
	    }
}
