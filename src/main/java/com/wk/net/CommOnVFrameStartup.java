/*
 * At startup, creates every server and mix manager configured under the "comm." prefix; client
 * managers are left to be built on first request. Each property key is cut at its first dot, so
 * "bank.type" and "bank.port" both give the comm name "bank", which is handled only once. A
 * failure for one name is logged and the loop moves on to the next.
 */
package com.wk.net;

import com.wk.SystemConfig;
import com.wk.lang.InitOrder;
import com.wk.lang.PostConstruct;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.GBKProperties;
import com.wk.util.StringUtil;

import java.util.HashMap;

@InitOrder(8)
public class CommOnVFrameStartup
{
	private static final Log logger = LogFactory.getLog("startup.comm");
	@PostConstruct
	public void startup()
	{
		HashMap<String, CommManager> started_comms = new HashMap<String, CommManager>();

		logger.info("starting comm ...");
		GBKProperties props = SystemConfig.getInstance().getProperties(CommManagers.CM_PREFIX);
		
		for (String comm_name : props.keySet())
		{
			comm_name = comm_name.substring(0, comm_name.indexOf("."));
			if (started_comms.containsKey(comm_name))
				continue;
			
			CommManager comm = null;
			
			try
			{
				GBKProperties comm_props = props.getProperties(comm_name + ".");
				String type = comm_props.getString("type");
				if (StringUtil.isEmpty(type))
					throw new SystemException("SYS_COMM_TYPE_MUST_NOT_EMPTY").addScene("CommName", comm_name);
				
				if (type.equalsIgnoreCase("server"))
				{
					// Null classes are passed, so the manager is cached under whatever classes its
					// implementation reports.
					comm = CommManagers.getServerCommManager(comm_name, null, null);
					logger.info("[{}] started", comm_name);
				}
				else if (type.equalsIgnoreCase("mix"))
				{
					comm = CommManagers.getMixCommManager(comm_name, null, null, null);
					logger.info("[{}] started", comm_name);
				}
				else
				{
					logger.info("[{}] client need not start", comm_name);
				}
			}
			catch (final Throwable t)
			{
				logger.error("[{}] start failed", comm_name, t);
			}
			
			// The name is recorded even when no manager was made, as for clients or failures, so
			// the remaining keys of that comm are skipped and not retried.
			started_comms.put(comm_name, comm);
		}
		
		logger.info("start comm end");
	}
}
