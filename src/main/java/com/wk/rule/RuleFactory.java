/*
 * Compiles a rule script into a runtime-built class and caches one IRule per Rule key, which is
 * its name plus its convertor. The script is split into statements. Import and @Inject statements
 * become imports and injected fields, and the rest becomes the body of checkRule or runRule on a
 * RuleBaseImpl subclass.
 */
package com.wk.rule;

import com.wk.Controller;
import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.lang.Inject;
import com.wk.lang.SystemException;
import com.wk.sdo.ServiceData;
import com.wk.util.ClassCreator;
import com.wk.util.ClassNameGenerator;
import com.wk.util.Javassist;
import com.wk.util.StringUtil;

import java.io.StringReader;
import java.util.ArrayList;

public class RuleFactory {

	private static Cache<Rule, IRule> rule_cache = new HashCache<Rule, IRule>(new CacheObjectCreator<Rule, IRule>(){
		public IRule create(Rule key) {
			return createRule(key);
		}
	});

	public static IRule get(Rule rule){
		return rule_cache.get(rule);
	}

	private static IRule createRule(Rule rule){
		try{
			ArrayList<String> importList = new ArrayList<String>();

			ArrayList<String> injectList = new ArrayList<String>();
			StringBuffer code = new StringBuffer();

			String convertedScript = null;
			if(rule.getConvertor() != null){
				convertedScript = rule.getConvertor().convertScript(rule.getScript());
			} else {
				convertedScript = rule.getScript();
			}

			StringReader reader = new StringReader(convertedScript);
			StringBuffer sb = new StringBuffer();
			char[] c = new char[1];

			// Statements end at ';'. Line breaks are dropped rather than turned into spaces, so
			// tokens separated only by a line break run together.
			while(reader.read(c)>0){
				String str = "";
				if(c[0] == ';'){
					sb.append(c[0]);
					str = sb.toString();
					sb = new StringBuffer();
				} else{
					if(c[0] == '\n' || c[0] == '\r') continue;
					sb.append(c[0]);
					continue;
				}

				str = str.trim();

				if(str.startsWith("import ")){
					// Strips the 7-character "import " prefix and the trailing ';': "import
					// java.util.Map;" gives java.util.Map.
					importList.add(str.substring(7, str.length()-1));
					continue;
				}
				if(str.startsWith("@Inject ")){
					// Strips "@Inject " and ';', leaving "Type name", for example "com.x.Dao dao".
					injectList.add(str.substring(8, str.length()-1));
					continue;
				}
				// $input and $output become the generated method's parameter and local variable.
				str = StringUtil.replaceGlobal(str, "$input", "input");
				str = StringUtil.replaceGlobal(str, "$output", "output");

				code.append(str);
			}
			// Text after the last ';', such as a closing brace, is kept without trimming or
			// placeholder replacement.
			code.append(sb.toString());

			String className = ClassNameGenerator.getImplClassName(IRule.class, rule.getName());

			ClassCreator ci = new ClassCreator();
			ci.setClassName(className);
			ci.setSuperClass("com.wk.rule.RuleBaseImpl");
			ci.addImport(ServiceData.class);
			ci.addImport(Inject.class);

			//脚本中导入的包同时登记到 Javassist
			String[] packageArray = new String[importList.size()];
			for(int i=0;i<importList.size();i++){
				String importString = importList.get(i);
				ci.addImport(importString);
				// java.util.Map gives java.util. An import without a dot makes substring throw,
				// and the catch below wraps that.
				packageArray[i] = importString.substring(0, importString.lastIndexOf("."));
			}
			Javassist.addImports(packageArray);

			StringBuffer constructorCode = new StringBuffer();
			String constructorName = className.substring(className.lastIndexOf(".")+1);
			String constructorMethod = "public @Constructor(){";
			constructorCode.append(StringUtil.replace(constructorMethod, new String[]{"@Constructor"}, new String[]{constructorName}));

			for(String injectString:injectList){
				injectString = injectString.trim();
				// The type is the text up to the first space and the name is the rest, so
				// "com.x.Dao dao" gives the field "final com.x.Dao dao", which the constructor
				// fills from the injector.
				String injectClassName = injectString.substring(0, injectString.indexOf(" "));
				String injectVarName = injectString.substring(injectString.indexOf(" ")).trim();
				ci.addField("final "+injectClassName + " " +injectVarName);

				String initcode = "@var = (@classname)com.wk.Controller.getInstance().getInjector().getBean(@classname.class);";
				constructorCode.append(StringUtil.replace(initcode, new String[]{"@var", "@classname"}, new String[]{injectVarName, injectClassName}));

			}
			constructorCode.append("}");
			// The constructor is added only when there are injected fields; otherwise the class
			// keeps its default one.
			if(injectList.size() > 0){
				ci.addConstructor(constructorCode.toString());
			}


			StringBuffer methodString = new StringBuffer();

			// A BOOLEAN script must return a boolean itself. An OBJECT script fills output, which
			// runRule returns after the script runs. Only one method is generated, so the other
			// keeps RuleBaseImpl's throwing version.
			if(rule.getType().compareTo(RuleReturnType.BOOLEAN) == 0){
				methodString.append("public boolean checkRule(ServiceData input){");
				methodString.append(code);
				methodString.append("}");

				ci.addMethod(methodString.toString());
			} else {
				methodString.append("public ServiceData runRule(ServiceData input){");
				methodString.append("ServiceData output = new ServiceData();");
				methodString.append(code);
				methodString.append("return output;");
				methodString.append("}");

				ci.addMethod(methodString.toString());	
			}

			Class<IRule> clazz = ci.makeClass();

			if(injectList.size() > 0){
				return Controller.getInstance().getInjector().getBean(clazz);
			} else {
				return clazz.newInstance();
			}

		}catch(Exception e){
			// The scene records the script as it was before conversion.
			throw new SystemException("SYS_RULE_PARSE_STRING_ERROR", e).addScene("string", rule.getScript());
		}
	}

}
