/*
 * Loads rule scripts from .rls files under a configurable directory and hands them to RuleFactory
 * for compiling. A cache creator builds each file Rule from its name. Each get call then passes
 * that Rule, or a copy carrying a convertor, to RuleFactory, which returns the IRule.
 */
package com.wk.rule;

import com.wk.SystemConfig;
import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.lang.SystemException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class FileRuleFactory {

	private static Cache<String, Rule> filerule_cache = new HashCache<String, Rule>(new CacheObjectCreator<String, Rule>(){
		public Rule create(String fileName) {
			return createFileRule(fileName);
		}
	});

	private static String RULEFILE_DIR = SystemConfig.getInstance().getConfigPath() + "/rule";

	public static void setRuleFileDir(String dir){
		// createFileRule reads RULEFILE_DIR each time it runs, so a new directory applies to rules
		// created after this call.
		RULEFILE_DIR = dir;
	}

	private static Rule createFileRule(String ruleName){
		// Example: with directory conf/rule and name check_boolean, the file read is
		// conf/rule/check_boolean.rls.
		String fileName = RULEFILE_DIR + "/" + ruleName + ".rls";

		String script = null;
		try{
			File file = new File(fileName);
			FileInputStream fis = new FileInputStream(file);
			try {
				ByteArrayOutputStream bastream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = fis.read(buffer)) != -1) {
					bastream.write(buffer,0,len);
				}
				bastream.flush();
				// Decodes the bytes with the platform default charset.
				script = new String(bastream.toByteArray());
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			throw new SystemException("SYS_RULE_PARSE_FILE_ERROR", e).addScene("file", fileName);
		}

		// The name is checked only after the file is read, so a missing file reports the read
		// error rather than this one.
		if(ruleName.indexOf("_")<0){
			throw new SystemException("SYS_RULE_FILE_NAME_ERROR").addScene("file", fileName);
		}
		// Text after the last underscore picks the type: check_boolean gives BOOLEAN, while
		// calc_map gives OBJECT.
		String rettype = ruleName.substring(ruleName.lastIndexOf("_")+1);
		boolean isReturnBoolean = rettype.equals("boolean");

		return new Rule(ruleName, isReturnBoolean?RuleReturnType.BOOLEAN:RuleReturnType.OBJECT, script);
	}

	public static IRule get(String ruleName){
		Rule rule = filerule_cache.get(ruleName);

		return RuleFactory.get(rule);
	}

	public static IRule get(String ruleName, IRuleConvertor convertor){
		Rule cached = filerule_cache.get(ruleName);
		// The convertor goes on a Rule of its own, not on the shared cached one. Rule equality
		// includes the convertor, so RuleFactory compiles and caches one rule per convertor.
		Rule rule = new Rule(cached.getName(), cached.getType(), cached.getScript());
		rule.setConvertor(convertor);

		return RuleFactory.get(rule);
	}
}
