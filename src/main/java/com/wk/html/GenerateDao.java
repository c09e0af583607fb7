/*
 * Prints the column descriptions of one database table named by the first command-line argument.
 * The constructor starts the Controller and takes a DBSource. generate then fetches that table's
 * columns and prints each one, and skips the lookup when StringUtil.isEmpty reports the name
 * empty.
 */
package com.wk.html;

import com.wk.Controller;
import com.wk.beans.Injector;
import com.wk.db.DBColumn;
import com.wk.db.DBSource;
import com.wk.util.StringUtil;

public class GenerateDao {

	private final Injector injector;

	private final DBSource dbsource;

	private String table_name;

	public GenerateDao(String table_name) {
		Controller.startup();
		this.injector = Controller.getInstance().getInjector();

		this.dbsource = DBSource.get();

		this.table_name = table_name;
	}
	
	public void generate() {
		if(!StringUtil.isEmpty(table_name)) {
			DBColumn[] cols = dbsource.getColumns(table_name);
			for(DBColumn col :cols) {
				System.out.println(col);
			}
		}
	}

	public static void main(String[] args) {
		String table_name = null;
		// A null args array counts as zero arguments, which leaves table_name null.
		int size = args==null ?0:args.length;
		if(size>0) {
			table_name = args[0];
		}
		
		GenerateDao genDao = new GenerateDao(table_name);
		genDao.generate();
		System.out.println("Hello World."+table_name);
	}
}
