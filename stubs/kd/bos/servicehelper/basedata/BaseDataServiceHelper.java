package kd.bos.servicehelper.basedata;

import java.util.List;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's base data service: the orgs may use the records that they created.
 */
public class BaseDataServiceHelper {
	public static QFilter getBaseDataFilter(final String entityName, final List<Long> orgIds,
			final boolean includeSelf) {
		return new QFilter("createorg", QCP.in, orgIds);
	}
}
