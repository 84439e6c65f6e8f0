package br.com.cymero.binoculo;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "br.com.cymero.binoculo";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prod";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.3.75";
    public static final String SERVER_URL = "http://api.example/clientes/app/app/webservices/";
}
