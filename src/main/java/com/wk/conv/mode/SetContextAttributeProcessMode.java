/*
 * A field process hook that copies a field into the buffer's shared context data under its
 * configured name, so later steps of the same transfer can read it. It acts before a field is
 * packed and after one is unpacked; the other two hooks do nothing.
 */
package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.FieldConfig;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;
import com.wk.util.StringUtil;

/**
 * 用于设置传输过程中公用的参数
 *
 */
public class SetContextAttributeProcessMode implements FieldProcessMode {
	
	private final Log logger;
	private final String name;

	public SetContextAttributeProcessMode(String name) {
		this.name = name;
		// One logger per instance, named after this mode.
		this.logger = LogFactory.getLog("mode.process."+name);
	}

	/* (non-Javadoc)
	 * @see com.wk.conv.mode.FieldProcessMode#afterPackField(com.wk.conv.PacketChannelBuffer, com.wk.conv.config.FieldConfig, com.wk.sdo.Field, com.wk.sdo.ServiceData)
	 */
	@Override
	public void afterPackField(
			PacketChannelBuffer buffer,
			FieldConfig fieldConfig,
			Field field, 
			ServiceData root) {
		//do nothing - set attr in beforpack
	}

	/* (non-Javadoc)
	 * @see com.wk.conv.mode.FieldProcessMode#afterUnpackField(com.wk.conv.PacketChannelBuffer, com.wk.conv.config.FieldConfig, com.wk.sdo.Field, com.wk.sdo.ServiceData)
	 */
	@Override
	public void afterUnpackField(
			PacketChannelBuffer buffer,
			FieldConfig fieldConfig, 
			Field field, 
			ServiceData root) {
		// Runs after unpacking, so the stored value is the one just decoded.
		setContextAttribute(buffer, fieldConfig.getName(), field);
	}

	/* (non-Javadoc)
	 * @see com.wk.conv.mode.FieldProcessMode#beforPackField(com.wk.conv.PacketChannelBuffer, com.wk.conv.config.FieldConfig, com.wk.sdo.Field, com.wk.sdo.ServiceData)
	 */
	@Override
	public void beforPackField(
			PacketChannelBuffer buffer,
			FieldConfig fieldConfig, 
			Field field, 
			ServiceData root) {
		setContextAttribute(buffer, fieldConfig.getName(), field);
	}

	/* (non-Javadoc)
	 * @see com.wk.conv.mode.FieldProcessMode#beforUnpackField(com.wk.conv.PacketChannelBuffer, com.wk.conv.config.FieldConfig, com.wk.sdo.ServiceData)
	 */
	@Override
	public void beforUnpackField(
			PacketChannelBuffer buffer,
			FieldConfig fieldConfig, 
			ServiceData root) {
		// do nothing
	}
	
	private void setContextAttribute(PacketChannelBuffer buffer, String name, Field fld){
		// The value is logged before the name check, so fld must be non-null; a field whose name
		// StringUtil.isEmpty treats as empty is logged but never stored.
		logger.info("set context attribute [{}] : [{}]", name, fld.getValue());
		if(!StringUtil.isEmpty(name))
			buffer.getContextData().putField(name, fld);
	}

	/* (non-Javadoc)
	 * @see com.wk.conv.mode.FieldProcessMode#getName()
	 */
	@Override
	public String getName() {
		// Not among the modes that Modes registers statically, so getFieldProcessMode finds it
		// only after a putFieldProcessMode call or through the bean factory.
		return name;
	}

}
