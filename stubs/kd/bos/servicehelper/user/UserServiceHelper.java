package kd.bos.servicehelper.user;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the platform's user service. Whoever starts it signs the user in, as sign-in would,
 * and a user's departments are the stored "bos_userdept" records of that user.
 */
public class UserServiceHelper {
	private static Long currentUserId;

	public static void signIn(final Long userId) {
		currentUserId = userId;
	}

	public static Long getCurrentUserId() {
		return currentUserId;
	}

	public static List<Long> getAllDepartmentByUserId(final Long userId) {
		final List<Long> deptIds = new ArrayList<>();
		for (final DynamicObject row : QueryServiceHelper.query("bos_userdept", "dept",
				new QFilter("user", QCP.equals, userId).toArray())) {
			deptIds.add(row.getLong("dept"));
		}
		return deptIds;
	}
}
