package com.example;

import com.wk.db.DBSource;
import com.wk.test.pressure.IPressureTest;

/** The README's IPressureTest for LoadRun: one query of the sample database a call. */
public class CountTcmta implements IPressureTest {
	public void start() {
	}

	public void execute() {
		if (DBSource.get().openSession().queryForInt("select count(*) from tcmta") != 1)
			throw new IllegalStateException("the sample TCMTA has one row");
	}

	public void end() {
	}
}
