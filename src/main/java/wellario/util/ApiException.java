package wellario.util;

/**
 * Carries an error code and message from a server reply in public fields; getMessage() returns
 * null, since no message is passed to Exception.
 */
public class ApiException extends Exception {

    public int errorCode = 0;
    public String errorMessage;
    
    public ApiException(int errorCode,String errorMessage){
    	this.errorCode=errorCode;
    	this.errorMessage=errorMessage;
    }
}
