/*
 * Adapts a target object or class to the Service contract. The constructor only parses the method
 * signature into a method name, optional argument classes and optional argument names. Everything
 * else is deferred to the first init, which can also be reached through execute, isValid and the
 * accessors. That first init takes the target from createInstance, finds the method, fills in
 * whatever the signature left out, configures the target and generates an IServiceInvoker class
 * whose source calls the method directly. Each execute(ServiceBlock) maps request fields and
 * framework objects to arguments by declared type and stores any non-void result on the block.
 */
package com.wk.service;

import com.wk.beans.BeanFactory;
import com.wk.beans.TypeLiteral;
import com.wk.beans.TypeResolver;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;
import com.wk.util.BeanUtil;
import com.wk.util.ClassCreator;
import com.wk.util.ClassNameGenerator;
import com.wk.util.ClassUtil;
import com.wk.util.ConverterUtil;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import com.wk.util.ParamNames;
import com.wk.util.PrimitiveUtil;
import com.wk.util.Proxy;
import com.wk.util.StringUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public abstract class BaseService implements Service {
  private static final Log logger = LogFactory.getLog();
  /**
   * Method name used when the signature is null or empty.
   */
  private final static String DEFAULT_METHOD = "execute";
  protected final ServiceRegistry registry;
  protected final BeanFactory factory;
  protected final String name;
  protected final Map<String, String> properties;
  protected final List<String> imports;
  protected final String methodName;
  /**
   * Raw signature, kept for error scenes and toString.
   */
  protected final String method_sig;
  protected String serviceClassName;
  protected Class<?> serviceClass;
  protected Object serviceInstance;
  protected IServiceInvoker serviceInvoker;
  protected ServiceInterceptor[] interceptors;

  /**
   * Parameter classes in call order: an empty array for a signature like "name()", and null when
   * the signature has no brackets. In the null case createServiceInvoker fills it from the
   * resolved method.
   */
  protected Class[] arg_class;

  /**
   * Declared return type, with generic returns resolved to a raw class; void means execute stores
   * no result.
   */
  private Class responseClass;

  /**
   * Request field names used to look up each argument by position. It is null until names are
   * known, either from the signature or from ParamNames.
   */
  private String[] arg_names;

  /**
   * Outcome of initServiceInstance; execute refuses to run when false.
   */
  private boolean isValidService = true;

  private boolean is_inited = false;

  /**
   * Generated wrapper source, kept so execute can log it.
   */
  private String mstr;

  /**
   * registry must be non-null, because its bean factory is read immediately; parseMethod writes
   * arg_class and arg_names here.
   */
  public BaseService(ServiceRegistry registry, String name, String method_sig,
      Map<String, String> properties, List<String> imports) {
    if (StringUtil.isEmpty(name)) {
      throw new IllegalArgumentException("Service name cannot be empty");
    }
    this.name = name;
    this.registry = registry;
    this.factory = registry.getBeanFactory();
    this.imports = imports;
    this.properties = properties;
    this.method_sig = method_sig;
    methodName = parseMethod(method_sig);
  }

  public ServiceRegistry getServiceRegistry() {
    return registry;
  }

  /*
   * Parses a signature of the form name(Type [argName], ...)
   */
  private String parseMethod(String method_sig) {
    if (StringUtil.isEmpty(method_sig)) {
      return DEFAULT_METHOD;
    }

    // Without a '(' the whole trimmed text is the method name, so "execute" yields name "execute"
    // with arg_class left null.
    int left_bracket_pos = method_sig.indexOf('(');
    if (left_bracket_pos == -1) {
      return method_sig.trim();
    }

    // The first ')' closes the list, and anything after it is ignored.
    int right_bracket_pos = method_sig.indexOf(')');
    if (right_bracket_pos == -1) {
      throw new IllegalArgumentException("Method signature [" + method_sig
          + "] lack right bracket");
    }

    String mname = method_sig.substring(0, left_bracket_pos).trim();
    String arg_str = method_sig
        .substring(left_bracket_pos + 1, right_bracket_pos).trim();

    if (arg_str.length() == 0) {
      arg_class = new Class[0];
      arg_names = null;
      return mname;
    }

    String[] args = StringUtil.split(arg_str, ',');
    String[] arg_types = new String[args.length];

    arg_names = new String[args.length];
    for (int i = 0; i < args.length; i++) {
      // Each piece splits on runs of spaces: "int n" gives type int and name n, while "int" gives
      // only a type.
      String[] type_name = args[i].split("[ ]+");
      if (type_name.length == 2) {
        arg_types[i] = type_name[0];
        arg_names[i] = type_name[1];
      } else if (type_name.length >= 3) {
        arg_types = null;
        arg_names = null;
        throw new IllegalArgumentException("Method signature [" + method_sig
            + "] too many names");
      } else {
        arg_types[i] = type_name[0];
      }
    }

    // Names are all-or-nothing: if any argument lacks a name, every name is dropped and they are
    // read from the method later.
    for (int i = 0; i < arg_names.length; i++) {
      if (arg_names[i] == null) {
        arg_names = null;
        break;
      }
    }

    arg_class = new Class[arg_types.length];

    for (int i = 0; i < arg_types.length; i++) {
      // Type names resolve against the configured imports; an unknown name throws with arg_class
      // reset to null.
      Class cls = ClassUtil.getClass(arg_types[i], imports);
      if (cls == null) {
        arg_class = null;
        throw new IllegalArgumentException("Unknown class type ["
            + arg_types[i] + "]");
      }
      arg_class[i] = cls;
      arg_types[i] = cls.getName();
    }

    return mname;
  }

  /**
   * A null class loader means a bootstrap (JDK) class or a primitive. Of those only String,
   * primitives and their wrappers are accepted, and they need names because their values are read
   * from named request fields.
   */
  private void checkArgClass() {
    for (int i = 0; i < arg_class.length; i++) {
      Class cls = arg_class[i];
      if ((cls.getClassLoader() == null)) {
        if ((cls != String.class) && !PrimitiveUtil.isPrimitive(cls)
            && !PrimitiveUtil.isPrimitiveWrapper(cls)) {
          throw new IllegalArgumentException("Unsupportted class type ["
              + cls.getName() + "]");
        } else if (arg_names == null) {
          throw new IllegalArgumentException("Primitive class type ["
              + cls.getName()
              + "] must have name, "
              + "Maybe complie need params like javac -g or ant debug=on");
        }
      }
    }
  }

  /**
   * Sets is_inited only after init0 returns, so an exception leaves the service uninitialised and
   * the next call retries.
   */
  public synchronized boolean init() {
    if (!is_inited) {
      init0();
      is_inited = true;
    }
    return isValidService;
  }

  /**
   * Supplies the target; a null result makes the generated wrapper call the method on the class
   * instead of an instance.
   */
  protected abstract Object createInstance();

  private void init0() {

    serviceInstance = createInstance();

    // For a proxy the superclass is used, so method lookup, interceptor matching and the generated
    // cast all use that class.
    if (Proxy.isProxy(serviceInstance)) {
      serviceClass = serviceInstance.getClass().getSuperclass();
    } else {
      serviceClass = serviceInstance.getClass();
    }

    serviceClassName = serviceClass.getName();
    interceptors = registry.getMatchedInterceptors(name, serviceClassName);

    // Must run last, since it needs serviceClass, serviceClassName and serviceInstance to be set.
    serviceInvoker = createServiceInvoker();
  }

  private IServiceInvoker createServiceInvoker() {
    IServiceInvoker invoker = null;
    Method handlerInvoker = ClassUtil.getMethod(serviceClass, methodName,
        arg_class);

    if (handlerInvoker != null) {
      logger.info("Service [{}] method is [{}]", name, handlerInvoker);

      TypeResolver resolver = new TypeResolver(serviceClass);
      // Parameter types are resolved against serviceClass, so generic parameters become concrete
      // raw classes.
      if (arg_class == null) {
        List<TypeLiteral<?>> list = resolver.getParameterTypes(handlerInvoker);
        int size = list.size();
        arg_class = new Class[size];
        for (int i = 0; i < size; i++) {
          arg_class[i] = list.get(i).getRawType();
        }
      }

      if (arg_names == null) {
        // Names come from the method itself; if this still leaves null, checkArgClass rejects
        // JDK-typed parameters.
        arg_names = ParamNames.getParameterNames(handlerInvoker);
        logger.info("load service map method {}({})", methodName, StringUtil
            .toString(arg_names));
      }

      checkArgClass();

      responseClass = handlerInvoker.getReturnType();
      // Non-primitive returns are resolved through generics, so a method declared to return T in a
      // generic superclass yields the concrete class.
      if (!PrimitiveUtil.isPrimitive(responseClass)) {
        responseClass = resolver.getReturnType(handlerInvoker).getRawType();
      }

      // The wrapper is built before the target's own init, so a failed init leaves an invoker in
      // place but marks the service invalid.
      invoker = createServiceWrapper();

      isValidService = initServiceInstance();
    } else {
      throw new SystemException("SYS_SVC_METHOD_NOT_FOUND").addScene(
          "ServiceName", name).addScene("ClassName", serviceClassName)
          .addScene("Method", method_sig);
    }
    return invoker;
  }

  /**
   * First applies the configured properties, then calls a public no-arg init. That call goes
   * through the instance when init is an instance method, or statically when there is no instance,
   * and other combinations are skipped. A Boolean return decides validity and any other return
   * counts as success. A missing init means valid, and any throwable is logged and marks the
   * service invalid.
   */
  private boolean initServiceInstance() {
    try {
      if ((properties != null) && (serviceInstance != null)) {
        BeanUtil.setProperty(serviceInstance, properties, true);
      }

      Method init = serviceClass.getMethod("init");
      if (((serviceInstance == null) && ClassUtil.isStatic(init))
          || ((serviceInstance != null) && !ClassUtil.isStatic(init))) {
        Object value = init.invoke(serviceInstance);
        if (value instanceof Boolean) {
          return ((Boolean) value).booleanValue();
        } else {
          return true;
        }
      } else {
        return true;
      }
    } catch (NoSuchMethodException e) {
      return true;
    } catch (Throwable te) {
      logger.error("Init service [{}] failed!", name, te);
      return false;
    }
  }

  public boolean isValid() {
    assertInit();
    return isValidService;
  }

  /**
   * Builds one argument from its declared type. Framework types are injected as is, and scalar and
   * date types are read from the request field named arg_names[index]. Any other type is created
   * with its no-arg constructor and filled from a nested ServiceData field of the same name, or
   * else from the whole request.
   */
  private Object getArgObject(Class type, ServiceBlock info, ServiceData in,
      ServiceResult<?> result, int index) {
    if (type == ServiceResult.class) {
      return result;
    }

    if (type == ServiceBlock.class) {
      return info;
    }

    if (type == ServiceRegistry.class) {
      return registry;
    }

    if (type == BeanFactory.class) {
      return factory;
    }

    if (type == Service.class) {
      return this;
    }

    // A ServiceData parameter gets the nested sub-data under its name when that field holds one,
    // otherwise the whole request.
    if (type == ServiceData.class) {
      if (arg_names != null) {
        Field fld = in.getField(arg_names[index]);
        if ((fld != null) && fld.isServiceData()) {
          return fld.getServiceData();
        }
      }
      return in;
    }

    // arg_names is non-null for String, primitives and wrappers, because checkArgClass requires
    // names for them.
    if (type == String.class) {
      return in.getString(arg_names[index]);
    }

    if (type == int.class) {
      return in.getInt(arg_names[index]);
    }

    // Wrapper types yield null when the field is absent. Primitive types always go through the
    // getter, so an Integer "age" with no such field is null while an int "age" is whatever getInt
    // returns.
    if (type == Integer.class) {
      Field fld = in.getField(arg_names[index]);
      if (fld != null) {
        return in.getInt(arg_names[index]);
      } else {
        return null;
      }
    }

    if (type == double.class) {
      return in.getDouble(arg_names[index]);
    }

    if (type == Double.class) {
      Field fld = in.getField(arg_names[index]);
      if (fld != null) {
        return in.getDouble(arg_names[index]);
      } else {
        return null;
      }
    }

    if (type == long.class) {
      return in.getLong(arg_names[index]);
    }

    if (type == Long.class) {
      Field fld = in.getField(arg_names[index]);
      if (fld != null) {
        return in.getLong(arg_names[index]);
      } else {
        return null;
      }
    }

    // Date and time values are parsed from the string form of the field.
    if (type == JaDate.class) {
      return JaDate.valueOf(in.getString(arg_names[index]));
    }

    if (type == JaTime.class) {
      return JaTime.valueOf(in.getString(arg_names[index]));
    }

    if (type == JaDateTime.class) {
      return JaDateTime.valueOf(in.getString(arg_names[index]));
    }

    if (type == boolean.class) {
      return in.getBoolean(arg_names[index]);
    }

    if (type == Boolean.class) {
      Field fld = in.getField(arg_names[index]);
      if (fld != null) {
        return in.getBoolean(arg_names[index]);
      } else {
        return null;
      }
    }
    /* 下面是其它对象 */
    ServiceData sd = in;
    if (arg_names != null) {
      Field fld = in.getField(arg_names[index]);
      if ((fld != null) && fld.isServiceData()) {
        sd = fld.getServiceData();
      }
    }

    Object obj = null;
    try {
      // Class.newInstance needs an accessible no-arg constructor, and any failure is rethrown with
      // the class name.
      obj = type.newInstance();
    } catch (Throwable e) {
      throw new SystemException("SYS_SVC_CREATE_INSTANCE_FAIL", e).addScene(
          "ClassName", type.getName());
    }
    ConverterUtil.serviceData2Bean(sd, obj);
    return obj;
  }

  /**
   * Produces one value per arg_class entry in the same order, matching arg[i] in the generated
   * wrapper.
   */
  private Object[] formatArguments(ServiceBlock info, ServiceData in,
      ServiceResult result) {

    int count = arg_class.length;
    Object[] args = new Object[count];
    for (int i = 0; i < count; i++) {
      args[i] = getArgObject(arg_class[i], info, in, result, i);
    }
    return args;
  }

  public void execute(ServiceBlock info) {
    if (!init()) {
      throw new SystemException("SYS_SERVICE_INIT_FAILED").addScene("Name",
          name);
    }

    logger.info("Execute service using wrapper [\n{}]", mstr);

    ServiceData request_sd = info.getRequest();
    Object obj = serviceInvoker.execute(serviceInstance, formatArguments(info,
        request_sd, info.getServiceResult()));

    // For void methods the wrapper returns null, and that null is not written to the block.
    if (responseClass != void.class) {
      info.setResult(obj);
    }
  }

  /**
   * Skips init and argument mapping, so init must already have run. args must match arg_class in
   * order and type, because the wrapper casts each element.
   */
  public Object execute(Object[] args) {
    return serviceInvoker.execute(serviceInstance, args);
  }

  public String getName() {
    return name;
  }

  /**
   * The unsynchronized check is only a shortcut; init itself is synchronized and runs init0 at
   * most once.
   */
  private void assertInit() {
    if (!is_inited) {
      init();
    }
  }

  public String getServiceClassName() {
    assertInit();
    return serviceClassName;
  }

  public ServiceInterceptor[] getServiceInterceptors() {
    assertInit();
    return interceptors;
  }

  @Override
  public String toString() {
    return "Service:name=" + name + ", method=" + method_sig + ", class="
        + serviceClassName + ", service=" + serviceInstance;
  }

  /**
   * Builds the cast for one argument. String at index 0 gives "((java.lang.String)arg[0])", while
   * a primitive is cast to its wrapper class and followed by the unwrapping text PrimitiveUtil
   * supplies.
   */
  private String getArgString(Class type, int index) {
    String arg_req = "((@ArgType)arg[@Index])@Unwrapper";
    String unwrapper = "";
    String arg_type = "";
    if (PrimitiveUtil.isPrimitive(type)) {
      arg_type = PrimitiveUtil.getWrapperName(type);
      unwrapper = PrimitiveUtil.getUnwrapperString(type);
    } else {
      arg_type = type.getName();
    }

    return StringUtil.replace(arg_req, new String[] { "@ArgType", "@Index",
        "@Unwrapper" }, new String[] { arg_type, String.valueOf(index),
        unwrapper });
  }

  private IServiceInvoker createServiceWrapper() {
    String method_start = "public Object execute(Object svc, Object[] arg) {\n";
    String call_svc_start = "    @Return @PrimitiveWrapper(((@ServiceType)svc).@MethodName(";
    String call_class_start = "    @Return @PrimitiveWrapper(@ServiceType.@MethodName(";
    String call_end = "));\n";
    String return_null = "    return null;\n";
    String method_end = "}\n";

    StringBuilder sb = new StringBuilder(256);
    sb.append(method_start);

    String wrapper = "";
    String return_str = "return";
    // A primitive result is passed through the wrapper text so it can be returned as Object; a
    // void method drops "return" and appends "return null".
    if (responseClass != void.class) {
      if (PrimitiveUtil.isPrimitive(responseClass)) {
        wrapper = PrimitiveUtil.getWrapperString(responseClass);
      }
    } else {
      return_str = "";
    }

    String call_start;
    if (serviceInstance != null) {
      call_start = call_svc_start;
    } else {
      call_start = call_class_start;
    }

    // For a String method query on instance class Svc with one String parameter, the call line
    // becomes "return (((Svc)svc).query(((java.lang.String)arg[0])));".
    sb.append(StringUtil.replace(call_start, new String[] { "@Return",
        "@PrimitiveWrapper", "@ServiceType", "@MethodName" }, new String[] {
        return_str, wrapper, serviceClassName, methodName }));

    for (int i = 0; i < arg_class.length; i++) {
      String s = getArgString(arg_class[i], i);
      if (i > 0) {
        sb.append(", ");
      }
      sb.append(s);
    }

    sb.append(call_end);

    if (responseClass == void.class) {
      sb.append(return_null);
    }

    sb.append(method_end);

    mstr = sb.toString();

    // The generated class name is derived from the interface and this service's name.
    String clsName = ClassNameGenerator.getImplClassName(IServiceInvoker.class,
        name);

    ClassCreator ci = new ClassCreator();
    ci.setClassName(clsName);
    ci.addInterface(IServiceInvoker.class);
    ci.addMethod(mstr);

    try {
      Class clazz;
      if (serviceClass.getClassLoader() == null) {
        clazz = ci.makeClass();
      } else {
        clazz = ci.makeClass(serviceClass);
      }
      return (IServiceInvoker) clazz.newInstance();
    } catch (Exception e) {
      throw new SystemException("SYS_GEN_SERVICE_WRAPPER", e).addScene("Name",
          name).addScene("Method", method_sig).addScene("ServiceClass",
          serviceClass);
    }
  }

  /**
   * Implemented by the generated classes: svr is the target, which is null for a class-level call,
   * and arg holds the arguments in arg_class order.
   */
  public interface IServiceInvoker {
    public Object execute(Object svr, Object[] arg);
  }
}
