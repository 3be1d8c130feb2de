/*
 * Hands each address to HttpUtil.get on one HTTP client built once in the constructor from the
 * Bing URL.
 */
package com.drarara.engine.plugins.convergence.bing;

import com.drarara.commons.util.http.HttpUtil;

import org.apache.http.client.HttpClient;

public class BingGeocoder {
	
	private final HttpClient httpClient;
	
	public BingGeocoder( final String bingUrl ){
		this.httpClient = HttpUtil.createHttpClient(bingUrl);
	}
	
	public String geoCode( final String address ){
		try {
			return HttpUtil.get( this.httpClient , address );
		} catch( final Exception e ){
			// Wraps any checked failure so that callers don't have to declare it.
			throw new RuntimeException( e );
		}
	}

}
