/*
 * Answer to asign_service_new. Only the Message text is read back.
 */
package carwash.sd.com.washifywash.model;

public class Model_Error_Message_Response {
    private String Message;

    public String getMessage() { return Message; }
}
