/*
 * Reports the platform this build targets; getCurrentTarget always returns the fixed string
 * "neoforge".
 */
package architectury_inject_raidwormhole_common_17ac43c3857e4938b8f13c5899d7cbe2_4c899ec2df34322747f9cc8ce3f62137b88a84209be6a357a30acc1dab2198c5common021devjar;

public final class PlatformMethods {
   public static String getCurrentTarget() {
      return "neoforge";
   }
}
