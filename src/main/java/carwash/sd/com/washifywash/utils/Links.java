/*
 * Holds the server address and the request key as mutable static fields, read whenever a client or
 * request is built.
 */
package carwash.sd.com.washifywash.utils;

/**
 * Retrofit requires BaseUrl to end with a slash. Both the default and the test's server.url("/")
 * keep it.
 */
public class Links {
    // The key that every request carries: a placeholder, which the server stand-in in stubs/ does not check.
    public static String Secretkey = "washify-key";
    // The server's address: the stand-in in stubs/ on this machine, unless a setting points it elsewhere.
    public static String BaseUrl = System.getProperty("washify.server", "http://localhost:8080/");
}
