package kd.bos.entity.param;

/**
 * Stand-in for the platform's key of an app's parameters. Only the app id is read.
 */
public class AppParam {
	private final String appId;

	public AppParam(final String appId, final String viewType, final Long orgId, final Long actBookId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
