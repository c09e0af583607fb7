/*
 * Service interceptor whose four hooks (before, after, finally and on exception) all return
 * CONTINUE, so it can be used as is or extended to override selected hooks.
 */
package com.wk.service;

public class BasicServiceInterceptor implements ServiceInterceptor {

  public ServiceInterceptor.State beforeService(String serviceId,
      ServiceBlock info) {
    return CONTINUE;
  }

  public ServiceInterceptor.State afterService(String serviceId,
      ServiceBlock info) {
    return CONTINUE;
  }

  public ServiceInterceptor.State finallyService(String serviceId,
      ServiceBlock info) {
    return CONTINUE;
  }

  public ServiceInterceptor.State exceptService(String serviceId,
      ServiceBlock info) {
    return CONTINUE;
  }
}
