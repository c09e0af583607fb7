/*
 * Gathers eight request values into one mutable object through paired getters and setters. No
 * method checks, converts or copies anything, so a getter returns exactly what its setter last
 * received, and an unset field reads as null, or as 0 for the port.
 */
package com.wk.service;

/**
 * Facts of the HTTP request that ServletRequestHandler hands to the service being executed.
 */
public class HttpServletRequestInfo {
	private String remoteAddr;
	private String serverName;
	/**
	 * A primitive int, unlike the seven String fields, so it cannot express a missing port; it
	 * reads 0 until setServerPort is called.
	 */
	private int serverPort;
	private String requestURI;
	private String requestURL;
	private String servletPath;
	/**
	 * Kept as a plain name string; nothing here checks it against a supported charset.
	 */
	private String characterEncoding;
	private String webAppRealPath;

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public String getRequestURI() {
		return requestURI;
	}

	public void setRequestURI(String requestURI) {
		this.requestURI = requestURI;
	}

	public String getRequestURL() {
		return requestURL;
	}

	public void setRequestURL(String requestURL) {
		this.requestURL = requestURL;
	}

	public String getServletPath() {
		return servletPath;
	}

	public void setServletPath(String servletPath) {
		this.servletPath = servletPath;
	}

	public String getCharacterEncoding() {
		return characterEncoding;
	}

	public void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
	}

	public String getWebAppRealPath() {
		return webAppRealPath;
	}

	public void setWebAppRealPath(String webAppRealPath) {
		this.webAppRealPath = webAppRealPath;
	}
}
