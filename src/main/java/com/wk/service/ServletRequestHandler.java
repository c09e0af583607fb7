/*
 * Turns each HTTP request into a ServiceData, runs the service named by the request path through
 * the injected ServiceExecutor, and writes the outcome back as a UTF-8 JSON envelope. The
 * constructor records the web app root path and has the controller's bean factory fill the @Inject
 * fields. The @PostConstruct method then loads the interceptors listed in the system config.
 * Requests arrive either through execute or as Observer notifications, and each one gets a fresh
 * Handler that holds the per-request body type and key case. Parsing the body, deriving the
 * service name and building the JSON envelope are static helpers with no shared state.
 */
package com.wk.service;

import com.wk.Controller;
import com.wk.SystemConfig;
import com.wk.beans.Injector;
import com.wk.lang.Inject;
import com.wk.lang.PostConstruct;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.logging.LogManager;
import com.wk.sdo.ServiceData;
import com.wk.util.JSON;
import com.wk.util.JSONCaseType;
import com.wk.util.Message;
import com.wk.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HTTP 请求处理器
 * <p><strong>线程安全</strong></p>
 */
public class ServletRequestHandler implements Observer {

    private static Log logger = LogFactory.getLog();

    @Inject
    private Injector injector;

    @Inject
    private ServiceExecutor executor;

    /**
     * Filled once by LoadInterceptor and holds only the configured classes that resolved without
     * error, in config order.
     */
    private RequestInterceptor[] plugins;

    private final String webAppRealPath;

    public ServletRequestHandler(ServletConfig servlet_config) {
        // Copied into every HttpServletRequestInfo built for a request.
        this.webAppRealPath = servlet_config.getServletContext().getRealPath("/");

        // Fills the injector and executor fields; LoadInterceptor and every request depend on them
        // being set here.
        Controller.getInstance().getBeanFactory().inject(this);
    }

    /**
     * Resolves each configured class name as a RequestInterceptor bean through the injector. Any
     * Throwable for one name is logged and that name is skipped, so one bad entry does not stop
     * the others from loading.
     */
    @PostConstruct
    private void LoadInterceptor() {
        final SystemConfig config = SystemConfig.getInstance();

        final String[] plugin_classes = config.getPluginClasses();

        final List<RequestInterceptor> plugin_list = new ArrayList<RequestInterceptor>(plugin_classes.length);

        for(int i = 0; i < plugin_classes.length; i++) {
            String clsname = plugin_classes[i];

            try {
                plugin_list.add(injector.getBean(clsname, RequestInterceptor.class));

                logger.info("Load request interceptor [{}]", clsname);
            } catch(Throwable e) {
                logger.warn("Load request interceptor [{}] fail!", clsname);
            }
        }

        // An empty config yields a zero-length array rather than null, so loops over plugins still
        // work.
        plugins = plugin_list.toArray(new RequestInterceptor[plugin_list.size()]);
    }

    /**
     * Expects arg to be an Object[] with the request at index 0 and the response at index 1. Any
     * Exception, including a bad cast, is rethrown wrapped in a RuntimeException because
     * Observer.update cannot declare checked exceptions.
     */
    public void update(Observable o, Object arg) {
        try {
            Object[] objs = (Object[])arg;

            execute( (HttpServletRequest)objs[0], (HttpServletResponse)objs[1] );
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // A new Handler per call keeps data_type and case_type from leaking between concurrent
        // requests.
        final Handler handler = new Handler(request, response);

        handler.execute();
    }

    // --------------------------------------------------------------------------------------------------------------

    class Handler {
        private static final int JSON_TYPE = 1;
        private static final int VROUTER_TYPE = 2;
        private static final int FORM_TYPE = 3;
        /**
         * Changed only by getServiceData, which sets VROUTER_TYPE for an application/vroute POST.
         */
        private int data_type = JSON_TYPE;
        /**
         * Chosen from the Content-Type suffix and used three times: to parse the request, to
         * render the response keys, and to add the suffix to the response Content-Type.
         */
        private JSONCaseType case_type = JSONCaseType.DEFAULT;
        private final HttpServletRequest request;
        private final HttpServletResponse response;

        Handler(HttpServletRequest request, HttpServletResponse response) {
            this.request = request;
            this.response = response;
        }

        /**
         * Only JSON_TYPE fills the buffer, so for VROUTER_TYPE the returned body is an empty
         * string.
         */
        private String getResultString(final ServiceResult<?> result) {
            final StringBuffer buff = new StringBuffer(2048);

            if (data_type == JSON_TYPE) {
                ServletRequestHandler.result2JSON(buff, result, case_type);
            }

            return buff.toString();
        }

        /**
         * Must run before getResultString and the Content-Type choice in execute, because it sets
         * data_type and case_type. POST bodies are parsed by Content-Type prefix, and any other
         * method is read from its parameters.
         */
        private ServiceData getServiceData() {
            final String method = request.getMethod();

            ServiceData svcreq;

            if( method.equals("POST")) {
                final String content_type = request.getContentType();

                logger.flog(Log.INFO, "Content-Type: {}", content_type);

                // A missing or unrecognised Content-Type gives an empty ServiceData instead of an
                // error.
                if( content_type != null) {
                    if( content_type.startsWith("application/x-www-form-urlencoded") ) {
                        case_type = getServiceCaseType(content_type,"application/x-www-form-urlencoded");
                        svcreq = ServletRequestHandler.getServiceDataWithForm(request,case_type);
                    }
                    else if( content_type.startsWith("application/json")) {
                    	case_type = getServiceCaseType(content_type,"application/json");
                        svcreq = ServletRequestHandler.getServiceDataWithJSON(request,case_type);
                    }
                    else if(content_type.startsWith("text/x-json") ) {
                    	case_type = getServiceCaseType(content_type,"text/x-json");
                        svcreq = ServletRequestHandler.getServiceDataWithJSON(request,case_type);
                    }
                    else if( content_type.startsWith("application/vroute") ) {
                    	case_type = getServiceCaseType(content_type,"application/vroute");
                        // The vroute body is not read here; the request only marks the response
                        // type.
                        svcreq = new ServiceData();
                        data_type = VROUTER_TYPE;
                    }
                    else
                        svcreq = new ServiceData();
                }
                else
                    svcreq = new ServiceData();
            } else {
                //  其他类型请求读参数
                svcreq = ServletRequestHandler.getServiceDataWithForm(request,case_type);
            }

            return svcreq;
        }

        private JSONCaseType getServiceCaseType(String content_type,String matchStr){
        	try {
        		// Skips the prefix plus one separator character. For "application/json-lowercase"
        		// this leaves "lowercase", giving LOWERCASE. For "application/json; charset=UTF-8"
        		// it leaves " charset=UTF-8", giving DEFAULT. A Content-Type equal to the bare
        		// prefix makes substring throw, which is caught and also gives DEFAULT.
        		String tmpStr = content_type.substring(matchStr.length() + 1);
        		if(tmpStr.startsWith("lowercase"))
        			return JSONCaseType.LOWERCASE;
        		if(tmpStr.startsWith("uppercase"))
        			return JSONCaseType.UPPERCASE;
        	}catch(Exception e){

        	}
        	return JSONCaseType.DEFAULT;
        }
        /**
         * Reverses getServiceCaseType so the response echoes the request's suffix, for example
         * "text/x-json-lowercase; charset=UTF-8".
         */
        private String getCaseTypeString(){
        	if(case_type == JSONCaseType.LOWERCASE)
        		return "-lowercase";
        	if(case_type == JSONCaseType.UPPERCASE)
        		return "-uppercase";
        	return "";
        }

        private HttpServletRequestInfo createHttpServletRequestInfo(final HttpServletRequest request) {
            final HttpServletRequestInfo info = new HttpServletRequestInfo();

            info.setRemoteAddr(request.getRemoteAddr());
            info.setServerName(request.getServerName());
            info.setServerPort(request.getServerPort());
            info.setRequestURI(request.getRequestURI());
            info.setRequestURL(request.getRequestURL().toString());
            info.setServletPath(request.getServletPath());
            info.setCharacterEncoding(request.getCharacterEncoding());
            info.setWebAppRealPath(webAppRealPath);

            return info;
        }

        /**
         * Builds the service name from the path, parses the request, runs the service, then
         * serialises, logs and writes the result. Every outcome, including failures, is answered
         * with a body.
         */
        void execute() throws Exception{

            ServiceResult<?> result;

            String path = request.getServletPath();
            final String pathInfo = request.getPathInfo();
            // For servlet path "/svc" and path info "/query.do" the path becomes "/svc/query.do",
            // which getServiceNameFrom turns into "svc/query".
            if( pathInfo != null)
                path += pathInfo;

            logger.flog(528, "Request path=[{}]",path);

            final String serviceId = ServletRequestHandler.getServiceNameFrom(path);

            // Any Throwable from reading the request or executing the service becomes an except
            // result carrying the service name as a scene. This way the client still receives a
            // JSON envelope.
            try {
                final HttpServletRequestInfo reqinfo = createHttpServletRequestInfo(request);
                final ServiceData sdo = getServiceData();

                // Connection facts are added to the service data under fixed keys, after the
                // request fields have been parsed.
                sdo.putString("remote_ip",reqinfo.getRemoteAddr());
                sdo.putInt("server_port",reqinfo.getServerPort());
                sdo.putString("server_name",reqinfo.getServerName());

                result = executor.execute(serviceId, sdo, reqinfo);
            } catch(Throwable e) {
                result = new ServiceResult<Object>();
                result.except(new SystemException("SYS_SVC_GET_SERVICEDATA_EXEC_EXCEPT",e).addScene("ServiceName",serviceId));

                logger.error("Service [{}] execute exception", serviceId, e);
            }

            final String str = getResultString(result);

            // The full body is logged only at info level; otherwise only its length is recorded.
            if( logger.isInfoEnabled() )
                logger.info("Response data=[\n{}\n]", str);
            else
                logger.flog(Log.INFO,"Response data length: {}",str.length());

            // An except result flushes all buffered log events, while other outcomes flush only
            // normal ones.
            if(result.isExcept() )
                LogManager.logAllEvent();
            else
                LogManager.logNormalEvent();

            if( data_type == VROUTER_TYPE) {
            	response.setContentType("application/vroute" + getCaseTypeString() );
            } else {
            	response.setContentType("text/x-json"+ getCaseTypeString() +"; charset=UTF-8");
            }

            byte[] data = null;

            try {
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run; the null check below still guards data.
                data = str.getBytes("UTF-8");
            } catch(UnsupportedEncodingException e) {
            	
            }

            if( data == null)
                throw new SystemException("SYS_UNREACHABLE");

            // Uses the byte count, not the character count, so multibyte characters are measured
            // correctly.
            response.setContentLength(data.length);

            OutputStream out = response.getOutputStream();
            out.write(data);
            out.close();

        }
    }

    // --------------------------------------------------------------------------------------------------------------

    private static ServiceData getServiceDataWithForm(final HttpServletRequest request, JSONCaseType case_type) {
        // A "JSON" parameter takes precedence. Its first value is parsed as the whole request and
        // all other parameters are ignored.
        final String[] jsons = request.getParameterValues("JSON");

        if(jsons != null && jsons.length >= 1) {
            return JSON.toServiceDataByType(jsons[0],case_type);
        }

        final ServiceData svcreq = new ServiceData();

        // Each parameter is stored as a string under its own name, using only its first value, so
        // repeated names keep just the first occurrence.
        final Enumeration en = request.getParameterNames();

        while( en.hasMoreElements()) {
            final String name = (String) en.nextElement();

            final String[] values = request.getParameterValues(name);

            svcreq.putString( name, values[0]);
        }

        return svcreq;
    }

    private static ServiceData getServiceDataWithJSON(final HttpServletRequest request, JSONCaseType case_type) {
        // The servlet API reports -1 when the length is unknown, which switches the loop below to
        // reading until end of stream.
        final int length = request.getContentLength();

        final byte[] chunk = new byte[4096];

        // Starts with the declared length when it is positive and under 4096 bytes, otherwise with
        // 4096.
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream(
                length > 0 && length < chunk.length ? length : chunk.length);

        try {
            InputStream in = request.getInputStream();

            int readlen;

            // With a known length, reads stop at that many bytes or at end of stream. For example,
            // 10000 bytes are read in requests of 4096, 4096 and 1808. With an unknown length,
            // reading stops only at end of stream.
            for(int count = 0; length < 0 || count < length; count += readlen) {
                final int want = length < 0 ? chunk.length : Math.min(chunk.length, length - count);

                readlen = in.read(chunk, 0, want);

                if( readlen == -1)
                    break;

                buffer.write(chunk, 0, readlen);
            }

            in.close();
        } catch(IOException e) {
            throw new RuntimeException(e);
        }

        final byte[] data = buffer.toByteArray();

        // Decodes with the request's declared charset. When none is declared, or the declared one
        // is unsupported, it falls back to the platform default.
        final String encoding = request.getCharacterEncoding();

        logger.flog(Log.INFO,"Request encoding: [{}]", encoding);

        String json;

        if( encoding != null) {
            try {
                json = new String(data, encoding);
            } catch(UnsupportedEncodingException ue) {
                json = new String(data);
            }
        } else {
            json = new String(data);
        }

        if( logger.isInfoEnabled() )
            logger.info("Request json:\n{}", json);
        else
            logger.flog(Log.INFO, "Request json length: {}", json.length());

        return JSON.toServiceDataByType(json,case_type);
    }

    private static String getServiceNameFrom(String path) {
        // A null or empty path maps to the service "default".
        if(path == null || path.length() == 0)
            return DEFAULT_PATH;

        int start = path.charAt(0) == '/' ? 1 : 0;

        // The first dot anywhere in the path ends the name, so "/a/b.do" gives "a/b" and a path
        // without a dot keeps everything after the leading slash.
        final int dotIndex = path.indexOf('.');

        if( dotIndex > 0)
            return path.substring(start, dotIndex);

        return path.substring(start);
    }

    // --------------------------------------------------------------------------------------------------------------

    private static StringBuffer status2JSON(ServiceResult<?> result, JSONCaseType case_type) {
        // Builds only the "sys_header" member; result2JSON supplies the enclosing braces.
        final StringBuffer buff = new StringBuffer(64);

        buff.append("\"sys_header\":{\n");

        if( result == null) {
            // A null result is reported as fail with a fixed code and message.
            buff.append("\"status\":\"fail\",\n")
                .append("\"scode\":\"").append("RESUT_IS_NULL").append("\",\n")
                .append("\"message\":\"").append("RESUT_IS_NULL").append('"');

            buff.append("\n}");

            return buff;
        }

        // The status checks are tried in order and the first match wins. If none match, the header
        // holds no fields.
        if( result.isSuccess() ) {
            buff.append("\"status\":\"ok\"");
        } else if( result.isExcept() ) {
            buff.append("\"status\":\"except\",\n")
                .append("\"scode\":\"").append(result.getErrorCode()).append("\",\n")
                .append("\"message\":\"").append(StringUtil.escapeString(result.getMessage())).append('"');
        } else if( result.isFail() ) {
            buff.append("\"status\":\"fail\",\n")
                .append("\"scode\":\"").append(result.getErrorCode()).append("\",\n")
                .append("\"message\":\"").append(StringUtil.escapeString(result.getMessage())).append('"');
        } else if( result.isConfirm() ) {
            buff.append("\"status\":\"confirm\",\n")
                .append("\"message\":\"").append(StringUtil.escapeString(result.getMessage())).append("\",\n")
                .append("\"confirmid\":\"").append(StringUtil.escapeString(result.getConfirmId())).append('"');
        } else if( result.isAuth() ) {
            buff.append("\"status\":\"auth\",\n")
                .append("\"scode\":\"").append(result.getErrorCode()).append("\",\n")
                .append("\"message\":\"").append(StringUtil.escapeString(result.getMessage())).append('"');
        }

        // Error scenes are added for except, fail and unmatched states when an inner message
        // exists. Null scenes are written as an empty object.
        if( !result.isSuccess() && !result.isAuth() && !result.isConfirm() ) {
            Message msg = result.getInnerMessage();

            if( msg != null) {
                buff.append(",\n\"errscene\":");

                if( msg.getScenes() == null)
                    buff.append("{}");
                else
                    buff.append( JSON.fromObject(msg.getScenes(), case_type));
            }
        }

        buff.append("\n}");

        return buff;
    }
    
    /**
     * Produces {"sys_header":{...},"appdata":...}. The appdata member carries the result payload
     * only for success, auth and confirm outcomes, is {} otherwise, and is left out entirely for a
     * null result.
     */
    private static void result2JSON(StringBuffer buff, ServiceResult<?> result, JSONCaseType case_type) {
        final StringBuffer str_status = status2JSON(result, case_type);

        if( result == null) {
            buff.append('{').append(str_status).append('}');
        } else {
            buff.append('{').append(str_status);

            buff.append(",\n\"appdata\":");

            if( result.isSuccess() || result.isAuth() || result.isConfirm() )
                buff.append(JSON.fromObject(result.getResult(), case_type));
            else
                buff.append("{}");

            buff.append('}');
        }
    }

    private RequestInterceptor.State executeBeforePlugin(HttpServletRequest request, HttpServletResponse response,
            String serviceId, ServiceBlock info) {

        RequestInterceptor.State ret = RequestInterceptor.CONTINUE;

        // Every interceptor runs in order even after one returns BREAK, and the method returns
        // BREAK if any of them did.
        for(int i = 0, count = plugins.length; i < count; i++) {
            RequestInterceptor.State state = plugins[i].beforeRequest(request,response,serviceId,info);

            if(state == RequestInterceptor.BREAK)
                ret = RequestInterceptor.BREAK;
        }

        return ret;
    }

    private RequestInterceptor.State executeAfterPlugin(HttpServletRequest request, HttpServletResponse response,
            String serviceId, ServiceBlock info) {

        RequestInterceptor.State ret = RequestInterceptor.CONTINUE;

        // Same as the before pass: all interceptors run, and any single BREAK makes the overall
        // result BREAK.
        for(int i = 0, count = plugins.length; i < count; i++) {
            RequestInterceptor.State state = plugins[i].afterRequest(request, response, serviceId, info);

            if(state == RequestInterceptor.BREAK)
                ret = RequestInterceptor.BREAK;
        }

        return ret;
    }

    // --------------------------------------------------------------------------------------------------------------

    final static String DEFAULT_PATH = "default";
}
