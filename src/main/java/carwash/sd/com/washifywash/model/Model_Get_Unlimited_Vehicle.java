/*
 * Answer to get_unlimited_vehicle: a Message plus a Data list of vehicles. Gson leaves either one
 * null when its key is absent from the JSON.
 */
package carwash.sd.com.washifywash.model;

import java.util.List;

import carwash.sd.com.washifywash.model.model_data.Model_Get_Car_Unlimited_Data;

public class Model_Get_Unlimited_Vehicle {
    private List<Model_Get_Car_Unlimited_Data> Data;
    private String Message;

    public List<Model_Get_Car_Unlimited_Data> getData() { return Data; }

    public String getMessage() { return Message; }
}
