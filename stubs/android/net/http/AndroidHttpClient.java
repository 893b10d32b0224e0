package android.net.http;

/** Stand-in for a platform class gone since API 23: MyBase only declares a field of it. */
public final class AndroidHttpClient {
}
