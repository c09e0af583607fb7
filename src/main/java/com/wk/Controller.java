/*
 * Boots the framework once per JVM. It loads the system config, configures logging, sets the
 * default time zone and optionally exposes JMX endpoints. It then collects startup classes,
 * registers an injection module, builds the bean factory from a bean file and creates the startup
 * classes in annotation order. A static state (NOT_STARTED, STARTING, STARTED) guarded by the
 * class lock ensures construction runs once; a failed construction resets the state so a later
 * call retries. Shutdown runs the registered unload callbacks and returns the state to
 * NOT_STARTED.
 */
package com.wk;

import com.wk.beans.BeanFactory;
import com.wk.beans.Injector;
import com.wk.beans.Module;
import com.wk.beans.Provider;
import com.wk.lang.InitOrder;
import com.wk.lang.NoProxy;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.logging.LogManager;
import com.wk.service.ServiceRegistry;
import com.wk.util.ClassUtil;
import com.wk.util.MBeanUtil;
import com.wk.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

public final class Controller {

  /**
   * Set inside the constructor just before startup classes are created, so a startup class that
   * calls getInstance on the same thread gets this object: the lock is reentrant and the state is
   * STARTING, so no second construction happens.
   */
  private static Controller instance;

  /**
   * Unload callbacks, run in registration order at shutdown; the list is kept afterwards, so a
   * callback registered once also runs at each later shutdown.
   */
  private static final List<Runnable> unload_monitors = new ArrayList<>();

  private static final int NOT_STARTED = 0;
  private static final int STARTING = 1;
  private static final int STARTED = 2;
  private static final String BEAN_FILE_PROP = "beans.file";

  private static int started = NOT_STARTED;

  public static Controller getInstance() {
    return getInstance(null);
  }

  /**
   * The file argument matters only on the call that actually constructs; once started, the
   * argument is ignored and the existing instance is returned.
   */
  public synchronized static Controller getInstance(String system_config_file) {
    if (started == NOT_STARTED) {
      started = STARTING;
      try {
        instance = new Controller(system_config_file);
      } catch (RuntimeException | Error e) {
        started = NOT_STARTED;
        throw e;
      }
      started = STARTED;

      System.out.println("****** VFrame startup ok! *****");
    }

    return instance;
  }

  public synchronized static void startup() {
    getInstance();
  }

  public synchronized static void startup(String system_config_file) {
    getInstance(system_config_file);
  }

  /**
   * Does nothing unless fully started; each callback's failure is printed and the remaining
   * callbacks still run.
   */
  public synchronized static void shutdown() {
    if (started == STARTED) {
      if (instance != null) {
        for (Runnable r : unload_monitors) {
          try {
            r.run();
          } catch (Throwable t) {
            t.printStackTrace();
          }
        }
      }
      started = NOT_STARTED;
    }
  }

  public BeanFactory getBeanFactory() {
    return factory;
  }

  public Injector getInjector() {
    return factory.getInjector();
  }

  public String getVFramePath() {
    return config.getVFramePath();
  }

  /**
   * Null callbacks are dropped; the class lock keeps registration from changing the list while
   * shutdown iterates it.
   */
  public synchronized static void registerUnload(Runnable r) {
    if (r != null){
      unload_monitors.add(r);
    }
  }

  /**
   * True when the framework is loaded by the system class loader, in which case console progress
   * messages are suppressed.
   */
  private final boolean silent = this.getClass().getClassLoader() == ClassLoader.getSystemClassLoader();

  private final SystemConfig config;
  private final Log logger;
  private final BeanFactory factory;


  /**
   * Order matters: the config must exist before logging reads its config path, the logger before
   * time zone and JMX setup log, and startup classes must be known before the binder marks them
   * NoProxy. The binder module is registered before the bean factory is built.
   */
  private Controller(String system_config_file) {
    this.config = SystemConfig.loadSystemConfig(system_config_file);

    boolean production_mode = config.isProductionMode();
    if (!silent) {
      if (production_mode)
        System.out.println("Start vframe in production mode!");
      else
        System.out.println("Start vframe in development mode!");
    }

    logger = init_log();
    init_time_zone();
    init_jmx();
    List<Class> classes = init_startup_classes();
    init_binder(classes);

    String bean_file = config.getString(BEAN_FILE_PROP);
    // A missing or empty beans.file property falls back to beans.xml.
    bean_file = StringUtil.isEmpty(bean_file) ? "beans.xml" : bean_file;
    factory = createBeanFactory(bean_file);

    instance = this;
    load_startup_classes(classes);
  }

  /**
   * Uses logger.properties from the config directory when present, otherwise configures from this
   * class loader. Production mode drops stack traces and delays all logging unless
   * system.logger.force is true; development mode keeps stack traces and delays nothing.
   */
  private Log init_log() {
    File file = new File(config.getConfigPath(), "logger.properties");
    if (file.exists()) {
      LogFactory.configure(file.getPath());
      if (!silent) {
        System.out.println(new StringBuilder("Load logger config file [")
        .append(file).append("]").toString());
      }
    }
    else {
      LogFactory.configure(this.getClass().getClassLoader());
    }
    boolean production_mode = config.isProductionMode();
    if (production_mode) {
      LogManager.setNoKeepStackTrace();
      if (!config.getBoolean("system.logger.force", false)) {
        LogManager.setDelayAll();
      }
    }
    else {
      LogManager.setKeepStackTrace();
      LogManager.setNoDelayAll();
    }
    Log logger = LogFactory.getLog();
    if (!silent) {
      System.out.println("Init logger ok, logger now work properly!");
    }
    return logger;
  }

  private void init_time_zone() {
    String timezone = config.getTimeZone();
    TimeZone tz = TimeZone.getTimeZone(timezone);
    assert(tz != null);

    // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a result of GMT for an
    // input other than "GMT" marks the input invalid. Example: "Mars/Base" comes back as GMT and
    // is replaced by GMT+08, while "GMT" itself is kept.
    if (tz.getID().equals("GMT") && !tz.getID().equals(timezone)) {
      logger.flog(Log.INFO, "Invalid TimeZone [{}], change to GMT+08!", timezone);
      tz = TimeZone.getTimeZone("GMT+08");
    }

    // The default is replaced only when the rules differ, so a default with a different ID but
    // identical rules is left as it is.
    if (!TimeZone.getDefault().hasSameRules(tz)) {
      TimeZone.setDefault(tz);
    }

    logger.flog(Log.INFO, "The default TimeZone set to [{}]", TimeZone.getDefault());
  }

  /**
   * Each endpoint is enabled independently, and their results are ignored. Remote JMX runs first;
   * because it sets the jmxremote property, a successful remote start makes enableLocalJMX return
   * true without starting anything.
   */
  private void init_jmx() {
    if (config.getJMXRmiPort() != 0) enableRemoteJMX();
    if (config.getJMXRmiConnectPort() != 0) enableJMXConnectServer();
    if (config.isJMXLocalEnabled()) enableLocalJMX();
    registerHtmlAdapter();
  }

  private void init_binder(final List<Class> startup_classes) {
    Module.register(new Module() {
      @Override
      protected void configure() {
        // The provider reads the factory field when get() is called, not when the module is
        // registered, so it yields a registry only after the constructor has assigned the factory.
        bindToProvider(ServiceRegistry.class, new Provider<ServiceRegistry>() {
          @Override
          public ServiceRegistry get() {
            return ServiceRegistry.createServiceRegistry(Controller.this.factory, "service.xml");
          }
        });
        if (startup_classes != null){
          for (Class clazz : startup_classes){
            this.bindAnnotation(clazz, NoProxy.class);
          }
        }
      }
    });
  }

  private BeanFactory createBeanFactory(String file) {
    return BeanFactory.createBeanFactory(file);
  }

  /**
   * Returns false without side effects when the connect port is zero or the domain is null or
   * empty; any failure while starting is logged and also yields false.
   */
  private boolean enableJMXConnectServer(){

    int connectorPort = SystemConfig.getInstance().getJMXRmiConnectPort();

    if (connectorPort == 0){
      return false;
    }

    String server = SystemConfig.getInstance().getJMXRmiConnectDomain();

    if (server == null || server.equals("")){
      return false;
    }
    try {
      logger.flog(Log.INFO, "Create the MBean server");
      // The connector has no authentication, so the registry and the connector listen on this
      // machine's loopback address only.
      RMIServerSocketFactory local_only = new RMIServerSocketFactory() {
        public ServerSocket createServerSocket(int port) throws IOException {
          return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        }
      };
      // The registry is exported with the loopback-only server socket factory and the default
      // client socket factory; the port is bound here, so a port already in use fails the whole
      // method.
      LocateRegistry.createRegistry(connectorPort, null, local_only);
      // The stubs handed to clients name this address, which is the one the connector listens on.
      if (System.getProperty("java.rmi.server.hostname") == null)
        System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
      MBeanServer mbs = MBeanUtil.getMBeanServer();


      logger.flog(Log.INFO, "Create an RMI connector server");
      JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + connectorPort + "/" + server);
      Map<String, Object> env = new HashMap<String, Object>();
      // Passing the same factory makes the connector's own exported objects listen on loopback
      // too, not only the registry.
      env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, local_only);
      JMXConnectorServer cs = JMXConnectorServerFactory.newJMXConnectorServer(url, env, mbs);


      logger.flog(Log.INFO, "Start the RMI connector server [{}]...", url.toString());
      cs.start();

      logger.flog(Log.INFO, "RMI connector server successfully started");
      return true;
    } catch (Throwable e) {
      logger.error("Unable start jmx connect server on port [{}]", connectorPort, e);
      return false;
    }
  }

  /**
   * If the JVM was already started with a jmxremote port, this returns true and starts nothing.
   */
  private boolean enableRemoteJMX() {
    final String JMXREMOTE_PORT = "com.sun.management.jmxremote.port";
    if (System.getProperty(JMXREMOTE_PORT) != null)
      return true;

    int port = SystemConfig.getInstance().getJMXRmiPort();
    if (port == 0)
      return false;

    // The JDK management agent reads these system properties when premain runs, so they must be
    // set before the reflective call. Reflection keeps this class free of a compile-time
    // dependency on sun.management.Agent; if that class or method cannot be reached, the Throwable
    // is logged and false is returned.
    System.setProperty("com.sun.management.jmxremote", "");
    System.setProperty(JMXREMOTE_PORT, String.valueOf(port));
    System.setProperty("com.sun.management.jmxremote.authenticate", "false");
    System.setProperty("com.sun.management.jmxremote.ssl", "false");
    try {
      logger.flog(Log.INFO, "Remote jmx adapter starting on port [{}]", port);
      Class.forName("sun.management.Agent")
      .getMethod("premain", new Class[] { String.class})
      .invoke(null, new Object[] { "" });

      logger.flog(Log.INFO, "Remote jmx adapter started sucess");
      return true;
    }
    catch (Throwable e) {
      logger.error("Unable start remote jmx adapter on port [{}]", port, e);
    }

    return false;
  }

  /**
   * Returns true without acting when either jmxremote property is already set, whether by JVM
   * flags or by enableRemoteJMX. Otherwise it starts the agent only when local JMX is enabled in
   * the config.
   */
  private boolean enableLocalJMX() {
    final String JMXREMOTE = "com.sun.management.jmxremote";
    final String JMXREMOTE_PORT = "com.sun.management.jmxremote.port";
    if (System.getProperty(JMXREMOTE) == null && System.getProperty(JMXREMOTE_PORT) == null) {
      if (!SystemConfig.getInstance().isJMXLocalEnabled()) return false;

      System.setProperty(JMXREMOTE, "true");
      try {
        Class.forName("sun.management.Agent")
        .getMethod("premain", new Class[] { String.class})
        .invoke(null, new Object[] { "" });

        logger.flog(Log.INFO, "Local jmx adapter started");

        return true;
      }
      catch (Throwable e) {
        logger.error("Unable start jmx local adapter", e);
      }
    }
    else {
      return true;
    }

    return false;
  }

  /**
   * The adaptor class is loaded by name, so its library is optional; when it is absent, the
   * ClassNotFoundException is logged and false is returned. A zero HTTP port skips all of this.
   */
  private boolean registerHtmlAdapter() {
    int port = SystemConfig.getInstance().getJMXHttpPort();
    if (port == 0)
      return false;

    try {
      Class<?> adapter_cls = Class.forName("com.sun.jdmk.comm.HtmlAdaptorServer");
      Object mbean = adapter_cls.getConstructor(new Class[] { int.class })
          .newInstance(new Object[] { port });
      ObjectName html_name = new ObjectName("com.sun.jdmk.comm:type=JMXAdator,name=HtmlAdaptor");
      MBeanUtil.registerMBean(mbean, html_name);

      // The null argument lists select and invoke the no-argument start method after the MBean is
      // registered.
      adapter_cls.getMethod("start", null).invoke(mbean, null);

      logger.flog(Log.INFO, "Html jmx adapter started on port [{}]", port);
      return true;
    }
    catch (Exception e) {
      logger.error("Unable start html jmx adapter on port [{}]", port, e);
    }

    return false;
  }

  /**
   * The explicit list comes first, in config order, followed by classes found by pattern on the
   * application class path. A name is marked as seen before loading, so it is tried at most once
   * even if it fails. Classes that fail to load are left out of the result.
   */
  private List<Class> init_startup_classes() {
    List<Class> clazzes = new ArrayList<Class>();
    HashSet<String> loaded = new HashSet<String>();
    String[] classes = config.getStartupClasses();

    if (classes != null) {
      for (String clsname : classes) {
        if (!loaded.contains(clsname)) {
          loaded.add(clsname);
          Class clazz = load_class(clsname);
          if (clazz != null) {
            clazzes.add(clazz);
          }
        }
      }
    }

    String pattern = config.getStartupClassPattern();
    if (pattern == null || pattern.length() <= 0) return clazzes;

    List<String> lists = ClassUtil.findClassWithPattern(config.getAppClassPath(), pattern);
    for (String clsname : lists) {
      // Names containing '$' are nested or anonymous classes and are skipped.
      if (clsname.indexOf('$') < 0) {
        // remove '.class'
        clsname = clsname.substring(0, clsname.length() - 6).replace('/', '.');

        if (!loaded.contains(clsname)) {
          loaded.add(clsname);
          Class clazz = load_class(clsname);
          if (clazz != null){
            clazzes.add(clazz);
          }
        }
      }
    }

    return clazzes;
  }

  /**
   * Any failure, including errors thrown while the class is resolved, is logged and turned into
   * null so one bad class does not stop startup.
   */
  private Class load_class(String clsname) {
    logger.flog(Log.INFO, "Load startup class [{}]", clsname);
    try {
      return ClassUtil.forName(clsname);
    } catch (ClassNotFoundException cnfe) {
      logger.flog(Log.ERROR, "Startup class [{}] not found", clsname, cnfe);
    } catch (Throwable t) {
      logger.flog(Log.ERROR, "Initialize startup class [{}] error", clsname, t);
    }

    return null;
  }

  /**
   * load all the startup classes
   */
  private void load_startup_classes(List<Class> classes) {
    // Each class gets the value of its InitOrder annotation, or 10000 without one; a taken value
    // is bumped by one until free. Example, in list order: A(5), B(5), D(6) and C(none) become 5,
    // 6, 7 and 10000, because B's bump takes D's value. The sorted values then give creation
    // order.
    Map<Integer, Class> ordered_classes = new HashMap<Integer, Class>();
    int size = classes.size();
    int[] orders = new int[size];

    for (int i = 0; i < size; i++) {
      Class clazz = classes.get(i);
      InitOrder order = (InitOrder) clazz.getAnnotation(InitOrder.class);
      int order_num = order == null ? 10000 : order.value();

      while (ordered_classes.containsKey(order_num)) {
        order_num++;
      }

      orders[i] = order_num;
      ordered_classes.put(order_num, classes.get(i));
    }
    Arrays.sort(orders);
    for(int i=0;i<size;i++){
      // Printed to the console whether or not silent is set.
      System.out.println("Vframe load_startup_class:"+orders[i]+","+ordered_classes.get(orders[i]).getName());
    }

    // order
    for (int i = 0; i < size; i++) {
      Class clazz = ordered_classes.get(orders[i]);

      create_class_instance(clazz);
    }
  }

  /**
   * create class instance
   */
  @SuppressWarnings("unchecked")
  private void create_class_instance(Class clazz) {
    // The bean factory creates the instance; a failure is logged and skipped so the remaining
    // startup classes are still created.
    logger.flog(Log.INFO, "Create startup class [{}]", clazz);
    try {
      factory.getBean(clazz);
    } catch (Throwable t) {
      logger.flog(Log.ERROR, "Create startup class [{}] error", clazz, t);
    }
  }

}
