/*
 * Exposes MBean inspection and control through instance methods that delegate to MBeanUtil. They
 * list types and names, read and write attributes, and invoke a named operation with ServiceData
 * arguments. The getSys variants pass a caller-given domain name; the others use MBeanUtil's
 * overloads without one.
 */
package com.wk.service.mbean;

import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.util.MBeanUtil;

import java.util.List;

public class MBeanService 
{
	private static final Log logger = LogFactory.getLog();
	
	/**
	 * Returns a fixed domain prefix ending in a colon, the form that comes before the key
	 * properties in a JMX ObjectName.
	 */
	public String getVFrameMBeanDomain(){
		return "com.wk.mbean:";
	}
	
	public String[] getMBeanTypes(){
		return MBeanUtil.getMBeanTypes();
	}
	
	public String[] getMBeanNames(String type){
		return MBeanUtil.getMBeanNames(type);
	}
	
	public String[] getSysMBeanNames(String domain_name,String type){
		return MBeanUtil.getMBeanNames(type,domain_name);
	}
	
	public List<MBeanTypeNameInfo> getMBeanTypeNames(){
		return MBeanUtil.getMBeanTypeNames();
	}
	public List<MBeanTypeNameInfo> getSysMBeanTypeNames(String domain_name){
		return MBeanUtil.getMBeanTypeNames(domain_name);
	}
	
	public List<AttributeInfo> getMBeanAttributes(String type,String name){
		return MBeanUtil.getMBeanAttributes(type, name);
	}
	
	public void setMBeanAttributes(String type,String name,List<AttributeInfo> attrInfos){
		MBeanUtil.setMBeanAttributes(type, name, attrInfos);
	}
	
	/**
	 * The returned data is logged at debug level and then handed back as is.
	 */
	public ServiceData invokeMBeanMethod(String mbeanType,String mbeanName,
			String mbeanMName,ServiceData mbeanArgs){
		ServiceData data = MBeanUtil.invokeMBeanMethod(mbeanType,mbeanName,mbeanMName,mbeanArgs);
		logger.debug("invoke return data: {}", data);
		return data;
	}
}
