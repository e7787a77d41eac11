package cn.com.brivetor.yellowiptv.data;

public class HttpURLConstant {
    /**
     * The update server's address: the system property "update.url", by default a server on this
     * machine.
     */
    public static String getUpdataAppInfo() {
        // Read on every call, so a property set later takes effect.
        return System.getProperty("update.url", "http://localhost:8090/");
    }
}
