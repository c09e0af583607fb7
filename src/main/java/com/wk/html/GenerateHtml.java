/*
 * Generates an HTML page and a matching JavaScript file from a bean class found by reflection.
 * main turns its arguments into mode flags: form or list, editable or read-only, column count and
 * excluded fields. init then loads the class, and docls splits its fields into simple properties
 * and nested bean properties. outputForm, outputList and outputBean fill three shared buffers:
 * markup in htmlsb, dictionary entries in dictsb and event stubs in jssb. createHTMLFile and
 * createJSFile read those buffers, so they must run last, and nothing resets the buffers, so a
 * second init on one instance would append to the first output.
 */
package com.wk.html;

import com.wk.db.EnumValue;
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
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GenerateHtml {
	/**
	 * Used for every line break in the generated text, so the output files carry the platform's
	 * line ending.
	 */
	private static final String lineSeparator = System.getProperty("line.separator");
	
	/**
	 * The TITLE element is left blank; createHTMLFile writes the visible title as a paragraph
	 * after the body opens.
	 */
	private static final String HTML_START = "<html>"+lineSeparator+"<head>"+lineSeparator+"<TITLE>  </TITLE>"+lineSeparator+
	"<META NAME=\"Author\" CONTENT=\"\">"+lineSeparator+
	"<script language=\"JavaScript\" src=\"/vframe/js/rainbow.js\" charset=\"GBK\"></script>"+lineSeparator+
	"<link rel=\"stylesheet\" type=\"text/css\" href=\"default_page.css\">"+lineSeparator+
	"</head>"+lineSeparator+"<body>"+lineSeparator;
	private static final String HTML_END = lineSeparator+"</body>"+lineSeparator+"</html>";
	
	private static final String onchange = "//@cname<@name> 输入框改变时,触发事件"+lineSeparator+
	"function on_@name_change(new_val, old_val) {"+lineSeparator+
	"\t//"+lineSeparator+
	"\treturn true;"+lineSeparator+
	"}"+lineSeparator+lineSeparator;
	/**
	 * Used instead of onchange for EnumValue fields, whose select handler receives only the new
	 * value.
	 */
	private static final String onselectchange  = "//@cname<@name> 下拉列表改变时,触发事件"+lineSeparator+
	"function on_@name_change(new_val) {"+lineSeparator+
	"\t//"+lineSeparator+
	"\treturn true;"+lineSeparator+
	"}"+lineSeparator+lineSeparator;
	private static final String onblur = "//@cname<@name> 失去焦点时,触发事件 return : false 焦点不变, true 变"+lineSeparator+
	"function on_@name_blur() {"+lineSeparator+
	"\t//"+lineSeparator+
	"\treturn true;"+lineSeparator+
	"}"+lineSeparator+lineSeparator;
	/**
	 * One set of handlers per nested table, matched to the button names outputList writes: for a
	 * field items these are on_itemsAdd_click, on_itemsDel_click and on_itemsDelEmpty_click.
	 */
	private static final String tableButtonJs = "function on_@nameDelEmpty_click() { "+lineSeparator+
	"\t$('@name').delete_empty_rows(); "+lineSeparator+
	"} "+lineSeparator+
	" "+lineSeparator+
	"function on_@nameAdd_click() { "+lineSeparator+
	"\t$('@name').add_new_row(); "+lineSeparator+
	"} "+lineSeparator+
	" "+lineSeparator+
	"function on_@nameDel_click() { "+lineSeparator+
	"\t$('@name').delete_selected_rows(); "+lineSeparator+
	"} "+lineSeparator;

	private String filename;
	/**
	 * Element 0 goes into the RemoteCall URL and the title's parentheses, and element 1 is shown
	 * first in the title; init puts a two-element array of empty strings here when the lookup
	 * returns null.
	 */
	private String[] serviceName;
	/**
	 * Page opened after a successful submit; init derives it from class names ending in InputInfo.
	 */
	private String gotoPageName = "跳转页面";
	
	private StringBuffer jssb=new StringBuffer(1024);
	private StringBuffer htmlsb=new StringBuffer(1024);
	private StringBuffer dictsb=new StringBuffer(1024);
	
	/**
	 * Non-simple fields from every docls call collect here, each with its Field; outputBean
	 * renders them, and docls also searches this list for label constants.
	 */
	private List<PropertyStruct> beanpros = new ArrayList<PropertyStruct>();
	/**
	 * Field names of the nested tables; the submit script sends each table's data under this name.
	 */
	private List<String> table_list_names = new ArrayList<String>();
	
	/**
	 * Number of title and input pairs per form row; main only changes it for values above 2.
	 */
	private int form_col_num = 2; //表单列数
	
	private boolean form = true;
	private boolean edit = true; 
	/**
	 * Comma-separated field names to leave out; main lowercases it so it matches the lowercased
	 * field names in docls.
	 */
	private String expectstr="";

	public void setForm(boolean form) { this.form = form; }
	public void setEdit(boolean edit) { this.edit = edit; }
	public void setCol(int col) { this.form_col_num = col; }
	public void setExpectstr(String str) { this.expectstr = str; }
	
	/**
	 * Matches case-insensitively because getSimpleName lowercases constant names; returns the
	 * first hit or null.
	 */
	private PropertyStruct getBeanPro(List<PropertyStruct> pros, String name)
	{
		for (PropertyStruct p : pros)
		{
			if (p.name.equalsIgnoreCase(name))
			{
				return p;
			}			
		}
		return null;
	}
	
	@SuppressWarnings("rawtypes")
    private List<PropertyStruct> docls(Class cls, boolean isSupper) {
		List<PropertyStruct> pros = new ArrayList<PropertyStruct>();

		try {
			Object obj = cls.newInstance();
			Field[] fields = null;
			if (isSupper) {
				fields = BeanUtil.getAllFields(cls);
			} else {
				fields = cls.getDeclaredFields();
			}
			for (Field field : fields) {
				String name = field.getName();
				int modifer = field.getModifiers();

				Class type = field.getType();

				// A field is left out when its lowercase name is one of the comma-separated
				// entries in expectstr.
				if (expectstr!=null && expectstr.length()>0 && (","+expectstr.replace(" ", "")+",").indexOf(","+name.toLowerCase()+",")>=0) //排除的字段
				{
				}
				else if (Modifier.isStatic(modifer)) {
					// 静态字段不是bean成员;中文名常量在下面的循环中处理
				}
				else //bean 类的成员
				{
					// Simple, enum and boolean fields become inputs or columns; any other type is
					// kept with its Field so outputBean can read its generic type later.
					if (isMyType(type)) {
						pros.add(new PropertyStruct(name, type));
					} else {
						beanpros.add(new PropertyStruct(name, type, field));
					}
				}
			}

			// A second pass, so every property exists before labels are set, wherever the constant
			// is declared. For example, static final String AGECN = "年龄" gives key age and sets
			// that property's namecn. beanpros also holds entries from earlier calls, so the first
			// matching name found there takes the label.
			for (Field field : fields) {
				String name = field.getName();
				int modifer = field.getModifiers();

				if ((Modifier.isStatic(modifer) && Modifier.isFinal(modifer) && field.getType() == String.class)) {
					String key = getSimpleName(name);
					PropertyStruct pro = this.getBeanPro(pros, key);
					if (pro != null)
						pro.namecn = (String) field.get(obj);
					else {
						pro = this.getBeanPro(beanpros, key);
						if (pro != null)
							pro.namecn = (String) field.get(obj);
					}

				}
			} // end field loop

			return pros;
		} catch (InstantiationException ite) {
			System.out.println(cls.getName() + " newInstance Error! can't Instance!");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only through the catch blocks, because the success path returns inside the try.
		throw new SystemException("SYS_GENERATE_HTML_ERROR");
	}
	
    @SuppressWarnings("rawtypes")
    public void init(String clsname) {
		try {

			Class cls = Class.forName(clsname);
			
			int pos = clsname.lastIndexOf('.');
			// For example, com.a.UserInputInfo gives UserInputInfo.
			filename = (pos==-1)? clsname : clsname.substring(pos+1);
			if (filename.toLowerCase().endsWith("inputinfo")) //自动设置 跳转页
			{
				// 9 is the length of "inputinfo", so UserInputInfo becomes User plus OutputInfo,
				// which is UserOutputInfo.
				gotoPageName = filename.substring(0, filename.length()-9) + "OutputInfo";
			}
			
			serviceName = ServiceNameByCls.getServiceName(clsname);
			if (serviceName==null) serviceName = new String[]{"",""};

			if (form) {
				
				Class suppercls = cls.getSuperclass();
				
				// The outer form element is written only when editing; read-only pages show spans
				// without a form.
				if (edit) htmlsb.append("<form id = '").append(filename).append("'>").append(lineSeparator);

				if (suppercls != null)
					htmlsb.append(outputForm(docls(suppercls, true), ""));
				
				htmlsb.append(outputForm(docls(cls, false), ""));
				
				if (edit) htmlsb.append("</form>").append(lineSeparator);
				
				// Must follow both outputForm calls, because the docls calls inside them are what
				// fill beanpros.
				outputBean();
			} else //列表
			{
				// docls still adds nested fields to beanpros here, but outputBean is not called,
				// so list mode shows no nested beans.
				outputList(docls(cls, true),filename);
			}

			// The HTML file comes first, then the JS file, which reads dictsb and jssb as they
			// stand after all output.
			createHTMLFile();
			createJSFile();
		} catch (ClassNotFoundException cnfe) {
			System.out.println(clsname + " not find class!");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
    @SuppressWarnings("rawtypes")
    private Class getMyGenericType(Field field){  
        Class babyClazz = null;  
        Type gtype = null;  
        if(field!=null)
        {
        	gtype = field.getGenericType();
        }
        if(gtype instanceof ParameterizedType){  
            ParameterizedType ptype = (ParameterizedType) gtype;   
            Type[] targs = ptype.getActualTypeArguments();   
            if( targs.length==1 && targs[0] instanceof Class )  
              babyClazz = (Class)targs[0];   
        }   
        return babyClazz;  
    }
    
	/**
	 * 输出非简单类型(list、数组、实体类)的 实体变量
	 **/
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void outputBean() {
		for (int i = 0; i < beanpros.size(); i++) {
			
			PropertyStruct value = beanpros.get(i);
			Class type = value.type;
			
			Class childType = type.getComponentType(); //数组元素类型
			
			Class bcls = null;
			if (List.class.isAssignableFrom(type))
			{
				bcls = getMyGenericType(value.field);
				// A List of simple types is skipped with a message; a List whose element class
				// cannot be found is skipped silently.
				if (bcls != null && isMyType(bcls)) {
					System.out.println("忽略字段:" + value.name + " List<" + bcls.getName() + "> "
							+ value.namecn);
				} else if (bcls != null){
					addTableListTitle(value.namecn);
					outputList(docls(bcls, true), value.name);
					table_list_names.add(value.name);
					toJsTableButton(value.name);
				}
			}
	        else if (childType!=null) //数组
	        {
	        	if (isMyType(childType))   //迭代类型不能为简单类型
	        	{
	        	}
	        	else
	        	{
	        		// getClassLoader returns null for primitives and bootstrap classes such as
	        		// java.lang types, so only arrays of application classes get a table.
	        		if (childType.getClassLoader()!=null)
	        		{
	        			//添加title
						addTableListTitle(value.namecn);	        			
	        			outputList(docls(childType, true), value.name);	
	        			//添加button
	        			table_list_names.add(value.name);
	    				toJsTableButton(value.name);	    				
	        		}
	        	}
	        } 
	        else
	        {
	        	// The same class-loader test decides single nested objects; a field typed as a JDK
	        	// class, such as java.util.Map, is printed as ignored.
	        	if (type.getClassLoader()!=null)
	        	{	
	        		//添加title
					addTableListTitle(value.namecn);
					addFormTagHead(value.name);
	        		htmlsb.append(outputForm(docls(type, true), value.name));
					addFormTagEnd();
	        	}
	        	else
	        	{
					System.out.println("忽略字段:" + value.name + " " + type.getName()
						+ " " + value.namecn);
	        	}
	        }
		}	        
	}
    
    private void addFormTagHead(String name)
    {
    	htmlsb.append("<form id='")
		.append(name).append("'")
		.append(" type='@form'")
		.append(">")
		.append(lineSeparator);
    }
    
    private void addFormTagEnd()
    {
    	htmlsb.append("</form>").append(lineSeparator);
    }
    
    /**
     * The heading text is namecn, which stays the raw field name unless a CN constant renamed it.
     */
    private void addTableListTitle(String name)
    {
		htmlsb.append("<div><span class='form-table-title'>").append(name).append("</span></div>").append(lineSeparator);
    }
	
	/**
	 * 以表格形式输出 实体变量
	 **/
    @SuppressWarnings("rawtypes")
    private void outputList(List<PropertyStruct> pros, String name) {
		StringBuffer sb = new StringBuffer(1024);
		int size = pros.size();
		if (size > 0) {

			if (edit)
			{
				sb.append("<div>")
				.append("<input type=\"button\" value=\"增加\" name=\"")
				.append(name).append("Add\" class='form-button'>")
				.append("<input type=\"button\" value=\"删除选中行\" name=\"")
				.append(name).append("Del\" class='form-button'>")
				.append("<input type=\"button\" value=\"删除空行\" name=\"").
				append(name).append("DelEmpty\" class='form-button'>")
				.append("</div>").append(lineSeparator);
			}
			
			sb.append("<table id='").append(name).append("' type='");
			if (edit) sb.append("@edit-table' default_rows='5'>").append(lineSeparator);
			else sb.append("@table'>").append(lineSeparator);
				
			sb.append("\t<tr>").append(lineSeparator);			
			sb.append("\t\t<td>选择</td>").append(lineSeparator);
			for (PropertyStruct pro : pros) {
				sb.append("\t\t<td>").append(pro.namecn).append("</td>").append(lineSeparator);
				dictsb.append("\t").append(toJsDictStr(pro)).append(lineSeparator);
			}
			sb.append("\t</tr>").append(lineSeparator);

			sb.append("\t<tr>").append(lineSeparator);
			sb.append("\t\t<td name=\"@mcb\"></td>").append(lineSeparator);
			for (PropertyStruct pro : pros) {
				sb.append(toparamHTML(pro)).append(lineSeparator);
			}
			sb.append("\t</tr>").append(lineSeparator);
			sb.append("</table>").append(lineSeparator);

			htmlsb.append(sb);
		}
	}
	
	/**
	 * 输出普通类型的 实体变量
	 */
    @SuppressWarnings("rawtypes")
    private String outputForm(List<PropertyStruct> pros, String name) {
		StringBuffer formsb = null;

		int size = pros.size();

		if (size > 0) {
			formsb = new StringBuffer("");
			formsb.append("\t<table class='form-table'>").append(lineSeparator);
			int i = 0;
			for (PropertyStruct pro : pros) {
				i++;
				if (i % form_col_num == 1) {
					formsb.append("\t\t<tr class='form-table-tr'>").append(lineSeparator);
				}
				formsb.append("\t\t\t<td  class='form-table-td-title'>").append(toTitleHTML(pro)).append("</td>").append(lineSeparator);
				formsb.append("\t\t\t<td  class='form-table-td-input'>").append(toEditHTML(pro)).append("</td>").append(lineSeparator);

				if (i % form_col_num == 0) {
					formsb.append("\t\t</tr>").append(lineSeparator);
				}

				dictsb.append("\t").append(toJsDictStr(pro)).append(lineSeparator);
				jssb.append(toJsEventStr(pro));
			}
			int k = size % form_col_num;
			if (k != 0) {
				// Each missing column takes two cells, one for the title and one for the input.
				for (int j = 0; j < (form_col_num - k) * 2; j++) {
					formsb.append("\t\t\t<td>").append("</td>").append(lineSeparator);
				}
				formsb.append("\t\t</tr>").append(lineSeparator);
			}

			formsb.append("\t</table>").append(lineSeparator).append("<br>").append(lineSeparator);
			return formsb.toString();
		}
		return "";
	}
	
	private void createHTMLFile() {
		String title = "<p class='form-title'>"+serviceName[1]+"("+serviceName[0]+")</p>"+lineSeparator;
		
		StringBuffer sb = new StringBuffer("");
		sb.append(HTML_START).append(title).append(htmlsb)
		.append(this.toHtmlSureOrCloseButton()).append(HTML_END);

		createFile(filename + ".html", sb);
	}
	
	private void createJSFile() {
		StringBuffer sb = new StringBuffer("");
		sb.append(this.toJsBeforeOnLoad());
		sb.append(this.toJsSureOrCloseButton());
		sb.append(jssb);
		
		createFile(filename + ".js", sb);
	}
	
	/**
	 * Deletes any existing file of that name in the working directory, then writes the text using
	 * the platform's default charset from getBytes(); errors are printed, not thrown.
	 */
	private void createFile(String filename, StringBuffer fileStr) {
		try {
			File file = new File(filename);
			
			if (file.exists()) {
				if (!file.delete())
					System.out.println("删除已存在的"+filename+"文件失败!");
			}
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(fileStr.toString().getBytes());
			fos.close();
			System.out.println("生成文件["+filename+"] ok!\n");
		} catch (Exception e) {
			System.out.println("创建"+filename+"文件错误:"+e);
		}
	}
	
	/**
	 * Enum fields get a select-change stub and all other fields an input-change stub; every field
	 * also gets a blur stub.
	 */
	private String toJsEventStr(PropertyStruct value) {
		StringBuffer jsevent = new StringBuffer(1024);
		if (isEnumType(value.type)) {
			jsevent.append(StringUtil.replace(onselectchange, new String[] { "@cname", "@name" },
					new String[] { value.namecn, value.name }));
		} else {
			jsevent.append(StringUtil.replace(onchange, new String[] { "@cname", "@name" },
					new String[] { value.namecn, value.name }));
		}
		jsevent.append(StringUtil.replace(onblur, new String[] { "@cname", "@name" },
				new String[] { value.namecn, value.name }));
		return jsevent.toString();
	}
	
    private void toJsTableButton(String name)
    {
    	jssb.append(StringUtil.replace(tableButtonJs,new String[]{"@name"},new String[]{name}));
    }
    
	/**
	 * The dictionary entries sit inside a JavaScript comment in before_on_load, so they do not
	 * run; the generated note asks for them to be edited and copied into dict.js.
	 */
	private String toJsBeforeOnLoad()
	{
		StringBuffer jsb = new StringBuffer(1024);
		jsb.append("function before_on_load() {").append(lineSeparator);
		jsb.append("/*").append(lineSeparator);
		jsb.append(dictsb);
		jsb.append("*/").append(lineSeparator); 
		jsb.append("\t//以上代码根据字段长度,需改后拷贝到dict.js文件中").append(lineSeparator);
		jsb.append("}").append(lineSeparator).append(lineSeparator);
		
		String onLoad = "function on_load() {"+lineSeparator+
		"\t//页面加载时处理"+lineSeparator+
		"}"+lineSeparator+lineSeparator;
		jsb.append(onLoad);
		return jsb.toString();
	}
	
	private String toJsSureOrCloseButton()
	{
		StringBuffer jsb = new StringBuffer(1024);
		
		if (edit)
		{
			String onSureClick = "function on_sure_click() { "+lineSeparator+
			"\tvar rmt = new RemoteCall(\""+serviceName[0]+".do\");"+lineSeparator+
			"\tif (rmt.set_form($('@form'))) { "+lineSeparator;
			if (table_list_names.size()>0)
			{
				for (String s : table_list_names)
				{
					onSureClick += "\t\trmt.set_value('"+s+"',$('"+s+"').get_table_data());"+lineSeparator;
				}
			}
			onSureClick+=
			"\t\tif (rmt.execute()) {"+lineSeparator+
			"\t\t\talert(\"更新成功\");"+lineSeparator+
			"\t\t\tgoto_page(\""+gotoPageName+".html\",{"+lineSeparator+
			"\t\t\t\t\tinitdata:rmt.get_result()});"+lineSeparator+
			"\t\t} else {"+lineSeparator+
			"\t\t\talert(\"执行服务失败:\\n\" + rmt.get_message());"+lineSeparator+
			"\t\t}"+lineSeparator+
			"\t}"+lineSeparator+
			"}";
			
			jsb.append(StringUtil.replace(onSureClick,new String[]{"@form"},new String[]{filename})).
			append(lineSeparator).append(lineSeparator);
		} else
		{	
			String onColseClick = "function on_close_click() {"+lineSeparator+
			"\twindow.close();"+lineSeparator+
			"}"+lineSeparator;
			
			jsb.append(onColseClick);
		}
		return jsb.toString();
	}
	
	/**
	 * The type checks run in order: integer gives INTEGER 5, decimal gives DECIMAL 15,2, JaDate
	 * gives DATE 10, boolean gives Y/N choices, and enum gives its constants. Everything else,
	 * including String, char, JaDateTime and JaTime, gives STRING 50. A BigDecimal field price
	 * becomes Rainbow.Dictionary.put('price', new DictItem(DictItem.DECIMAL, 15, 2));
	 */
	private String toJsDictStr(PropertyStruct pro) {
		String rtu = "Rainbow.Dictionary.put('@name', new DictItem(@para));";

		String para = "";
		if (isIntegerType(pro.type))
			para = "DictItem.INTEGER, 5";
		else if (isDecimalType(pro.type))
			para = "DictItem.DECIMAL, 15, 2";
		else if (isDateType(pro.type))
			para = "DictItem.DATE, 10, 0";
		else if (isBoolType(pro.type))
			para = "DictItem.STRING, 1, 0, '',[['Y','是'],['N','否']]";
		else if (isEnumType(pro.type))
			para = "DictItem.INTEGER, 1, 0, '',[" + toEnumJsStr(pro.type) + "]";
		else
			para = "DictItem.STRING, 50";
		return StringUtil.replace(rtu, new String[] { "@name", "@para" },
				new String[] { pro.name, para });
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
    private String toEnumJsStr(Class encls) {
		StringBuffer sb = new StringBuffer("");
		try {
			Class2 cls2 = Class2.get(encls);
			Field2[] fields = cls2.getAllFields();
			for (Field2 field : fields) {
				if (field.isPublic() && field.isStatic() && field.isFinal()
						&& EnumValue.class.isAssignableFrom(field.getType())) {
					EnumValue ev = (EnumValue) field.get(null);
					sb.append("[").append(ev.getValue()).append(",'").
					append(ev.getName()).append("'],");
				}
			}

			return sb.substring(0, sb.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	private String toHtmlSureOrCloseButton() {
		if (edit) return "\t<input type=\"button\" value=\"确定\" name=\"sure\" class='form-button'>";
		return "\t<input type=\"button\" value=\"返回\" name=\"close\" class='form-button'>";
	}
	
	private String toparamHTML(PropertyStruct pro) {
		if (pro==null)
			return "\t\t<td></td>";
		StringBuffer context = new StringBuffer(64);
		context.append("\t\t<td name='").append(pro.name).append("'");
		if (!edit) {
			context.append(">$").append(pro.name);
		} else {
			if (isEnumType(pro.type))
				context.append(" type='@select'>");
			else
				context.append(" type='@input'>");
		}
		context.append("</td>");
		return context.toString();
	}
	
	private String toTitleHTML(PropertyStruct pro) {
		if (pro==null)
			return "";
		StringBuffer context = new StringBuffer(64);
		context.append("<span class='form-input-title'>").append(pro.namecn).append(":</span>");
		return context.toString();
	}
	
	private String toEditHTML(PropertyStruct pro) {
		if (pro==null)
			return "";
		StringBuffer context = new StringBuffer(64);
		if (!edit) {
			context.append("<span class='form-input-value' name=\"").append(pro.name).
			append("\" type=\"@expr\">").append("$").append(pro.name).append("</span>");
		} else {
			if (isSimpleType(pro.type))
				context.append("<input type='text' class='form-input-edit' value='' required='false' name='"+pro.name+"' size=20>");
			else if (isEnumType(pro.type) || isBoolType(pro.type))
				context.append("<select  class='form-input-select' name='"+pro.name+"'></select>");
		}
		return context.toString();
	}
	
	private boolean isIntegerType(Class type) {
		if (type == int.class || type == Integer.class || type == Long.class
				|| type == long.class)
			return true;

		return false;
	}

	private boolean isDecimalType(Class type) {
		if (type == double.class || type == Double.class || type == float.class
				|| type == Float.class || type == BigDecimal.class)
			return true;
		return false;
	}

	private boolean isNumberType(Class type) {
		if (isIntegerType(type) || isDecimalType(type))
			return true;
		return false;
	}
	
	@SuppressWarnings("rawtypes")
    private boolean isDateType(Class type) {
		if (type == JaDate.class)
			return true;
		return false;
	}

	@SuppressWarnings("rawtypes")
    private boolean isDateTimeType(Class type) {
		if (type == JaDateTime.class)
			return true;
		return false;
	}

	@SuppressWarnings("rawtypes")
    private boolean isTimeType(Class type) {
		if (type == JaTime.class)
			return true;
		return false;
	}
	
	private boolean isEnumType(Class type) {
		if (EnumValue.class.isAssignableFrom(type))
			return true;
		return false;
	}

	private boolean isBoolType(Class type) {

		if (type == Boolean.TYPE || type == Boolean.class)
			return true;

		return false;
	}
	
	/**
	 * JaDateTime and JaTime count as simple, so they get a text input, while toJsDictStr maps them
	 * to STRING 50.
	 */
	private boolean isSimpleType(Class type) {
		if (type == String.class || type == char.class || isNumberType(type)
				|| isDateType(type) || isDateTimeType(type) || isTimeType(type))
			return true;
		return false;
	}

	/**
	 * Decides in docls whether a field becomes an input or column, or is sent to beanpros.
	 */
	private boolean isMyType(Class type) {
		if (isSimpleType(type) || isEnumType(type) || isBoolType(type))
			return true;
		return false;
	}

	// 常量名 xxxCN 对应字段 xxx 的中文名
	private String getSimpleName(String name) {
		if (name.endsWith("CN")) {
			return name.toLowerCase().substring(0, name.length() - 2);
		} else
			return "";
	}
	
	/**
	 * namecn starts as the field name until docls finds a matching CN constant; field is set only
	 * for entries put in beanpros.
	 */
	static class PropertyStruct {
		public String name;
		public String namecn;
		
		@SuppressWarnings("rawtypes")
        public Class type;
		public Field field;

		@SuppressWarnings("rawtypes")
        public PropertyStruct(String name, Class type) {
			this.name = name;
			this.type = type;
			namecn = name;
		}

		@SuppressWarnings("rawtypes")
        public PropertyStruct(String name,Class type,Field field)
		{
			this.name = name;
			this.type = type;
			namecn = name;
			this.field = field;
		}

		@Override
		public String toString() {
			return name + "," + namecn + "," + type.getName();
		}

	}
	
    /**
     * args[0] is the class name. An InputInfo suffix selects an editable form and an OutputInfo
     * suffix a read-only one; any other name keeps the defaults, form and edit. The later
     * arguments override those settings: args[1] equal to list selects table mode, and anything
     * else selects a form. args[2] equal to edit enables editing, and anything else disables it.
     * args[3] is the column count in form mode, and args[4] lists the excluded fields.
     */
    public static void main(String[] args) {
		GenerateHtml gh = new GenerateHtml();
		
		int size = (args==null)? 0 : args.length;
		if (size > 0 ) {
			boolean islist = false;
			if (args[0].toLowerCase().endsWith("inputinfo"))
			{
				gh.setForm(true);
				gh.setEdit(true);
			}
			else
			if (args[0].toLowerCase().endsWith("outputinfo"))
			{
				gh.setForm(true);
				gh.setEdit(false);
			}
			
			if (size>1 && args[1]!=null) {
				if (args[1].equalsIgnoreCase("list")) {
					gh.setForm(false);
					islist = true;
				}
				else
				{
					gh.setForm(true);
					islist = false;
				}
			}
			
			if (size>2 && args[2]!=null) {
				if (args[2].equalsIgnoreCase("edit")) {
					gh.setEdit(true);
				}
				else {
					gh.setEdit(false);
				}						
			}
			if (size>3 && !islist && args[3]!=null) {
				try {
					int col = Integer.parseInt(args[3]);
					// Values of 1 or 2 are ignored, so the form keeps its default of 2 columns,
					// and non-numeric text falls into the empty catch.
					if (col > 2)
						gh.setCol(col);
				} catch (Exception e) {
					
				}	
			}
			
			if (size>4 && args[4]!=null) {
				gh.setExpectstr(args[4].toLowerCase());
			}
			
			gh.init(args[0]);
		}
		else 
		{
			System.out.println("missing param!");
			System.out.println("param1: 类名称(包含路径)");
			System.out.println("param2: 输出类型 list|form 缺省为form");
			System.out.println("param2: 输出类型 edit|unedit 缺省为edit");
			System.out.println("param3: 如果为表单,输出表单的列数 1,2,3,... 缺省为2");
			System.out.println("param4: 排除的字段以逗号分隔,缺省为空");	
		}
			
    }
}
