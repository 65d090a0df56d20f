/*
 * Request body for get_unlimited_vehicle. The test checks that CustomerID and CompanyID, taken
 * from saved preferences, appear under exactly these JSON keys.
 */
package carwash.sd.com.washifywash.model;

public class SendBasicInformation {
    private String ServerID, CustomerID, CompanyID, Key;

    public void setServerID(String serverID) { ServerID = serverID; }

    public void setCustomerID(String customerID) { CustomerID = customerID; }

    public void setCompanyID(String companyID) { CompanyID = companyID; }

    public void setKey(String key) { Key = key; }
}
