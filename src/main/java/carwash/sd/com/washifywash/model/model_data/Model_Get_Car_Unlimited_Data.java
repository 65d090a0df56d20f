/*
 * One vehicle in the get_unlimited_vehicle answer. Gson fills fields by exact key, so RfidTag and
 * Year here are spelled differently from RFIDTag and VehicleYear in the outgoing request. A
 * missing key makes its getter return null.
 */
package carwash.sd.com.washifywash.model.model_data;

public class Model_Get_Car_Unlimited_Data {
    private String CustomerID, Make, Model, RfidTag, Year, VehicleID, Vehicle, LicensePlate;

    public String getCustomerID() { return CustomerID; }

    public String getMake() { return Make; }

    public String getModel() { return Model; }

    public String getRfidTag() { return RfidTag; }

    public String getYear() { return Year; }

    public String getVehicleID() { return VehicleID; }

    public String getVehicle() { return Vehicle; }

    public String getLicensePlate() { return LicensePlate; }
}
