/*
 * Service whose target is built from a class name resolved against the configured imports. On
 * first init it loads the class and checks that the named method exists. It then returns null for
 * a static method, so BaseService calls it on the class, or a bean obtained from the factory by
 * class for an instance method.
 */
package com.wk.service;

import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.ClassUtil;
import com.wk.util.StringUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public final class ClassService extends BaseService implements Service {

  private static final Log logger = LogFactory.getLog();

  public ClassService(ServiceRegistry registry, String name,
      String serviceClassName) {
    this(registry, name, serviceClassName, null, null, null);
  }

  public ClassService(ServiceRegistry registry, String name,
      String serviceClassName, String method_sig) {
    this(registry, name, serviceClassName, method_sig, null, null);
  }

  public ClassService(ServiceRegistry registry, String name,
      String serviceClassName, String method_sig, Map<String, String> properties,
      List<String> imports) {
    super(registry, name, method_sig, properties, imports);

    logger.info("Creating class service [{}]...", name);

    if (StringUtil.isEmpty(serviceClassName)) {
      throw new IllegalArgumentException("Service class name cannot be empty");
    }
    // Stored in the inherited field; BaseService.init0 later overwrites it with the loaded class's
    // name.
    this.serviceClassName = serviceClassName;

  }

  private Class<?> getClassOfService(String clsName) {
    try {
      return ClassUtil.forName(clsName, imports);
    } catch (ClassNotFoundException cnfe) {
      throw new SystemException("SYS_SVC_CLASS_NOT_FOUND").addScene("ServiceName", name).addScene("ClassName", clsName);
    }
  }

  @Override
  protected Object createInstance() {
    Class<?> serviceClass = getClassOfService(serviceClassName);

    // Checked here so a missing method fails before any bean is created; arg_class is still null
    // when the signature had no brackets.
    Method method = ClassUtil.getMethod(serviceClass, methodName, arg_class);
    if (method == null) {
      throw new SystemException("SYS_SVC_METHOD_NOT_FOUND").addScene("ServiceName", name).addScene("ClassName", serviceClassName).addScene("Method", method_sig);

    }

    // A null target makes the generated wrapper call the method on the class by name.
    if (ClassUtil.isStatic(method)) {
      return null;
    } else {
      try {
        // Any failure while the factory builds the bean is wrapped with the service and class
        // names.
        return factory.getBean(serviceClass);
      } catch (Throwable e) {
        throw new SystemException("SYS_SVC_NEW_INSTANCE_ERROR", e).addScene("ServiceName", name).addScene("ClassName", serviceClassName);
      }
    }

  }

}
