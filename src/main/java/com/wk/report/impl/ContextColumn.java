/*
 * Keeps running totals for the numeric fields of a row, plus a row counter, so sum and row-number
 * values can be printed. The constructor seeds each numeric field's total with the first row's
 * value and records the type names of the other fields. add() folds in later rows and bumps the
 * counter. cleanSum and cleanNo reset them when a group starts over. getValue formats a total,
 * printing integer-kind fields as whole numbers.
 */
package com.wk.report.impl;

import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 合计和计算用的列值
 */
public class ContextColumn {
    /**
     * Running total per numeric field name.
     */
    HashMap<String,BigDecimal> colsum = new HashMap<String,BigDecimal>();
    /**
     * Numeric fields in the seed row's iteration order; add, cleanSum, getValue and toString use
     * it to know which keys are summed.
     */
    List<Entry<String,Field>> names = new ArrayList<Entry<String,Field>>();
    /**
     * Starts at 1 because the constructor counts the seed row as the first row.
     */
    int xh = 1;
    /**
     * Non-numeric field name mapped to its type name; only used to choose the error thrown by
     * getValue.
     */
    HashMap<String,String> colother = new HashMap<String,String>();
    public ContextColumn(ServiceData sd) {
        Set<Entry<String,Field>> set = sd.entrySet();
        Iterator<Entry<String,Field>> it = set.iterator();
        while(it.hasNext()) {
            Entry<String,Field> me = it.next();
            if (isNumberType(me.getValue())) {
                names.add(me);
                String key = me.getKey();
                // The total starts at the seed row's own value rather than zero.
                colsum.put(key, sd.getBigDecimal(key));
            }else {
                colother.put(me.getKey(), me.getValue().getType().toString());
            }
        }
    }
    
    public void add(ServiceData sd) {
        xh++;
        for(Entry<String,Field> name:names) {
            String key = name.getKey();
            BigDecimal value = colsum.get(key);
            // Every summed key already has an entry from the constructor, so value is only null if
            // the entry was never seeded.
            colsum.put(key, value.add(sd.getBigDecimal(key)));
        }
    }
    
    public void addXh() {
        xh++;
    }

    public void reduceXh() {
        if (xh > 0) {
            xh--;
        }
    }
    
    public void cleanSum() {
        for(Entry<String,Field> name:names) {
            String key = name.getKey();
            colsum.put(key, BigDecimal.ZERO);
        }
    }
    
    public void cleanNo() {
        // Set to 0 so that the next add() brings the counter back to 1 for the first row of a new
        // group.
        xh = 0;
    }
    
    public int getRowNum() {
        return xh;
    }
    
    /**
     * Finds the key's Field among the summed fields to choose the format. For example, an int
     * total of 12 gives "12" and a BigDecimal total of 3.50 gives "3.50". A key that names a
     * non-numeric field throws with its type; a key that is unknown throws a different error.
     */
    public String getValue(String key) {
        Field field = null;
        BigDecimal value = colsum.get(key);
        for(Entry<String,Field> name:names) {
            if (key.equals(name.getKey())) {
                field = name.getValue();
                break;
            }
        }
        if (field == null) {
            if (colother.get(key) != null) {
                throw new ReportException("SYS_REPORT_SUM_FUNCTION_PARAM_SHOULD_BE_NUMBER_TYPE").addScene("in param", key).addScene("Type is", colother.get(key));
            } else {
                throw new ReportException("SYS_REPORT_SUM_FUNCTION_NO_SUCH_PARAM").addScene("in param", key);
            }
        }else if (field.isLong() || field.isInt()) {
            // longValue drops any fractional part.
            return String.valueOf(value.longValue());
        }
        else {
            return value.toString();
        }
    }
    
    private static boolean isNumberType(Field field) {
        if (field.isBigDecimal() || field.isDouble() || field.isLong() || field.isInt()) {
            return true;
        }
        return false;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("");
        for(Entry<String,Field> name:names) {
            sb.append(name.getKey()).append(":").append(this.getValue(name.getKey())).append("\n");
        }
        return sb.toString();
    }
}
