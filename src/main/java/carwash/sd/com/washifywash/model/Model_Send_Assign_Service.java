/*
 * Top-level body of an asign_service_new request: the server ID and key beside a nested
 * VehicleInfo object. Gson writes each field under its exact name.
 */
package carwash.sd.com.washifywash.model;

public class Model_Send_Assign_Service {
    private String ServerID, Key;
    private Model_Send_Assign_Service_Data VehicleInfo;

    public void setServerID(String serverID) { ServerID = serverID; }

    public void setVehicleInfo(Model_Send_Assign_Service_Data vehicleInfo) { VehicleInfo = vehicleInfo; }

    public void setKey(String key) { Key = key; }
}
