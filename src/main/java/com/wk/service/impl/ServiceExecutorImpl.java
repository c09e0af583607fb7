/*
 * Runs a registered service inside a database transaction and records its outcome on a
 * ServiceResult. execute resolves the path to a Service, creates a ServiceContext and starts a
 * DBTransaction, then calls dispatch. dispatch calls executeService, which runs the interceptors
 * through executePlugin in before, service, after-or-except, then finally order. dispatch maps
 * each exception family to auth, confirm, fail or except on the shared result. execute then
 * commits if the result is successful, or reverses the context and rolls back if not, and finally
 * closes the sessions and destroys the context.
 */
package com.wk.service.impl;

import com.wk.db.DBTransaction;
import com.wk.db.SessionHandle;
import com.wk.lang.AppException;
import com.wk.lang.ApplicationException;
import com.wk.lang.AuthorizeException;
import com.wk.lang.BaseException;
import com.wk.lang.ConfirmException;
import com.wk.lang.Inject;
import com.wk.lang.RuntimeBussinessException;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.service.HttpServletRequestInfo;
import com.wk.service.Service;
import com.wk.service.ServiceBlock;
import com.wk.service.ServiceContext;
import com.wk.service.ServiceExecutor;
import com.wk.service.ServiceInterceptor;
import com.wk.service.ServiceNotFoundException;
import com.wk.service.ServiceNotValidException;
import com.wk.service.ServiceRegistry;
import com.wk.service.ServiceResult;
import com.wk.util.Message;

public class ServiceExecutorImpl implements ServiceExecutor
{
	private static final Log logger = LogFactory.getLog();

	/**
	 * Each candidate path in execute is looked up here; it is filled by injection, so it has to be
	 * set before execute is called.
	 */
	@Inject
	private ServiceRegistry registry;
	
	/**
	 * Phase codes that executePlugin uses to choose the interceptor callback; any other value
	 * makes it throw SYS_EXEC_INTERCEPTOR_UNKNOWN_TYPE.
	 */
	private static final int BEFORE = 1;
	private static final int AFTER = 2;
	private static final int EXCEPT = 3;
	private static final int FINALLY = 4;
	 

	/**
	 * A service that is not found or not valid returns early with an except result, before any
	 * context or transaction exists; a failing transaction start destroys the context and rethrows
	 * rather than returning.
	 */
	public ServiceResult<Object> execute(String servicePath, ServiceData in,HttpServletRequestInfo requestInfo)
	{
		ServiceResult<Object> result = new ServiceResult<Object>();

		// grab the service, falling back to the longest registered path prefix
		long start = 0;
		// start stays 0 when perf logging is off, and the elapsed time is only computed and logged
		// under the same check at the end.
		if (logger.isPerfEnabled(Log.CFLOW)) start = System.nanoTime();
		String serviceId = servicePath;
		String pathInfo = null;
		// pos starts just past the last character, so the first lastIndexOf search covers the
		// whole string.
		int pos = servicePath.length();
		// The full path is tried first, then prefixes cut at each '/' from the right, longest
		// first. For "a/b/c" the order is "a/b/c", "a/b" (pathInfo "/c"), "a" (pathInfo "/b/c").
		// The first hit wins.
		Service svc;
		// The && short-circuits, so pos only moves when the current candidate was not found; once
		// no '/' is left, lastIndexOf gives -1 and the loop ends with svc still null.
		while ((svc = registry.getService(serviceId)) == null && 
			(pos = servicePath.lastIndexOf('/', pos - 1)) != -1) {
			serviceId = servicePath.substring(0, pos);
			pathInfo = servicePath.substring(pos);
		}
		if (svc == null) {
			result.except(
				new ServiceNotFoundException(servicePath));
			return result;
		}
		if (!svc.isValid()) {
			result.except(
				new ServiceNotValidException(servicePath));
			return result;
		}
		// From here on the service's own name is used rather than the matched prefix, so the
		// context, block and logs are keyed by it.
		serviceId = svc.getName();
		
		// grab the service context
		ServiceContext ctx = ServiceContext.create(serviceId);

		// start the transaction
		DBTransaction tran = DBTransaction.get();
		// The same handle object is passed to every transaction call below.
		SessionHandle handle = new SessionHandle();
		try {
			// If starting fails, the context created above is destroyed before rethrowing, because
			// the finally block that normally destroys it is not yet in force.
			tran.start(handle);
		} catch (RuntimeException | Error e) {
			ctx.destroy();
			throw e;
		}

		// setup the invocation
		ServiceBlock<Object> info = 
			new ServiceBlock<Object>(
				in, serviceId, pathInfo, result);

		// execute with all these stuff
		try {
			if(requestInfo != null) {
				// The service only sees request info, as the context attribute "requestInfo", when
				// a caller supplies it.
				ctx.setAttribute("requestInfo", requestInfo);
			}
			dispatch(svc, info);
		} catch (Throwable ue) {
			// The context is reversed before rollback; if rollback itself throws, the result
			// records the rollback failure in place of the execution failure.
			ctx.reverseAll();
            try {
                // rollback when exception
                tran.rollback(handle);
                result.fail(
                    Message.getSysMessage("SYS_SVC_EXECUTE_EXCEPTION")
                        .addScene("ServiceName", serviceId)
                        .addScene("Exception", ue)
                );
                logger.error("Service [{}] execute exception",
                    serviceId, ue);
            } catch (Throwable e) {
                // fail the service
                result.fail(
                    Message.getSysMessage("SYS_SVC_ROLLBACK_EXCEPT")
                        .addScene("ServiceName", serviceId)
                        .addScene("Exception", e)
                );
                logger.error("Service [{}] rollback exception",
                    serviceId, e);
            }
		} finally {
			// The branch is chosen by the result's state, not by whether an exception arrived
			// here, because dispatch records service errors on the result instead of throwing
			// them.
			if (!result.isSuccess()) {
				ctx.reverseAll();
				try {
					// rollback when exception
					tran.rollback(handle);
				} catch (Throwable e) {
					// fail the service
					result.fail(
						Message.getSysMessage("SYS_SVC_ROLLBACK_EXCEPT")
							.addScene("ServiceName", serviceId)
							.addScene("Exception", e)
					);
					logger.error("Service [{}] rollback exception",
						serviceId, e);
				}
			} else {
		    	try {
					// A commit failure is recorded on the result as SYS_SVC_COMMIT_EXCEPT and
					// logged, not rethrown.
					tran.commit(handle);
				} catch (Throwable e) {
					// fail the service
					result.fail(
						Message.getSysMessage("SYS_SVC_COMMIT_EXCEPT")
							.addScene("ServiceName", serviceId)
							.addScene("Exception", e)
					);
					logger.error("Service [{}] commit exception",
						serviceId, e);
				} finally {
					try {
						tran.rollback(handle);
					} catch (Throwable e) {
						logger.error("Service [{}] rollback exception",
							serviceId, e);
					}
					// On the success path the context's reverse entries are cleared with
					// removeAllReverse instead of being run with reverseAll.
					ctx.removeAllReverse();
				}
			}
			// Sessions are closed and the context destroyed after either branch, once commit or
			// rollback has been tried.
			tran.closeAllSession(handle, true);
			ctx.destroy();
		}

		// done
		if (logger.isPerfEnabled(Log.CFLOW)) {
			long end = System.nanoTime();
			logger.plog(
				Log.CFLOW, 
				new StringBuilder("Service [")
					.append(serviceId).append("] Execute time:").toString(),
				end - start);
		}
		return result;
	}

	/**
	 * Converts anything thrown during the service run into the result's state, so no exception
	 * propagates to execute. The catch order is bounded by Java, which requires any subclass's
	 * catch to come before its superclass's.
	 */
	public void dispatch(Service svc, ServiceBlock<Object> info)
	{
		String serviceId = svc.getName();

		ServiceResult result = info.getServiceResult();
		try {
			executeService(svc, info);
            // A service can report failure through the result without throwing; here both outcomes
            // produce only an info log.
            if (!result.isSuccess()) {
                logger.dlog(Log.INFO, "Service [{}] execute not success!", serviceId);
            } else {
                logger.dlog(Log.INFO, "Service [{}] execute success!", serviceId);
            }
		} catch (AuthorizeException ate) {
			result.auth(
				ate.getInnerMessage()
			);
		} catch (ConfirmException cfe) {
            result.confirm(
                cfe.getConfirmId(),
                cfe.getInnerMessage()
            );
		} catch (RuntimeBussinessException rbue) {
			// The exception's scenes are handed to the block through setResult before its message
			// is recorded as a failure.
			info.setResult(rbue.getScenes());
			result.fail(
				rbue.getInnerMessage()
			);
			logger.error("Service [{}] execute RuntimeBussiness exception", 
				serviceId, rbue);
		} catch (ApplicationException bue) {
			info.setResult(bue.getScenes());
			result.fail(
				bue.getInnerMessage()
			);
			logger.error("Service [{}] execute application exception", 
				serviceId, bue);
		} catch (AppException ape) {
			result.fail(
				ape.getInnerMessage()
			);
			// Unlike the other failures, this one is logged at info level.
			logger.info("Service [{}] execute app exception", 
				serviceId, ape);
		} catch (SystemException se) {
			result.except(
				se.addScene("ServiceName", serviceId)
			);
			logger.error("Service [{}] execute system exception", 
				serviceId, se);
		} catch (BaseException be) {
			result.except(
				be.addScene("ServiceName", serviceId)
			);
			logger.error("Service [{}] execute base exception", 
				serviceId, be);
		} catch (Throwable e) {
			// Any other throwable, Errors included, is wrapped in a SystemException with code
			// SYS_SVC_EXEC_EXCEPT and tagged with the service name.
			result.except(
				new SystemException("SYS_SVC_EXEC_EXCEPT", e)
					.addScene("ServiceName", serviceId)
			);
			logger.error("Service [{}] execute exception", 
				serviceId, e);
		}
		logger.dlog(Log.INFO, "End execute service [{}]", serviceId);
	}

	/**
	 * If a before interceptor returns BREAK, the service, after and except phases are skipped. A
	 * service exception is stored on the result, passed to the except interceptors and rethrown to
	 * dispatch. After interceptors run only when the service returns normally.
	 */
	private static void executeService(Service svc, ServiceBlock info)
	{
		String serviceId = svc.getName();
		
		ServiceInterceptor[] interceptors = svc.getServiceInterceptors();
		ServiceResult result = info.getServiceResult();
		try {
			// execute before interceptor
			ServiceInterceptor.State state = executeBeforePlugin(interceptors, serviceId, info);
			// A return inside the try still triggers the finally block, so finally interceptors
			// also run on BREAK.
			if (state == ServiceInterceptor.BREAK) return;
			try {
				// start execute service
				logger.dlog(Log.INFO, "Start execute service...");
				svc.execute(info);
				if (result.isSuccess()) {
					logger.dlog(Log.INFO, "Execute service success status=[OK]!");
				} else if (logger.isErrorEnabled()) {
					logger.error("Execute service success status=[fail]!");
				}
			} catch (BaseException be) {
				// The result is marked before the except interceptors run, so an interceptor
				// reading the block's result sees the failure.
				result.except(be);
				// execute exception interceptor
				executeExceptPlugin(interceptors, serviceId, info, be);
				throw be;
			} catch (Throwable e) {
				// execute exception interceptor
				BaseException be = new SystemException("SYS_SVC_EXEC_EXCEPT", e);
				result.except(be);
				executeExceptPlugin(interceptors, serviceId, info, be);
				throw be;
			}
			// execute after interceptor
			executeAfterPlugin(interceptors, serviceId, info);
		} finally {
			// execute finnally interceptor
			executeFinallyPlugin(interceptors, serviceId, info);
		}
	}

	/**
	 * A null interceptor array means there are no interceptors, and each phase helper then returns
	 * CONTINUE.
	 */
	private static ServiceInterceptor.State executeBeforePlugin(ServiceInterceptor[] interceptors, String serviceId, ServiceBlock info)
	{
		if (interceptors != null) {
			return executePlugin(interceptors, BEFORE, serviceId, info, 
				"Execute before interceptor...", 
				"Execute before interceptor end!");
		}
		return ServiceInterceptor.CONTINUE;
	}
	private static ServiceInterceptor.State executeAfterPlugin(ServiceInterceptor[] interceptors, String serviceId, ServiceBlock info)
	{
		if (interceptors != null) {
			return executePlugin(interceptors, AFTER, serviceId, info, 
				"Execute after interceptor...", 
				"Execute after interceptor end!");
		}
		return ServiceInterceptor.CONTINUE;
	}

	/**
	 * A failure inside an except interceptor is attached to the service's exception as the
	 * InterceptorException scene and swallowed, so executeService still rethrows the original
	 * exception.
	 */
	private static ServiceInterceptor.State executeExceptPlugin(ServiceInterceptor[] interceptors, String serviceId, ServiceBlock info, BaseException be)
	{
		if (interceptors != null) {
			try {
				return executePlugin(interceptors, EXCEPT, serviceId, info, 
					"Execute exception interceptor...", 
					"Execute exception interceptor end!");
			} catch (Throwable te) {
				be.addScene("InterceptorException", te);
			}
		}
		return ServiceInterceptor.CONTINUE;
	}

	/**
	 * An exception from a finally interceptor propagates out of executeService's finally block and
	 * so replaces any exception already in flight.
	 */
	private static ServiceInterceptor.State executeFinallyPlugin(ServiceInterceptor[] interceptors, String serviceId, ServiceBlock info)
	{
		if (interceptors != null) {
			return executePlugin(interceptors, FINALLY, serviceId, info, 
				"Execute finnally interceptor...", 
				"Execute finnally interceptor end!");
		}
		return ServiceInterceptor.CONTINUE;
	}

	/**
	 * Calls the callback chosen by type on each interceptor in array order. BREAK does not stop
	 * the loop: the rest still run, and BREAK is returned if any of them returned it. For example,
	 * CONTINUE, BREAK, CONTINUE means three calls and a BREAK result. The first exception stops
	 * the loop: a BaseException is rethrown with the interceptor's class name as a scene, and
	 * anything else is wrapped as SYS_EXEC_INTERCEPTOR_EXCEPT.
	 */
	private static ServiceInterceptor.State executePlugin(ServiceInterceptor[] interceptors, int type, String serviceId, ServiceBlock info, String start, String end)
	{
		logger.dlog(Log.INFO, start);
		ServiceInterceptor.State ret = ServiceInterceptor.CONTINUE;
		int count = interceptors.length;
		for (int i = 0; i < count; i++) {
			ServiceInterceptor interceptor = interceptors[i];
			String plugin_class_name = interceptor.getClass().getName();
			ServiceInterceptor.State state = ServiceInterceptor.CONTINUE;
			try {
				if (type == BEFORE) {
					state = interceptor.beforeService(serviceId, info);
				} else if (type == AFTER) {
					state = interceptor.afterService(serviceId, info);
				} else if (type == FINALLY) {
					state = interceptor.finallyService(serviceId, info);
				} else if (type == EXCEPT) {
					state = interceptor.exceptService(serviceId, info);
				} else {
					throw new SystemException("SYS_EXEC_INTERCEPTOR_UNKNOWN_TYPE")
						.addScene("Type", type);
				}
			} catch (BaseException be) {
				throw be.addScene("Inteceptor", plugin_class_name);
			} catch (Throwable e) {
				throw new SystemException("SYS_EXEC_INTERCEPTOR_EXCEPT", e)
					.addScene("Inteceptor", plugin_class_name);
			}
			// A state other than CONTINUE or BREAK is neither logged nor counted.
			if (state == ServiceInterceptor.CONTINUE) {
				logger.dlog(Log.INFO, "Success execute interceptor [{}]", plugin_class_name);
			} else if (state == ServiceInterceptor.BREAK) {
				logger.dlog(Log.INFO, "Break at interceptor [{}]", plugin_class_name);
				ret = ServiceInterceptor.BREAK;
			}
		}
		logger.dlog(Log.INFO, end);
		return ret;
	}
}
