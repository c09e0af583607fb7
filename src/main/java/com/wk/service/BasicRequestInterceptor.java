/*
 * Base request interceptor whose before and after hooks both return CONTINUE, so subclasses
 * override only the hooks they need.
 */
package com.wk.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BasicRequestInterceptor implements RequestInterceptor {

  public State beforeRequest(HttpServletRequest request,
      HttpServletResponse response, String serviceId, ServiceBlock info) {
    return CONTINUE;
  }

  public State afterRequest(HttpServletRequest request,
      HttpServletResponse response, String serviceId, ServiceBlock info) {
    return CONTINUE;
  }

}
