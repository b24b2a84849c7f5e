/*
 * Seeds the in-memory store with app parameters for two orgs, a signed-in user and the user's
 * department, operator and operator group, and two control schemes joined under strategy 900. It
 * then prints the ids that the data-control helper allows this user across both orgs, followed by
 * FormLang's prompt texts. All records are saved before the helper is called.
 */
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.mpscmm.mscommon.business.helper.datactrl.InvBizDataCtrlHelper;
import kd.mpscmm.mscommon.lang.FormLang;

/**
 * Does the host's part on the stand-ins in stubs/: stores the data and signs the user in, then asks
 * the library which data ids the user may use, and prints FormLang's prompts.
 */
public class InvBizDataCtrlExample {
	public static void main(final String[] args) {
		// Two orgs; warehouse isolation is on for org 101 only.
		final List<Long> orgs = Arrays.asList(100L, 101L);
		for (final Long org : orgs) {
			final Map<String, Object> params = new HashMap<>();
			// org is a Long and 101L a long, so org is unboxed and the numbers are compared; the
			// flag is true for org 101 only.
			params.put("fwarehouseisolate", org == 101L);
			// The record id is the org id, so the two saves store two records and the second does
			// not replace the first.
			BusinessDataServiceHelper.save("bos_appparam",
					new DynamicObject().set("id", org).set("appid", "=9Q86DR2P+Q").set("org", org).set("params", params));
		}
		// User 1001 of dept 300 is the enabled operator 500 of the KCZ operator group 400.
		UserServiceHelper.signIn(1001L);
		BusinessDataServiceHelper.save("bos_userdept", new DynamicObject().set("id", 1L).set("user", 1001L).set("dept", 300L));
		// operatorid ties the operator to user 1001 and operatorgrpid to group 400; enable is the
		// string "1", not a boolean.
		final DynamicObject operator = new DynamicObject().set("id", 500L).set("operatorid", 1001L)
				.set("opergrptype", "KCZ").set("operatorgrpid", 400L).set("enable", "1");
		// createorg 100 is one of the queried orgs, and the base-data filter stub matches records
		// on createorg.
		final DynamicObject group = new DynamicObject().set("id", 400L).set("createorg", 100L)
				.set("operatorgrouptype", "KCZ").set("enable", "1");
		group.getDynamicObjectCollection("entryentity").add(new DynamicObject().set("operator", operator));
		BusinessDataServiceHelper.save("bd_operator", operator);
		BusinessDataServiceHelper.save("bd_operatorgroup", group);
		// The warehouse scheme allows warehouses 7001 to 7003, the plain one 7001, 7002 and 7004.
		final DynamicObject warehouseScheme = scheme("invop_wh_ctrl",
				row("operatorgroup", 400L, 7001L), row("operatorgroup", 400L, 7002L), row("dept", 300L, 7003L));
		// The dept 999 row pairs 7005 with a department this user is not in.
		final DynamicObject plainScheme = scheme("invop_org_ctrl",
				row("org", 100L, 7001L), row("org", 101L, 7002L), row("operator", 500L, 7004L), row("dept", 999L, 7005L));
		final DynamicObject strategy = new DynamicObject().set("id", 900L).set("enable", Boolean.TRUE);
		strategy.getDynamicObjectCollection("entryentity").add(new DynamicObject().set("datactrlscheme", warehouseScheme));
		strategy.getDynamicObjectCollection("entryentity").add(new DynamicObject().set("datactrlscheme", plainScheme));
		BusinessDataServiceHelper.save("msbd_datactrlstrategy", strategy);

		// The TreeSet sorts the returned ids, so the printed order does not vary from run to run.
		System.out.println("getDataByUser" + orgs + ", strategy 900: "
				+ new TreeSet<>(InvBizDataCtrlHelper.buildF7Helper().getDataByUser(orgs, 900L)));
		System.out.println(FormLang.plsInsertField("仓库"));
		System.out.println(FormLang.plsConfigField("仓库"));
		System.out.println(FormLang.plsSelect("物料"));
		// The row index starts at 0; the prompt shows it as row 1.
		System.out.println(FormLang.PlsSelectIndex("物料", 0));
		System.out.println(FormLang.plsConfigCorrectField());
	}

	/**
	 * The number is also the record id, so saving another scheme with that number replaces this
	 * one.
	 */
	private static DynamicObject scheme(final String number, final DynamicObject... rows) {
		final DynamicObject scheme = new DynamicObject().set("id", number).set("number", number);
		scheme.getDynamicObjectCollection("entryentity").addAll(Arrays.asList(rows));
		BusinessDataServiceHelper.save("msbd_datactrlscheme", scheme);
		return scheme;
	}

	/**
	 * One entry row: when the parameter has this value, the data id is allowed.
	 */
	private static DynamicObject row(final String param, final Long value, final Long data) {
		return new DynamicObject().set("param", param).set("value", value).set("data", data);
	}
}
