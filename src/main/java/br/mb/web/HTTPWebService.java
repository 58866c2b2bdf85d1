/*
 * Runs HTTP requests against the URL, method and parameters held in a Form, then turns the text
 * reply into a boolean, int, String or JSON value. Every public operation calls process with its
 * own path suffix, pauses for the configured timeout through sleep, then reads the shared result
 * field and checks it with TypeValidator before parsing. process resets and then fills result,
 * msgError and successInConnection, so these fields always describe the latest call. A bad reply
 * yields a default value (false, 0 or null) plus a message in msgError.
 */
package br.mb.web;

import br.mb.interfaces.HTTPWebServiceInterface;
import br.mb.utils.TypeValidator;
import br.mb.web.form.Form;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPWebService implements HTTPWebServiceInterface {
	/**
	 * Raw reply body of the last process call, with its lines joined without separators; empty
	 * after a failed request.
	 */
	private String result;
	private Form form;
	private String msgError;
	private boolean successInConnection;
	/**
	 * Milliseconds slept after each request, not a connection timeout; 0 means no pause.
	 */
	private int timeout;
	
	public HTTPWebService(){
		this.result = "";
		this.form = new Form();
		this.msgError = "";
		this.successInConnection = false;
		this.timeout = 0;
	}
	
	public HTTPWebService(Form form){
		this.result = "";
		this.form = form;
		this.msgError = "";
		this.successInConnection = false;
		this.timeout = 0;
	}
	
	public HTTPWebService(Form form, int timeout){
		this.result = "";
		this.form = form;
		this.msgError = "";
		this.successInConnection = false;
		this.timeout = timeout;
	}

	public void setSuccessInConnection(boolean successInConnection) {
		this.successInConnection = successInConnection;
	}

	public boolean getSuccessInConnection() {
		return successInConnection;
	}

	public void setMsgError(String msgError) {
		this.msgError = msgError;
	}

	public String getMsgError() {
		return msgError;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * A negative timeout makes Thread.sleep throw IllegalArgumentException, which is only printed
	 * here, so the caller goes on to parse the result anyway.
	 */
	private void sleep(){
		try{
			Thread.sleep(this.getTimeout());
		}catch(Exception exc){
			System.err.println("timeout failed: " + exc.getMessage() + "\n");
			exc.printStackTrace();
		}
	}
	
	/**
	 * Returns false both when the server answers "false" and when the reply is not a boolean; only
	 * msgError tells the two cases apart.
	 */
	public boolean delete() {
		boolean result = false;
		TypeValidator validator = new TypeValidator();
		
		this.process("/DELETE");
		
		this.sleep();
		
		// The casting message is put in front of the current msgError, which is empty after a good
		// connection or "Connection failed!" after a bad one, so the cause is kept.
		if(validator.typeEvaluate("boolean", this.getResult())){
			result = Boolean.parseBoolean(this.getResult());
		}else{
			this.setMsgError("Casting failed! The value isn't boolean.\n" + this.getMsgError());
		}
		
		return result;
	}

	public boolean exists() {
		boolean result = false;
		TypeValidator validator = new TypeValidator();
		
		this.process("/EXISTS");
		
		this.sleep();
		
		if(validator.typeEvaluate("boolean", this.getResult())){
			result = Boolean.parseBoolean(this.getResult());
		}else{
			this.setMsgError("Casting failed! The value isn't boolean.\n" + this.getMsgError());
		}
		
		return result;
	}

	public String get() {
		this.process("/GET");
		this.sleep();
		return this.getResult();
	}
	
	public String getInfo() {
		this.process("/INFO");
		this.sleep();
		return this.getResult();
	}
	
	public boolean isAlive() {
		boolean status = false;
		TypeValidator validator = new TypeValidator();
		
		this.process("/LIVE");
		
		this.sleep();
		
		// This second pause makes isAlive wait twice the timeout, for example about 1000 ms when
		// the timeout is 500.
		this.sleep();
		
		if(validator.typeEvaluate("boolean", this.getResult())){
			status = Boolean.parseBoolean(this.getResult());
		}else{
			this.setMsgError("Casting failed! The result is not a logical value.\n" + this.getMsgError());
		}
		return status;
	}
	
	public Form getForm() {
		return this.form;
	}

	/**
	 * Uses the same /GET path as get, but returns null unless the reply passes the jsonObject
	 * check.
	 */
	public JSONObject getJSONObject(){
		JSONObject json = null;
		TypeValidator validator = new TypeValidator();
		
		this.process("/GET");
		
		this.sleep();
		
		if(validator.typeEvaluate("jsonObject", this.getResult())){
			json = new JSONObject(this.getResult());
		}else{
			this.setMsgError("Casting failed! The value isn't JSONObject.\n" + this.getMsgError());
		}
		
		return json;
	}
	
	public JSONArray getJSONArray(){
		JSONArray json = null;
		TypeValidator validator = new TypeValidator();
		
		this.process("/GET_LIST");
		
		this.sleep();
		
		if(validator.typeEvaluate("jsonArray", this.getResult())){
			json = new JSONArray(this.getResult());
		}else{
			this.setMsgError("Casting failed! The value isn't JSONArray.\n" + this.getMsgError());
		}
		
		return json;
	}
	
	/**
	 * A real count of 0 and a failed parse both return 0; check msgError to tell them apart.
	 */
	public int getQuantity() {
		int quantity = 0;
		TypeValidator validator = new TypeValidator();
		
		this.process("/GET_QUANTITY");
		
		this.sleep();
		
		if(validator.typeEvaluate("int", this.getResult())){
			quantity = Integer.parseInt(this.getResult());
		}else{
			this.setMsgError("Casting failed! The value isn't numeric integer.\n" + this.getMsgError());
		}
		
		return quantity;
	}

	public String getResult() {
		return this.result;
	}

	public boolean post() {
		boolean result = false;
		TypeValidator validator = new TypeValidator();
		
		this.process("/POST");
		
		this.sleep();
		
		if(validator.typeEvaluate("boolean", this.getResult())){
			result = Boolean.parseBoolean(this.getResult());
		}else{
			this.setMsgError("Casting failed! The value isn't boolean.\n" + this.getMsgError());
		}

		return result;
	}

	public void setForm(Form form) {
		this.form = form;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public boolean update() {
		boolean result = false;
		TypeValidator validator = new TypeValidator();
		
		this.process("/UPDATE");
		
		this.sleep();
		
		if(validator.typeEvaluate("boolean", this.getResult())){
			result = Boolean.parseBoolean(this.getResult());
		}else{
			this.setMsgError("Casting failed! The value isn't boolean.\n" + this.getMsgError());
		}
		
		return result;
	}

	public void process(String verb) {
	    HttpURLConnection connection = null;
	    boolean isConnected = false;
	    
	    // The result, error and success flags are reset first, so after each call they describe only
	    // this request.
	    this.setResult("");
	    this.setMsgError("");
	    this.setSuccessInConnection(false);
	    
	    try{
		    // The verb is added as a path suffix, so a form action ending in /items becomes a
		    // request to /items/POST.
		    URL url = new URL(this.getForm().getAction() + verb);
            connection = (HttpURLConnection) url.openConnection();
            
            connection.setRequestMethod(this.getForm().getMethod());
            connection.setDoInput(true);
            // Output is enabled, so a body is written whatever HTTP method the form gives.
            connection.setDoOutput(true);
    
            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            String parameters = this.getForm().getParametersFields();
            
            // writeBytes sends each char as one byte and drops its high eight bits, so the
            // parameter string should already be single-byte text.
            output.writeBytes(parameters);
            output.flush();
            output.close();
            
            // For error status codes HttpURLConnection throws here, so the code jumps to the catch
            // and result stays empty.
            BufferedReader buffer = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
    				
            StringBuilder dataStored = new StringBuilder(); 
    				
            String data = "";
            
            // readLine strips line endings, so a reply of "true" followed by a newline is stored
            // as "true", which the boolean check can accept.
            while( null != ( data = buffer.readLine()) ) {
            		dataStored.append(data);
            }
    				
            buffer.close();
    				
            // Set only after the whole reply has been read, so any exception before this point
            // counts as a failed connection.
            isConnected = true;
    				
            this.setResult(dataStored.toString());
    				
            connection.disconnect();
		}catch(Exception exc){
			System.err.println("Form processing failed: " + exc.getMessage() + "\n");
			exc.printStackTrace();
			if(connection != null) connection.disconnect();
		}
		// A failure replaces the empty message with "Connection failed!", which later casting
		// messages keep at their end.
		if( ! isConnected ) {
	    		this.setMsgError("Connection failed!");
		    }
		this.setSuccessInConnection(isConnected);
    }
}
