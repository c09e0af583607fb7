/*
 * Final class with no members, so its instances carry no state.
 */
package com.wk.db;

public final class SessionHandle {
}
