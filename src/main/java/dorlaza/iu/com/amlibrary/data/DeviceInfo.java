/*
 * Carries one device's identity, OS, carrier and host-app details for analytics as a mutable bean.
 * The constructor sets version from VERSION, so a new instance reports "1" until setVersion
 * overrides it; every other field stays null until set. Some fields, such as clientId and imeiNo,
 * have setters but no getters, and clientAttributes, primaryHost and secondaryHosts are public, so
 * they can also be read or replaced directly.
 */
package dorlaza.iu.com.amlibrary.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Device Info as part of Analytics for this device
 *
 * Will be added as part of the Analytics being sent out
 */

public class DeviceInfo {

    /**
     * Static, so it belongs to the class; the constructor copies it into each instance's version
     * string.
     */
    private static final int VERSION = 1;

    /**
     * setClientAttributes stores the caller's map reference, so later changes to that map show up
     * here.
     */
    public HashMap<String, String> clientAttributes;
    private String deviceStatus;
    private String organization;
    private String clientId;
    private String currentId;
    /**
     * clientId, currentId and newClientId are three independent fields; setting one never changes
     * the others.
     */
    private String newClientId;
    private String osVersion;
    private String osVersionCode;
    private String deviceMake;
    private String deviceModel;
    private String phoneNumber;
    private String carrier;
    private String imeiNo;
    private String imeiNo2;
    private String version;
    private String sdkVersion;

    public HostAppInfo primaryHost;
    /**
     * Has no setter and no initializer, so it is null until assigned through this public field.
     */
    public ArrayList<HostAppInfo> secondaryHosts;

    public String getCarrier() {
        return carrier;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getOrganization() {
        return organization;
    }

    public String getVersion() {
        return version;
    }

    public DeviceInfo() {
        version = String.valueOf(VERSION);
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setClientAttributes(HashMap<String, String> clientAttributes) {
        this.clientAttributes = clientAttributes;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public void setDeviceMake(String deviceMake) {
        this.deviceMake = deviceMake;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public void setImeiNo2(String imeiNo2) {
        this.imeiNo2 = imeiNo2;
    }

    public void setNewClientId(String newClientId) {
        this.newClientId = newClientId;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOsVersionCode(String osVersionCode) {
        this.osVersionCode = osVersionCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPrimaryHost(HostAppInfo primaryHost) {
        this.primaryHost = primaryHost;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
