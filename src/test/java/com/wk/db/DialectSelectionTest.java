/*
 * Checks, for thirteen cases, which Dialect a DBSource gets from the JDBC URL alone, and which it
 * gets once the product name and version are set. Each case builds a DBSource through its private
 * String constructor, calls the private methods and writes the private product fields directly, so
 * no driver or connection is needed.
 */
package com.wk.db;

import static org.junit.Assert.assertEquals;

import com.wk.db.dialect.AS400Dialect;
import com.wk.db.dialect.DB2Dialect;
import com.wk.db.dialect.Dialect;
import com.wk.db.dialect.FirebirdDialect;
import com.wk.db.dialect.H2Dialect;
import com.wk.db.dialect.HSQLDialect;
import com.wk.db.dialect.InformixDialect;
import com.wk.db.dialect.InterbaseDialect;
import com.wk.db.dialect.MySQLDialect;
import com.wk.db.dialect.Oracle9Dialect;
import com.wk.db.dialect.OracleDialect;
import com.wk.db.dialect.SQLServerDialect;
import com.wk.db.dialect.SybaseDialect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The dialect DBSource picks, first from the JDBC URL at creation, then from the product name and
 * version the connection reports (getDialectFromUrl and findDialect, reached by reflection
 * because only a live connection calls them).
 */
public class DialectSelectionTest {

  @Test
  public void fromUrlAndFromProductName() throws Exception {
    // A null in the second column expects no dialect from the URL. Derby's name expects the base
    // Dialect class. The two Oracle rows differ only in version: 9.2.0.1.0 expects Oracle9Dialect,
    // the other expects OracleDialect.
    Object[][] cases = {
        // url, dialect from the url, product name, version, dialect from the name; the names
        // carry the word each branch looks for
        { "jdbc:db2://h:50000/d", DB2Dialect.class, "DB2/LINUXX8664", "SQL11058", DB2Dialect.class },
        { "jdbc:as400://h/d", null, "DB2 UDB for AS/400", "07.05.0000 V7R5m0", AS400Dialect.class },
        { "jdbc:mysql://h/d", MySQLDialect.class, "MySQL", "8.0.36", MySQLDialect.class },
        { "jdbc:interbase://h/d", InterbaseDialect.class, "InterBase", "WI-V14", InterbaseDialect.class },
        { "jdbc:firebirdsql://h/d", FirebirdDialect.class, "Firebird 4.0", "WI-V4.0.4", FirebirdDialect.class },
        { "jdbc:sybase:Tds:h:5000/d", SybaseDialect.class, "Sybase SQL Server", "16.0", SybaseDialect.class },
        { "jdbc:sqlserver://h;databaseName=d", SQLServerDialect.class, "SQLServer", "16.00", SQLServerDialect.class },
        { "jdbc:informix-sqli://h:9088/d:informixserver=s", null, "Informix Dynamic Server", "14.10", InformixDialect.class },
        { "jdbc:hsqldb:mem:d", HSQLDialect.class, "HSQL Database Engine", "2.7.4", HSQLDialect.class },
        { "jdbc:h2:mem:d", H2Dialect.class, "H2", "2.3.232 (2024-08-11)", H2Dialect.class },
        { "jdbc:oracle:thin:@h:1521:d", OracleDialect.class, "Oracle", "Oracle Database 19c Enterprise Edition", OracleDialect.class },
        { "jdbc:oracle:thin:@h:1521:d", OracleDialect.class, "Oracle", "9.2.0.1.0", Oracle9Dialect.class },
        { "jdbc:derby:memory:d", null, "Apache Derby", "10.16", Dialect.class },
    };
    // Member lookups are by name, so renaming any of these private members makes the test fail
    // with NoSuchMethodException or NoSuchFieldException.
    Constructor<DBSource> ctor = DBSource.class.getDeclaredConstructor(String.class);
    ctor.setAccessible(true);
    Method fromUrl = DBSource.class.getDeclaredMethod("getDialectFromUrl", String.class);
    fromUrl.setAccessible(true);
    Method fromName = DBSource.class.getDeclaredMethod("findDialect");
    fromName.setAccessible(true);
    Field name = DBSource.class.getDeclaredField("db_product_name");
    name.setAccessible(true);
    Field version = DBSource.class.getDeclaredField("db_product_version");
    version.setAccessible(true);
    for (Object[] c : cases) {
      // A new instance per case, so a dialect left over from one case cannot hide a missing result
      // in the next.
      DBSource db = ctor.newInstance("dialectselect");
      fromUrl.invoke(db, c[0]);
      // getDialect may still be null after the URL step, so the class is read only when a dialect
      // is set; the URL is the failure message.
      assertEquals((String) c[0], c[1], db.getDialect() == null ? null : db.getDialect().getClass());
      // Writes the product fields before findDialect runs, so the name and version in the case are
      // the ones it reads.
      name.set(db, c[2]);
      version.set(db, c[3]);
      fromName.invoke(db);
      assertEquals((String) c[2], c[4], db.getDialect().getClass());
      // Destroys each instance before the next case builds a new one.
      db.destoryDBSource();
    }
  }
}
