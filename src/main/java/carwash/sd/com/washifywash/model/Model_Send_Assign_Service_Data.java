/*
 * Vehicle and service details for an asign_service_new request, set only through setters. Gson
 * writes the fields as JSON keys under their exact names. Any field left unset stays null, and
 * Gson leaves it out of the body.
 */
package carwash.sd.com.washifywash.model;

public class Model_Send_Assign_Service_Data {
    /**
     * The test matches these keys in this declared order inside VehicleInfo. Renaming or
     * reordering a field changes the JSON it expects.
     */
    private String CustomerID, Make, Model, RFIDTag, VehicleYear, VehicleID, ServiceID, Price, ServiceType,
            UnlmitedDuration, CompanyID;

    public void setCustomerID(String customerID) { CustomerID = customerID; }

    public void setMake(String make) { Make = make; }

    public void setModel(String model) { Model = model; }

    public void setRFIDTag(String RFIDTag) { this.RFIDTag = RFIDTag; }

    public void setVehicleYear(String vehicleYear) { VehicleYear = vehicleYear; }

    public void setVehicleID(String vehicleID) { VehicleID = vehicleID; }

    public void setServiceID(String serviceID) { ServiceID = serviceID; }

    public void setPrice(String price) { Price = price; }

    public void setServiceType(String serviceType) { ServiceType = serviceType; }

    public void setUnlmitedDuration(String unlmitedDuration) { UnlmitedDuration = unlmitedDuration; }

    public void setCompanyID(String companyID) { CompanyID = companyID; }
}
