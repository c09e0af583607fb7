/*
 * Maps one row of table MYTEST to a mutable bean. Every column except id is a private field with a
 * plain getter and setter, plus a static string constant holding its label; id is a public field
 * with no accessors. The annotations declare bkacno as primary key and id as a HILO identity key,
 * and TcdmfDao addresses rows by both. Amounts are double, dates JaDate, and status columns use
 * the EnumValue types ACST, DCFG, FZST, SDST and STCD.
 */
package com.wk.test.performance.dao;

import com.wk.db.IdentityKey;
import com.wk.db.IdentityKeyType;
import com.wk.db.PrimaryKey;
import com.wk.db.Table;
import com.wk.util.JaDate;

/**
 * The table name is upper case here, while TcdmfDao's hand-written iteratorPk query names it
 * mytest, so both must resolve to one table under the database's identifier rules.
 */
@Table("MYTEST")
@PrimaryKey("bkacno")
@IdentityKey(value="id",replacePK=true,type=IdentityKeyType.HILO)
public class TcdmfInfo{
	
	public static final String TABLECN = "活期主文件";
	/**
	 * Public so TcdmfDaoService can read bean.id directly; on beans from iteratorPk it is the only
	 * column filled. insertByNums never assigns it, so the bean handed to insert still holds 0
	 * here.
	 */
	public long id;
	
	/**
	 * insertByNums fills this from the shared counter with width 21 and fill '0'. updateAmount's
	 * condition bkacno=:bkacno matches on this value, so a duplicated account number would let one
	 * update change every row sharing it.
	 */
	private String bkacno;//账号
	public static final String BKACNOCN = "账号";
	public String getBkacno() {
		return bkacno;
	}
	public void setBkacno(String bkacno) {
		this.bkacno = bkacno;
	}
	
	/**
	 * Set to CNY on every inserted row; updateAmountByCytpAndId pairs this column with id in its
	 * condition.
	 */
	private String bkcytp;//币种
	public static final String BKCYTPCN = "币种";
	public String getBkcytp() {
		return bkcytp;
	}
	public void setBkcytp(String bkcytp) {
		this.bkcytp = bkcytp;
	}
	
	private String bkpdno;//产品号
	public static final String BKPDNOCN = "产品号";
	public String getBkpdno() {
		return bkpdno;
	}
	public void setBkpdno(String bkpdno) {
		this.bkpdno = bkpdno;
	}
	
	private String blcuno;//所属客户号
	public static final String BLCUNOCN = "所属客户号";
	public String getBlcuno() {
		return blcuno;
	}
	public void setBlcuno(String blcuno) {
		this.blcuno = blcuno;
	}
	
	private String blbrno;//所属机构
	public static final String BLBRNOCN = "所属机构号";
	public String getBlbrno() {
		return blbrno;
	}
	public void setBlbrno(String blbrno) {
		this.blbrno = blbrno;
	}
	
	private String bldpno;//所属部门
	public static final String BLDPNOCN = "所属部门号";
	public String getBldpno() {
		return bldpno;
	}
	public void setBldpno(String bldpno) {
		this.bldpno = bldpno;
	}
	
	/**
	 * insertByNums leaves bkitem unset, so the inserted bean holds null here.
	 */
	private String bkitem;//科目号
	public static final String BKITEMCN = "科目号";
	public String getBkitem() {
		return bkitem;
	}
	public void setBkitem(String bkitem) {
		this.bkitem = bkitem;
	}
	
	/**
	 * Inserted as an empty string rather than null.
	 */
	private String bkitcd;//核算代号
	public static final String BKITCDCN = "核算代号";
	public String getBkitcd() {
		return bkitcd;
	}
	public void setBkitcd(String bkitcd) {
		this.bkitcd = bkitcd;
	}
	
	/**
	 * insertByNums gives this, liwkdt and opwkdt fixed dates; ccwkdt and the other date fields
	 * stay null.
	 */
	private JaDate lbwkdt;//上次余额变动日期
	public static final String LBWKDTCN = "上次余额变动日期";
	public JaDate getLbwkdt() {
		return lbwkdt;
	}
	public void setLbwkdt(JaDate lbwkdt) {
		this.lbwkdt = lbwkdt;
	}
	
	private JaDate ccwkdt;//控制销户日
	public static final String CCWKDTCN = "控制销户日";
	public JaDate getCcwkdt() {
		return ccwkdt;
	}
	public void setCcwkdt(JaDate ccwkdt) {
		this.ccwkdt = ccwkdt;
	}
	
	/**
	 * Inserted as 100000.00, while ldacbl gets 5000.00.
	 */
	private double bkacbl;//账户余额
	public static final String BKACBLCN = "账户余额";
	public double getBkacbl() {
		return bkacbl;
	}
	public void setBkacbl(double bkacbl) {
		this.bkacbl = bkacbl;
	}
	
	/**
	 * Both this and lbdcfg are inserted as DCFG.DEBIT, the constant with value 1.
	 */
	private DCFG bldcfg;//余额方向
	public static final String BLDCFGCN = "余额方向";
	public DCFG getBldcfg() {
		return bldcfg;
	}
	public void setBldcfg(DCFG bldcfg) {
		this.bldcfg = bldcfg;
	}
	
	private DCFG lbdcfg;//上日余额方向
	public static final String LBDCFGCN = "上日余额方向";
	public DCFG getLbdcfg() {
		return lbdcfg;
	}
	public void setLbdcfg(DCFG lbdcfg) {
		this.lbdcfg = lbdcfg;
	}
	
	/**
	 * insertByNums never sets ctacbl, fzacbl or ttinte, so they keep the double default 0.0.
	 */
	private double ctacbl;//控制余额
	public static final String CTACBLCN = "控制余额";
	public double getCtacbl() {
		return ctacbl;
	}
	public void setCtacbl(double ctacbl) {
		this.ctacbl = ctacbl;
	}
	
	private double fzacbl;//冻结余额
	public static final String FZACBLCN = "冻结余额";
	public double getFzacbl() {
		return fzacbl;
	}
	public void setFzacbl(double fzacbl) {
		this.fzacbl = fzacbl;
	}
	
	private double ldacbl;//上日账户余额
	public static final String LDACBLCN = "上日账户余额";
	public double getLdacbl() {
		return ldacbl;
	}
	public void setLdacbl(double ldacbl) {
		this.ldacbl = ldacbl;
	}
	
	private JaDate liwkdt;//上次计息日
	public static final String LIWKDTCN = "上次计息日";
	public JaDate getLiwkdt() {
		return liwkdt;
	}
	public void setLiwkdt(JaDate liwkdt) {
		this.liwkdt = liwkdt;
	}
	
	/**
	 * The only column the load test changes. Each pass reads it under a for-update read, adds 1
	 * and writes it back through updateAmount, whose updateSet is bkambl. Rows start at 500.00, so
	 * a row touched three times holds 503.0; whole numbers of this size stay exact in a double.
	 */
	private double bkambl;//积数
	public static final String BKAMBLCN = "积数";
	public double getBkambl() {
		return bkambl;
	}
	public void setBkambl(double bkambl) {
		this.bkambl = bkambl;
	}
	
	/**
	 * Inserted as 0, like asinte.
	 */
	private double asambl;//应加减积数
	public static final String ASAMBLCN = "应加减积数";
	public double getAsambl() {
		return asambl;
	}
	public void setAsambl(double asambl) {
		this.asambl = asambl;
	}
	
	private double asinte;//应加减利息
	public static final String ASINTECN = "应加减利息";
	public double getAsinte() {
		return asinte;
	}
	public void setAsinte(double asinte) {
		this.asinte = asinte;
	}
	
	private double ttinte;//累计利息
	public static final String TTINTECN = "累计利息";
	public double getTtinte() {
		return ttinte;
	}
	public void setTtinte(double ttinte) {
		this.ttinte = ttinte;
	}
	
	/**
	 * insertByNums leaves the s1 to s3 dates, amounts and interest fields unset, so the dates stay
	 * null and the doubles 0.0.
	 */
	private JaDate s1wkdt;//分段日期1
	public static final String S1WKDTCN = "分段日期1";
	public JaDate getS1wkdt() {
		return s1wkdt;
	}
	public void setS1wkdt(JaDate s1wkdt) {
		this.s1wkdt = s1wkdt;
	}
	
	private JaDate s2wkdt;//分段日期2
	public static final String S2WKDTCN = "分段日期2";
	public JaDate getS2wkdt() {
		return s2wkdt;
	}
	public void setS2wkdt(JaDate s2wkdt) {
		this.s2wkdt = s2wkdt;
	}
	
	private JaDate s3wkdt;//分段日期3
	public static final String S3WKDTCN = "分段日期3";
	public JaDate getS3wkdt() {
		return s3wkdt;
	}
	public void setS3wkdt(JaDate s3wkdt) {
		this.s3wkdt = s3wkdt;
	}
	
	private double s1ambl;//分段积数1
	public static final String S1AMBLCN = "分段积数1";
	public double getS1ambl() {
		return s1ambl;
	}
	public void setS1ambl(double s1ambl) {
		this.s1ambl = s1ambl;
	}

	private double s2ambl;//分段积数2
	public static final String S2AMBLCN = "分段积数2";
	public double getS2ambl() {
		return s2ambl;
	}
	public void setS2ambl(double s2ambl) {
		this.s2ambl = s2ambl;
	}

	private double s3ambl;//分段积数3
	public static final String S3AMBLCN = "分段积数3";
	public double getS3ambl() {
		return s3ambl;
	}
	public void setS3ambl(double s3ambl) {
		this.s3ambl = s3ambl;
	}

	private double s1inte;//分段利息1
	public static final String S1INTECN = "分段利息1";
	public double getS1inte() {
		return s1inte;
	}
	public void setS1inte(double s1inte) {
		this.s1inte = s1inte;
	}

	private double s2inte;//分段利息2
	public static final String S2INTECN = "分段利息2";
	public double getS2inte() {
		return s2inte;
	}
	public void setS2inte(double s2inte) {
		this.s2inte = s2inte;
	}
	
	private double s3inte;//分段利息3
	public static final String S3INTECN = "分段利息3";
	public double getS3inte() {
		return s3inte;
	}
	public void setS3inte(double s3inte) {
		this.s3inte = s3inte;
	}
	
	/**
	 * Left null on insert.
	 */
	private String itacno;//利息转入账号
	public static final String ITACNOCN = "利息转入账号";
	public String getItacno() {
		return itacno;
	}
	public void setItacno(String itacno) {
		this.itacno = itacno;
	}
	
	/**
	 * Inserted as FZST.UNFREEZE, value 1 of the four FZST constants.
	 */
	private FZST bkfzst;//冻结状态
	public static final String BKFZSTCN = "冻结状态";
	public FZST getBkfzst() {
		return bkfzst;
	}
	public void setBkfzst(FZST bkfzst) {
		this.bkfzst = bkfzst;
	}
	
	/**
	 * Inserted as SDST.UNSTANDINGAC, value 1.
	 */
	private SDST bksdst;//不动户状态
	public static final String BKSDSTCN = "不动户状态";
	public SDST getBksdst() {
		return bksdst;
	}
	public void setBksdst(SDST bksdst) {
		this.bksdst = bksdst;
	}
	
	/**
	 * Inserted as ACST.ACTIVITY, value 2.
	 */
	private ACST bkacst;//激活状态
	public static final String BKACSTCN = "激活状态";
	public ACST getBkacst() {
		return bkacst;
	}
	public void setBkacst(ACST bkacst) {
		this.bkacst = bkacst;
	}
	
	/**
	 * Every op field gets a fixed value on insert; the mt and cl groups below are never set there
	 * and stay null.
	 */
	private String opbrno;//创建机构
	public static final String OPBRNOCN = "创建机构";
	public String getOpbrno() {
		return opbrno;
	}
	public void setOpbrno(String opbrno) {
		this.opbrno = opbrno;
	}
	
	private String opdpno;//创建部门
	public static final String OPDPNOCN = "创建部门";
	public String getOpdpno() {
		return opdpno;
	}
	public void setOpdpno(String opdpno) {
		this.opdpno = opdpno;
	}
	
	private String optlno;//创建柜员
	public static final String OPTLNOCN = "创建柜员";
	public String getOptlno() {
		return optlno;
	}
	public void setOptlno(String optlno) {
		this.optlno = optlno;
	}
	
	private JaDate opwkdt;//创建日期
	public static final String OPWKDTCN = "创建日期";
	public JaDate getOpwkdt() {
		return opwkdt;
	}
	public void setOpwkdt(JaDate opwkdt) {
		this.opwkdt = opwkdt;
	}
	
	/**
	 * Null on every row built by insertByNums.
	 */
	private String mtbrno;//修改机构
	public static final String MTBRNOCN = "修改机构";
	public String getMtbrno() {
		return mtbrno;
	}
	public void setMtbrno(String mtbrno) {
		this.mtbrno = mtbrno;
	}
	
	private String mtdpno;//修改部门
	public static final String MTDPNOCN = "修改部门";
	public String getMtdpno() {
		return mtdpno;
	}
	public void setMtdpno(String mtdpno) {
		this.mtdpno = mtdpno;
	}
	
	private String mttlno;//修改柜员
	public static final String MTTLNOCN = "修改柜员";
	public String getMttlno() {
		return mttlno;
	}
	public void setMttlno(String mttlno) {
		this.mttlno = mttlno;
	}
	
	private JaDate mtwkdt;//修改日期
	public static final String MTWKDTCN = "修改日期";
	public JaDate getMtwkdt() {
		return mtwkdt;
	}
	public void setMtwkdt(JaDate mtwkdt) {
		this.mtwkdt = mtwkdt;
	}
	
	/**
	 * Like the mt group, left null by insertByNums.
	 */
	private String clbrno;//删除机构
	public static final String CLBRNOCN = "删除机构";
	public String getClbrno() {
		return clbrno;
	}
	public void setClbrno(String clbrno) {
		this.clbrno = clbrno;
	}
	
	private String cldpno;//删除部门
	public static final String CLDPNOCN = "删除部门";
	public String getCldpno() {
		return cldpno;
	}
	public void setCldpno(String cldpno) {
		this.cldpno = cldpno;
	}
	
	private String cltlno;//删除柜员
	public static final String CLTLNOCN = "删除柜员";
	public String getCltlno() {
		return cltlno;
	}
	public void setCltlno(String cltlno) {
		this.cltlno = cltlno;
	}
	
	private JaDate clwkdt;//删除日期
	public static final String CLWKDTCN = "删除日期";
	public JaDate getClwkdt() {
		return clwkdt;
	}
	public void setClwkdt(JaDate clwkdt) {
		this.clwkdt = clwkdt;
	}
	
	/**
	 * Inserted as STCD.NORMAL, value 1.
	 */
	private STCD bkstcd;//记录状态
	public static final String BKSTCDCN = "记录状态";
	public STCD getBkstcd() {
		return bkstcd;
	}
	public void setBkstcd(STCD bkstcd) {
		this.bkstcd = bkstcd;
	}
	
}
