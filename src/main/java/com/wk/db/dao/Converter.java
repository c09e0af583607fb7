/*
 * Generates converter classes at run time, either turning ResultSet rows into ServiceData, Map or
 * bean objects, or binding bean properties to PreparedStatement parameters. Each factory method
 * builds the Java source of one method as text, from templates whose @-placeholders are filled
 * with StringUtil.replace. The inputs are ResultSetMetaData, or the SQL template's parameter
 * fields plus optional table column metadata. ClassCreator compiles that source and the class is
 * instantiated. Row converters are cached in static concurrent maps keyed by their full generated
 * source, so equal column layouts share one instance; parameter setters are built fresh on every
 * call.
 */
package com.wk.db.dao;

import com.wk.db.DBColumn;
import com.wk.db.DBException;
import com.wk.db.DBSource;
import com.wk.db.EnumValue;
import com.wk.db.ParamField;
import com.wk.db.ParameterNotFoundException;
import com.wk.db.SQLTemplate;
import com.wk.db.dao.type.SqlType;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.util.BeanProperty;
import com.wk.util.BeanUtil;
import com.wk.util.ClassCreator;
import com.wk.util.PrimitiveUtil;
import com.wk.util.StringUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Converter
{
	private static final Log logger = LogFactory.getLog();

	/**
	 * Each cache is keyed by the generated method source alone, so the class name passed by a
	 * later caller is ignored when an entry with identical source already exists.
	 */
	private static final ConcurrentHashMap<String, ResultSetToObject> r2sd_map = new ConcurrentHashMap<String, ResultSetToObject>();
	private static final ConcurrentHashMap<String, ResultSetToObject> r2b_map = new ConcurrentHashMap<String, ResultSetToObject>();
	private static final ConcurrentHashMap<String, ResultSetToObject> r2m_map = new ConcurrentHashMap<String, ResultSetToObject>();

	public static ResultSetToObject getConverter(DBSource dbsource, ResultSet rs, Class objcls, String className, ExtensionObject extobj)
	{
		// A null id makes the converter map every column rather than only the first one.
		return getConverter(dbsource, rs, objcls, null, className, extobj);
	}

	public static ResultSetToObject getConverter(DBSource dbsource, ResultSet rs, Class objcls, String id, String className, ExtensionObject extobj)
	{
		// The check is on the exact class, so a ServiceData subclass falls through to the bean
		// path; any Map implementation takes the map path.
		if (objcls == ServiceData.class)
		{
			return getR2SDInstance(dbsource, rs, id, className, extobj);
		}
		else if (Map.class.isAssignableFrom(objcls))
		{
			return getR2MapInstance(dbsource, rs, id, className, extobj);
		}
		else
		{
			return getR2BInstance(dbsource, rs, objcls, id, className, extobj);
		}
	}

	/**
	 * With no id, one map.put is emitted per column, keyed by the lowercased column name; for
	 * example column USER_ID at index 1 yields map.put("user_id", <SqlType object expression for
	 * rs index 1>). With an id, only column 1 is read, as a Long stored under the id key.
	 */
	public static ResultSetToObject getR2MapInstance(DBSource dbsource, ResultSet rs, String id, String class_name, ExtensionObject extobj)
	{
		// The generated method fills the bean passed in when it is not null, casting it to Map,
		// and otherwise creates a new HashMap.
		String method_start = 
			"public Object convertTo(java.sql.ResultSet rs, Object bean) throws java.sql.SQLException {\n" +
			"    java.util.Map map = (bean==null)?(new java.util.HashMap()):((java.util.Map)bean);\n";
		String str_define = 
			"    String str;\n";
		String set_value_part = 
			"    map.put(\"@FieldName\", @GetValue);\n";
		String method_end =
			"return map;\n" +
			"}\n";
		
		StringBuffer buffer;
		if (id == null)
		{
			buffer = new StringBuffer(1024);
			buffer.append(method_start);
			buffer.append(str_define);

			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int fieldCount = rsmd.getColumnCount();
		
				for (int i = 0; i < fieldCount; i++) {
					int index = i+1;
					// Goes through getColumnType so dialects that split NUMERIC emit BIGINT or
					// DOUBLE reads instead.
					int type = getColumnType(dbsource, rs, rsmd, index);
					SqlType stype = SqlType.get(type);
					String value = stype.getResultSetObjectValueString("rs", index);
					// Lowercasing makes the map keys independent of how the driver cases column
					// names.
					String name = rsmd.getColumnName(index).toLowerCase();
					buffer.append(StringUtil.replace(set_value_part, 
						new String[]{"@FieldName", "@GetValue"},
						new String[]{name, value}));
				}
			}
			catch (SQLException sqle) {
				throw new DBException("SYS_DB_RSMETADATA_ERROR", sqle);
			}
		}
		else
		{
			// The id branch reads only column 1 and does not emit the str declaration.
			buffer = new StringBuffer(256);
			buffer.append(method_start);
			buffer.append(StringUtil.replace(set_value_part, 
				new String[]{"@FieldName", "@GetValue"},
				new String[]{id, "new Long(rs.getLong(1))"}));
		}

		buffer.append(method_end);
		String src_code = buffer.toString();

		ResultSetToObject r2m = null;
		// The cache is checked only after the source is built, because the source text is the key.
		r2m = r2m_map.get(src_code);
		if (r2m == null) {

			ClassCreator ci = new ClassCreator();
			ci.setClassName(class_name);
			ci.addInterface(ResultSetToObject.class);
			ci.setSuperClass(ConverterBase.class);
			
			ci.addMethod(src_code);
			try {
				// makeClass compiles the source and newInstance needs the public no-arg
				// constructor; any failure in either is rethrown as SystemException.
				Class clazz = ci.makeClass();
				r2m = (ResultSetToObject)clazz.newInstance();
				r2m_map.put(src_code, r2m);
				return r2m;
			}
			catch (Exception e) {
				throw new SystemException("SYS_GEN_RESULT_TO_MAP", e);
			}
		} else {
			return r2m;
		}
	}

	/**
	 * Same flow as the map converter, but each column is written with the typed ServiceData put
	 * method named by SqlType.getServiceDataPutString. The value comes from the plain
	 * getResultSetValueString expression. The id branch emits putLong with rs.getLong(1).
	 */
	public static ResultSetToObject getR2SDInstance(DBSource dbsource, ResultSet rs, String id, String class_name, ExtensionObject extobj)
	{
		String method_start = 
			"public Object convertTo(java.sql.ResultSet rs, Object bean) throws java.sql.SQLException {\n" +
			"    com.wk.sdo.ServiceData dbr = (bean==null)?(new com.wk.sdo.ServiceData()):((com.wk.sdo.ServiceData)bean);\n";
		String str_define = 
			"    String str;\n";
		String set_value_part = 
			"    dbr.@PutField(\"@FieldName\", @GetValue);\n";
		String method_end =
			"return dbr;\n" +
			"}\n";
		
		StringBuffer buffer;
		if (id == null)
		{
			buffer = new StringBuffer(1024);
			buffer.append(method_start);
			buffer.append(str_define);
			
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int fieldCount = rsmd.getColumnCount();
		
				for (int i = 0; i < fieldCount; i++) {
					int index = i + 1;
					int type = getColumnType(dbsource, rs, rsmd, index);
					SqlType stype = SqlType.get(type);
					String value = stype.getResultSetValueString("rs", index);
					// Field names are lowercased as in the map converter, so ServiceData keys do
					// not follow the driver's column case.
					String name = rsmd.getColumnName(index).toLowerCase();
					String putvalue = stype.getServiceDataPutString();
					buffer.append(StringUtil.replace(set_value_part,
							new String[]{"@PutField", "@FieldName", "@GetValue"},
							new String[]{putvalue, name, value}));
				}
			}
			catch (SQLException sqle) {
				throw new DBException("SYS_DB_RSMETADATA_ERROR", sqle);
			}

		}
		else
		{
			buffer = new StringBuffer(256);
			buffer.append(method_start);
			buffer.append(StringUtil.replace(set_value_part, 
				new String[]{"@PutField", "@FieldName", "@GetValue"},
				new String[]{"putLong", id, "rs.getLong(1)"}));
		}

		buffer.append(method_end);
		String src_code = buffer.toString();
		
		ResultSetToObject r2sd = null;
		r2sd = r2sd_map.get(src_code);
		if (r2sd == null) {
		
			ClassCreator ci = new ClassCreator();
			ci.setClassName(class_name);
			ci.addInterface(ResultSetToObject.class);
			ci.setSuperClass(ConverterBase.class);
			
			ci.addMethod(src_code);
			try
			{
				Class clazz = ci.makeClass();
				r2sd = (ResultSetToObject)clazz.newInstance();
				r2sd_map.put(src_code, r2sd);
				return r2sd;
			}
			catch (Exception e) {
				throw new SystemException("SYS_GEN_RESULT_TO_SERVICEDATA", e);
			}
		} else {
			return r2sd;
		}
	}

	/**
	 * Emits one setter call per column that has a writable bean property, matched by the raw (not
	 * lowercased) column name through BeanUtil.getWriteProperty. Columns without such a property
	 * are skipped silently. A property whose Java type SqlType cannot read from that SQL type
	 * fails generation with a DBException.
	 */
	public static ResultSetToObject getR2BInstance(DBSource dbsource, ResultSet rs, Class bcls, String id, String class_name, ExtensionObject extobj)
	{
		String method_start = 
			"public Object convertTo(java.sql.ResultSet rs, Object obj) throws java.sql.SQLException {\n" +
			"    @BeanType bean = (obj==null)?(new @BeanType()):(@BeanType)obj;\n"; 
		// These locals are declared once at the top of the generated method, ahead of all setter
		// statements, for use by the emitted statements.
		String str_define = 
			"String str;\n" +
			"Integer ivalue;\n" +
			"java.sql.Date date;\n" +
			"java.sql.Time time;\n" +
			"java.sql.Timestamp timestamp;\n" +
			"int id;\n";
		String set_value_part = 
			"@SetValue;\n";
		String method_end =
			"return bean;\n" +
			"}\n";
		
		StringBuffer buffer;
		if (id == null)
		{
			buffer = new StringBuffer(1024);
			// The bean's class name is substituted into the template, so the generated method
			// casts to and constructs the concrete bean type.
			buffer.append(StringUtil.replace(method_start, "@BeanType", bcls.getName()));
			buffer.append(str_define);

			try {	
				ResultSetMetaData rsmd = rs.getMetaData();
				int fieldCount = rsmd.getColumnCount();
		
				for (int i = 0; i < fieldCount; i++) { 
					int index = i+1;
					String name = rsmd.getColumnName(index);
					BeanProperty prop = BeanUtil.getWriteProperty(bcls, name);
					if (prop != null) {
						// The raw metadata type is used here, without the NUMERIC split that
						// getColumnType applies for the map and ServiceData converters.
						SqlType stype = SqlType.get(rsmd.getColumnType(index));
						// A null result means SqlType has no read expression that converts this
						// column type into the property type.
						String value = stype.getResultSetValueString("rs", index, prop.getType());
						if (value != null) {
							String setvalue = prop.getWriteString("bean", value);
							buffer.append(StringUtil.replace(set_value_part, "@SetValue", setvalue));	
						} else {
							throw new DBException("SYS_DB_GET_RS_ERROR_DBTYPE_NOT_MATCH_BEAN_TYPE")
								.addScene("name", name)
								.addScene("clsName", bcls.getName())
								.addScene("SqlType", stype)
								.addScene("BeanType" , prop.getType());
						}
					}
				}
			}
			catch (SQLException sqle) {
				throw new DBException("SYS_DB_RSMETADATA_ERROR", sqle);
			}
		}
		else
		{
			buffer = new StringBuffer(256);
			buffer.append(StringUtil.replace(method_start, "@BeanType", bcls.getName()));
			
			// In the id branch only column 1's type is needed, since the id value is always read
			// from the first column.
			int type;
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				type = rsmd.getColumnType(1);
			}
			catch (SQLException sqle) {
				throw new DBException("SYS_DB_RSMETADATA_ERROR", sqle);
			}

			BeanProperty prop = BeanUtil.getWriteProperty(bcls, id);
			// With no writable property named by id, nothing is set and the generated method just
			// returns the bean.
			if (prop != null) {
				SqlType stype = SqlType.get(type);
				String value = stype.getResultSetValueString("rs", 1, prop.getType());
				if (value != null) {
					String setvalue = prop.getWriteString("bean", value);
					buffer.append(StringUtil.replace(set_value_part, "@SetValue", setvalue));	
				} else {
					throw new DBException("SYS_DB_UNSUPPORTED_ID_TYPE")
						.addScene("DBType", Integer.valueOf(type))
						.addScene("BeanIDType" , prop.getType());
				}	
			}
		}

		buffer.append(method_end);
		String src_code = buffer.toString();

		ResultSetToObject r2b = null;
		r2b = r2b_map.get(src_code);
		if (r2b == null) {
		
			ClassCreator ci = new ClassCreator();
			ci.setClassName(class_name);
			ci.addInterface(ResultSetToObject.class);
			ci.setSuperClass(ConverterBase.class);
			
			ci.addMethod(src_code);
			try {
				Class clazz = ci.makeClass();
				r2b = (ResultSetToObject)clazz.newInstance();
				r2b_map.put(src_code, r2b);
				return r2b;
			}
			catch (Exception e) {
				throw new SystemException("SYS_GEN_RESULTSET_TO_BEAN", e)
					.addScene("BeanClass", bcls);
			}
		} else {
			return r2b;
		}
	}
	
	/**
	 * Generates setParam(stmt, obj, start), which binds each template parameter in order at
	 * position start + index (1-based), reading it from the bean. For every parameter it joins
	 * template blocks into one scoped block, in this order: read the value, apply an insert
	 * default, then handle null by throwing or calling setNull. Then come the length check and the
	 * plain or rounded setter call. Any SQLException is wrapped as InvalidParameterException with
	 * the field name, index and value.
	 */
	public static IBean2Param getB2PInstance(DBSource dbsource, SQLTemplate sqltemp, Class bcls, String class_name, ExtensionObject extobj)
	{
		String method_start = 
			"public void setParam(java.sql.PreparedStatement stmt, Object obj, int start) {\n" +
			"    @BeanType bean = (@BeanType)obj;\n";
		String GET_VALUE =
			"    {\n" +
			"         @ValueType value = @BeanGetValue;\n" +
			"         try {\n";
		String SET_DEFAULT_VALUE = 
			"             if (value == null) value = @DefaultValue;\n";
		// Chosen for non-nullable columns: a null value is rejected before reaching the statement,
		// and the else it opens is closed by SET_PARAM_END_WITH_NON_PRIMITIVE.
		String CHECK_NULLABLE =
			"\t\t\t  if (value == null) { \n" +
			"\t\t\t\t  throw new com.wk.db.InvalidParameterException().\n" +
			"\t\t\t\t\t  addScene(\"Name\", \"@FieldName\").\n" +
			"                \t  addScene(\"Index\", new Integer(start+@Index)).\n" +
			"                \t  addScene(\"Error\", \"SHOULD NOT NULL\");\n" +
			"        \t  } else {\n";	
		// Chosen for nullable or unknown columns: null is bound with setNull using the numeric SQL
		// type put in @Type.
		String SET_NULL = 
			"\t\t\t  if (value == null) { \n" +
			"                 stmt.setNull(start + @Index, @Type);\n" +
			"                 if (logger.isInfoEnabled()) {\n" +
            "                     logger.info(\"set param=[{}] index=[{}] value=[null]\",\"@FieldName\",new Integer(start+@Index));\n" +
            "                 }\n" +
			"        \t  } else {\n";	
		// @CheckLength is the encoding-specific byte-length expression from getCheckLengthString
		// and @Size the column size; for example a VARCHAR(10) column with gbk gives if
		// (gbkLength(value) > 10).
		String CHECK_STRING_SIZE =
			"\t\t\t      if (@CheckLength > @Size) {\n" +
			"\t\t\t\t      throw new com.wk.db.InvalidParameterException().\n" +
			"\t\t\t\t\t      addScene(\"Name\", \"@FieldName\").\n" +
			"                \t      addScene(\"Index\", new Integer(start+@Index)).\n" +
			"                \t      addScene(\"MaxLen\", new Integer(@Size)).\n" +
			"                \t      addScene(\"Value\", @Wrapper(value)).\n" +
			"                \t      addScene(\"Error\", \"String length exceed table column size\");\n" +
			"        \t      }\n";
		String SET_PARAM =
			"                 stmt.@SetType(start + @Index, value@Unwrapper);\n" +
			"                 if (logger.isInfoEnabled()) {\n" +
            "                     logger.info(\"set param=[{}] index=[{}] value=[{}]\",\"@FieldName\",new Integer(start+@Index),@Wrapper(value));\n" +
			"                 }\n";
		String SET_PARAM_ROUND =
			"                 stmt.@SetType(start + @Index, com.wk.util.Decimal.round(value@Unwrapper, @Scale));\n" +
			"                 if (logger.isInfoEnabled()) {\n" +
			"                     logger.info(\"set param=[{}] index=[{}] value=[{}]\",\"@FieldName\",new Integer(start+@Index),@Wrapper(value));\n" +
			"                 }\n";
		String SET_PARAM_END_WITH_NON_PRIMITIVE =
			"             }\n";
		String CATCH_EXCEPTION =
			"         } catch (java.sql.SQLException e) {\n" +
			"             throw new com.wk.db.InvalidParameterException(e).\n" +
			"                 addScene(\"Name\", \"@FieldName\").\n" +
			"                 addScene(\"Index\", new Integer(start+@Index)).\n" +
			"                 addScene(\"Value\", @Wrapper(value));\n" + 			
			"         }\n" +
			"    }\n"; 
		String method_end = "}\n";
		
		StringBuffer buffer = new StringBuffer(1024);
		buffer.append(StringUtil.replace(method_start, "@BeanType", bcls.getName()));
		
		ParamField[] paramFields = sqltemp.getParamFields();
		int fieldCount = paramFields.length;
		
		DBColumn[] dbcolumns = null;
		boolean has_table_name = false;
		// Column metadata is fetched only when the extension object names a table; a null column
		// list leaves has_table_name false, which turns off defaults, null checks, length checks
		// and rounding for every field.
		if (extobj != null && !StringUtil.isEmpty(extobj.getTableName())){
			dbcolumns = dbsource.getColumns(extobj.getTableName());
			if (dbcolumns != null) {
				has_table_name = true;
			}
		}
		
		for (int i = 0; i < fieldCount; i++) {
			int index = i+1;
			String name = paramFields[i].getName();
			DBColumn dbcolumn = null;
			if (has_table_name) {
				for (DBColumn col : dbcolumns) {
					// Parameter names are matched against column names with case-sensitive equals,
					// so a case mismatch leaves dbcolumn null.
					if (col.getName().equals(name)) {
						dbcolumn = col;
						break;
					}
				}
			}

			// A parameter with no readable bean property fails at generation time, not when the
			// statement is bound.
			BeanProperty prop = BeanUtil.getReadProperty(bcls, name);
			if (prop == null)
				throw new ParameterNotFoundException()
					.addScene("BeanClass", bcls.getName())
					.addScene("ParameterName", name)
					.addScene("SqlTemplate", sqltemp);
			
			String getvalue = prop.getReadString("bean");
			Class type = prop.getType();
			String rs_ValueType;
			String rs_BeanGetValue = getvalue;
			String rs_FieldName = name;
			String rs_Index = String.valueOf(index);
			String rs_SetType; 
			String rs_Type; 
			String rs_CheckLength = getCheckLengthString(dbsource);
			String rs_Size;
			String rs_Wrapper;
			String rs_Scale;
			String rs_Unwrapper = SqlType.getUnwrapperString(type);
			String rs_DefaultValue;

			// Class.getName returns a JVM descriptor such as "[B" for arrays, which is not valid
			// source, so array types are rebuilt as component name plus "[]".
			if (type.getComponentType() != null) {
				rs_ValueType = type.getComponentType().getName() + "[]";
			}
			else {
				rs_ValueType = type.getName();
			}

			int dbsqltype = paramFields[i].getType();
			// Zero means the template declared no SQL type, so one is derived from the property's
			// Java class. Types.NULL after that means the class is unsupported.
			if (dbsqltype == 0) {
				dbsqltype = SqlType.getSqlTypeFrom(type);
			} 
			if (dbsqltype == java.sql.Types.NULL) {
				throw new DBException("SYS_DB_CONVERTER_UNSUPPORT_PROPERTY_TYPE")
					.addScene("BeanClass", bcls)
					.addScene("FieldName", name)
					.addScene("FieldType", type);
			}
			SqlType sqltype = SqlType.get(dbsqltype);
			// getStmtSetString picks the PreparedStatement setter name from the Java type and SQL
			// type; null means no setter fits the pair.
			String settype = sqltype.getStmtSetString(type, dbsqltype);
			if (settype != null) {
          		rs_SetType = settype;
          	} else {
          		throw new DBException("SYS_DB_CONVERTER_UNSUPPORT_PROPERTY_TYPE")
					.addScene("BeanClass", bcls)
					.addScene("FieldName", name)
					.addScene("FieldType", type);
          	}
			rs_Type = String.valueOf(dbsqltype);
			boolean is_primitive = PrimitiveUtil.isPrimitive(type);
			
			// The default is inlined as source text, so it only applies to insert templates and to
			// String, Integer or EnumValue properties whose column has a non-empty default.
			boolean has_default_value = sqltemp.isInsert() && //Only for insert
						!is_primitive && 		              // no primitive type
						dbcolumn != null && 			      // column exists in table
						!StringUtil.isEmpty(dbcolumn.getDefaultvalue()) && //has default value 
						dbcolumn.getDefaultvalue() != null && //default value is not null
						(isEnumType(type) || type == java.lang.Integer.class || //enum type or Integer
						type == java.lang.String.class);      //or string type
			// The null check and the length check both depend on the data source's column-check
			// flag as well as on a matched column.
			boolean is_not_nullable = dbsource.isCheck_db_columns() &&
						dbcolumn != null && 			/*column exists in table*/
						!dbcolumn.isNullAble();         /*NOT NULLABLE*/
			boolean check_string_size = dbsource.isCheck_db_columns() && 
						dbcolumn != null && 			/*column exists in table*/				
						type == String.class;           /*check length when string*/
			// Rounding needs the dialect flag, a positive column scale and a DECIMAL or NUMERIC
			// binding; for scale 2 the setter receives com.wk.util.Decimal.round(value, 2).
			boolean need_round = dbsource.getDialect().needRoundDecimal() && 
						dbcolumn != null &&
						dbcolumn.getScale() > 0 &&      /*has scale*/			
						(dbsqltype == java.sql.Types.DECIMAL || dbsqltype == java.sql.Types.NUMERIC);
						                                  /*decimal fields*/ 

			String SET_VALUE = GET_VALUE + 
					 (has_default_value ? SET_DEFAULT_VALUE: "") +
					 (is_primitive	         ?   "" : 
					 	(is_not_nullable         ?   CHECK_NULLABLE : SET_NULL)) +
					 (check_string_size ? CHECK_STRING_SIZE : "") +
					 (need_round             ?   SET_PARAM_ROUND : SET_PARAM) +
					 (is_primitive           ?   "" : SET_PARAM_END_WITH_NON_PRIMITIVE) + 
					 CATCH_EXCEPTION;

			if (need_round) {
				rs_Scale = String.valueOf(dbcolumn.getScale());
			} else {
				rs_Scale = "0";
			}

			// For primitives the wrapper boxes the value for logging and exception scenes; for
			// objects it is empty, so @Wrapper(value) becomes just (value).
			if (is_primitive) {
				rs_Wrapper = PrimitiveUtil.getWrapperString(type);
			} else {
				rs_Wrapper = "";
			}

			if (check_string_size) {
				rs_Size = String.valueOf(dbcolumn.getSize());
			} else {
				rs_Size = "0"; 
			}

			if (has_default_value) {
				if (type == String.class) {
					// The String default is wrapped in quotes as it stands, with no escaping; an
					// Integer default becomes new Integer(0) for a stored default of 0.
					rs_DefaultValue = "\"" + dbcolumn.getDefaultvalue() + "\"";
				}
				else if (type == java.lang.Integer.class) {
					rs_DefaultValue = "new Integer(" + dbcolumn.getDefaultvalue() + ")";
				}
				else if (isEnumType(type)) {
					// The enum default is passed to EnumValue.valueOf together with the property's
					// class literal.
					rs_DefaultValue = "com.wk.db.EnumValue.valueOf(" + type.getName() + ".class," + dbcolumn.getDefaultvalue() + ")";
				} else {
					rs_DefaultValue = "";
				}
			} else {
				rs_DefaultValue = "";
			}

			// Placeholders are replaced together, so every block in SET_VALUE gets the same field
			// name, index and types.
			buffer.append(
				StringUtil.replace(SET_VALUE, 
					new String[]{"@ValueType" ,"@BeanGetValue", "@FieldName", "@Index", "@SetType", "@Type" , "@CheckLength", "@Size", "@Scale" , "@Unwrapper", "@Wrapper", "@DefaultValue"}, 
					new String[]{rs_ValueType ,rs_BeanGetValue, rs_FieldName, rs_Index, rs_SetType, rs_Type , rs_CheckLength, rs_Size, rs_Scale, rs_Unwrapper, rs_Wrapper, rs_DefaultValue }  
			));


		}//for
			
		buffer.append(method_end);
	
		ClassCreator ci = new ClassCreator();

		ci.setClassName(class_name);
		ci.setSuperClass(StmtParamSetterBase.class);
		ci.addInterface(IBean2Param.class);
		// Lets the generated source refer to BigDecimal without its package.
		ci.addImport(BigDecimal.class);
		// The generated templates log through a field named logger, so this declared name must
		// match the one used in SET_NULL and SET_PARAM.
		ci.addField("private static final com.wk.logging.Log logger = com.wk.logging.LogFactory.getLog(com.wk.db.dao.BeanStmtParamSetter.class);");
			
		String src_code = buffer.toString();
		ci.addMethod(src_code);
		try
		{
			// The bean class is passed to makeClass, and no cache is consulted, so each call
			// compiles a new class.
			Class clazz = ci.makeClass(bcls);
			return (IBean2Param)clazz.newInstance();
		}
		catch (Exception e) {
			throw new SystemException("SYS_GEN_BEAN_TO_PARAM", e)
				.addScene("BeanClass", bcls);
		}
	}

	/**
	 * Returns a source expression for the string's length check, chosen by the data source
	 * encoding with case-insensitive matching. GBK and single-byte names map to gbkLength(value),
	 * UTF-8 spellings to utf8Length(value), and UTF-16 spellings to two per char. Any other name,
	 * for example Big5, yields encodeLength(value, "Big5").
	 */
	private static String getCheckLengthString(DBSource dbsource) {
		String encoding = dbsource.getEncoding();
		if (encoding.equalsIgnoreCase("gbk") ||
			encoding.equalsIgnoreCase("gb2312") ||
			encoding.equalsIgnoreCase("cp936") ||
			encoding.equalsIgnoreCase("gb18030") ||
			encoding.equalsIgnoreCase("ansi") ||
			encoding.equalsIgnoreCase("ascii") ||
			encoding.equalsIgnoreCase("iso-8859-1") ||
			encoding.equalsIgnoreCase("iso_8859-1") ||
			encoding.equalsIgnoreCase("iso_8859_1") ||
			encoding.equalsIgnoreCase("iso-8859_1") ||
			encoding.equalsIgnoreCase("iso8859_1") ||
			encoding.equalsIgnoreCase("iso8859-1"))
		{
			return "gbkLength(value)";
		} else if (encoding.equalsIgnoreCase("utf-8") ||
					encoding.equalsIgnoreCase("utf8") || 
					encoding.equalsIgnoreCase("utf_8")) {
			return "utf8Length(value)";
		} else if (encoding.equalsIgnoreCase("utf-16") ||
					encoding.equalsIgnoreCase("utf16") || 
					encoding.equalsIgnoreCase("utf_16")) {
			return "value.length() * 2";
		} else {
			return new StringBuilder("encodeLength(value, \"").append(encoding).append("\")").toString();
		}
	}

	/**
	 * Returns the metadata column type. When the dialect asks for it, NUMERIC is narrowed by
	 * scale: scale 0 becomes BIGINT and any other scale, such as 2 in NUMERIC(10,2), becomes
	 * DOUBLE. A null data source skips the narrowing.
	 */
	private static int getColumnType(DBSource dbsource, ResultSet rs, ResultSetMetaData rsmd, int index) throws SQLException
	{
		int type = rsmd.getColumnType(index); 
		// NUMERIC is mapped to BIGINT or DOUBLE by its scale when the dialect asks for it
		if (dbsource != null && dbsource.getDialect().needSplitNumeric() && type == java.sql.Types.NUMERIC)
		{
			int scale = rsmd.getScale(index);		
			if (scale == 0) {
				type = java.sql.Types.BIGINT;
			} else {
				type = java.sql.Types.DOUBLE;
			}
		}  
		return type;	
	}
	
	/**
	 * True for EnumValue itself and for every subclass or implementation of it.
	 */
	private static boolean isEnumType(Class type) {
		return EnumValue.class.isAssignableFrom(type);
	}	
}
