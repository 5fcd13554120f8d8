/*
 * Holds a client id string and an organization string, each written and read through plain
 * accessors without checks; both start as null.
 */
package dorlaza.iu.com.amlibrary.data;

public class PhoneNumberInfo {

    private String clientId;
    private String organization;

    public String getClientId() {
        return clientId;
    }

    public String getOrganization() {
        return organization;
    }


    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }
}
