/*
 * Declares a getter and setter for each of the fourteen LogEntity fields, typed as the proxy reads
 * them: strings, longs and an int responseCode.
 */
package io.realm;

public interface com_telrilio_noah_network_log_LogEntityRealmProxyInterface {

    /**
     * The proxy's copy helpers cast source and target objects to this interface, including each
     * new LogEntity in the detached copy, so every such object must implement it.
     */
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$requestUrl();
    public void realmSet$requestUrl(String value);
    public String realmGet$requestMethod();
    public void realmSet$requestMethod(String value);
    public String realmGet$requestProtocol();
    public void realmSet$requestProtocol(String value);
    public String realmGet$requestHeader();
    public void realmSet$requestHeader(String value);
    public String realmGet$requestBody();
    public void realmSet$requestBody(String value);
    public long realmGet$requestBodySize();
    public void realmSet$requestBodySize(long value);
    public int realmGet$responseCode();
    public void realmSet$responseCode(int value);
    public String realmGet$responseHeader();
    public void realmSet$responseHeader(String value);
    public String realmGet$responseBody();
    public void realmSet$responseBody(String value);
    public long realmGet$responseBodySize();
    public void realmSet$responseBodySize(long value);
    public long realmGet$startTimestamp();
    public void realmSet$startTimestamp(long value);
    public long realmGet$useTime();
    public void realmSet$useTime(long value);
    public String realmGet$requestUrlDesc();
    public void realmSet$requestUrlDesc(String value);
}
