/*
 * Resolves built-in report functions by case-insensitive name, and "exp" is the only one
 * registered. For "exp", the function node's template text is the key to a shared static cache of
 * function objects. On a cache miss, Java source for a subclass of IFunctionBase is generated,
 * compiled and instantiated. The generated get method joins the node's parameters into one Java
 * expression and returns it as a String.
 */
package com.wk.report.impl;

import com.wk.sdo.FieldType;
import com.wk.sdo.ServiceData;
import com.wk.util.ClassCreator;
import com.wk.util.StringUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InnerFunction {

	private static Map<String, IGet> params = new HashMap<String, IGet>();

	/**
	 * Cache of generated exp functions, keyed by the full template text and shared by every report
	 * that uses the same text.
	 */
	private static Map<String, IFunctionBase> functions = new HashMap<String, IFunctionBase>();

	static {

		params.put("exp", new InnerFunExp());
	}

	public static String get(FunctionTemplateNode fnode,
			TemplatePageContext context, ServiceData insd, ServiceData itsd) {

		// Only registered names have an entry, so callers check hasFunction first.
		return params.get(fnode.name.toLowerCase()).get(fnode, context, insd,
				itsd);
	}

	public static boolean hasFunction(String key) {
		return params.containsKey(key.toLowerCase());
	}

	public static FieldType getFieldType(String key) {
		// An exp result is always typed as string; any other name raises ReportException.
		if (key.toLowerCase().equals("exp")) {
			return FieldType.getFieldType("string");
		}
		throw new ReportException("SYS_REPORT_UNDEFINE_INNER_FUNCTION")
				.addScene("name", key);

	}

	interface IGet {
		public String get(FunctionTemplateNode fnode,
				TemplatePageContext context, ServiceData insd, ServiceData itsd);
	}

	static class InnerFunExp implements IGet {
		public String get(FunctionTemplateNode fnode,
				TemplatePageContext context, ServiceData insd, ServiceData itsd) {

			// Identical template text reuses the first generated class, including the imports
			// taken from the context that built it.
			String key = fnode.toTemplateString();

			IFunctionBase fun = functions.get(key);
			if (fun == null) {
				fun = GenerateFunction(context, key, fnode);
				functions.put(key, fun);
			}

			return fun.get(fnode, context, insd, itsd);
		}

		public IFunctionBase GenerateFunction(TemplatePageContext context,
				String key, FunctionTemplateNode fnode) {

			// A negative hashCode gives a '-', which is not legal in a class name, so -123 becomes
			// ExpFun_123.
			String clsName = new StringBuilder("com.wk.report.impl.ExpFun")
					.append(key.hashCode()).toString();
			clsName = clsName.replace("-", "_");
			// Quotes are escaped so the key can sit inside the keystr string literal that the
			// generated error message reports.
			key = StringUtil.replaceGlobal(key, "\"", "\\\"");

			String fieldstr = new StringBuilder("private String keystr = \"")
					.append(key).append("\";").toString();

			StringBuffer methods = new StringBuffer(512);

			methods
					.append("public String get(FunctionTemplateNode fnode, TemplatePageContext context, ServiceData insd, ServiceData itsd) {\n");
			methods.append("	List list = fnode.getParams();\n");
			methods.append("	try {\n");

			StringBuffer params = new StringBuffer(256);
			List<TemplateNodeBase> list = fnode.getParams();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				TemplateNodeBase node = list.get(i);
				// String nodes are inlined as literal source text, while every other node becomes
				// a runtime call on list element i; pieces are joined with no separator, so any
				// operators must come from the string nodes' own text.
				if (node.isStringNode()) {
					params.append(node.toLine(null, null, null));

				} else {
					String paramStr = new StringBuilder(
							"((TemplateNodeBase)list.get(").append(i).append(
							")).toLine(context, insd, itsd)").toString();
					params.append(paramStr);
				}
			}

			// String.valueOf turns numeric or boolean expression results into text.
			methods.append("		return String.valueOf((").append(params)
					.append("));\n");
			methods.append("	} catch(Exception e) {\n");
			methods
					.append("		throw new ReportException(\"SYS_REPORT_FUN_EXP_ERROR\", e).addScene(\"error str\",keystr);\n");
			methods.append("	}\n");

			methods.append("}\n");

			ClassCreator ci = new ClassCreator();
			ci.setClassName(clsName);

			// A null context is allowed; only the fixed imports below are then available to the
			// expression.
			if (context != null) {
				setImports(ci, context.reportInfo.getImports());
				setImports(ci, context.reportTempate.getImports());
			}

			ci.addImport(StringUtil.class);
			ci.addImport(IFunction.class);
			ci.addImport(BigDecimal.class);
			ci.addImport(List.class);
			ci.addImport(InnerFunction.class);
			ci.addImport(ServiceData.class);

			ci.setSuperClass(IFunctionBase.class);
			ci.addField(fieldstr);
			ci.addMethod(methods.toString());

			try {
				// Compile or instantiation failures are reported with the joined expression
				// source.
				Class clazz = ci.makeClass();
				return (IFunctionBase) clazz.newInstance();
			} catch (Exception e) {
				throw new ReportException("SYS_REPORT_GEN_REPROT_FUNCTION_ERROR", e).addScene("Name", key).addScene("exp", params.toString());
			}
		}

	}

	private static void setImports(ClassCreator ci, String[] imports) {

		// Null import arrays are skipped.
		if (imports == null)
			return;

		for (String s : imports) {
			ci.addImport(s);
		}
	}
}
