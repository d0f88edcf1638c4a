/*
 * Holds the name of the app's cloud-to-device messaging permission as a string constant.
 */
package telrinex.tarifler.diyet_yemekleri;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="telrinex.tarifler.diyet_yemekleri.permission.C2D_MESSAGE";
  }
}
