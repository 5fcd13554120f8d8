/*
 * Holds one report of device usage: identity, carrier, location, memory, status and lists of
 * installed and running apps. The constructor sets version to "1" and creates both app lists
 * empty, so addInstalledApp and addRunningApp work on a fresh instance. setInstalledApps and
 * setRunningApps swap in the caller's lists, and later adds go into those lists. Field
 * declarations are split between the top and bottom of the class, and several fields have setters
 * but no getters, or neither.
 */
package dorlaza.iu.com.amlibrary.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceUsage {

    private static final int VERSION = 1;

    private String clientId;

    private String version;

    private String organization;

    private String phoneNumber;

    private String carrier;

    private double latitude;

    private double longitude;

    private String deviceStatus;

    private double memoryUsage;

    private String sdkVersion;

    private String osVersion;

    public String getCarrier() {
        return carrier;
    }

    /**
     * Returns the live list, not a copy, so callers that modify it modify this report.
     */
    public ArrayList<AppInfo> getInstalledApps() {
        return installedApps;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Null until setLocationsList is called, since locationList has no initializer.
     */
    public List<AddressInfo> getLocationsList() {
        return locationList;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getOrganization() {
        return organization;
    }

    public ArrayList<AppInfo> getRunningApps() {
        return runningApps;
    }

    public String getVersion() {
        return version;
    }

    public DeviceUsage() {
        version = String.valueOf(VERSION);
        installedApps = new ArrayList<>();
        runningApps = new ArrayList<>();
    }

    /**
     * Appends to whatever list installedApps holds now; after setInstalledApps(null) this throws
     * NullPointerException.
     */
    public void addInstalledApp(AppInfo a) {
        this.installedApps.add(a);
    }

    public void addRunningApp(AppInfo a) {
        this.runningApps.add(a);
    }

    /**
     * No setter in this class assigns addressInfo.
     */
    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    /**
     * locationServiceEnabled has only a setter; locationDate, srcName, srcPkg and pendingCounts
     * have no accessor in this class.
     */
    private boolean locationServiceEnabled;

    private Date locationDate;


    private String srcName;

    private String srcPkg;

    private int pendingCounts;

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setInstalledApps(ArrayList<AppInfo> installedApps) {
        this.installedApps = installedApps;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationServiceEnabled(boolean locationServiceEnabled) {
        this.locationServiceEnabled = locationServiceEnabled;
    }

    public void setLocationsList(List<AddressInfo> locationList) {
        this.locationList = locationList;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMemoryUsage(double memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public void setOSVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRunningApps(ArrayList<AppInfo> runningApps) {
        this.runningApps = runningApps;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    private AddressInfo addressInfo;
    private List<AddressInfo> locationList;

    /**
     * These lists are public as well as reachable through the accessors, so code can replace them
     * without going through the setters.
     */
    public ArrayList<AppInfo> installedApps;
    public ArrayList<AppInfo> runningApps;
}
