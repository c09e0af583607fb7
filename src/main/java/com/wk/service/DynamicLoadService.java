/*
 * Contract for a component that is handed a ServiceRegistry through load.
 */
package com.wk.service;

public interface DynamicLoadService {
  public void load(ServiceRegistry registry);
}
