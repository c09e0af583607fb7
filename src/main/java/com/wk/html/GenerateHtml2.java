/*
 * Generates five files for a browser CRUD screen from a bean class named on the command line: a
 * list page and its script, an edit-form page and its script, and a service XML. Reflection reads
 * the class's instance fields, its @PrimaryKey names and its static final String constants whose
 * names end in "CN", which supply column labels. The constant "tableCN" supplies the screen title.
 * init builds the field lists with docls and then calls the five create methods in a fixed order.
 * toListTable fills dictsb while writing the list page, and the list script embeds that buffer
 * later, so the list HTML must be built before the list JS. Each template carries @-placeholders
 * that StringUtil.replace fills with names derived in the constructor.
 */
package com.wk.html;

import com.wk.db.EnumValue;
import com.wk.db.PrimaryKey;
import com.wk.lang.SystemException;
import com.wk.util.BeanUtil;
import com.wk.util.Class2;
import com.wk.util.Field2;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import com.wk.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Built for a single init call: dictsb and beanpros only ever grow, so a second run on the same
 * instance would repeat their contents.
 */
public class GenerateHtml2 {

	/**
	 * Every generated line ends with the separator of the machine that runs the generator, so
	 * output line endings differ between platforms.
	 */
	private static final String lineSeparator = System
			.getProperty("line.separator");
	private static final String HTML_START = new StringBuilder(
			"<html>").append(lineSeparator).append("<head>").append(lineSeparator)
			.append("<TITLE>@titleName</TITLE>").append(lineSeparator)
			.append("<META NAME=\"Author\" CONTENT=\"\">").append(
					lineSeparator).append(
					"<meta http-equiv=\"Content-Type\" content=\"text/html; " +
							"charset=GBK\"/>")
			.append(lineSeparator)
			.append(
					"<script language=\"JavaScript\" " +
							"src=\"../js/rainbow.js\" charset=\"GBK\"></script>")
			.append(lineSeparator).append("<style>").append(lineSeparator)
			.append("@pageStyle").append(lineSeparator).append("</style>")
			.append(lineSeparator).append("</head>").append(lineSeparator)
			.append("<body>").append(lineSeparator).toString();

	/**
	 * Starts with a line break so the closing body tag always sits on its own line after the page
	 * content.
	 */
	private static final String HTML_END = new StringBuilder(
			lineSeparator).append("</body>").append(lineSeparator).append(
			"</html>").toString();

	/**
	 * Style block for the list page; #title styles the heading div that createListHTMLFile writes
	 * above the table.
	 */
	private static final String STYLE_LIST = new StringBuilder("#title{ \t")
			.append(lineSeparator).append("\tfont-size:10pt; \t")
			.append(lineSeparator).append("\tcolor:#000; \t")
			.append(lineSeparator).append("\tfont-weight:bold; \t")
			.append(lineSeparator).append("\tpadding-left:0px; \t"
			).append(lineSeparator)
			.append("\tpadding-top:3px; ")
			.append(lineSeparator).append("} ")
			.append(lineSeparator).append("table { \t")
			.append(lineSeparator).append("\tcolor:#666666;")
			.append(lineSeparator).append("\tfont-size:10pt; ")
			.append(lineSeparator).append("}").toString();

	/**
	 * Style block for the edit page: fieldset and legend frame the form, and #sure offsets the
	 * save button that createEditHTMLFile emits with id 'sure'.
	 */
	private static final String STYLE_EDIT = new StringBuilder(
			"fieldset {").append(lineSeparator).append("	padding:20px;").append(lineSeparator)
			.append("	padding-top:0px !important;").append(lineSeparator).append("	padding-top:20px;").append(lineSeparator)
			.append("	margin-left:20px;").append(lineSeparator).append("	margin-top:20px;").append(lineSeparator)
			.append("    width:360px !important;\twidth:400px;").append(lineSeparator)
			.append("	border:1px solid #1E7ACE;").append(lineSeparator).append("}").append(lineSeparator).append(lineSeparator)

			.append("fieldset legend {").append(lineSeparator).append("	color:#1E7ACE;").append(lineSeparator)
			.append("	font-weight:bold;").append(lineSeparator).append("	padding:3px 20px;").append(lineSeparator)
			.append("	border:1px solid #1E7ACE;").append(lineSeparator).append("	font-size:12px;").append(lineSeparator)
			.append("}").append(lineSeparator).append(lineSeparator)

			.append("fieldset table {").append(lineSeparator).append("\tcolor:#666666;\t").append(lineSeparator)
			.append("	font-size:12px;").append(lineSeparator).append("}").append(lineSeparator).append(lineSeparator)

			.append("#sure {").append(lineSeparator).append("    margin-left:150px;").append(lineSeparator).append("}")
			.append(lineSeparator).append(lineSeparator)

			.append("body {").append(lineSeparator).append("	font-size:12px;").append(lineSeparator).append("	color:#666666;")
			.append(lineSeparator).append("	border:0px;").append(lineSeparator).append("}").append(lineSeparator).append(lineSeparator)

			.append("td {").append(lineSeparator).append("	height:22px;").append(lineSeparator).append("}").append(lineSeparator).toString();

	/**
	 * Opens the service XML document; toServiceXmlStr supplies the entries that go between this
	 * and XML_END.
	 */
	private static final String XML_START = new StringBuilder(
			"<?xml version=\"1.0\" encoding=\"gb2312\"?>").append(lineSeparator)
			.append("<service-config>").append(lineSeparator).toString();

	private static final String XML_END = new StringBuilder(
			"</service-config>").append(lineSeparator).toString();

	/**
	 * Collects one dictionary line per list column while toListTable runs; toListJsBeforeOnLoad
	 * later copies it into the list script.
	 */
	private StringBuffer dictsb = new StringBuffer(1024);
	/**
	 * Fields whose types isMyType rejects; both docls calls append here, and the CN-label pass
	 * also searches it.
	 */
	private List<PropertyStruct> beanpros = new ArrayList<PropertyStruct>();
	/**
	 * Label/field pairs per edit-form row; it must be positive, because toEditFormTable takes i %
	 * colNum.
	 */
	private final int colNum;
	/**
	 * Comma-separated field names to leave out of every generated file, matched ignoring case.
	 */
	private final String expectStr;
	private final boolean isEdit;
	/**
	 * Fully qualified bean class name, loaded by Class.forName in init.
	 */
	private final String clsName;
	private final boolean hasExpectStr;
	/**
	 * Simple class name with any "info" suffix removed and "Info" appended again, e.g. "UserInfo";
	 * used in every service and method name.
	 */
	private String baseServiceName;
	private String serviceClsName;
	private String baseFileName;
	/**
	 * Table id and file stem of the list page, e.g. "user_list".
	 */
	private String listFileName;
	private String editFileName;
	private String preServiceName="sys";
	private String[] primaryKey;
	/**
	 * Value of the bean's static "tableCN" constant; it stays null when there is none, and is then
	 * appended to titles as the text "null".
	 */
	private String serviceName;
	/**
	 * Built from BeanUtil.getAllFields whenever the class has a superclass.
	 */
	private List<PropertyStruct> superClsProperties;
	/**
	 * Columns of the list table and fields of the edit form: only the class's own declared
	 * instance fields.
	 */
	private List<PropertyStruct> clsProperties;
	private boolean hasSuperCls=false;

	/**
	 * Derives every name up front. For clsName "com.x.UserInfo": baseFileName "user", listFileName
	 * "user_list", editFileName "user_edit", serviceClsName "com.x.UserService", baseServiceName
	 * "UserInfo".
	 */
	public GenerateHtml2(String clsName, boolean isEdit, int colNum, String expectStr, String preServiceName) {
		this.clsName = clsName;
		this.isEdit = isEdit;
		this.colNum = colNum;
		this.expectStr = expectStr;
		hasExpectStr = !StringUtil.isEmpty(expectStr);
		// getFileName has to run before "Info" is appended at the next steps, since baseFileName
		// is derived from the stripped name.
		baseServiceName=getFileName();
		serviceClsName=getServiceClsName();
		baseFileName=baseServiceName.toLowerCase();
		listFileName=baseFileName+"_list";
		editFileName=baseFileName+"_edit";
		baseServiceName+="Info";
		// An empty or null prefix keeps the default "sys".
		if(!StringUtil.isEmpty(preServiceName)){
			this.preServiceName=preServiceName;
		}
		System.out.println(serviceClsName);
	}

	public void init() {
		try {
			Class cls = Class.forName(clsName);

			// Every generator below reads primaryKey, so the class needs @PrimaryKey with at least
			// one name; otherwise the error is printed by the generic catch.
			primaryKey = getPrimaryKeys(cls);

			final Class suppercls=cls.getSuperclass();
			// getSuperclass is null only for Object, interfaces, primitives and void, so any
			// ordinary bean class takes the superclass branch.
			hasSuperCls=(suppercls!=null);
			superClsProperties=hasSuperCls? docls(cls,true):null;
			clsProperties=docls(cls,false);

			// The order matters: the list HTML fills dictsb, which the list JS then embeds.
			this.createListHTMLFile();
			this.createListJSFile();
			this.createEditHTMLFile();
			this.createEditJSFile();
			this.createServiceXMLFile();
		} catch (ClassNotFoundException cnfe) {
			System.out.println(clsName + " not find class!");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Linear search by name, ignoring case, that returns the first match or null; docls uses it to
	 * attach CN labels.
	 */
	private PropertyStruct getPropertyStruct(List<PropertyStruct> pros,String name){
		Iterator<PropertyStruct> iterator=pros.iterator();
		while(iterator.hasNext()){
			PropertyStruct p=iterator.next();
			if(p.name.equalsIgnoreCase(name))
				return p;
		}
		return null;
	}

	private static String[] getPrimaryKeys(Class cls) {
		final Class2 cls2 = Class2.get(cls);
		if (cls2.isAnnotationPresent(PrimaryKey.class)) {
			final PrimaryKey pkey = cls2.getAnnotation(PrimaryKey.class);
			return convertParams(pkey.value());
		} else {
			return null;
		}
	}

	/**
	 * Flattens comma-separated entries: {"ID, Code"} gives ["id", "code"]. A null or empty input
	 * gives an empty array.
	 */
	private static String[] convertParams(String[] params) {
		if (StringUtil.isEmpty(params))
			return new String[0];
		final List<String> list = new ArrayList<String>();
		for (String param : params) {
			final String[] parts = StringUtil.pairSplit(param, ",");
			for (String s : parts) {
				String field = s.trim();
				// Only plain identifiers are lowercased; any other text is kept as written, apart
				// from the trim.
				if (field.matches("[A-Za-z0-9_]+")) {
					field = field.toLowerCase();
				}
				// Empty pieces, e.g. from "a,,b", are dropped.
				if (field.length() > 0) {
					list.add(field);
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Two passes over the fields. The first sorts instance fields into the returned list (form and
	 * list types) or into beanpros. The second reads static final String constants named
	 * "<field>CN" and stores their values as labels. Any failure ends in SystemException.
	 */
	private List<PropertyStruct> docls(Class cls,boolean isSupper){
		List<PropertyStruct> pros=new ArrayList<PropertyStruct>();
		try {
			// Requires a public no-argument constructor; the instance is only passed to field.get
			// when constants are read, and static reads ignore it.
			final Object obj=cls.newInstance();
			Field[] fields=(Field[])null;
			// The superclass pass takes every field from BeanUtil.getAllFields; the own-class pass
			// takes getDeclaredFields only.
			if(isSupper){
				fields = BeanUtil.getAllFields(cls);
			}else{
				fields = cls.getDeclaredFields();
			}
			PropertyStruct ps=null;
			for (Field field:fields) {
				final String name=field.getName();
				final int modifer=field.getModifiers();
				final Class type=field.getType();

				// expectStr is split on commas, and a field is skipped when its name equals a
				// trimmed entry, ignoring case. With "id,remark", fields id and remark are skipped.
				if(hasExpectStr){
					boolean expected=false;
					for(String ex:expectStr.split(",")){
						if(ex.trim().equalsIgnoreCase(name)){
							expected=true;
						}
					}
					if(expected){
						continue;
					}
				}

				// Static fields, label constants included, are skipped here so they never become columns.
				if(Modifier.isStatic(modifer))
					continue;

				// isMyType decides whether a field becomes a column and form field (pros) or is
				// only kept in beanpros.
				if(isMyType(type)){
					ps=new PropertyStruct(name,type);
					pros.add(ps);
				}else{
					ps=new PropertyStruct(name,type,field);
					beanpros.add(ps);
				}
			}

			// Second pass: only static final String constants can carry a label. For "userNameCN"
			// the key is "username", which matches field userName ignoring case.
			for (Field field:fields) {
				final String name=field.getName();
				final int modifer=field.getModifiers();
				if(Modifier.isStatic(modifer)
					&& Modifier.isFinal(modifer)
						&& field.getType()==String.class){
					// Names that do not end in "CN" map to "", which matches no field.
					final String key=getSimpleName(name);
					// The constant "tableCN" yields key "table" and sets the screen title; it also
					// labels a field named "table" if one exists.
					if("table".equals(key)){
						serviceName=(String)field.get(obj);
					}
					PropertyStruct pro=null;
					// The returned list is searched first, so a label lands in beanpros only when
					// no column has that name.
					pro = getPropertyStruct(pros, key);
					if(pro!=null){
						pro.namecn=(String)field.get(obj);
					}else{
						pro = getPropertyStruct(beanpros, key);
						if(pro!=null){
							pro.namecn=(String)field.get(obj);
						}
					}
				}
			}

			return pros;
		}catch (InstantiationException ite) {
			System.out.println(cls.getName() + " newInstance Error! " +
					"can't Instance!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after any caught exception, so docls either returns a list or throws.
		throw new SystemException("SYS_GENERATE_HTML_ERROR");
	}

	/**
	 * Strips the package and a case-insensitive "info" suffix: "com.x.UserInfo" gives "User",
	 * "USERINFO" gives "USER", "Info" alone gives "".
	 */
	private String getFileName() {
		int pos = clsName.lastIndexOf('.');
		String file_name=pos==-1?clsName:clsName.substring(pos + 1);
		if(file_name.toLowerCase().endsWith("info")){
			file_name=file_name.substring(0,file_name.length()-4);
		}
		return file_name;
	}

	/**
	 * Same stripping as getFileName, with the package kept and "Service" appended:
	 * "com.x.UserInfo" gives "com.x.UserService".
	 */
	private String getServiceClsName() {
		int pos = clsName.lastIndexOf('.');
		String file_name=pos==-1?clsName:clsName.substring(pos + 1);
		if(file_name.toLowerCase().endsWith("info")){
			file_name=file_name.substring(0,file_name.length()-4);
		}
		String pre="";
		// A class without a package has pos -1 and gets no prefix.
		if(pos>0){
			pre=clsName.substring(0, pos + 1);
		}
		return pre+file_name+"Service";
	}

	/**
	 * Writes a comment with the title, then six service entries. With prefix "sys" and
	 * baseServiceName "UserInfo", the first is named "sys/getUserInfoByKey" with method
	 * "getUserInfoByKey" on the derived service class.
	 */
	private String toServiceXmlStr() {
		final StringBuffer sb = new StringBuffer("");
		sb.append(new StringBuilder("	<!--").append(serviceName)
				.append("-->").toString()).append(lineSeparator);
		sb.append("	<service name=\"@preServiceName/get@baseServiceNameByKey\" class=\"@serviceClsName\" method=\"get@baseServiceNameByKey\"/>").append(lineSeparator);
		sb.append("	<service name=\"@preServiceName/saveOne@baseServiceName\" class=\"@serviceClsName\" method=\"saveOne@baseServiceName\"/>").append(lineSeparator);
		sb.append("	<service name=\"@preServiceName/countAll@baseServiceName\" class=\"@serviceClsName\" method=\"countAll@baseServiceName\"/>").append(lineSeparator);
		// "@baseServiceNames" holds the shorter placeholder, so it becomes "UserInfos" and names
		// the paging and batch-delete methods.
		sb.append("	<service name=\"@preServiceName/page@baseServiceNames\" class=\"@serviceClsName\" method=\"page@baseServiceNames\"/>").append(lineSeparator);
		sb.append("	<service name=\"@preServiceName/deleteOne@baseServiceName\" class=\"@serviceClsName\" method=\"deleteOne@baseServiceName\"/>").append(lineSeparator);
		sb.append("	<service name=\"@preServiceName/delete@baseServiceNames\" class=\"@serviceClsName\" method=\"delete@baseServiceNames\"/>").append(lineSeparator);
		return StringUtil.replace(sb.toString(),
				new String[]{"@preServiceName", "@baseServiceName","@serviceClsName"},
				new String[]{preServiceName, baseServiceName,serviceClsName});
	}

	/**
	 * Builds the list table with a header row of labels and a template row of named cells. While
	 * looping over the columns it also appends one dictionary line per column to dictsb.
	 */
	private String toListTable() {
		final StringBuffer sb = new StringBuffer("");
		// The table id is listFileName, the same string the list script passes to $() and puts
		// into its handler names.
		sb.append(new StringBuilder(
				"<table id='").append(
						listFileName).append(
				"' type=\"@table\" moveable=false " +
						"editable=false resizeable=false borderable=false titleable=true " +
						"head_rows='1' gwidth=730 gheight=300 shrinkType=\"none\" ").append(
				"gtitle='").append(serviceName).append("表' ").append(
				" page_panel=\"true\" page_size=15 " +
				"buttons=\"[{id:'add',cls:'vfb-add'},{id:'delete_select',cls:'vfb-delete'}]\">").toString())
				.append(lineSeparator);
		sb.append("	<tr>").append(lineSeparator);
		// Extra leading column for the row checkboxes that the template row fills with the @mcb
		// cell.
		sb.append("		<td width='60'>").append("选择").append("</td>").append(lineSeparator);
		for (PropertyStruct value:clsProperties) {
			// namecn is the CN label when one was found, otherwise the field name.
			sb.append("		<td width='80'>").append(value.namecn).append("</td>").append(lineSeparator);
		}
		sb.append("		<td width='100'>").append("操作").append("</td>");
		sb.append("	</tr>").append(lineSeparator);
		sb.append("	<tr>").append(lineSeparator);
		sb.append("		<td name='@mcb'></td>").append(lineSeparator);
		for (PropertyStruct value:clsProperties) {
			sb.append(new StringBuilder(
				"		<td name='").append(value.name)
				.append("' align='center'></td>").toString()).append(lineSeparator);
			// A side effect that the list script depends on; calling toListTable again would
			// duplicate these lines.
			dictsb.append("	").append(toJsDictStr(value)).append(lineSeparator);
		}
		sb.append("		<td name='option' align='center' sortable='false'>").append(lineSeparator);
		// Each link carries pcode1, pcode2 and so on from getPrimaryKeyHtml; the edit and delete
		// handlers read pcode1.
		sb.append(new StringBuilder(
				"			<a name='edit' ").append(
				getPrimaryKeyHtml()).append(" type='@link'>编辑</a>")
				.toString()).append(lineSeparator);
		sb.append(new StringBuilder(
				"			<a name='delete' ").append(
				getPrimaryKeyHtml()).append(" type='@link'>删除</a>")
				.toString()).append(lineSeparator);
		sb.append("		</td>").append(lineSeparator);
		sb.append("	</tr>").append(lineSeparator);
		sb.append("</table>").append(lineSeparator);
		return sb.toString();
	}

	/**
	 * Puts colNum label/field pairs on each row. A row opens when i % colNum == 0 and closes
	 * after its colNum-th field or after the last field. With colNum 2 and 5 fields, rows open at
	 * i = 0, 2 and 4, and close after i = 1, 3 and 4.
	 */
	private String toEditFormTable() {
		final StringBuffer sb = new StringBuffer("");
		sb.append("			<table>").append(lineSeparator);
		// With colNum 0 the modulo below throws ArithmeticException; main never passes a
		// non-positive value.
		int i=0;
		for (PropertyStruct value:clsProperties) {
			if(i%colNum==0){
				sb.append("				<tr>").append(lineSeparator);
			}

			sb
				.append(new StringBuilder(
					"					<td width=110>").append(
					value.namecn).append(":").toString())
				.append(lineSeparator);
			sb.append(new StringBuilder("					<td>").append(
					toEditFieldHTML(value)).append("</td>")
					.toString()).append(lineSeparator);

			if(i%colNum==(colNum-1)){
				sb.append("				</tr>").append(lineSeparator);
			}

			i++;
		}
		if(i%colNum!=0){
			sb.append("				</tr>").append(lineSeparator);
		}

		sb.append("			</table>").append(lineSeparator);
		return sb.toString();
	}

	/**
	 * Simple types get a text input, enum and boolean fields a select, and any other type an empty
	 * string, so that form cell stays blank.
	 */
	private String toEditFieldHTML(PropertyStruct pro) {
		if(pro==null)
			return "";
		final StringBuffer context = new StringBuffer(64);
		if (isSimpleType(pro.type)) {
			String required="false";
			// Primary-key fields are marked required='true'.
			if(StringUtil.isExistStringInArray(pro.name,primaryKey)){
				required="true";
			}
			context.append(new StringBuilder(
					"<input type='text' size='30' required='"
					+required+"' id='").toString()).append(pro.name).append(
					"'>");
		} else if (isEnumType(pro.type) || isBoolType(pro.type)) {
			context.append("<select id='").append(pro.name).append(
					"'></select>");
		}
		return context.toString();
	}

	/**
	 * One attribute per key, numbered from 1: keys ["id","code"] give pcode1="$id" pcode2="$code",
	 * each followed by a space.
	 */
	private String getPrimaryKeyHtml() {
		int index = 0;
		String rtustr = "";
		for (String key : primaryKey) {
			index++;
			rtustr += new StringBuilder("pcode")
				.append(index).append("=\"$").append(key)
				.append("\" ").toString();
		}
		return rtustr;
	}

	/**
	 * Writes "<listFileName>.html": the shared head with the list style and the title
	 * "<serviceName>维护", a heading div, and the table.
	 */
	private void createListHTMLFile() {
		String title = new StringBuilder(
				"<div id=title style='margin-top:0px'>").append(
				serviceName).append("一览:</div>")
				.append(lineSeparator).toString();
		title += new StringBuilder("<br>").append(lineSeparator).toString();

		final StringBuffer sb = new StringBuffer("");
		sb.append(StringUtil.replace(HTML_START, new String[]{"@pageStyle",
				"@titleName"},
				new String[]{STYLE_LIST,
								new StringBuilder(String.valueOf(serviceName)).append(
								"维护").toString()}));
		sb.append(title);
		sb.append(this.toListTable());
		sb.append(HTML_END);

		createFile(new StringBuilder(listFileName).append(".html")
				.toString(), sb, false);
	}

	/**
	 * Writes "<listFileName>.js" as UTF-8; it reads dictsb, so it must run after
	 * createListHTMLFile.
	 */
	private void createListJSFile() {
		final StringBuffer sb = new StringBuffer("");
		sb.append(this.toListJsBeforeOnLoad());
		sb.append(this.toListTableSetDataJs());
		sb.append(this.toListModifyJs());
		createFile(new StringBuilder(listFileName).append(".js")
				.toString(), sb, true);
	}


	/**
	 * Writes "<editFileName>.html". The form id is baseFileName, which the edit script posts as
	 * $('<baseFileName>'). The button ids 'sure' and 'return' match the handler names
	 * on_sure_click and on_return_click.
	 */
	private void createEditHTMLFile() {
		final String contentStart = new StringBuilder(
				"	<fieldset>").append(lineSeparator).append(
				"		<legend>").append(serviceName)
				.append("维护</legend><br>").append(lineSeparator)
				.append("		<form id=\"").append(baseFileName).append(
						"\">").append(lineSeparator).toString();

		final String contentEnd = new StringBuilder(
				"		</form>").append(lineSeparator).append(
				"	</fieldset>").append(lineSeparator).append("	<br>").append(
				lineSeparator).append(
				"	<input type='button' value='保存' id='sure'>").append(
				lineSeparator).append(
				"	<input type='button' value='返回' id='return'>").toString();

		final StringBuffer sb = new StringBuffer("");
		sb.append(StringUtil.replace(HTML_START, new String[]{"@pageStyle",
				"@titleName"},
				new String[]{STYLE_EDIT,
								new StringBuilder(String.valueOf(serviceName)).append(
								"维护").toString()}));

		sb.append(contentStart);
		sb.append(this.toEditFormTable());
		sb.append(contentEnd);
		sb.append(HTML_END);
		createFile(new StringBuilder(editFileName).append(".html")
				.toString(), sb, false);
	}

	private void createEditJSFile() {
		final StringBuffer sb = new StringBuffer("");
		sb.append(this.toEditJsBeforeOnLoad());
		sb.append(this.toEditJsButton());
		createFile(new StringBuilder(editFileName).append(".js")
				.toString(), sb, true);
	}

	/**
	 * Writes "<baseFileName>_service.xml", e.g. "user_service.xml", GBK-encoded.
	 */
	private void createServiceXMLFile() {
		final StringBuffer sb = new StringBuffer("");
		sb.append(XML_START);
		sb.append(this.toServiceXmlStr());
		sb.append(XML_END);
		createFile(new StringBuilder(baseFileName).append("_service.xml").toString(), sb, false);
	}

	/**
	 * isUTF8 is true for the .js files. HTML and XML are encoded as GBK, matching the charset they
	 * declare. An existing file is deleted first; if the delete fails, this is
	 * only reported, and the stream then overwrites the file anyway. A failure is printed and
	 * never rethrown. The finally block closes the streams again, and closing an already-closed
	 * stream here has no effect.
	 */
	private void createFile(String fielName, StringBuffer fileStr,
			boolean isUTF8) {
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			// A bare file name, so every output lands in the current working directory.
			File file = new File(fielName);
			if (file.exists()) {
				if (!file.delete()) {
					System.out.println(new StringBuilder(
							"删除已存在的").append(fielName).append("文件失败!")
							.toString());
				}
			}
			fos = new FileOutputStream(file);
			if (isUTF8) {
				osw = new OutputStreamWriter(fos, "UTF-8");
				osw.write(fileStr.toString());
				osw.close();
				fos.close();
			} else {
				fos.write(fileStr.toString().getBytes("GBK"));
				fos.close();
			}
			System.out.println(new StringBuilder(
					"生成文件[").append(fielName).append("] ok!\n").toString());
		} catch (Exception e) {
			System.out.println(new StringBuilder(
					"创建").append(fielName).append("文件错误:").append(e).toString());
		} finally {
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	/**
	 * Generated edit-page startup: in modify mode it loads the record through getXxxByKey and
	 * merges the result into initdata. In add mode it makes the first key field mandatory and
	 * focuses it, and otherwise it disables that field. Only primaryKey[0] is used.
	 */
	private String toEditJsBeforeOnLoad() {
		final StringBuffer jsb = new StringBuffer(1024);
		jsb.append("function before_on_load() {").append(lineSeparator);
		jsb.append("	if ($pctx.initdata.request_type == 'modify' && $pctx.initdata.@primaryKey) {")
				.append(lineSeparator);
		jsb.append("		$call('@preServiceName/get@baseServiceNameByKey.do', {")
				.append(lineSeparator);
		jsb.append("			params:{").append(lineSeparator);
		jsb.append("				@primaryKey:$pctx.initdata.@primaryKey")
				.append(lineSeparator);
		jsb.append("			},").append(lineSeparator);
		jsb.append(
				"			on_success: function(retval) {")
				.append(lineSeparator);
		jsb.append("				 Object.extend($pctx.initdata, retval);")
				.append(lineSeparator);
		jsb.append("			}").append(lineSeparator);
		jsb.append("		});").append(lineSeparator);
		jsb.append("	}").append(lineSeparator);
		jsb.append("}").append(lineSeparator).append(lineSeparator);
		jsb.append("function on_load() {").append(lineSeparator);
		jsb.append("	if($pctx.initdata.request_type == 'add') {")
				.append(lineSeparator);
		jsb
				.append("		$('@primaryKey').noempty(true);")
				.append(lineSeparator);
		jsb.append("		$('@primaryKey').focus();")
				.append(lineSeparator);
		jsb.append("	}else {").append(lineSeparator);
		jsb.append("		$('@primaryKey').disable();")
				.append(lineSeparator);
		jsb.append("	}").append(
				lineSeparator);
		jsb.append("}").append(lineSeparator).append(lineSeparator);
		return StringUtil.replace(jsb.toString(), new String[]{
				"@preServiceName", "@baseServiceName", "@serviceName",
				"@primaryKey"}, new String[]{preServiceName,
				baseServiceName, serviceName,primaryKey[0]});
	}

	/**
	 * Generated save and return handlers: saving posts the form to saveOneXxx and closes the popup
	 * with true on a truthy result, so the list's on_close refreshes the page; return closes it
	 * with false.
	 */
	private String toEditJsButton() {
		final StringBuffer jsb = new StringBuffer(1024);
		jsb.append("function on_sure_click() {").append(lineSeparator);
		jsb.append("	$('@baseFileName').post({").append(lineSeparator);
		jsb.append("		action:\"@preServiceName/saveOne@baseServiceName.do\",").append(lineSeparator);
		jsb.append("		on_success:function(retval) {").append(
				lineSeparator);
		jsb.append("			if(retval) {").append(lineSeparator);
		jsb.append("				window.close(true);").append(
				lineSeparator);
		jsb.append("			}").append(lineSeparator);
		jsb.append("		}").append(lineSeparator);
		jsb.append("	});").append(lineSeparator);
		jsb.append("}").append(lineSeparator).append(lineSeparator);
		jsb.append("function on_return_click() {").append(lineSeparator);
		jsb.append("	window.close(false);").append(lineSeparator);
		jsb.append("}").append(lineSeparator);
		return StringUtil.replace(jsb.toString(), new String[]{
				"@preServiceName", "@baseServiceName", "@baseFileName"},
				new String[]{preServiceName, baseServiceName,
				baseFileName});
	}

	/**
	 * Generated list-page startup: it sizes the table to the body and keeps resizing it on window
	 * resize. It also refreshes the dictionary entry named after the first key field.
	 */
	private String toListJsBeforeOnLoad() {
		final StringBuffer jsb = new StringBuffer(1024);
		jsb.append("function before_on_load() {").append(lineSeparator);
		// The dictionary lines sit inside a block comment, so they have no effect in the generated
		// script until they are copied out.
		jsb.append("/**").append(lineSeparator);
		jsb.append("	//以下代码根据需修改字段长度,类型后拷贝到dict.js文件中").append(lineSeparator);
		jsb.append("	//").append(serviceName).append(lineSeparator);
		jsb.append(dictsb);
		jsb.append("*/").append(lineSeparator);
		jsb.append("	var w = document.body.clientWidth;").append(lineSeparator);
		jsb.append("	var h = document.body.clientHeight;").append(lineSeparator);
		jsb.append(new StringBuilder(
				"	$('").append(listFileName).append(
				"').setAttribute(\"gwidth\", w);")
				.toString()).append(lineSeparator);
		// The table height is the body height minus 36 in IE and minus 44 otherwise.
		jsb.append("	if (Rainbow.Browser.IE) {").append(lineSeparator);
		jsb.append(new StringBuilder(
				"		$('").append(listFileName).append(
				"').setAttribute(\"gheight\", h - 36);").toString())
				.append(lineSeparator);
		jsb.append("	} else {").append(lineSeparator);
		jsb.append(new StringBuilder(
				"		$('").append(listFileName).append(
				"').setAttribute(\"gheight\", h - 44);").toString())
				.append(lineSeparator);
		jsb.append("	} ").append(lineSeparator);
		jsb.append("}").append(lineSeparator).append(lineSeparator);
		final String onLoad = new StringBuilder(
				"function on_load() {").append(lineSeparator).append(
				"	//页面加载时处理").append(lineSeparator).append(
				"	Rainbow.Dictionary.refresh(\"").append(
				primaryKey[0]).append("\");").append(lineSeparator)
				.append("	window.onresize = _on_resize_to;").append(
						lineSeparator).append("}").append(
						lineSeparator).append(lineSeparator).toString();
		jsb.append(onLoad);
		jsb.append(lineSeparator);
		jsb.append("function _on_resize_to() {").append(lineSeparator);
		jsb.append("	var w = document.body.clientWidth;").append(lineSeparator);
		jsb.append("	var h = document.body.clientHeight;").append(lineSeparator);
		jsb.append(new StringBuilder(
				"	$('").append(listFileName).append(
				"').resizeTo(w, h - ($('").append(listFileName).append(
				"').getTop() + 1));").toString()).append(
				lineSeparator);
		jsb.append("}").append(lineSeparator)
		.append(lineSeparator);
		return jsb.toString();
	}

	/**
	 * Generated paging callbacks, named on_<listFileName>_get_total_count and
	 * on_<listFileName>_get_page_data; they call countAllXxx and pageXxxs and bind the returned
	 * rows to the table.
	 */
	private String toListTableSetDataJs() {
		final StringBuffer jsb = new StringBuffer(1024);
		jsb.append("function on_@listFileName_get_total_count() {").append(
				lineSeparator);
		// The count starts at 0 and is set only inside the on_success callback, and the function
		// returns whatever value it holds then.
		jsb.append("	var count =0;").append(lineSeparator);
		jsb.append("	$call(\"@preServiceName/countAll@baseServiceName.do\", {")
				.append(lineSeparator);
		jsb.append("		on_success:function(ret) {").append(
				lineSeparator);
		jsb.append("			if(ret) {").append(lineSeparator);
		jsb.append("				count = ret;").append(lineSeparator);
		jsb.append("			}").append(lineSeparator);
		jsb.append("		}").append(lineSeparator);
		jsb.append("	});").append(lineSeparator);
		jsb.append("	return count;").append(lineSeparator);
		jsb.append("}").append(lineSeparator);

		jsb.append(
		"function on_@listFileName_get_page_data(data_offset, page_size) {")
				.append(lineSeparator);
		jsb.append("	$call(\"@preServiceName/page@baseServiceNames.do\", {")
		.append(lineSeparator);
		jsb.append(
				"		params:{offset:data_offset, size:page_size},").append(
		lineSeparator);
		jsb.append("		on_success:function(ret) {").append(
		lineSeparator);
		jsb.append("			if(ret) {").append(lineSeparator);
		jsb.append("				$(\"@listFileName\").bind_data(ret);")
		.append(lineSeparator);
		jsb.append("			}").append(lineSeparator);
		jsb.append("		}").append(lineSeparator);
		jsb.append("	});").append(lineSeparator);
		jsb.append("}").append(lineSeparator);
		return StringUtil.replace(jsb.toString(), new String[]{
				"@preServiceName", "@listFileName", "@baseServiceName"
		}, new String[]{preServiceName, listFileName,
		baseServiceName});
	}

	/**
	 * Generated handlers for add, edit, single delete and batch delete. Each opens the edit page
	 * in a popup or calls a delete service, and then refreshes the current page of the list.
	 */
	private String toListModifyJs() {
		final StringBuffer jsb = new StringBuffer(1024);
		jsb.append("function on_add_click() {").append(lineSeparator);
		jsb.append("	goto_page('@editFileName.html', {").append(lineSeparator);
		jsb.append("		target: new Rainbow.PopupWindow({").append(lineSeparator);
		jsb.append("			name:'@baseFileName01',").append(lineSeparator);
		jsb.append("			title: '添加@serviceName',").append(lineSeparator);
		jsb.append("			width: 460,").append(lineSeparator);
		jsb.append("			height: 460,").append(lineSeparator);
		jsb.append("			modal: true,").append(lineSeparator);
		jsb.append("			dragable:true,").append(lineSeparator);
		jsb.append("			on_close: function(retval) {").append(lineSeparator);
		jsb.append("				 if (retval) {").append(lineSeparator);
		jsb.append("					 $('@listFileName').refresh_current_page();").append(lineSeparator);
		jsb.append("				 }").append(lineSeparator);
		jsb.append("			},").append(lineSeparator);
		jsb.append("			shrinkType:'',").append(lineSeparator);
		jsb.append("			resizable: false").append(lineSeparator);
		jsb.append("		}),").append(lineSeparator);
		jsb.append("		initdata:{request_type:'add'}").append(lineSeparator);
		jsb.append("	});").append(lineSeparator);
		jsb.append("}").append(lineSeparator).append(lineSeparator);

		jsb.append("function on_edit_click() {").append(lineSeparator);
		// Reads pcode1, so only the first key field's value is handed to the edit page and to
		// deleteOneXxx.
		jsb.append(new StringBuilder("	var @primaryKey = this.getAttribute('pcode1');").append(lineSeparator).toString());
		jsb.append("	goto_page('@editFileName.html', {").append(lineSeparator);
		jsb.append("		target: new Rainbow.PopupWindow({").append(lineSeparator);
		jsb.append("			name:'@baseFileName01',").append(lineSeparator);
		jsb.append("			title: '编辑@serviceName信息',").append(lineSeparator);
		jsb.append("			dragable:true,").append(lineSeparator);
		jsb.append("			width: 460,").append(lineSeparator);
		jsb.append("			height: 460,").append(lineSeparator);
		jsb.append("			modal: true,").append(lineSeparator);
		jsb.append("			on_close: function(retval) {").append(lineSeparator);
		jsb.append("			    if (retval) {").append(lineSeparator);
		jsb.append("					$('@listFileName').refresh_current_page();").append(lineSeparator);
		jsb.append("				}").append(lineSeparator);
		jsb.append("			},").append(lineSeparator);
		jsb.append("			shrinkType:'',").append(lineSeparator);
		jsb.append("			resizable: false").append(lineSeparator);
		jsb.append("		}),").append(lineSeparator);
		jsb.append("		initdata:{request_type:'modify', @primaryKey:@primaryKey}").append(lineSeparator);
		jsb.append("	});").append(lineSeparator);
		jsb.append("}").append(lineSeparator).append(lineSeparator);

		jsb.append("function on_delete_click() {").append(lineSeparator);
		jsb.append(new StringBuilder("	var @primaryKey = this.getAttribute('pcode1');").append(lineSeparator).toString());
		jsb.append("	MessageBox.confirm('删除当前@serviceName, 此操作不可回复, 是否继续?', '', function(tag){").append(lineSeparator);
		jsb.append("		if (tag=='yes') {").append(lineSeparator);
		jsb.append("			$call('@preServiceName/deleteOne@baseServiceName.do', ").append(lineSeparator);
		jsb.append("				{params:{@primaryKey:@primaryKey},").append(lineSeparator);
		jsb.append("				on_success:function(message) {").append(lineSeparator);
		jsb.append("					 $('@listFileName').refresh_current_page();").append(lineSeparator);
		jsb.append("				}}").append(lineSeparator);
		jsb.append("			);").append(lineSeparator);
		jsb.append("		}").append(lineSeparator);
		jsb.append("	});").append(lineSeparator);
		jsb.append("}").append(lineSeparator).append(lineSeparator);

		// Batch delete: it gathers the first-key column of every checked row into a string ending
		// in a comma, e.g. "3,7,", and sends it as pks.
		jsb.append("function on_delete_select_click() {").append(lineSeparator);
		jsb.append("	if($('@listFileName').get_checked_rows().length == 0) {").append(lineSeparator);
		jsb.append("		MessageBox.info('请选择要删除的@serviceName!');").append(lineSeparator);
		jsb.append("	}else {").append(lineSeparator);
		jsb.append("		MessageBox.confirm('删除所选@serviceName, 此操作不可回复, 是否继续?','', function(tag) {").append(lineSeparator);
		jsb.append("			if (tag == 'yes') {").append(lineSeparator);
		// "@primaryKeys" becomes the key name plus "s", e.g. "ids", once "@primaryKey" is
		// replaced.
		jsb.append("				var @primaryKeys = '';").append(lineSeparator);
		jsb.append("				var index = $('@listFileName').getIndexByColName('@primaryKey');").append(lineSeparator);
		jsb.append("				$('@listFileName').get_checked_rows().each(function(row) {").append(lineSeparator);
		jsb.append("					@primaryKeys+=$('@listFileName').get_cell(row, index).value+',';").append(lineSeparator);
		jsb.append("				});").append(lineSeparator);
		jsb.append("				$call('@preServiceName/delete@baseServiceNames.do', ").append(lineSeparator);
		jsb.append("					{params:{pks:@primaryKeys},").append(lineSeparator);
		jsb.append("					on_success:function(message) {").append(lineSeparator);
		jsb.append("						$('@listFileName').refresh_current_page();").append(lineSeparator);
		jsb.append("					}}").append(lineSeparator);
		jsb.append("				);").append(lineSeparator);
		jsb.append("			}").append(lineSeparator);
		jsb.append("		});").append(lineSeparator);
		jsb.append("	}").append(lineSeparator);
		jsb.append("}").append(lineSeparator);
		return StringUtil.replace(jsb.toString(),
								  new String[]{
										  "@preServiceName",
										  "@listFileName","@baseServiceName",
										  "@editFileName",
										  "@baseFileName",
										  "@serviceName",
										  "@primaryKey"},
								  new String[]{preServiceName,
										  listFileName,baseServiceName,
										  editFileName,
										  baseFileName,
										  serviceName,
										  primaryKey[0]});
	}

	/**
	 * Maps a field type to a DictItem line, checking in order integer, decimal, date, boolean,
	 * enum, then a fallback. String, char, JaDateTime and JaTime take the STRING, 50 fallback. An
	 * int field age gives "Rainbow.Dictionary.put('age', new DictItem(DictItem.INTEGER, 5));".
	 */
	private String toJsDictStr(PropertyStruct pro) {
		String rtu = "Rainbow.Dictionary.put('@name', new DictItem(@para));";
		String para = "";
		if (isIntegerType(pro.type)) {
			para = "DictItem.INTEGER, 5";
		} else if (isDecimalType(pro.type)) {
			para = "DictItem.DECIMAL, 15, 2";
		} else if (isDateType(pro.type)) {
			para = "DictItem.DATE, 10, 0";
		} else if (isBoolType(pro.type)) {
			// Booleans become a one-character string field with the choices Y and N.
			para = "DictItem.STRING, 1, 0, '',[['Y','是'],['N','否']]";
		} else if (isEnumType(pro.type)) {
			// Enum fields list their constants through toEnumJsStr as [value,'name'] pairs.
			para = "DictItem.INTEGER, 1, 0, ''," + "[" + toEnumJsStr(pro.type)
					+ "]";
		} else {
			para = "DictItem.STRING, 50";
		}
		return StringUtil.replace(rtu, new String[] { "@name", "@para" },
				new String[] { pro.name, para });
	}

	/**
	 * Collects the public static final EnumValue constants of the class as "[value,'name'],"
	 * entries and drops the trailing comma.
	 */
	@SuppressWarnings("unchecked")
	private String toEnumJsStr(Class encls) {
		StringBuffer sb = new StringBuffer("");
		try {
			Field2[] fields = Class2.get(encls).getAllFields();
			for (Field2 field : fields) {
				if (field.isPublic() && field.isStatic() && field.isFinal()) {
					if (EnumValue.class.isAssignableFrom(field.getType())) {
						EnumValue ev = (EnumValue) field.get(null);
						sb.append("[").append(ev.getValue()).append(",'")
								.append(ev.getName()).append("'],");
					}
				}
			}
			// With no matching constants the buffer is empty, substring(0, -1) throws, and the
			// catch prints the trace before "" is returned.
			return sb.substring(0, sb.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * long and Long count as integers; byte and short do not.
	 */
	private boolean isIntegerType(@SuppressWarnings("unchecked")
	Class type) {
		if (type == int.class || type == Integer.class
				|| type == Long.class || type == long.class) {
			return true;
		}
		return false;
	}

	/**
	 * float, double and BigDecimal all share the DECIMAL, 15, 2 entry.
	 */
	private boolean isDecimalType(@SuppressWarnings("unchecked")
	Class type) {
		if (type == double.class || type == Double.class
				|| type == float.class || type == Float.class
				|| type == BigDecimal.class) {
			return true;
		}
		return false;
	}

	private boolean isNumberType(@SuppressWarnings("unchecked")
	Class type) {
		if (isIntegerType(type) || isDecimalType(type)) {
			return true;
		}
		return false;
	}

	private boolean isDateType(@SuppressWarnings("unchecked")
	Class type) {
		if (type == JaDate.class) {
			return true;
		}
		return false;
	}
	private boolean isDateTimeType(@SuppressWarnings("unchecked")
	Class type) {
		if (type == JaDateTime.class) {
			return true;
		}
		return false;
	}
	private boolean isTimeType(@SuppressWarnings("unchecked")
	Class type) {
		if (type == JaTime.class) {
			return true;
		}
		return false;
	}

	private boolean isEnumType(@SuppressWarnings("unchecked")
	Class type) {
		if (EnumValue.class.isAssignableFrom(type)) {
			return true;
		}
		return false;
	}

	private boolean isBoolType(@SuppressWarnings("unchecked")
	Class type) {
		if (type == boolean.class || type == Boolean.class) {
			return true;
		}
		return false;
	}

	/**
	 * Types that get a text input; char qualifies but Character does not.
	 */
	private boolean isSimpleType(@SuppressWarnings("unchecked")
	Class type) {
		if (type == String.class
				|| type == char.class
				|| isNumberType(type)
				|| isDateType(type)
				|| isDateTimeType(type)
				|| isTimeType(type)) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts simple, enum and boolean types; a field of any other type is left out of the list
	 * and the form.
	 */
	private boolean isMyType(@SuppressWarnings("unchecked")
	Class type) {
		if (isSimpleType(type) || isEnumType(type) || isBoolType(type)) {
			return true;
		}
		return false;
	}

	/**
	 * Maps "userNameCN" to "username" (lowercased, suffix removed); any name not ending in "CN"
	 * gives "".
	 */
	private String getSimpleName(String name) {
		if (name.endsWith("CN")) {
			return name.toLowerCase().substring(0, name.length() - 2);
		}
		return "";
	}

	/**
	 * Arguments in order: class name, "edit", column count, excluded fields, service prefix. Only
	 * the first is required; a missing, non-numeric or non-positive count leaves colNum at 1.
	 */
	public static void main(String[] args) {
		int size = args == null ? 0 : args.length;
		if (size > 0) {
			String clsName = args[0];
			boolean isEdit = false;
			int colNum = 1;
			String expectStr = "";
			String preServiceName="";
			if (size > 1 && args[1] != null) {
				if (args[1].equalsIgnoreCase("edit")) {
					isEdit = true;
				}
			}
			if (size > 2 && args[2] != null) {
				try {
					int col = Integer.parseInt(args[2]);
					if (col > 0) {
						colNum = col;
					}
				} catch (Exception e) {
					// dothing
				}
			}
			if (size > 3 && args[3] != null) {
				expectStr = args[3];
			}

			// An empty prefix is passed through, and the constructor then keeps "sys".
			if (size > 4 && args[4] != null) {
				preServiceName = args[4];
			}
			final GenerateHtml2 gh = new GenerateHtml2(clsName, isEdit, colNum,
					expectStr, preServiceName);
			gh.init();
		} else {
			System.out.println("missing param!");
			System.out.println("param1: 类名称(包含路径)");
			System.out.println("param2: 输出类型 edit|unedit 缺省为unedit");
			System.out.println("param3: 如果为表单,输出表单的列数 1,2,3,... 缺省为1");
			System.out.println("param4: 排除的字段以逗号分隔,缺省为空");
			System.out.println("param5: 服务名称前缀, 缺省为sys, 例如后台服务名定义为 sys/login.do");
		}
	}

	/**
	 * One field's name, its display label and its type; field is set only for entries built for
	 * beanpros.
	 */
	static class PropertyStruct {

		public String name;
		/**
		 * Starts as the field name and is replaced when docls finds a matching CN constant.
		 */
		public String namecn;
		@SuppressWarnings("unchecked")
		public Class type;
		public Field field;

		public PropertyStruct(String name, @SuppressWarnings("unchecked")
		Class type) {
			this.name = name;
			this.type = type;
			namecn = name;
		}

		public PropertyStruct(String name, @SuppressWarnings("unchecked")
		Class type, Field field) {
			this.name = name;
			this.type = type;
			namecn = name;
			this.field = field;
		}


		/**
		 * Yields "name,namecn,typeName", e.g. "age,年龄,int".
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(this.name);
			sb.append(",").append(this.namecn);
			sb.append(",").append(this.type.getName());
			return sb.toString();
		}
	}

}
