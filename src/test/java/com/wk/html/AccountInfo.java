package com.wk.html;

import com.wk.db.PrimaryKey;
import com.wk.util.JaDate;

import java.math.BigDecimal;

/**
 * An entity as GenerateHtml2 reads it: the key from @PrimaryKey, labels from <field>CN constants.
 */
@PrimaryKey("id")
public class AccountInfo {
	public static final String tableCN = "账户";
	public static final String ownerCN = "户名";
	private long id;
	private String owner;
	private BigDecimal balance;
	private JaDate opened;
	private boolean active;
	private String remark;
}
