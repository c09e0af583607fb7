/*
 * Service whose target is a named bean from the registry's bean factory. BaseService handles
 * signature parsing, method lookup and invocation, and this class only supplies the bean when the
 * service first initialises.
 */
package com.wk.service;

import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.StringUtil;

import java.util.List;
import java.util.Map;

public final class BeanService extends BaseService implements Service {
  private static final Log logger = LogFactory.getLog();

  private String beaname;

  public BeanService(ServiceRegistry registry, String name, String beaname) {
    this(registry, name, beaname, null, null, null);
  }

  public BeanService(ServiceRegistry registry, String name, String beaname,
      String method_sig) {
    this(registry, name, beaname, method_sig, null, null);
  }

  public BeanService(ServiceRegistry registry, String name, String beaname,
      String method_sig, Map<String, String> properties, List<String> imports) {
    super(registry, name, method_sig, properties, imports);

    logger.info("Creating bean service [{}]...", name);

    if (StringUtil.isEmpty(beaname)) {
      throw new IllegalArgumentException("Bean name cannot be empty");
    }
    this.beaname = beaname;

  }

  @Override
  protected Object createInstance() {
    // The lookup happens during init, not in the constructor, so the bean need not exist when the
    // service is built. A missing bean fails that init with SYS_SVC_BEAN_NOT_EXIST.
    Object bean = factory.getBean(beaname);
    if (bean == null) {
      throw new SystemException("SYS_SVC_BEAN_NOT_EXIST").addScene(
          "ServiceName", name).addScene("BeanName", beaname);
    }

    return bean;
  }

}
