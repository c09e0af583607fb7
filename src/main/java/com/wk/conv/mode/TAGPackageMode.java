/*
 * Converts between ServiceData and a tag packet of the form :NAM:value:NAM:value, where every tag
 * name is exactly three bytes. Unpacking scans the whole byte range into a map from tag name to
 * value offset and length, then walks the strict struct config in order, moves the reader index to
 * each value and hands it to a nested package mode, a struct or array routine, or a field mode.
 * Packing walks the same config, writes each tag marker, delegates the value and then checks the
 * written bytes. An array of structs with no package mode of its own travels as one element whose
 * fields are split by newlines.
 */
package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.ArrayConfig;
import com.wk.conv.config.ConvConfig;
import com.wk.conv.config.FieldConfig;
import com.wk.conv.config.StructConfig;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;
import com.wk.sdo.ServiceDataArrayField;
import com.wk.sdo.ServiceDataField;
import com.wk.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TAGPackageMode implements PackageMode {
	
	/**
	 * Named LOGGER_PREFIX plus the instance name, so each configured mode logs under its own
	 * category.
	 */
	protected final Log logger;
	
	public static final String LOGGER_PREFIX = "mode.package."; // for logger prefix
	
	/**
	 * Tag delimiter; unpack splits on it and validateTagContent rejects it inside packed values,
	 * so a value can never carry it.
	 */
	protected final byte		sep = (byte) ":".charAt(0);
	/**
	 * Fallback used by unpackField and packField for any FieldConfig whose getFieldMode() returns
	 * null.
	 */
	private final FieldMode		mode = Modes.getFieldMode("varstring");
	private String name = "TAG";
	
	public TAGPackageMode(String name) {
		this.name = name;
		this.logger = LogFactory.getLog(LOGGER_PREFIX + name);
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isConfigRequired() {
		return true;
	}

	/**
	 * Reads length bytes from the current reader index, so the caller must place the buffer at the
	 * first ':' of the tag block; a null data gets a fresh ServiceData.
	 */
	public ServiceData unpack(PacketChannelBuffer buffer, StructConfig config, ServiceData data, int length) {
		// original buffer = :key1:vv1:key2:vv2:key3:vv3:...:keyN:vvN
		if (length == 0) {
			logger.warn("No unpack, length should not be ZERO");
			return data;
		}
		if (logger.isInfoEnabled()) {
			// Hex dump of all readable bytes, built only when info logging is on.
			byte[] array = new byte[buffer.readableBytes()];
			buffer.readableBuffer().getBytes(array);
			logger.info("UNPACK - buffer = \n{}", 
					(array.length > 0 ? StringUtil.bytesToHexString(array) : "Empty buffer"));
			logger.info("UNPACK - config = {}", config);
		}
		if (data == null) {
			data = new ServiceData();
		}
		// root process
		
		int start = buffer.readerIndex();
		// Maps each tag name to its value's absolute offset and length; a repeated tag name
		// overwrites the earlier entry, so the last one wins.
		Map<String, int[]> tagFieldMap = new HashMap<>();
		
		// split
		int tagEnd = start + length;

		int i = start;

		// Example: ":AMT:100:CUR:USD" at start 0 with length 16 gives AMT -> {5,3}, then CUR ->
		// {13,3}, the last value running to the end of the range.
		while (i < tagEnd) {

			// current postion to expect start : 
			if (sep != buffer.getByte(i++)) {
				throw new SystemException("SYS_TAGPACKAGE_UNPACK_FIELD_PACKAGE_MUST_START_WITH_:")
						.addScene("data", buffer.getString(tagEnd));
			}
			// current position to expect end :
			int index = buffer.seek(i, tagEnd, sep);

			// Also catches a missing closing ':', since a -1 from seek can never be 3 more than i.
			if (index - i != 3) {
				throw new SystemException("SYS_TAGPACKAGE_UNPACK_FIELD_TAGNAME_LENGTH_MUST_BE_3")
						.addScene("offset", index);
			}
			
			String fieldName = buffer.getString(i, index - i);

			i = buffer.seek(index + 1, tagEnd, sep);
			
			// Computed before the -1 check below, which replaces it for the last tag in the range.
			int valueLen = i - index - 1;
			
			if (i == -1) {
				valueLen = tagEnd - index  - 1 ;
				i = tagEnd ;
			}	
			
			int[] startAndLength = { index + 1, valueLen};
			
			tagFieldMap.put(fieldName, startAndLength);
		}
		
		/////////////////////////////////////////////////////////////////////
		
		// unpack
		ConvConfig configChild;
		String name;
		int[] startAndLength;
		Field fieldData;
		// The config, not the packet, drives extraction: tags absent from the config are ignored,
		// and every configured child must appear or SYS_TAGPACKAGE_UNPACK_FIELD_NAME_NOTFOUND is
		// thrown.
		for (Iterator<ConvConfig> fields = unpackConfigIterator(config); fields.hasNext();) {

			configChild = fields.next();

			name = configChild.getName();

			startAndLength = tagFieldMap.get(name);

			if (startAndLength == null) {
				throw new SystemException("SYS_TAGPACKAGE_UNPACK_FIELD_NAME_NOTFOUND")
						.addScene("FieldName", name)
						.addScene("data", buffer.getString(length));
			}
			
			// Every child parser reads from the reader index, so it is moved to this tag's value
			// before dispatch.
			buffer.readerIndex(startAndLength[0]);
			
			// A value may not begin with LF, CR, ',', '.' or '-'.
			if (!validateTagStartCharacter(buffer, buffer.readerIndex())) {
				throw new SystemException("SYS_TAGPACKAGE_UNPACK_FIELD_START_WITH_ILLEGAL_CHARACTER")
						.addScene("fieldName", name)
						.addScene("illegalCharacter", buffer.getByte(buffer.readerIndex()));
			}

			if (configChild.isStruct()) {

				PackageMode mode = ((StructConfig) configChild).getPackageMode();

				if (mode != null) {

					// The nested mode gets the tag's value length and no target data.
					ServiceData serviceData = mode.unpack(buffer, (StructConfig) configChild, null, startAndLength[1]);

					fieldData = new ServiceDataField(serviceData);

				} else {

					fieldData = new ServiceDataField(
							unpackStruct(buffer, (StructConfig) configChild, startAndLength[1], data));
				}

			} else if (configChild.isArray()) {

				fieldData = unpackArray(buffer, (ArrayConfig) configChild, startAndLength[1], data);

			} else {

				fieldData = unpackField(buffer, (FieldConfig) configChild, startAndLength[1], data);
			}

			// Only the Field's value is stored, under the config name, into the caller's data.
			data.putField(name, fieldData.getValue());
			logger.info("UNPACK - name = {} value = {}", name, fieldData.getValue());
		}

		return data;
	}
	
	/**
	 * The length comes from the caller: the tag value length in unpack, or the configured length
	 * in unpackValue.
	 */
	protected Field unpackField(PacketChannelBuffer buffer, FieldConfig fieldConfig, int length, ServiceData data) {
		// unpack value
		FieldMode fieldMode = fieldConfig.getFieldMode();
		if (fieldMode != null) {
			return fieldMode.unpackField(buffer, fieldConfig, length);
		} else {
			// default mode is varstring
			return mode.unpackField(buffer, fieldConfig, length);
		}
	}
	
	/**
	 * Every child is handed the same length; field children ignore it in unpackValue and use their
	 * configured length instead.
	 */
	protected ServiceData unpackStruct(PacketChannelBuffer buffer, StructConfig struct_config,
			int length, ServiceData data) {
		ServiceData structData = new ServiceData();
		if (logger.isDebugEnabled()) {
			logger.debug("UNPACK - [{}] >>>>>> STRUCT_START(length={}) <<<<<<", buffer.readerIndex(), length);
		}
		
		for (Iterator<ConvConfig> fields = unpackConfigIterator(struct_config); fields.hasNext();) {
			ConvConfig config = fields.next();
			String name = config.getName();
			Field dataField = unpackValue(buffer, config, length, structData);
			structData.putField(name, dataField.getValue());
		}
		return structData;
	}
	protected Field unpackArray(PacketChannelBuffer buffer, ArrayConfig array_config,
			int length, ServiceData data) {
		logger.info("UNPACK - [{}] >>>>>> TAGARRAY_START(length={}) <<<<<<", buffer.readerIndex(), length);
		
		ConvConfig element_config = array_config.getElementConfig();
		
		// Only struct elements are accepted; anything else falls through to the exception below.
		if (element_config.isStruct()) {
			PackageMode mode = ((StructConfig)element_config).getPackageMode();
			if (mode != null) {
				
				// With a package mode, the array becomes the only child of a synthetic struct
				// config named "tagArry" and is unpacked by that mode into a holder whose
				// "tagContextData" entry carries the enclosing data; the result is read back by
				// array name.
				ServiceData arrayData = new ServiceData();
				
				arrayData.putServiceData("tagContextData", data);
				
				StructConfig structConfig = new StructConfig("tagArry", null, true);
				
				structConfig.putChild(array_config);
				
				mode.unpack(buffer, structConfig, arrayData, length);
				
				Field array_field = arrayData.getField(array_config.getName());

				if (array_field != null) {
					return array_field;
				}

				throw new SystemException("SYS_TAGPACKAGE_UNPACK_ARRAY_ERROR")
						.addScene("arrayName", array_config.getName());
			}
			
			ServiceData arrayData = new ServiceData();
			
			Field array_field ;
			
			// each element field is terminated by a newline
			for (Iterator<ConvConfig> fields = unpackConfigIterator((StructConfig)element_config); fields.hasNext();) {
				ConvConfig config = fields.next();
				String name = config.getName();
				
				int readerIndex = buffer.readerIndex();
				
				// The search runs to the end of all readable bytes, not just to the end of this
				// tag's value.
				int endIndex = readerIndex + buffer.readableBytes();
				
				int index = buffer.seek(readerIndex, endIndex, (byte)"\n".charAt(0));
				
				// Example: reader at 20 and newline at 25 give length 5 and move the reader to 26;
				// with no newline the child takes every remaining readable byte.
				Field dataField = unpackValue(buffer, config, (index == -1 ? endIndex : index) - readerIndex, data);
				
				arrayData.putField(name, dataField.getValue());
				
				if (index == -1) 
					buffer.readerIndex(endIndex);
				else
					buffer.readerIndex(index+1);
			}
			
			// Always a single element holding every child read above, matching packArray, which
			// writes only the first element.
			array_field = new ServiceDataArrayField(new ServiceData[] {arrayData});
			
			return array_field;	
			
		}
		throw new SystemException("SYS_TAGPACKAGE_UNPACK_ARRAY_ELEMENT_CONFIG_IS_MUST_STRUCT")
				.addScene("arrayName", array_config.getName())
				.addScene("elementName", element_config.getName())
				.addScene("data", buffer.getString(buffer.readableBytes()));
	}
	/**
	 * Struct children must carry a package mode; a config that is neither field, array nor struct
	 * yields null.
	 */
	protected Field unpackValue(PacketChannelBuffer buffer, ConvConfig config, int length, ServiceData data) {
		Field data_field = null;
		
		if (config.isField()) {
			// unpack value
			int len = ((FieldConfig)config).getLength();
			
			data_field = unpackField(buffer, (FieldConfig) config, len, data);
			
		} else if (config.isArray()) {

			data_field = unpackArray(buffer, (ArrayConfig) config, length, data);

		} else if (config.isStruct()) {
			
			PackageMode mode = ((StructConfig)config).getPackageMode();
			
			if (mode == null)
				throw new SystemException("SYS_TAGPACKAGE_UNPACK_CHILD_STRUCT_CONFIG_MODE_NOT_FOUND")
						.addScene("structName", config.getName());

			ServiceData serviceData = mode.unpack(buffer, (StructConfig) config, null, length);

			data_field = new ServiceDataField(serviceData);
		}

		return data_field;
	}
	/**
	 * Pack and unpack both require a non-null strict config; anything else throws, so this never
	 * returns null.
	 */
	protected Iterator<ConvConfig> unpackConfigIterator(StructConfig struct_config) {
		if ((struct_config != null) && struct_config.isStrict()) {
			return struct_config.iterator();
		}
		throw new SystemException("SYS_TAGPACKAGE_PACK_AND_UNPACK_CONFIG_IS_MUST_EXIST");
	}
	
	/////////////////////////////////////////////////// top bottom ///////////////////////////////////////
	public void pack(PacketChannelBuffer buffer, StructConfig config, ServiceData object) {
		if (object == null) {
			logger.warn("PACK - data is NULL!");
			return;
		}
		if (logger.isInfoEnabled()) {
			logger.info("PACK - data = {}", object);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("PACK - config = {}", config);
		}
		
		Iterator<ConvConfig> fields = unpackConfigIterator(config);

		if (fields == null) {
			throw new SystemException("SYS_TAGPACKAGE_PACK_CONFIG_IS_MUST_EXIST")
					.addScene("packname", config.getName());
		}
		
		while (fields.hasNext()) {
			ConvConfig child_config = fields.next();
			String name = child_config.getName();
			// filter value
			if (child_config.isOptionTrue(object, buffer)) {
				Field field = object.getField(name);
				if (field == null && !child_config.isField()) {
					if (child_config.isRequired()) {
						throw new SystemException("SYS_CONV_REQUIRED_FIELD_MUST_NOT_NULL")
								.addScene("Name", name);
					}
					continue;
				}
				
				// tag marker
				buffer.putString(":");    //  start
				buffer.putString(name);
				buffer.putString(":");
			
				// pack value
				int start = buffer.writerIndex();

				if (child_config.isArray()) {
					packArray(buffer, (ArrayConfig) child_config, field.getServiceDataArray());
				} else if (child_config.isStruct()) {
					packStruct(buffer, (StructConfig) child_config, field.getServiceData());
				} else {
					packField(buffer, (FieldConfig) child_config, field);
				}
				
				// A ':' or '%' inside the value is rejected, since a ':' would split the tag when
				// unpacked.
				if (!validateTagContent(buffer, start, buffer.writerIndex() - start)) {
					// throw error
					throw new SystemException("SYS_TAGPACKAGE_PACK_FIELD_CONTAINS_ILLEGAL_CHARACTER")
							.addScene("fieldName", config.getName());
				}
				
				// Applies the same leading-byte rule unpack checks, so packed output passes that
				// check.
				if (!validateTagStartCharacter(buffer, start)) {
					// throw error
					throw new SystemException("SYS_TAGPACKAGE_PACK_FIELD_START_WITH_ILLEGAL_CHARACTER") 
							.addScene("fieldName", name)
							.addScene("illegalCharacter", buffer.getByte(start));
				}

			} else {
				if (logger.isDebugEnabled()){
					logger.debug("PACK skip when option is false");
				}	
			}			
		}
	}
	/**
	 * Without a mode, children are written one after another with no tag markers or separators;
	 * with one, the whole struct is delegated.
	 */
	protected void packStruct(PacketChannelBuffer buffer, StructConfig config, ServiceData data) {
		PackageMode mode = config.getPackageMode();
		if (mode == null) {
			for (Iterator<ConvConfig> fields = unpackConfigIterator(config); fields.hasNext();) {
				ConvConfig configChild = fields.next();
				packValue(buffer, configChild, data.getField(configChild.getName()));
			}

		} else {
			mode.pack(buffer, config, data);
		}
	}
	/**
	 * Only struct elements are accepted. Without an element mode only data[0] is written, children
	 * joined by a single newline with none after the last, and an empty array passes null fields
	 * (so required children throw). With a mode, the array is placed under its name in a synthetic
	 * one-child struct and delegated, the counterpart of the "tagArry" path in unpackArray.
	 */
	protected void packArray(PacketChannelBuffer buffer, ArrayConfig config, ServiceData[] data) {
		ConvConfig elementConfig = config.getElementConfig();
		
		if (elementConfig.isStruct()) {
			PackageMode mode = ((StructConfig)elementConfig).getPackageMode();
			if (mode == null) {
				
				//pack use 'tage' mode format or not
				Field field;
				Iterator<ConvConfig> fields = unpackConfigIterator((StructConfig)elementConfig);
				while (fields.hasNext()) {
					ConvConfig configChild = fields.next();
					field = data.length > 0 ? data[0].getField(configChild.getName()) : null;
					packValue(buffer, configChild, field); // process array struct don't use mode
					if (fields.hasNext()) buffer.putByte((byte)"\n".charAt(0));
				}	
				return ;
			} 
			StructConfig structConfig = new StructConfig(null, null, true);
			structConfig.putChild(config);
			
			ServiceData structData = new ServiceData();
			structData.putServiceDataArray(config.getName(), data);
			mode.pack(buffer, structConfig, structData);
			return;
		}

		throw new SystemException("SYS_TAGPACKAGE_PACK_ARRAY_ELEMENT_CONFIG_IS_MUST_STRUCT")
				.addScene("arrayName", config.getName())
				.addScene("elementName", elementConfig.getName()) 
				.addScene("data", buffer.getString(buffer.readableBytes()));
	}
	protected void packField(PacketChannelBuffer buffer, FieldConfig config , Field field) {
		FieldMode fieldMode = config.getFieldMode();	
		if (fieldMode != null) {
			fieldMode.packField(buffer, config, field, -1); // can't have default. -1 is ignore
		} else {	
			mode.packField(buffer, config, field, -1);
		}
	}
	
	/**
	 * A null field throws only when required and otherwise writes nothing; struct children must
	 * carry a package mode.
	 */
	protected void packValue(PacketChannelBuffer buffer, ConvConfig config, Field field) {
		if (field == null) {
			if (config.isRequired()) { // check required
				throw new SystemException("SYS_CONV_REQUIRED_FIELD_MUST_NOT_NULL")
						.addScene("Name", config.getName());
			} else {
				return;
			}		
		}
		if (config.isArray()) {
			packArray(buffer, ((ArrayConfig)config), field.getServiceDataArray());
		} else if (config.isStruct()) {
			PackageMode mode = ((StructConfig)config).getPackageMode();
			if (mode == null) 
				throw new SystemException("SYS_TAGPACKAGE_PACK_CHILD_STRUCT_CONFIG_MODE_NOT_FOUND")
						.addScene("structname", config.getName());
			
			mode.pack(buffer, (StructConfig)config, field.getServiceData()) ;	
        } else {
        	packField(buffer, (FieldConfig) config, field);
        }
	}
	
	
	/**
	 * Bound violations throw instead of returning false; the scan covers start up to start+length,
	 * so ":" or "%" anywhere in the value, as in "12:5", returns false.
	 */
	protected boolean validateTagContent(PacketChannelBuffer buffer, int start, int length) {		
		if (start < buffer.readerIndex()) {
			throw new SystemException("SYS_NIO_BUFFER_START_MUST_GREATER_THAN_READER_INDEX")
					.addScene("start", start)
					.addScene("readerindex", buffer.readerIndex());
		}
		
		int end = start + length;
		
		if ( end > buffer.capacity()) {
			throw new SystemException("SYS_NIO_BUFFER_END_MUST_LESS_THAN_CAPACITY")
					.addScene("end", end)
					.addScene("capacity", buffer.capacity());
		}
		byte[] illegal = {(byte)":".charAt(0), (byte)"%".charAt(0)};
		
		byte current;
		
		for (int index = start; index < end; ++ index) {
			
			current = buffer.getByte(index);
			
			for (int i = 0; i < illegal.length; ++i) {
				if (current == illegal[i]) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns false when the byte at start is LF (10), CR (13), ',', '.' or '-'; a start before
	 * the reader index or past capacity throws.
	 */
	protected boolean validateTagStartCharacter(PacketChannelBuffer buffer, int start) {
		if (start < buffer.readerIndex()) {
			throw new SystemException("SYS_NIO_BUFFER_START_MUST_GREATER_THAN_READER_INDEX")
				.addScene("Start", start).addScene("ReaderIndex", buffer.readerIndex());
		}

		if (start > buffer.capacity()) {
			throw new SystemException("SYS_NIO_BUFFER_START_MUST_LESS_THAN_CAPACITY")
				.addScene("Start", start).addScene("Capacity", buffer.capacity());
		}

		byte[] startCharacter = { 10, 13, (byte) ",".charAt(0), (byte) ".".charAt(0), (byte) "-".charAt(0) };

		byte startByte = buffer.getByte(start);

		for (int i = 0; i < startCharacter.length; ++i) {
			if (startByte == startCharacter[i]) {
				return  false;
			}
		}
		return true;
	}	
}
