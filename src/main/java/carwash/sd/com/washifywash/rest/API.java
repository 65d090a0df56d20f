/*
 * Retrofit endpoints. Both are POST requests whose JSON body Gson writes, and their paths resolve
 * relative to the base URL. get_unlimited_vehicle lists a customer's vehicles. asign_service_new
 * submits the purchase and answers with a Message.
 */
package carwash.sd.com.washifywash.rest;

import carwash.sd.com.washifywash.model.Model_Error_Message_Response;
import carwash.sd.com.washifywash.model.Model_Get_Unlimited_Vehicle;
import carwash.sd.com.washifywash.model.Model_Send_Assign_Service;
import carwash.sd.com.washifywash.model.SendBasicInformation;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface API {
    @POST("get_unlimited_vehicle")
    Call<Model_Get_Unlimited_Vehicle> get_unlimited_vehicle(@Body SendBasicInformation info);

    @POST("asign_service_new")
    Call<Model_Error_Message_Response> asign_service_new(@Body Model_Send_Assign_Service service);
}
