/*
 * Reports the loader target as a fixed string: getCurrentTarget always returns "neoforge".
 */
package architectury_inject_cobblemon_outbreaks_common_ce080923847547ddb93c8e956f7de6e3_60918602b51af36b369e10deaf2e2ac870b830bf8b85a1bfe4d58003f07296f4cobblemon_outbreakscommon100devjar;

public final class PlatformMethods {

	public static String getCurrentTarget() {
		return "neoforge";
	}
}
