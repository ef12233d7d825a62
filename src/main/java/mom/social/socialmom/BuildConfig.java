package mom.social.socialmom;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mom.social.socialmom";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "socialProd";
  public static final int VERSION_CODE = 32711;
  public static final String VERSION_NAME = "1.27.11";
  // Field from product flavor: prod
  public static final String FLAVOR_flavor = "prod";
  // Field from product flavor: social
  public static final String FLAVOR_mode = "social";
}
