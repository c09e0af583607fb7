/*
 * Holds the outcome of one service call as a status code plus the data that goes with it: a result
 * object, a Message, an exception with optional text, or a confirmation id. Each outcome method
 * sets the status and its own fields but leaves the others as they were, so earlier values stay
 * readable. Readers choose the source by status: in the EXCEPT state message text and error code
 * come from the stored exception, otherwise from the Message.
 */
package com.wk.service;

import com.wk.lang.BaseException;
import com.wk.util.Message;

public class ServiceResult<T>{

	static final String CONFIRM_MSG_ID="SYS_CONFIRM_MSG";
	
	private static final int SUCCESS=0;
	private static final int FAILURE=1;
	private static final int EXCEPT=2;
	private static final int NEED_CONFIRM=3;
	private static final int NEED_AUTH = 4;
	private static final int TIMEOUT = 5;
	private T result;
	/**
	 * A new result starts as SUCCESS with a null result.
	 */
	private int status = SUCCESS;
	private Message message;
	
	private String message_txt;
	private BaseException exception;
	
	private String confirmid;
	
	/**
	 * Returns to SUCCESS but keeps any message, exception or confirm id set earlier.
	 */
	public void success(T obj){
		
		status=SUCCESS;
		
		result=obj;
	}
	
	public T getResult(){
		
		return result;
	}
	
	public void setResult(T obj){
		
		result=obj;
	}
	
	public Message auth(String errorCode) {
		status = NEED_AUTH;
		message = Message.getMessage(errorCode);
		return message;
	}
	
	public Message auth(Message message) {
		status = NEED_AUTH;
		this.message = message;
		return message;
	}	
	
	/**
	 * Failure that carries data instead of a message; toString prints this result rather than the
	 * message when it is non-null.
	 */
	public void fail(T obj){
		
		status=FAILURE;
		
		result=obj;
	}	
	
	public Message fail(String errorCode){
		
		status=FAILURE;
		message=Message.getMessage(errorCode);
		return message;
	}
	
	public Message fail(Message message){
		
		status=FAILURE;
		this.message=message;
		return  message;
	}
	
	/**
	 * Stores only the exception's inner message, not the exception, so getException is unchanged
	 * and getErrorCode gives that message's id, or "" if the inner message is null.
	 */
	public BaseException fail(BaseException e)
	{
		status=FAILURE;
		Message message0=e.getInnerMessage();
		this.message=message0;
		return e;
	}
	
	/**
	 * The text replaces the exception's toString in getMessage; the one-argument form leaves any
	 * earlier text in place.
	 */
	public BaseException except(BaseException e,String msg_txt)
	{
		status=EXCEPT;
		
		exception=e;
		message_txt=msg_txt;
		
		return e;
	}
	
	public BaseException except(BaseException e)
	{
		status=EXCEPT;
		
		exception=e;
		
		return e;
	}
	
	public BaseException getException(){
		
		return exception;
	}
	
	/**
	 * Leaves the message alone, so getMessage returns whatever message was set before, or "" if
	 * none.
	 */
	public void timeout()
	{
		status = TIMEOUT;
	}
	
	public BaseException timeout(BaseException e){
		status=TIMEOUT;
		Message message0=e.getInnerMessage();
		this.message=message0;
		return e;
	}
	
	public boolean isSuccess(){
		
		if(status==SUCCESS)return true;
		return false;
	}
	
	public boolean isFail(){
		
		if(status==FAILURE)return true;
		return false;
	}
	
	public boolean isTimeout(){
		if(status==TIMEOUT)return true;
		return false;
	}
	
	public boolean isExcept(){
		
		if(status==EXCEPT)return true;
		return false;
	}
	
	public boolean isConfirm(){
		
		if(status==NEED_CONFIRM)return true;
		return false;
	}
	
	public boolean isAuth(){
		if(status==NEED_AUTH)return true;
		return false;
	}
	
	public String getConfirmId(){
		
		return confirmid;
	}
	
	/**
	 * The text is wrapped in a Message with the fixed id SYS_CONFIRM_MSG.
	 */
	public void confirm(String confirmid,String msg){
		
		status=NEED_CONFIRM;
		this.confirmid=confirmid;
		message=Message.getMessage(CONFIRM_MSG_ID, msg);		
	}
	
	public void confirm(String confirmid,Message message){
		
		status=NEED_CONFIRM;
		this.confirmid=confirmid;
		this.message=message;		
	}
	
	public Message getInnerMessage(){
		
		// In the EXCEPT state the stored exception's message is returned instead of the message
		// field.
		if(isExcept()){
			
			return exception.getInnerMessage();
		}
		
		return message;
	}
	
	/**
	 * Example: after except(e) with no text this returns e.toString(); after except(e, "x") it
	 * returns x; outside EXCEPT a missing message gives "".
	 */
	public String getMessage(){
		
		if(isExcept()){
			return message_txt==null?exception.toString():message_txt;
		}
		
		return message==null?"":message.getMessage();
	}
	
	/**
	 * FAILURE keeps no exception, so it gives its message's id. Other states return the message
	 * text, or "" when none is set.
	 */
	public String getErrorCode(){
		
		if(isExcept()){
			
			return exception.getErrorCode();
		}
		if(isFail()&&message!=null){
			
			return message.getMessageId();
		}
		
		return message==null?"":message.getMessage();
	}
	
	/**
	 * Each state prints what that state set; FAILURE shows the result if one was given, otherwise
	 * the message text, and an unexpected status prints UNKNOWN.
	 */
	public String toString(){
		
		StringBuffer sb=new StringBuffer();
		sb.append("ServiceResult[");
		
		if(status==SUCCESS){
			
			sb.append("SUCCESS, result=\n").append(result).append("\n");
		}
		else if (status == FAILURE) {
			if(result==null)
				sb.append("FAILURE, message=").append(getMessage());
			else
				sb.append("FAILURE, result=\n").append(result).append("\n");			
		}else if (status == EXCEPT){
			sb.append("EXCEPT, exception=").append(exception.toString());
		}else if (status == NEED_CONFIRM){
			sb.append("NEED_CONFIRM, confirmid=").append(confirmid).append(", message=").append(getMessage());
		}else if (status == NEED_AUTH) {
			sb.append("NEED_AUTH, message=").append(getMessage());
		}else if (status == TIMEOUT) {
			sb.append("TIMEOUT, message=").append(getMessage());
		}else {
			sb.append("UNKNOWN");
		}
		
		sb.append("]");
		
		return sb.toString();
	}
}
