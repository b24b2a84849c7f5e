/*
 * Tests InvBizDataCtrlHelper.getDataByUser against records held in the static stub store. Before
 * each test, storeUser signs in user 10 and stores that user's operator, group and department,
 * with org 2 holding no parameters. Each test then stores its schemes and strategy 50. The tests
 * expect the ids every scheme allows, {-1} when nothing is left or a step fails, and an empty set
 * meaning no restriction. Isolation schemes are expected to count only while an org's flag is on.
 */
package kd.mpscmm.mscommon.business.helper.datactrl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

class InvBizDataCtrlHelperTest {
	/**
	 * Org 1 created group 20, and org 2 carries the app parameters that orgParams stores.
	 */
	private static final List<Long> ORGS = Arrays.asList(1L, 2L);

	/**
	 * User 10 in dept 40 is the enabled operator 30 of the KCZ group 20, which org 1 created.
	 */
	@BeforeEach
	void storeUser() {
		UserServiceHelper.signIn(10L);
		final DynamicObject operator = new DynamicObject().set("id", 30L).set("operatorid", 10L)
				.set("opergrptype", "KCZ").set("operatorgrpid", 20L).set("enable", "1");
		final DynamicObject group = new DynamicObject().set("id", 20L).set("createorg", 1L)
				.set("operatorgrouptype", "KCZ").set("enable", "1");
		group.getDynamicObjectCollection("entryentity").add(new DynamicObject().set("operator", operator));
		BusinessDataServiceHelper.save("bd_operator", operator);
		BusinessDataServiceHelper.save("bd_operatorgroup", group);
		BusinessDataServiceHelper.save("bos_userdept", new DynamicObject().set("id", 1L).set("user", 10L).set("dept", 40L));
		// The store is static, so this reset clears isolation flags that an earlier test may have
		// turned on.
		orgParams(Collections.emptyMap());
	}

	/**
	 * The record id is always 2, so each call replaces org 2's parameters mid-test.
	 */
	private static void orgParams(final Map<String, Object> params) {
		BusinessDataServiceHelper.save("bos_appparam", new DynamicObject().set("id", 2L)
				.set("appid", "=9Q86DR2P+Q").set("org", 2L).set("params", params));
	}

	/**
	 * A scheme whose rows allow the ids to that value of the parameter.
	 */
	private static DynamicObject scheme(final String number, final String param, final Object value, final Long... ids) {
		final DynamicObject scheme = new DynamicObject().set("id", number).set("number", number);
		// With no ids the scheme has no rows and allows nothing.
		for (final Long id : ids) {
			scheme.getDynamicObjectCollection("entryentity")
					.add(new DynamicObject().set("param", param).set("value", value).set("data", id));
		}
		BusinessDataServiceHelper.save("msbd_datactrlscheme", scheme);
		return scheme;
	}

	private static DynamicObject strategy(final DynamicObject... schemes) {
		// The id is always 50, so each call replaces the strategy that dataByUser reads.
		final DynamicObject strategy = new DynamicObject().set("id", 50L).set("enable", Boolean.TRUE);
		for (final DynamicObject scheme : schemes) {
			strategy.getDynamicObjectCollection("entryentity").add(new DynamicObject().set("datactrlscheme", scheme));
		}
		BusinessDataServiceHelper.save("msbd_datactrlstrategy", strategy);
		return strategy;
	}

	private static Set<Long> dataByUser() {
		return InvBizDataCtrlHelper.buildF7Helper().getDataByUser(ORGS, 50L);
	}

	private static Set<Long> ids(final Long... ids) {
		return new HashSet<>(Arrays.asList(ids));
	}

	@Test
	void userGetsTheIdsThatEverySchemeAllows() {
		// Operator gives {5,6,7}, group {6,7}, dept {6,8}; the only id in all three is 6.
		strategy(scheme("byoperator", "operator", 30L, 5L, 6L, 7L), scheme("bygroup", "operatorgroup", 20L, 6L, 7L),
				scheme("bydept", "dept", 40L, 6L, 8L));
		assertEquals(ids(6L), dataByUser());
	}

	@Test
	void schemeAllowingNothingOrEmptyIntersectionGivesMinusOne() {
		// Scheme b has no rows; in the second call, {5} and {6} share nothing.
		strategy(scheme("a", "operator", 30L, 5L), scheme("b", "operator", 30L));
		assertEquals(ids(-1L), dataByUser());
		strategy(scheme("a", "operator", 30L, 5L), scheme("b", "operator", 30L, 6L));
		assertEquals(ids(-1L), dataByUser());
	}

	@Test
	void isolationSchemesApplyOnlyWhereAnOrgTurnsIsolationOn() {
		final DynamicObject plain = scheme("plain", "operator", 30L, 5L, 6L, 7L);
		strategy(plain, scheme("invop_wh_ctrl", "operator", 30L, 5L, 6L), scheme("invop_mat_ctrl", "operator", 30L, 6L, 7L));
		// Isolation is off, so only plain counts; then warehouse gives {5,6,7}∩{5,6} and material
		// narrows it to {6}.
		assertEquals(ids(5L, 6L, 7L), dataByUser());
		orgParams(Map.of("fwarehouseisolate", true));
		assertEquals(ids(5L, 6L), dataByUser());
		orgParams(Map.of("fwarehouseisolate", true, "fmaterialisolate", true));
		assertEquals(ids(6L), dataByUser());
		// An empty result of an isolation scheme adds no restriction.
		strategy(plain, scheme("invop_wh_ctrl", "operator", 30L), scheme("invop_mat_ctrl", "operator", 30L));
		assertEquals(ids(5L, 6L, 7L), dataByUser());
	}

	@Test
	void noOperatorOrNoEnabledStrategyGivesNoRestriction() {
		final DynamicObject strategy = strategy(scheme("a", "operator", 30L, 5L));
		// User 11 has no operator record.
		UserServiceHelper.signIn(11L);
		assertEquals(ids(), dataByUser());
		UserServiceHelper.signIn(10L);
		// No strategy 51 is stored.
		assertEquals(ids(), InvBizDataCtrlHelper.buildF7Helper().getDataByUser(ORGS, 51L));
		// The store holds the record itself, so this disables the stored strategy.
		strategy.set("enable", Boolean.FALSE);
		assertEquals(ids(), dataByUser());
	}

	@Test
	void failureWhileWorkingOutTheIdsAllowsNothing() {
		final DynamicObject plain = scheme("plain", "operator", 30L, 5L);
		// The service fails on a row whose data id is not a number.
		final DynamicObject bad = scheme("bad", "operator", 30L, 6L);
		// The stub's getLong casts the value to Number, so a String fails.
		bad.getDynamicObjectCollection("entryentity").get(0).set("data", "6");
		strategy(plain, bad);
		assertEquals(ids(-1L), dataByUser());
		// The isolation handle fails to read an org's parameters.
		strategy(plain, scheme("invop_wh_ctrl", "operator", 30L, 5L));
		// Org 2's record now holds no parameter map.
		orgParams(null);
		assertEquals(ids(-1L), dataByUser());
		// Loading the user's departments fails on a dept id that is not a number.
		BusinessDataServiceHelper.save("bos_userdept", new DynamicObject().set("id", 1L).set("user", 10L).set("dept", "40"));
		assertEquals(ids(-1L), dataByUser());
	}

	@Test
	void ownHandleRunsForItsSchemeThroughItsFilterAndTheDefaults() {
		// supportDataCtrlNum binds this handle to scheme own; filter turns it on only when org 2's
		// fownctrl is true.
		final DataCtrlSchemeResultHandle handle = new DataCtrlSchemeResultHandle() {
			@Override
			public Set<String> supportDataCtrlNum() {
				return Collections.singleton("own");
			}

			@Override
			@SuppressWarnings("unchecked")
			public boolean filter(final Map<String, Object> paramMap) {
				return Boolean.TRUE.equals(getAppParams((List<Long>) paramMap.get("org"), "fownctrl").get(2L));
			}
		};
		final InvBizDataCtrlHelper helper = InvBizDataCtrlHelper.buildF7Helper().addFilter(handle);
		strategy(scheme("plain", "operator", 30L, 5L), scheme("own", "operator", 30L));
		// The flag is off, so own is skipped and only plain's {5} remains.
		assertEquals(ids(5L), helper.getDataByUser(ORGS, 50L));
		orgParams(Map.of("fownctrl", true));
		// The default dealResult turns the scheme's empty result into -1.
		assertEquals(ids(-1L), helper.getDataByUser(ORGS, 50L));
	}
}
