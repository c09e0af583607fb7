package com.wk.bytecode;

import static com.wk.bytecode.Stmts.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class BClassTest {

	public interface Grade {
		int of(int score, long bonus);
	}

	/**
	 * BClass writes no stack maps, so a generated method with branches must still load and verify
	 * on this JDK.
	 */
	@Test
	public void generatedMethodWithBranchesVerifies() throws Exception {
		BClass c = new BClass(BClassTest.class.getName() + "$GradeImpl");
		c.setInterfaces(Grade.class);
		Code bc = c.createMethod(Grade.class.getMethod("of", int.class, long.class)).getCode();
		bc.STMTS(IF(bc.ARG(0).great_than(90)), THEN(RETURN(1)),
				ELSEIF(bc.ARG(1).less_than(ConstValue.from(5L))), THEN(RETURN(2)),
				ELSE(RETURN(3)));
		Grade g = (Grade) c.makeClass(Grade.class).newInstance();
		assertEquals(1, g.of(95, 0));
		assertEquals(2, g.of(50, 0));
		assertEquals(3, g.of(50, 9));
	}
}
