/*
 * Snapshots, at construction, a StateReporter description, the device id and the organization for
 * the given Context; with no accessors, the fields are reachable only by reflection.
 */
package dorlaza.iu.com.amlibrary.data;

import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.content.Context;

import lib.iu.com.setup.ConfigManager;
import lib.iu.com.ad.StateReporter;

public class DataDump {
    private String clientId;
    private String org;
    private String dataDump;

    public DataDump (Context context) {
        this.dataDump = StateReporter.describeState(context);
        this.clientId = AppStateManager.getDeviceId(context);
        this.org = ConfigManager.getOrganization(context);
    }
}
