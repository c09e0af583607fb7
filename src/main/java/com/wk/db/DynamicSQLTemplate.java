/*
 * Turns SQL text with named parameters and positional ? parameters into statement text with ?
 * placeholders plus an ordered value list. Named parameters may be written as :name, $name, @name
 * or {name:flags:replace}. A bracketed clause whose parameter has no value is dropped or replaced.
 * The constructor normalises and classifies the text, and init scans it once into an array of
 * bracket and parameter markers. Each getSql, getCountSql or getPagingSql call picks a value
 * source, walks the markers to build text with private value marks, may wrap that text, and bind
 * then turns the marks into ? and collects the values in order.
 */
package com.wk.db;

import com.wk.db.dialect.Dialect;
import com.wk.db.sqlparse.NullType;
import com.wk.db.sqlparse.ParseNode;
import com.wk.db.util.SQLUtil;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;
import com.wk.util.ConverterUtil;
import com.wk.util.StringUtil;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态SQL
 */
public class DynamicSQLTemplate extends SQLTemplate {

    private final static Log logger = LogFactory.getLog();

    /**
     * 原始SQL
     */
    @Override
    public String getOriginSql() {
        return sql;
    }

    /**
     * 简化后的SQL
     */
    @Override
    public String getSimpleSql() {
        // Text before the WHERE clause as cut by SQLUtil, computed once from the parsed SQL.
        return simple_sql;
    }

    private final String sql;
    private final String simple_sql;
    /**
     * Char copy of the parsed SQL, so getSql can append ranges of it directly.
     */
    private final char[] sql_chars;

    /**
     * Bracket and parameter markers in text order, built by init; getSql relies on this order to
     * match each parameter with its enclosing brackets.
     */
    private Sig[] sigs;

    /**
     * Deepest bracket nesting found by init; it sizes the per-call bracket stack in getSql.
     */
    private int pos_level;

    /**
     * Set when the SQL has a positional ?, which has no name, so a ServiceData value source is
     * refused.
     */
    private boolean isNoNameParam = false;

    private final boolean is_delete_sql;
    private final boolean is_update_sql;
    private final boolean is_insert_sql;
    private final boolean is_query_sql;

    /**
     * Newlines become spaces before the type checks and dialect parsing, and markers are scanned
     * from the parsed text, so every marker position refers to this.sql, not to the caller's
     * string.
     */
    DynamicSQLTemplate(DBSource dbsource, String sql) {
        super(true);
        sql = sql.trim().replace('\r', ' ').replace('\n', ' ');
        is_delete_sql = SQLUtil.isDelete(sql);
        is_update_sql = SQLUtil.isUpdate(sql);
        is_insert_sql = SQLUtil.isInsert(sql);
        is_query_sql = SQLUtil.isQuery(sql);
        Dialect dialect = dbsource.getDialect();
        sql = ParseNode.parseDynamicSql(dialect, sql);
        this.sql = sql;
        simple_sql = SQLUtil.getSelectSqlBeforWhere(sql);
        sql_chars = sql.toCharArray();
        init();
    }

    @Override
    public boolean isDelete() {
        return is_delete_sql;
    }

    @Override
    public boolean isUpdate() {
        return is_update_sql;
    }

    @Override
    public boolean isInsert() {
        return is_insert_sql;
    }

    @Override
    public boolean isQuery() {
        return is_query_sql;
    }

    /**
     * Names may hold ASCII letters, digits, underscore and dot, so :a.b is read as one name.
     */
    private final static boolean isIdentifierChar(char ch) {
        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '_' || ch == '.') return true;
        return false;
    }

    // 特殊签名
    static class Sig {
        final int sig_type; // 签名类型
        /**
         * Index in the parsed SQL of the bracket, or of the tag character for a parameter (a ? is
         * its own tag).
         */
        final int pos; // 签名所在的位置
        /**
         * Set by setRightBracketIndex to the position of the matching ')'; 0 means still
         * unmatched, which init rejects.
         */
        int end; // 对于括号类型就是结束位置
        Param param; // 参数

        public Sig(int type, int pos) {
            this.sig_type = type;
            this.pos = pos;
        }

        public Sig(int type, int pos, int end) {
            this.sig_type = type;
            this.pos = pos;
            this.end = end;
        }

        public Sig(int pos, Param param) {
            this.sig_type = SIG_PARAM;
            this.pos = pos;
            this.param = param;
        }
    }

    // 参数信息
    static class Param {
        final String name; // 参数名
        final String replace; // 替换值
        /**
         * Characters after the tag: the name length, the braces plus body for the {..} form, 0 for
         * ?, so tag position + length + 1 is the first character after the parameter.
         */
        final int length; // 参数整体长度
        /**
         * How many enclosing bracket pairs to drop when the value is missing; 0 means write
         * replace in place of the parameter itself; the default is 1.
         */
        final int level; // 所处括号层级
        /**
         * Order among all parameters, ? included; the array source uses it to pick args[index].
         */
        int index; // 参数索引
        final NullType ntype; // 是否可为空

        public Param(String name) {
            this(name, null, name.length(), 1, NullType.NULL);
        }

        public Param(String name, int length) {
            this(name, null, length, 1, NullType.NULL);
        }

        public Param(String name, String replace, int len, int level, NullType ntype) {
            this.name = name;
            this.replace = replace;
            this.length = len;
            this.level = level;
            this.ntype = ntype;
        }
    }

    // 获取参数
    private static Param getParam(String text, int offset) {
        // offset points just after the tag character; the returned length tells init how far to
        // skip.
        StringBuilder name = new StringBuilder();
        int length = text.length();
        int index = offset;
        if (index < length) {
            char ch = text.charAt(index++);
            // Brace form, e.g. {name:e2:a=1}: the body name:e2:a=1 (11 chars) gives name "name",
            // ntype EMPTY, level 2, replace a=1 and length 13; an unclosed brace takes the rest of
            // the text.
            if (ch == '{') { // 扩展参数:{name:level:replace string}
                StringBuilder sb = new StringBuilder(32);
                while (index < length) {
                    ch = text.charAt(index++);
                    if (ch == '}') break;
                    sb.append(ch);
                }

                int level = 1;
                String replace = null;
                NullType ntype = NullType.NULL;
                String[] strs = StringUtil.split(sb.toString(), ':');
                if (strs.length == 1) { // 只有参数
                    return new Param(strs[0], sb.length() + 2);
                }
                // The second part is an optional s/e/z/n flag letter followed by an optional
                // level; an empty second part, or a flag with no digits, keeps level 1.
                if (strs.length >= 2) {
                    if (strs[1].length() > 0) {
                        char flag = strs[1].charAt(0);
                        String strlvl = strs[1];
                        if (flag == 's' || flag == 'S') {
                            ntype = NullType.NULL;
                            strlvl = strlvl.substring(1);
                        } else if (flag == 'e' || flag == 'E') {
                            ntype = NullType.EMPTY;
                            strlvl = strlvl.substring(1);
                        } else if (flag == 'z' || flag == 'Z') {
                            ntype = NullType.ZERO;
                            strlvl = strlvl.substring(1);
                        } else if (flag == 'n' || flag == 'N') {
                            ntype = NullType.NEGATIVE;
                            strlvl = strlvl.substring(1);
                        } else if (flag >= '0' && flag <= '9') {
                            // 只有层级数字
                        } else {
                            throw new DBException("SYS_DB_UNKNOWN_FLAG").addScene("Flag", strs[1]);
                        }
                        if (strlvl.length() > 0) {
                            try {
                                level = Integer.parseInt(strlvl);
                            } catch (NumberFormatException nfe) {
                                throw new DBException("SYS_DB_LEVEL_NOT_INT").addScene("Level", strlvl);
                            }
                        }
                    }
                    if (strs.length >= 3) {
                        // Parts after the second are joined back with ':' so a replacement may
                        // itself contain colons.
                        replace = StringUtil.join(strs, ":", 2, strs.length);
                    }
                }
                return new Param(strs[0], replace, sb.length() + 2, level, ntype);
            } else {
                // Plain form reads identifier characters; if the first one is not an identifier
                // character the name is empty and init records no parameter.
                while (isIdentifierChar(ch)) {
                    name.append(ch);
                    if (index >= length) break;
                    ch = text.charAt(index++);
                }
            }
        }
        return new Param(name.toString());
    }

    // 左括号处理
    static class Pos {
        Sig sig;
        int pos_in_sql;
        int pos_in_buff;

        public Pos(int sqlPos, int buffPos) {
            this.pos_in_sql = sqlPos;
            this.pos_in_buff = buffPos;
        }
    }

    // 右括号处理
    private boolean setRightBracketIndex(List<Sig> sigs, int index) {
        // Walks the markers backwards counting closed pairs, so the first '(' reached at depth 0
        // is the innermost one still open; for ( ( ) ) the final ')' skips the inner pair and sets
        // end on the outer '('. False means no open '(' is left.
        int level = 0;
        for (int i = sigs.size() - 1; i >= 0; i--) {
            Sig sig = sigs.get(i);
            if (sig.sig_type == SIG_RIGHT_BRACKET) {
                level++;
            } else if (sig.sig_type == SIG_LEFT_BRACKET) {
                if (level == 0) {
                    sig.end = index;
                    return true;
                } else {
                    level--;
                }
            }
        }
        return false;
    }

    private static final int SIG_LEFT_BRACKET = 1;
    private static final int SIG_RIGHT_BRACKET = 2;
    private static final int SIG_PARAM = 3;

    /**
     * Brackets and ? count only outside quotes. The first $, : or @ that passes the tag check
     * becomes the only tag for the whole statement, so the other two signs stay literal text
     * afterward.
     */
    private void init() {
        int length = sql.length();
        List<Sig> sigs = new ArrayList<Sig>();
        char tagchar = '\0';
        int index = 0;
        int level = 0;
        int maxlevel = 0;
        boolean in_string = false;
        int param_index = 0;
        while (index < length) {
            char ch = sql.charAt(index++);
            if (ch == '(') {
                if (!in_string) {
                    // index was already advanced past ch, hence index - 1.
                    sigs.add(new Sig(SIG_LEFT_BRACKET, index - 1));
                    level++;
                    if (level > maxlevel) {
                        maxlevel = level;
                    }
                }
            } else if (ch == ')') {
                if (!in_string) {
                    if (!setRightBracketIndex(sigs, index - 1)) { throw new DBException("SYS_DB_DYN_SQL_UNMATCH_BRACKET"); }
                    sigs.add(new Sig(SIG_RIGHT_BRACKET, index - 1));
                    level--;
                }
            } else if (ch == '\'') {
                // A doubled '' toggles twice, so escaped quotes leave the string state unchanged.
                in_string = !in_string;
            } else if (ch == '?' && !in_string) {
                Param param = new Param("?", 0);
                param.index = param_index++;
                sigs.add(new Sig(index - 1, param));
                isNoNameParam = true;
                // continue keeps the ? itself from reaching the tag check below.
                continue;
            }
            // 引号内紧跟数字的标记(如'12:30:00')是文本, 引号内的':name'仍是参数
            boolean digit_follows = index < length && sql.charAt(index) >= '0' && sql.charAt(index) <= '9';
            if (!(in_string && digit_follows) && (tagchar == ch || (tagchar == '\0' && (ch == '$' || ch == ':' || ch == '@')))) {
                // Even a tag with an empty name fixes tagchar; such a tag adds no marker and, with
                // length 0, consumes nothing more.
                if (tagchar == '\0') tagchar = ch;
                int param_start = index - 1;
                if (index < length) {
                    Param param = getParam(sql, index);
                    String name = param.name;
                    if (param.level < 0) throw new DBException("SYS_DB_DYN_SQL_NEGTIVE_LEVEL");
                    if (name.length() > 0) {
                        param.index = param_index++;
                        sigs.add(new Sig(index - 1, param));
                    }
                    // Skips the parameter body so its characters are not scanned as brackets or
                    // quotes.
                    index += param.length;
                }
            }
        }
        this.pos_level = maxlevel; // max level
        // 检查所有
        for (int i = 0; i < sigs.size(); i++) {
            Sig sig = sigs.get(i);
            if (sig.sig_type == SIG_LEFT_BRACKET) {
                // A '(' whose end stayed 0 never met its ')'; a ')' at position 0 would already
                // have thrown in the scan.
                if (sig.end == 0) { throw new DBException("SYS_DB_DYN_SQL_UNMATCH_BRACKET"); }
            }
        }
        this.sigs = sigs.toArray(new Sig[sigs.size()]);
    }

    /**
     * 根据参数获取SQL, 参数值不在SQL中, 见getSql(Object, List)
     */
    public String getSql(ServiceData sd) {
        return getSql(sd, null);
    }

    /**
     * 根据参数获取SQL, 参数值不在SQL中, 见getSql(Object, List)
     */
    public String getSql(Object[] args) {
        return getSql(args, null);
    }

    /**
     * 参数, 参数值不在SQL中, 见getSql(Object, List)
     */
    @Override
    public String getSql(Object bean) {
        return getSql(bean, null);
    }

    /**
     * 根据参数获取SQL: 参数值不拼入SQL, 引号外的参数成为?, 引号串中有参数时整个引号串成为一个?,
     * 其值为填入参数值后的串内容(''读作'); 这些值按?的次序加入values(为null时不取), 须绑定到语句上
     */
    public String getSql(Object bean, List<Object> values) {
        List<Object> marked = new ArrayList<Object>();
        // Values are first kept as marks and turned into ? only by bind, so the placeholder order
        // follows the final text even after clauses are removed.
        return bind(getSql(getFieldHandler(bean), marked), marked, values);
    }

    /**
     * A null bean gives no values, so every parameter drops its clause or uses its replacement; an
     * Object[] is read by position.
     */
    private GetFieldHandler getFieldHandler(Object bean) {
        if (bean == null) {
            return NULL_GET_FIELD_HANDLER;
        } else if (bean instanceof ServiceData) {
            // A positional ? has no name, so lookup by name cannot fill it.
            if (isNoNameParam) throw new DBException("SYS_DB_DYN_SQL_UNMATCH_PARAM_INVOCKE").addScene("sql", sql).addScene("cause", "sql include key ? can not find name").addScene("Suggest", "May be invoke by method getSql(Object[]) not ServiceData");
            return new ServiceDataGetFieldHandler((ServiceData) bean);
        } else if (bean instanceof Object[]) {
            return new ArrayGetFieldHandler((Object[]) bean);
        } else if (bean.getClass().getClassLoader() != null) { // 普通Bean
            ServiceData sd = new ServiceData();
            ConverterUtil.bean2ServiceData(bean, sd);
            return getFieldHandler(sd);
        } else {
            throw new DBException("SYS_DB_DYN_SQL_NOT_BEAN").addScene("BeanClass", bean.getClass());
        }
    }

    private static class ServiceDataGetFieldHandler implements GetFieldHandler {
        ServiceData sd;

        ServiceDataGetFieldHandler(ServiceData sd) {
            this.sd = sd;
        }

        @Override
        public String getField(Param param) {
            // A missing field counts as no value, like a null one.
            Field fld = sd.getField(param.name);
            if (fld == null) return null;
            String text = fld.getString();
            return checkIfNull(param, text);
        }
    }

    private static class ArrayGetFieldHandler implements GetFieldHandler {
        Object[] args;

        ArrayGetFieldHandler(Object[] args) {
            this.args = args;
        }

        @Override
        public Object getField(Param param) {
            // Named parameters are matched by appearance order too, so a name used twice takes two
            // array slots.
            int index = param.index;
            // An args array shorter than the parameter list leaves the remaining parameters
            // without a value.
            if (index >= args.length) return null;
            Object obj = args[index];
            if (obj == null) return null;
            // 值保持其类型绑定
            return checkIfNull(param, obj.toString()) == null ? null : obj;
        }
    }

    /**
     * Stateless, so one shared instance serves every call.
     */
    private static final NullGetFieldHandler NULL_GET_FIELD_HANDLER = new NullGetFieldHandler();

    private static class NullGetFieldHandler implements GetFieldHandler {

        @Override
        public String getField(Param param) {
            return null;
        }
    }

    /**
     * Maps a value to null when its flag says it counts as absent: empty text does unless the flag
     * is EMPTY (which keeps ""), ZERO also drops 0, 0.0 and -0.0, NEGATIVE drops text starting
     * with '-' except -0.0; with ZERO, "0" gives null and "5" stays.
     */
    private static String checkIfNull(Param param, String text) {
        if (text == null) return null;
        if (text.length() == 0) {
            if (param.ntype == NullType.EMPTY) return "";
            return null;
        }
        if (param.ntype == NullType.ZERO && (text.equals("0") || text.equals("0.0") || text.equals("-0.0"))) return null;
        if (param.ntype == NullType.NEGATIVE && text.charAt(0) == '-' && !text.equals("-0.0")) return null;
        return text;
    }

    private interface GetFieldHandler {
        public Object getField(Param param);
    }

    // 值的标记: MARK 序号 MARK, 序号为值在marked中的位置, 由bind换成?
    private static final char MARK = '\uFFFF';

    // 生成带值标记的SQL, 值加入marked
    private String getSql(GetFieldHandler handler, List<Object> marked) {
        // Copies the text between markers starting from last; pos_stack[k] holds the k-th open
        // bracket and where its '(' sits in sb.
        int length = sql_chars.length;
        StringBuilder sb = new StringBuilder(length + sigs.length * 16);
        int level = 0;
        Pos[] pos_stack = new Pos[pos_level];
        for (int i = 0; i < pos_level; i++)
            pos_stack[i] = new Pos(0, 0);
        int last = 0;
        int count = sigs.length;
        for (int i = 0; i < count; i++) {
            Sig sig = sigs[i];
            int type = sig.sig_type;
            // Markers before last lie inside a clause already removed; skipping them also skips
            // inner ')' markers, which is why level is lowered by plevel instead.
            if (sig.pos < last) continue;
            if (type == SIG_LEFT_BRACKET) { // 左括号
                Pos pos = pos_stack[level++];
                pos.sig = sig;
                sb.append(sql_chars, last, sig.pos - last + 1);
                last = sig.pos + 1;
                // Buffer index of the '(' itself, where the cut starts if a parameter inside it
                // has no value.
                pos.pos_in_buff = sb.length() - 1;
            } else if (type == SIG_RIGHT_BRACKET) { // 右括号
                level--;
            } else if (type == SIG_PARAM) { // 参数
                Param param = sig.param;
                Object value = handler.getField(param);
                if (value == null) {
                    int plevel = param.level;
                    // Level 0: the tag and name give way to the replace text and the clause stays.
                    if (plevel == 0) { // 用替换值代替参数
                        sb.append(sql_chars, last, sig.pos - last);
                        sb.append(param.replace);
                        last = sig.pos + param.length + 1;
                    } else { // 删除整个子句
                        // In where (a = :a) and (b = :b), a missing b at level 1 takes level from
                        // 1 to 0, cuts the buffer back to the second '(' and writes (1=1), giving
                        // where (a = ?) and (1=1) after bind; level 2 there would throw.
                        if (plevel > level) { throw new DBException("SYS_DB_DYN_SQL_TOO_BIG_LEVEL").addScene("Sql", sql).addScene("Level", plevel).addScene("CLevel", level).addScene("Index", param.index).addScene("Name", param.name); }
                        level -= plevel;
                        Pos pos = pos_stack[level];
                        int bracket_start = pos.sig.pos;
                        int bracket_end = pos.sig.end;
                        int del_start = pos.pos_in_buff;
                        // Everything written since that '(' is discarded, marks included; their
                        // values stay in marked but no longer appear in the text, so bind never
                        // emits them.
                        if (del_start < sb.length()) sb.delete(del_start, sb.length());
                        if (param.replace == null) {
                            sb.append("(1=1)");
                        } else {
                            sb.append('(');
                            sb.append(param.replace);
                            sb.append(')');
                        }
                        // Resume after the matching ')', so the rest of the clause is never
                        // copied.
                        last = bracket_end + 1;
                    }
                } else { // 替换参数: 值不拼入SQL, 只留标记
                    sb.append(sql_chars, last, sig.pos - last);
                    // The mark carries the index into marked; the value itself is not written into
                    // the text.
                    sb.append(MARK).append(marked.size()).append(MARK);
                    marked.add(value);
                    last = sig.pos + param.length + 1;
                }
            }
        }
        if (last < length) {
            sb.append(sql_chars, last, length - last);
        }
        return sb.toString();
    }

    // 把带值标记的SQL中的标记换成?, 引号串中有标记时整个引号串换成一个?, 值按?的次序加入values
    private static String bind(String text, List<Object> marked, List<Object> values) {
        // name like ':p%' with p = ab first reads name like '<mark>0<mark>%' and then becomes one
        // ? bound to the string ab%; a quoted string without marks is copied unchanged, quotes
        // included.
        if (text == null) return null;
        int length = text.length();
        StringBuilder sb = new StringBuilder(length);
        int index = 0;
        while (index < length) {
            char ch = text.charAt(index);
            if (ch == MARK) {
                int end = text.indexOf(MARK, index + 1);
                sb.append('?');
                // values is optional; with null only the text is produced.
                if (values != null) values.add(marked.get(Integer.parseInt(text.substring(index + 1, end))));
                index = end + 1;
            } else if (ch == '\'') {
                StringBuilder str = new StringBuilder();
                boolean has_value = false;
                int end = index + 1;
                while (end < length) {
                    ch = text.charAt(end++);
                    if (ch == MARK) {
                        int mark_end = text.indexOf(MARK, end);
                        // Inside quotes the value is appended as text, so even a typed array value
                        // is bound as part of a string here.
                        str.append(marked.get(Integer.parseInt(text.substring(end, mark_end))));
                        has_value = true;
                        end = mark_end + 1;
                    } else if (ch != '\'') {
                        str.append(ch);
                    } else if (end < length && text.charAt(end) == '\'') { // ''
                        str.append(ch);
                        end++;
                    } else {
                        break;
                    }
                }
                if (has_value) {
                    sb.append('?');
                    if (values != null) values.add(str.toString());
                } else {
                    sb.append(text, index, end);
                }
                index = end;
            } else {
                sb.append(ch);
                index++;
            }
        }
        return sb.toString();
    }

    /**
     * 合计SQL, 参数值不在SQL中, 见getCountSql(Object, List)
     */
    @Override
    public String getCountSql(Object bean) {
        return getCountSql(bean, null);
    }

    /**
     * 合计SQL, 参数值如getSql(Object, List)按?的次序加入values
     */
    public String getCountSql(Object bean, List<Object> values) {
        List<Object> marked = new ArrayList<Object>();
        String sql = getSql(getFieldHandler(bean), marked);
        // Wrapping happens before bind, so the ? order and the values list are taken from the
        // wrapped text.
        return bind(SQLUtil.getCountSql(sql), marked, values);
    }

    /**
     * 判断是否可分页
     */
    @Override
    public boolean hasPagingSql(Dialect dialect, int offset) {
        // Offset 0 needs only limit support; a positive offset also needs limit-with-offset
        // support.
        if (!dialect.supportsLimit()) return false;
        boolean hasOffset = offset > 0;
        if (hasOffset && !dialect.supportsLimitOffset()) return false;
        return true;
    }

    /**
     * 分页SQL, 参数值不在SQL中, 见getPagingSql(Dialect, int, Object, List)
     */
    @Override
    public String getPagingSql(Dialect dialect, int offset, Object bean) {
        return getPagingSql(dialect, offset, bean, null);
    }

    /**
     * 分页SQL, 参数值如getSql(Object, List)按?的次序加入values, 分页参数不在其中
     */
    public String getPagingSql(Dialect dialect, int offset, Object bean, List<Object> values) {
        List<Object> marked = new ArrayList<Object>();
        String sql = getSql(getFieldHandler(bean), marked);
        return bind(SQLUtil.getPagingSql(sql, dialect, offset), marked, values);
    }

    private final static ParamField[] NULL_PARAM_FIELDS = new ParamField[0];

    @Override
    public ParamField[] getParamFields() {
        // No fixed parameter fields: values come from the list filled by getSql.
        return NULL_PARAM_FIELDS;
    }

    @Override
    public boolean hasParamTypeSet() {
        return true;
    }

    @Override
    public void setParamType(PreparedStatement stmt) {
    }

    @Override
    public String toString() {
        return new StringBuilder("DynamicSQLTemplate@").append(hashCode()).append("[").append(sql).append("]").toString();
    }

}
