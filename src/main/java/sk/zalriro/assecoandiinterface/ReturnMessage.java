package sk.zalriro.assecoandiinterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the upload calls. messageType 0 = ok, 4 = ok with a message for the user, anything
 * else = failure.
 */
public class ReturnMessage {
	/**
	 * Starts at 0, the ok code, when never set.
	 */
	private int messageType;
	private String message;
	/**
	 * This is never null unless setReturnParameters is given null.
	 */
	private List<String> returnParameters = new ArrayList<String>();

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<String> getReturnParameters() {
		return returnParameters;
	}

	public void setReturnParameters(List<String> returnParameters) {
		this.returnParameters = returnParameters;
	}
}
