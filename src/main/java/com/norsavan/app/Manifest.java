package com.norsavan.app;

public final class Manifest {
	public static final class permission {
		/**
		 * Full permission name, prefixed with the app package com.norsavan.app.
		 */
		public static final String JPUSH_MESSAGE="com.norsavan.app.permission.JPUSH_MESSAGE";
	}
}
