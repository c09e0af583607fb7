package com.wk.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wk.ChildJvm;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenerateHtml2Test {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The scripts are UTF-8; the pages and the service file GBK, the charset they declare. */
	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()),
				name.endsWith(".js") ? StandardCharsets.UTF_8 : Charset.forName("GBK"));
	}

	/** Run from the command line in a folder: the pages, scripts and service file land there. */
	@Test
	public void generatesListAndEditPagesScriptsAndServices() throws Exception {
		ChildJvm run = ChildJvm.runIn(tmp.getRoot(), "com.wk.html.GenerateHtml2",
				"com.wk.html.AccountInfo", "edit", "2", "remark", "acct");
		assertEquals(run.toString(), 0, run.exitCode);
		String[] files = tmp.getRoot().list();
		Arrays.sort(files);
		assertEquals(Arrays.asList("account_edit.html", "account_edit.js", "account_list.html",
				"account_list.js", "account_service.xml"), Arrays.asList(files));

		String list = read("account_list.html");
		assertTrue(list, list.contains("<td width='80'>户名</td>"));
		assertTrue(list, list.contains("<td name='balance' align='center'></td>"));
		assertTrue(list, list.contains("<a name='edit' pcode1=\"$id\"  type='@link'>"));
		assertTrue(list, !list.contains("remark"));
		String edit = read("account_edit.html");
		assertTrue(edit, edit.contains("required='true' id='id'"));
		assertTrue(edit, edit.contains("<select id='active'></select>"));
		// two label/field pairs a row, the last row closed too, as is the list's table
		assertEquals(3, edit.split("<tr>").length - 1);
		assertEquals(3, edit.split("</tr>").length - 1);
		assertTrue(list, list.contains("</table>"));
		assertTrue(read("account_list.js").contains("Rainbow.Dictionary.put('balance', new DictItem(DictItem.DECIMAL, 15, 2));"));
		assertTrue(read("account_list.js").contains("name:'account01',"));
		assertTrue(read("account_edit.js").contains("$call('acct/getAccountInfoByKey.do'"));
		assertTrue(read("account_service.xml").contains(
				"<service name=\"acct/pageAccountInfos\" class=\"com.wk.html.AccountService\" method=\"pageAccountInfos\"/>"));
	}
}
