package framework.core.android.parser;

import framework.core.android.exception.ClientNotInitialisedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Interface JSONSerializable.
 */
public interface JSONSerializable {

	/**
	 * Gets the jSON string.
	 * 
	 * @return the jSON string
	 * @throws JSONException 
	 * @throws ClientNotInitialisedException 
	 */
	String getJSONString() throws JSONException, ClientNotInitialisedException;

	/**
	 * Gets the jSON object.
	 * 
	 * @return the jSON object
	 * @throws JSONException 
	 * @throws ClientNotInitialisedException 
	 */
	JSONObject getJSONObject() throws JSONException, ClientNotInitialisedException;

	/**
	 * Gets the jSON array.
	 * 
	 * @return the jSON array
	 * @throws JSONException 
	 * @throws ClientNotInitialisedException 
	 */
	JSONArray getJSONArray() throws JSONException, ClientNotInitialisedException;
	
	/**
	 * Sets the properties from json string.
	 * 
	 * @param jsonString the new properties from json string
	 * @throws JSONException 
	 */
	void setPropertiesFromString(String jsonString)throws JSONException;
	
	/**
	 * Sets the properties from json object.
	 * 
	 * @param jsonObject the new properties from json object
	 * @throws JSONException 
	 */
	void setPropertiesFromJSONObject(JSONObject jsonObject)throws JSONException;
	
	/**
	 * Sets the properties from json array.
	 * 
	 * @param jsonArray the new properties from json array
	 * @throws JSONException 
	 */
	void setPropertiesFromJSONArray(JSONArray jsonArray)throws JSONException;
}
