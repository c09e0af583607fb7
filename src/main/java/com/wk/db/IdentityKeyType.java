/*
 * The four key generation strategies; NATIVE is IdentityKey's default.
 */
package com.wk.db;

/**
 * <br>简要说明:主键类型
 * <br>功能详细描述:支持Native,Sequence,HILO高低位与GUID
 */
public enum IdentityKeyType {
	NATIVE,SEQUENCE,HILO,GUID
}
