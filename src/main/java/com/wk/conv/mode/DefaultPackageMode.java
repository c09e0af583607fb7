/*
 * Converts a ServiceData tree to and from bytes in a PacketChannelBuffer, guided by a tree of
 * StructConfig, ArrayConfig and FieldConfig nodes. Packing goes from pack to packStruct, then to
 * packStructElement and packValue, which hands the value to packArray, to a nested struct (packed
 * by this mode or a different sub package mode), or to a leaf FieldMode. Unpacking mirrors this
 * through unpackStruct, unpackValue and unpackArray. Children come either from a strict config's
 * own order or from configs read out of the buffer until a byte length is used up. Leaf fields
 * with an end-process mode queue a context on the buffer while walking, and pack/unpack replay the
 * queue at the end with the writer or reader index moved to the recorded offset. The empty
 * before/after hooks let subclasses write or read framing around each value.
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
import com.wk.sdo.DoubleArrayField;
import com.wk.sdo.DoubleField;
import com.wk.sdo.Field;
import com.wk.sdo.FieldType;
import com.wk.sdo.FloatArrayField;
import com.wk.sdo.FloatField;
import com.wk.sdo.IntArrayField;
import com.wk.sdo.IntField;
import com.wk.sdo.LongArrayField;
import com.wk.sdo.LongField;
import com.wk.sdo.ServiceData;
import com.wk.sdo.ServiceDataArrayField;
import com.wk.sdo.ServiceDataField;
import com.wk.sdo.ShortArrayField;
import com.wk.sdo.ShortField;
import com.wk.sdo.StringArrayField;
import com.wk.sdo.StringField;
import com.wk.util.StringUtil;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.Map;

/**
 * Default package mode.
 *
 */
public class DefaultPackageMode implements PackageMode {

  /** Logger name prefix. **/
  public static final String LOGGER_PREFIX = "mode.package.";

  /** Logger. **/
  protected final Log logger;

  /** Package mode name. **/
  protected final String name;

  /** Field mode map. **/
  protected final Map<FieldType, FieldMode> type_mode_map;

  /** Pack array type's struct name. **/
  private boolean pack_array_struct_name = false;

  /**
   * Constructor.
   */
  public DefaultPackageMode() {
    // Uses the name "default", so the logger is "mode.package.default". With no type map, a leaf
    // whose config names no FieldMode falls through to packField or unpackField, and both throw
    // here.
    this("default", null);
  }

  /**
   * Constructor.
   *
   * @param name Package mode name.
   */
  public DefaultPackageMode(String name) {
    this(name, null);
  }

  /**
   * Constructor.
   *
   * @param name Package mode name.
   * @param map Field type to field mode map.
   */
  public DefaultPackageMode(String name, Map<FieldType, FieldMode> map) {
    this.name = name;
    // The logger name is the prefix plus the mode name, so each named mode can be tuned separately
    // in the logging configuration.
    this.logger = LogFactory.getLog(LOGGER_PREFIX + name);
    // The map reference is kept as given. A null map means only FieldModes set on a FieldConfig
    // are used.
    this.type_mode_map = map;
  }

  @Override
  public String getName() {
    return this.name;
  }

  /**
   * Set pack array type's struct name. Default is false.
   *
   * @param pack Pack.
   */
  public void setPackArrayStructName(boolean pack) {
    // Only packArray reads this flag. When it is true, each element goes to the hooks and
    // packValue under the array's name instead of the empty string.
    this.pack_array_struct_name = pack;
  }

  /**
   * Pack array type's struct name when pack.
   *
   * @return Pack or not.
   */
  public boolean isPackArrayStructName() {
    return this.pack_array_struct_name;
  }

  /**
   * Returning true makes packValue drop a leaf that has neither a FieldConfig nor a FieldMode from
   * the type map, writing no bytes for it. A subclass returning false lets packField handle such
   * config-less fields.
   */
  @Override
  public boolean isConfigRequired() {
    return true;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public void pack(PacketChannelBuffer buffer, StructConfig config, ServiceData data) {
    // A null data writes nothing, and the queued end-process contexts are not replayed.
    if (data == null) {
      logger.warn("PACK - data is NULL!");
      return;
    }

    logger.info("PACK - data = {}", data);
    logger.debug("PACK - config = {}", config);

    packStruct(buffer, config, data);

    // The hex dump copies the whole readable region, so it is built only when info logging is on.
    if (logger.isInfoEnabled()) {
      byte[] bytes = new byte[buffer.readableBytes()];
      buffer.readableBuffer().getBytes(bytes);
      logger.info("PACK - buffer = \n{}", StringUtil.bytesToHexString(bytes));
    }

    // For each queued context, the writer index is moved to the offset recorded just after that
    // field was packed, so afterPack can write at that spot. The mark/reset pair then returns the
    // writer index to the end of the packet, so the next context and later writes are not
    // misplaced.
    for (Iterator iterator = buffer.modeProcessCtxIterator(); iterator.hasNext();) {
      ModeProcessCtx modeProcessCtx = (ModeProcessCtx) iterator.next();
      buffer.markWriterIndex();
      buffer.writerIndex(modeProcessCtx.getOffset());
      modeProcessCtx.getProcessMode().afterPack(buffer, modeProcessCtx.getFieldConfig(), modeProcessCtx.getField(),
          modeProcessCtx.getData());
      buffer.resetWriterIndex();
    }
  }

  /**
   * Pack struct.
   *
   * @param buffer Buffer.
   * @param config Struct config.
   * @param data Service data.
   */
  protected void packStruct(PacketChannelBuffer buffer, StructConfig config, ServiceData data) {
    // data must not be null here. pack checks this at the top, and nested structs arrive through
    // packValue only after packStructElement has seen a non-null value.
    if (logger.isDebugEnabled()) {
      logger.debug("PACK - [{}] >>>>>> STRUCT_START(size={}) <<<<<<", buffer.writerIndex(), data.size());
    }

    // At struct level the hook gets the ServiceData itself. In packValue the same hook gets the
    // Field, so a subclass can tell the two cases apart by the value's type.
    beforePackValue(buffer, config, data);

    ConvConfig child_config;
    String name;
    Field field;
    // A null iterator means non-strict packing: the order of data's own entries decides the byte
    // layout, and configs are only looked up by name. A strict config instead fixes the order, and
    // data is looked up by each config's name.
    Iterator<ConvConfig> field_iterator = packConfigIterator(buffer, config, data);
    if (field_iterator == null) {
      for (Map.Entry<String, Field> entry : data.entrySet()) {
        name = entry.getKey();
        field = entry.getValue();

        // In non-strict mode, a data entry with no matching child config is packed with a null
        // config. packValue then relies on the type map or isConfigRequired.
        child_config = (config == null ? null : config.getChild(name));

        if (logger.isDebugEnabled()) {
          if (child_config instanceof FieldConfig) {
            FieldConfig field_config = (FieldConfig) child_config;
            StringBuffer sb = new StringBuffer();
            sb.append("CONFIGTYPE[").append((field_config == null ? null : field_config.getType())).append("]")
                .append(" - ").append("REALTYPE[").append(field.getType()).append("]");
            logger.debug("PACK - [{}] - {} : {}", buffer.writerIndex(), (StringUtil.isEmpty(name) ? "NONAME" : name),
                sb.toString());
          } else {
            logger.debug("PACK - [{}] - {} : {}", buffer.writerIndex(), (StringUtil.isEmpty(name) ? "NONAME" : name),
                field.getType());
          }
        }

        // Options are evaluated against the data being packed and the buffer so far. A false
        // option omits the field entirely, so no bytes are written for it.
        if (child_config != null && !child_config.isOptionTrue(data, buffer)) {
          if (logger.isDebugEnabled()) {
            logger.debug("Skip pack when option is false");
          }
          continue;
        }

        packStructElement(buffer, child_config, name, field, data);
      }
    } else {
      while (field_iterator.hasNext()) {
        child_config = field_iterator.next();
        name = child_config.getName();

        if (logger.isDebugEnabled()) {
          logger.debug("PACK - [{}] - {} : {}", buffer.writerIndex(), (StringUtil.isEmpty(name) ? "NONAME" : name),
              getConfigTypeString(child_config));
        }

        // The option is always checked here because every config from the strict iterator is
        // non-null.
        if (!child_config.isOptionTrue(data, buffer)) {
          if (logger.isDebugEnabled()) {
            logger.debug("PACK skip when option is false");
          }
          continue;
        }

        // A name with no entry in data yields null. packStructElement then logs it and writes
        // nothing, so an absent field does not stop packing here.
        field = data.getField(name);
        packStructElement(buffer, child_config, name, field, data);
      }
    }

    // Runs after all children, so a subclass can close the struct, for example by writing a
    // trailer or back-filling a length.
    afterPackValue(buffer, config, data);
  }

  /**
   * Pack struct element.
   *
   * @param buffer Buffer.
   * @param child_config Config.
   * @param name Name.
   * @param field Field.
   * @param data Data.
   */
  private void packStructElement(PacketChannelBuffer buffer, ConvConfig child_config, String name, Field field,
      ServiceData data) {
    // The element hooks and packValue run only for a present field with a non-null value. The
    // hooks bracket the value so a subclass can emit a name, tag or length around it.
    if (field != null) {
      if (field.getValue() != null) {
        beforePackElement(buffer, child_config, name, field);
        packValue(buffer, child_config, data, name, field);
        afterPackElement(buffer, child_config, name, field);
      } else {
        logger.warn("Field[{}] value is null when pack, SKIP", name);
      }
    } else {
      logger.warn("Field[{}] not found when pack, SKIP", name);
    }
  }

  /**
   * Pack array.
   *
   * @param buffer Buffer.
   * @param array_config Array config.
   * @param data Data.
   * @param array_name Array name.
   * @param array Array.
   */
  protected void packArray(PacketChannelBuffer buffer, ArrayConfig array_config, ServiceData data, String array_name,
      Field array) {
    Object array_value;

    FieldType type = array.getType();
    // A FIELD_LIST value is read through getServiceDataArray, so lists are packed exactly like
    // ServiceData arrays.
    if (type == FieldType.FIELD_LIST) {
      array_value = array.getServiceDataArray();
    } else {
      array_value = array.getValue();
    }

    // A null array writes nothing, not even an empty element sequence.
    if (array_value == null) {
      logger.warn("PACK - [{}] >>>>>> ARRAY[{}] NULL <<<<<<", buffer.writerIndex(), type);
      return;
    }

    if (logger.isDebugEnabled()) {
      logger.debug("PACK - [{}] >>>>>> ARRAY_START({}[{}]) <<<<<<", buffer.writerIndex(), type,
          Array.getLength(array_value));
    }

    // The size comes from casting to the concrete array type. Unsupported types throw here, before
    // any element is written. For example, an int[] {7, 8, 9} gives size 3 and three IntField
    // elements.
    int size = 0;
    switch (type) {
      case FIELD_STRING_ARRAY:
        size = ((String[]) array_value).length;
        break;
      case FIELD_SHORT_ARRAY:
        size = ((short[]) array_value).length;
        break;
      case FIELD_INT_ARRAY:
        size = ((int[]) array_value).length;
        break;
      case FIELD_LONG_ARRAY:
        size = ((long[]) array_value).length;
        break;
      case FIELD_FLOAT_ARRAY:
        size = ((float[]) array_value).length;
        break;
      case FIELD_DOUBLE_ARRAY:
        size = ((double[]) array_value).length;
        break;
      case FIELD_SERVICE_DATA_ARRAY:
        // next
      case FIELD_LIST:
        size = ((ServiceData[]) array_value).length;
        break;
      default:
        throw new SystemException("SYS_CONV_NOT_SUPPORTED_ARRAY_TYPE").addScene("ArrayType", type);
    }

    Field element_field;
    // One element config is shared by all elements. It is null when the array itself has no
    // config.
    ConvConfig element_config = null;
    if (array_config != null) {
      element_config = array_config.getElementConfig();
    }
    // Each element is wrapped in a new scalar Field, so packValue handles it like a standalone
    // field of that type.
    for (int i = 0; i < size; i++) {
      switch (type) {
        case FIELD_STRING_ARRAY:
          element_field = new StringField(((String[]) array_value)[i]);
          break;
        case FIELD_SHORT_ARRAY:
          element_field = new ShortField(((short[]) array_value)[i]);
          break;
        case FIELD_INT_ARRAY:
          element_field = new IntField(((int[]) array_value)[i]);
          break;
        case FIELD_LONG_ARRAY:
          element_field = new LongField(((long[]) array_value)[i]);
          break;
        case FIELD_FLOAT_ARRAY:
          element_field = new FloatField(((float[]) array_value)[i]);
          break;
        case FIELD_DOUBLE_ARRAY:
          element_field = new DoubleField(((double[]) array_value)[i]);
          break;
        case FIELD_SERVICE_DATA_ARRAY:
          // next
        case FIELD_LIST:
          element_field = new ServiceDataField(((ServiceData[]) array_value)[i]);
          break;
        default:
          // Not reachable in practice, because the earlier switch already threw for every other
          // type.
          element_field = null;
      }

      // An empty name is passed unless pack_array_struct_name is set.
      String value_name = (pack_array_struct_name ? array_name : "");

      beforePackElement(buffer, element_config, value_name, element_field);

      packValue(buffer, element_config, data, value_name, element_field);

      afterPackElement(buffer, element_config, value_name, element_field);
    }
  }

  /**
   * Pack value.
   *
   * @param buffer Buffer.
   * @param conv_config Conv config.
   * @param data Data.
   * @param name Name.
   * @param field Field.
   */
  protected void packValue(PacketChannelBuffer buffer, ConvConfig conv_config, ServiceData data, String name,
      Field field) {
    // A missing field is an error only when its config is marked required; otherwise nothing is
    // written.
    if (field == null) {
      if (conv_config.isRequired()) {
        throw new SystemException("SYS_CONV_REQUIRED_FIELD_MUST_NOT_NULL").addScene("Name", name);
      }
      return;
    }

    FieldType type = field.getType();

    // For a nested struct this hook fires twice: first here with the Field, then inside packStruct
    // with the ServiceData.
    beforePackValue(buffer, conv_config, field);

    // DEBUG ONLY
    int start = buffer.writerIndex();

    // An array value is packed element by element only when it has no config or an array config.
    // An array-typed field that has a FieldConfig falls through to the later branches, so a
    // FieldMode can write it as a single value.
    if (((type == FieldType.FIELD_LIST) || type.isArrayType()) && ((conv_config == null) || conv_config.isArray())) {
      ArrayConfig array_config = (conv_config == null ? null : (ArrayConfig) conv_config);
      packArray(buffer, array_config, data, name, field);

      if (logger.isDebugEnabled()) {
        logger.debug("PACK - [{}] <<<<<< ARRAY_END >>>>>>", buffer.writerIndex());
      }
    } else if (FieldType.serviceDataType(type)) {
      StructConfig struct_config = (conv_config == null ? null : (StructConfig) conv_config);

      // Try to use sub package mode
      PackageMode mode = (struct_config == null ? null : struct_config.getPackageMode());
      // The comparison with this keeps a struct that names this same mode on packStruct. Calling
      // pack again would log the data a second time and replay the end-process queue a second
      // time.
      if ((mode != null) && (mode != this)) {
        mode.pack(buffer, struct_config, field.getServiceData());
      } else {
        packStruct(buffer, struct_config, field.getServiceData());
      }

      if (logger.isDebugEnabled()) {
        logger.debug("PACK - [{}] <<<<<< STRUCT_END >>>>>>", buffer.writerIndex());
      }
    } else {
      FieldConfig field_config = (conv_config == null ? null : (FieldConfig) conv_config);

      // FieldMode precedence is the config's own mode first, then the map. The map key is the
      // config's declared type, or the field's real type when there is no config. For example, a
      // FieldConfig of type INT on a long value looks up INT.
      FieldMode mode = (field_config == null ? null : field_config.getFieldMode());
      if ((mode == null) && (this.type_mode_map != null)) {
        mode = this.type_mode_map.get((field_config != null ? field_config.getType() : type));
      }

      if (logger.isDebugEnabled()) {
        logger.debug("PACK - [{}]", (mode != null ? mode.getName() : null));
      }

      // The process mode hooks bracket the write, so their own bytes land before and after the
      // field's bytes.
      FieldProcessMode process_mode = (field_config == null ? null : field_config.getProcessMode());
      if (process_mode != null) {
        process_mode.beforPackField(buffer, field_config, field, data);
      }

      if (mode != null) {
        mode.packField(buffer, field_config, field, -1);
      } else {
        if ((field_config != null) || !isConfigRequired()) {
          packField(buffer, name, field_config, field);
        }
      }

      // afterPackField callback
      if (process_mode != null) {
        process_mode.afterPackField(buffer, field_config, field, data);
      }

      // DEBUG ONLY
      if (logger.isDebugEnabled()) {
        // The dump covers everything written for this leaf since start, including bytes from the
        // process mode hooks.
        int end = buffer.writerIndex();
        byte[] bytes = new byte[end - start];
        buffer.getBytes(start, bytes);
        logger.debug("PACK - [{},{}] - {}", start, end, StringUtil.bytesToHexString(bytes));
      }

      // Post process
      FieldEndProcessMode end_process_mode = (field_config == null ? null : field_config.getEndProcessMode());
      if (end_process_mode != null) {
        // The recorded offset is the writer index after the field and its hooks. pack later
        // replays the context with the writer index set to this value.
        buffer.addModeProcessCtx(
            new ModeProcessCtx(end_process_mode, field_config, field, data, buffer.writerIndex()));
      }
    } // end FIELD

    // Runs for array, struct and leaf values alike, but not for the early return on a null field.
    afterPackValue(buffer, conv_config, field);
  }

  /**
   * Get pack conv config iterator.
   *
   * @param buffer Buffer.
   * @param struct_config Struct config.
   * @param data Data.
   * @return Conv config iterator.
   */
  protected Iterator<ConvConfig> packConfigIterator(PacketChannelBuffer buffer, final StructConfig struct_config,
      ServiceData data) {
    // Strict order only applies when a config exists and is strict. Subclasses may override this
    // to supply another ordering.
    return ((struct_config != null) && struct_config.isStrict() ? struct_config.iterator() : null);
  }

  @Override
  public ServiceData unpack(PacketChannelBuffer buffer, StructConfig config, ServiceData data, int length) {
    // A zero length reads nothing and returns the given data unchanged, which may be null.
    if (length == 0) {
      logger.warn("No unpack, length should not be ZERO");
      return data;
    }

    if (logger.isInfoEnabled()) {
      byte[] bytes = new byte[buffer.readableBytes()];
      buffer.readableBuffer().getBytes(bytes);
      logger.info("UNPACK - buffer = \n{}", ((bytes.length > 0 ? StringUtil.bytesToHexString(bytes) : "Empty buffer")));
      logger.info("UNPACK - config = {}", config);
    }

    // Initialize root data
    ServiceData context_data = buffer.getContextData();
    // The root is stored only when absent. Nested unpacks through a sub package mode call unpack
    // with null data, and this check keeps them from replacing the outermost root.
    if (context_data.getServiceData("$root$") == null) {
      context_data.putServiceData("$root$", data);
    }

    data = unpackStruct(buffer, config, data, length);

    if (logger.isInfoEnabled()) {
      logger.info("UNPACK - result = {}", data);
    }

    // Mirrors pack's replay: the reader index is moved to the offset recorded after each field,
    // then restored so the caller sees the position at the end of the struct.
    for (Iterator<ModeProcessCtx> iterator = buffer.modeProcessCtxIterator(); iterator.hasNext();) {
      ModeProcessCtx modeProcessCtx = iterator.next();
      buffer.markReaderIndex();
      buffer.readerIndex(modeProcessCtx.getOffset());
      modeProcessCtx.getProcessMode().afterUnpack(buffer, modeProcessCtx.getFieldConfig(), modeProcessCtx.getField(),
          modeProcessCtx.getData());
      buffer.resetReaderIndex();
    }

    return data;
  }

  /**
   * Unpack struct.
   *
   * @param buffer Buffer.
   * @param struct_config Struct config.
   * @param data Data.
   * @param length Length.
   * @return Service data.
   */
  protected ServiceData unpackStruct(PacketChannelBuffer buffer, final StructConfig struct_config, ServiceData data,
      int length) {
    // With non-null data, the unpacked fields are added into the caller's object rather than a new
    // one.
    if (data == null) {
      data = new ServiceData();
    }

    if (logger.isDebugEnabled()) {
      logger.debug("UNPACK - [{}] >>>>>> STRUCT_START(length={}) <<<<<<", buffer.readerIndex(), length);
    }

    int begin, end;
    String name;
    Field field;
    ConvConfig child_config;
    // Children come either in strict config order or from configs decoded out of the buffer until
    // length bytes are consumed.
    for (Iterator<ConvConfig> iterator = unpackConfigIterator(buffer, struct_config, data, length);
        iterator.hasNext();) {
      child_config = iterator.next();
      name = child_config.getName();
      // The option sees the data unpacked so far, so it can depend on earlier siblings in the same
      // struct.
      if (!child_config.isOptionTrue(data, buffer)) {
        continue;
      }

      beforeUnpackElement(buffer, struct_config, child_config, name);

      begin = buffer.readerIndex();
      // Leaf fields receive -1 as length, while nested structs and arrays receive the enclosing
      // length.
      if (child_config.isField()) {
        field = unpackValue(buffer, child_config, data, null, -1);
      } else {
        field = unpackValue(buffer, child_config, data, null, length);
      }
      end = buffer.readerIndex();
      // A null result fails with the reader offsets before and after the attempt, to help locate
      // the bad bytes.
      if (field == null) {
        throw new SystemException("SYS_CONV_UNPACK_VALUE_IS_NULL").addScene("Name", name)
            .addScene("Config", child_config).addScene("Begin", begin).addScene("End", end);
      }
      // The plain value is stored under the config's name, not the Field wrapper.
      data.putField(name, field.getValue());

      afterUnpackElement(buffer, struct_config, child_config, field);
    }

    return data;
  }

  /**
   * Unpack array.
   *
   * @param buffer Buffer.
   * @param array_config Array config.
   * @param data Data.
   * @param length Length.
   * @return Array field.
   */
  protected Field unpackArray(PacketChannelBuffer buffer, ArrayConfig array_config, ServiceData data, int length) {
    Field array_field = null;

    Field element_field;
    FieldType element_type = null;

    // The element count is compared with the remaining byte count. For example, a size of 10 with
    // 4 readable bytes throws before anything is read.
    int size = array_config.getSize(data, buffer);
    if (size > buffer.readableBytes()) {
      throw new SystemException("SYS_CONV_ARRAY_SIZE_EXCEEDS_BUFFER").addScene("Size", size)
          .addScene("ReadableBytes", buffer.readableBytes()).addScene("Offset", buffer.readerIndex());
    }
    Object array_value = null;

    ConvConfig element_config = array_config.getElementConfig();
    if (logger.isDebugEnabled()) {
      logger.debug("UNPACK - [{}] >>>>>> ARRAY_START({}[{}]) <<<<<<", buffer.readerIndex(),
          getConfigTypeString(element_config), size);
    }

    // The condition is checked again before every element. If it turns false early, the arrays
    // already allocated keep their full size, and the unfilled slots stay at null or zero. For
    // example, with size 5 and a stop after 2 elements, an int[5] has its last three slots at 0.
    for (int i = 0; (i < size) && array_config.isConditionTrue(data); i++) {
      if (logger.isDebugEnabled()) {
        logger.debug("UNPACK - [{}] - ARRAY[{}]", buffer.readerIndex(), i);
      }

      beforeUnpackElement(buffer, array_config, element_config, "");

      if (element_config.isField()) {
        element_field = unpackValue(buffer, element_config, data, null, -1);
      } else {
        element_field = unpackValue(buffer, element_config, data, null, length);
      }
      // The element type is fixed by the first element. The backing array is allocated at that
      // point with the full size.
      if (element_type == null) {
        element_type = element_field.getType();
      }

      // Later elements are read through the getter for the first element's type. Element types
      // outside these cases are not stored, and array_field stays null.
      switch (element_type) {
        case FIELD_STRING:
          String[] str_array = null;
          if (array_value == null) {
            array_value = str_array = new String[size];
            array_field = new StringArrayField(str_array);
          }
          str_array = (String[]) array_value;
          str_array[i] = element_field.getString();
          break;
        case FIELD_SHORT:
          short[] short_array = null;
          if (array_value == null) {
            array_value = short_array = new short[size];
            array_field = new ShortArrayField(short_array);
          }
          short_array = (short[]) array_value;
          short_array[i] = element_field.getShort();
          break;
        case FIELD_INT:
          int[] int_array = null;
          if (array_value == null) {
            array_value = int_array = new int[size];
            array_field = new IntArrayField(int_array);
          }
          int_array = (int[]) array_value;
          int_array[i] = element_field.getInt();
          break;
        case FIELD_LONG:
          long[] long_array = null;
          if (array_value == null) {
            array_value = long_array = new long[size];
            array_field = new LongArrayField(long_array);
          }
          long_array = (long[]) array_value;
          long_array[i] = element_field.getLong();
          break;
        case FIELD_FLOAT:
          float[] float_array = null;
          if (array_value == null) {
            array_value = float_array = new float[size];
            array_field = new FloatArrayField(float_array);
          }
          float_array = (float[]) array_value;
          float_array[i] = element_field.getFloat();
          break;
        case FIELD_DOUBLE:
          double[] double_array = null;
          if (array_value == null) {
            array_value = double_array = new double[size];
            array_field = new DoubleArrayField(double_array);
          }
          double_array = (double[]) array_value;
          double_array[i] = element_field.getDouble();
          break;
        case FIELD_SERVICE_DATA:
          ServiceData[] sd_array = null;
          if (array_value == null) {
            array_value = sd_array = new ServiceData[size];
            array_field = new ServiceDataArrayField(sd_array);
          }
          sd_array = (ServiceData[]) array_value;
          sd_array[i] = element_field.getServiceData();
          break;
        default:
          break;
      } // end switch

      afterUnpackElement(buffer, array_config, element_config, element_field);
    }

    // Zero elements, or an element type this switch does not store, gives an empty ServiceData
    // array whatever the configured element type.
    if (array_field == null) {
      array_field = new ServiceDataArrayField(new ServiceData[0]);
    }

    return array_field;
  }

  /**
   * Unpack value.
   *
   * @param buffer Buffer.
   * @param conv_config Conv config.
   * @param data Data.
   * @param field Field.
   * @param length Length.
   * @return Field.
   */
  protected Field unpackValue(PacketChannelBuffer buffer, ConvConfig conv_config, ServiceData data, Field field,
      int length) {
    Field data_field;

    beforeUnpackValue(buffer, conv_config);

    // DEBUG ONLY
    int start = buffer.readerIndex();

    if (conv_config.isStruct()) {
      StructConfig struct_config = (StructConfig) conv_config;

      // Try to use sub package mode
      PackageMode mode = struct_config.getPackageMode();

      ServiceData service_data;
      // As in packValue, the comparison with this avoids re-entering unpack. Passing null data
      // makes the sub mode or unpackStruct start a new ServiceData for the nested struct.
      if ((mode != null) && (mode != this)) {
        service_data = mode.unpack(buffer, struct_config, null, length);
      } else {
        service_data = unpackStruct(buffer, struct_config, null, length);
      }
      data_field = new ServiceDataField(service_data);

      logger.debug("UNPACK - [{}] <<<<<< STRUCT_END >>>>>>", buffer.readerIndex());
    } else if (conv_config.isArray()) {
      data_field = unpackArray(buffer, (ArrayConfig) conv_config, data, length);

      logger.debug("UNPACK - [{}] <<<<<< ARRAY_END >>>>>>", buffer.readerIndex());
    } else { // FIELD
      FieldConfig field_config = (FieldConfig) conv_config;

      // Same precedence as packing, except the map is keyed only by the config's declared type,
      // because a config always exists when unpacking.
      FieldMode mode = field_config.getFieldMode();
      if ((mode == null) && (this.type_mode_map != null)) {
        mode = this.type_mode_map.get(field_config.getType());
      }

      FieldProcessMode process_mode = field_config.getProcessMode();
      if (process_mode != null) {
        process_mode.beforUnpackField(buffer, field_config, data);
      }

      // Unpack field
      try {
        // Any failure from the field reader, including runtime errors, is rethrown with the field
        // name attached.
        if (mode != null) {
          data_field = mode.unpackField(buffer, field_config, length);
        } else {
          data_field = unpackField(buffer, field_config, length);
        }
      } catch (Throwable t) {
        throw new SystemException("SYS_UNPACK_FIELD_ERROR", t).addScene("Field", field_config.getName());
      }

      // afterUnpackField callback
      if (process_mode != null) {
        process_mode.afterUnpackField(buffer, field_config, field, data);
      }

      if (logger.isDebugEnabled()) {
        logger.debug("UNPACK - [{}] {} = {}", start + "," + buffer.readerIndex(), field_config.getName(),
            (data_field.isImage() ? StringUtil.bytesToHexString(data_field.getImage()) : data_field.getValue()));
      }

      // Post process
      FieldEndProcessMode end_process_mode = field_config.getEndProcessMode();
      if (end_process_mode != null) {
        // The recorded offset is the reader index after the field, and unpack replays the context
        // from there.
        buffer.addModeProcessCtx(
            new ModeProcessCtx(end_process_mode, field_config, data_field, data, buffer.readerIndex()));
      }
    }

    afterUnpackValue(buffer, conv_config, data_field);

    return data_field;
  }

  /**
   * Get iterator for struct config.
   *
   * @param buffer Buffer.
   * @param struct_config Struct config.
   * @param data Data.
   * @param length Length.
   * @return Iterator.
   */
  protected Iterator<ConvConfig> unpackConfigIterator(PacketChannelBuffer buffer, final StructConfig struct_config,
      ServiceData data, final int length) {
    // A strict config gives its fixed child order and ignores length. Otherwise, an iterator reads
    // configs from the buffer.
    if ((struct_config != null) && struct_config.isStrict()) {
      return struct_config.iterator();
    }

    return new Iterator<ConvConfig>() {
      /** Reader index where this struct ends. **/
      private final int end = buffer.readerIndex() + length;

      @Override
      public boolean hasNext() {
        // Progress depends on each unpacked element advancing the reader index.
        if (buffer.readerIndex() < end) {
          return true;
        }

        return false;
      }

      @Override
      public ConvConfig next() {
        // The config decoded from the buffer is replaced by the struct's child with the same name,
        // if one exists, so that child's modes, options and nested configs apply.
        ConvConfig config = unpackConfigFromBuffer(buffer);
        if ((config != null) && (struct_config != null)) {
          String name = config.getName();
          if (struct_config.hasChild(name)) {
            config = struct_config.getChild(name);
          }

          if (logger.isDebugEnabled()) {
            logger.debug("UNPACK - [{}] - {} : {}", buffer.readerIndex(), name,
                getConfigTypeString(config));
          }
        }

        return config;
      }

      @Override
      public void remove() {
      }
    };
  }

  /**
   * Get config type string.
   *
   * @param config Config.
   * @return String.
   */
  private String getConfigTypeString(ConvConfig config) {
    // Gives a short type label used only in debug logs.
    if (config == null) {
      return "NULL";
    } else if (config.isField()) {
      return ((FieldConfig) config).getType().toString();
    } else if (config.isArray()) {
      return "ARRAY";
    } else {
      return "STRUCT";
    }
  }

  /**
   * Unpack conv config from buffer.
   *
   * @param buffer Buffer.
   * @return Conv config.
   */
  protected ConvConfig unpackConfigFromBuffer(PacketChannelBuffer buffer) {
    // Throws by default. Only non-strict unpacking calls this, so a subclass that reads
    // self-describing packets must override it.
    throw new SystemException("SYS_CONV_MUST_IMPLEMENT_THIS_METHOD_WHEN_UNPACK_CONFIG_FROM_BUFFER")
        .addScene("Offset", buffer.readerIndex());
  }

  /**
   * Unpack the field.
   *
   * @param buffer Buffer
   * @param field_config Field config
   * @param length Length
   * @return Field
   */
  protected Field unpackField(PacketChannelBuffer buffer, FieldConfig field_config, int length) {
    String field_name = (field_config == null ? "" : field_config.getName());
    // Reached during unpacking when a leaf has no FieldMode from its config or the type map.
    throw new SystemException("SYS_CONV_MUST_IMPLEMENT_THIS_METHOD_WHEN_NO_FIELD_MODE")
        .addScene("FieldName", field_name)
        .addScene("FieldConfig", field_config);
  }

  /**
   * Pack the field.
   *
   * @param buffer Buffer.
   * @param field_name Field name.
   * @param field_config Field config.
   * @param field Field.
   */
  protected void packField(PacketChannelBuffer buffer, String field_name, FieldConfig field_config, Field field) {
    // Reached during packing when no FieldMode is found and either a config exists or
    // isConfigRequired returns false.
    throw new SystemException("SYS_CONV_MUST_IMPLEMENT_THIS_METHOD_WHEN_NO_FIELD_MODE")
        .addScene("FieldName", field_name).addScene("FieldConfig", field_config)
        .addScene("FieldValue", field.getValue());
  }

  /**
   * Unpack hooks run in this order for each child: beforeUnpackElement, beforeUnpackValue,
   * afterUnpackValue, afterUnpackElement.
   */
  protected void beforeUnpackValue(PacketChannelBuffer buffer, ConvConfig conv_config) {
  }

  protected void afterUnpackValue(PacketChannelBuffer buffer, ConvConfig conv_config, Field field) {
  }

  protected void beforeUnpackElement(PacketChannelBuffer buffer, ConvConfig conv_config, ConvConfig element_config,
      String name) {
  }

  protected void afterUnpackElement(PacketChannelBuffer buffer, ConvConfig conv_config, ConvConfig element_config,
      Field field) {
  }

  /**
   * For a packed nested struct the hooks nest: beforePackElement, beforePackValue with the Field,
   * then beforePackValue and afterPackValue with the ServiceData around its children, then
   * afterPackValue with the Field, and finally afterPackElement.
   */
  protected void beforePackValue(PacketChannelBuffer buffer, ConvConfig conv_config, Object value) {
  }

  protected void afterPackValue(PacketChannelBuffer buffer, ConvConfig conv_config, Object value) {
  }

  protected void beforePackElement(PacketChannelBuffer buffer, ConvConfig conv_config, String name, Field field) {
  }

  protected void afterPackElement(PacketChannelBuffer buffer, ConvConfig conv_config, String name, Field field) {
  }

}
