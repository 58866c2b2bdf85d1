package br.mb.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tells whether a reply of the server side can be cast to a type
 * before HTTPWebService casts it.
 */
public class TypeValidator {
	
	/**
	 * @param type "boolean", "int", "jsonObject" or "jsonArray".
	 * @param value the text to be cast.
	 * @return true when value can be read as type; false for any other
	 * type name or a null value.
	 */
	public boolean typeEvaluate(String type, String value){
		boolean valid = false;
		
		try{
			if("boolean".equals(type)){
				valid = value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
			}else if("int".equals(type)){
				Integer.parseInt(value);
				valid = true;
			}else if("jsonObject".equals(type)){
				new JSONObject(value);
				valid = true;
			}else if("jsonArray".equals(type)){
				new JSONArray(value);
				valid = true;
			}
		}catch(Exception exc){
			valid = false;
		}
		
		return valid;
	}
}
