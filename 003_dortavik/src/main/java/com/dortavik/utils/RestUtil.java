/*
 * Sends HTTP requests through RestAssured and reads fields from JSON responses with org.json.
 * Instance methods build each request from parameters, headers and an optional body, layering a
 * base RequestSpecification on top when the constructor received one. They then log the response
 * text and return the response. Static helpers never use the base spec, several print the full
 * request, and the parsing helpers turn a response body into a JSONObject to read one property or
 * array.
 */
package com.dortavik.utils;

import static com.jayway.restassured.RestAssured.given;

import com.jayway.restassured.response.Response;
import com.jayway.restassured.specification.RequestSpecification;
import com.dortavik.commons.Constants;

import groovy.json.JsonException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestUtil {
	
	/**
	 * Created empty only by the no-argument constructor; the spec constructor leaves them null.
	 */
	Map<String, String> getRequestHeaders,getRequestParameters;
	public RestUtil() throws Exception {
		getRequestHeaders=new HashMap<String,String>();
		getRequestParameters=new HashMap<String,String>();
		postRequestHeaders=new HashMap<String,String>();
		postRequestParameters=new HashMap<String,String>();

	}
	HashMap<String,String> postRequestHeaders;
	HashMap<String,String> postRequestParameters ;
	/**
	 * Null after the no-argument constructor, in which case each instance method sends only its
	 * own parameters and headers.
	 */
	RequestSpecification baseSpec;

	public RestUtil(RequestSpecification baseSpec) {
		this.baseSpec = baseSpec;
	}

	public Response getRequest(String getPath, Map<String, String> Values, Map<String, String> headers) {
		Response jsonResponse=null;
		try {
			// With a base spec, its settings such as base URI come first, and the per-call
			// parameters and headers are added to them.
			if(this.baseSpec==null)
				jsonResponse = given().parameters(Values).headers(headers).when().get(getPath);
			else
				jsonResponse = given().spec(this.baseSpec).parameters(Values).headers(headers).when().get(getPath);

		} catch (Exception e) {
			Logger.logError(this.getClass().getName(), "getRequest method", "Unable to send get request method");
			Logger.info("Exception occured:" + e.getMessage());
		}
		Logger.info("getRequest response: "+jsonResponse.asString());
		return jsonResponse;
	}

	public Response getRequestWithoutParams(String getPath, Map<String, String> headers) {
		Response jsonResponse=null;
		try {
			if(this.baseSpec==null)
				jsonResponse = given().headers(headers).when().get(getPath);
			else
				jsonResponse = given().spec(this.baseSpec).headers(headers).when().get(getPath);

		} catch (Exception e) {
			Logger.logError(this.getClass().getName(), "getRequest method", "Unable to send get request method");
			Logger.info("Exception occured:" + e.getMessage());
		}
		Logger.info("getRequest response: "+jsonResponse.asString());
		return jsonResponse;
	}

	public Response postRequest(String getPath, Map<String, String> Values, Map<String, String> headers) {
		System.out.println(getPath);
		Response jsonResponse=null;
		try {
			if(this.baseSpec==null)
				jsonResponse = given().parameters(Values).headers(headers).when().post(getPath);
			else
				jsonResponse = given().spec(this.baseSpec).parameters(Values).headers(headers).when().post(getPath);
		} catch (Exception e) {
			Logger.logError(this.getClass().getName(), "postRequest method", "Unable to send post request");
			Logger.info("Exception occured:" + e.getMessage());
		}
		Logger.info("postResponse: "+ jsonResponse.asString());
		return jsonResponse;
	}

	public Response putRequest(String getPath, Map<String, String> Values, Map<String, String> headers, String body) {
		System.out.println(getPath);
		Response jsonResponse=null;
		try {
			if(this.baseSpec==null)
				jsonResponse = given().headers(headers).parameters(Values).body(body).when().put(getPath);
			else
				jsonResponse = given().spec(this.baseSpec).headers(headers).parameters(Values).body(body).when().put(getPath);
		} catch (Exception e) {
			Logger.logError(this.getClass().getName(), "putRequest method", "Unable to send put request");
			Logger.info("Exception occured:" + e.getMessage());
		}
		Logger.info("put response: "+ jsonResponse.asString());
		return jsonResponse;
	}

	public Response putJSONRequest(String getPath, String body, Map<String, String> headers) {
		System.out.println(getPath);
		Response jsonResponse=null;
		try {
			if(this.baseSpec==null)
				jsonResponse=given().contentType(Constants.CONTENT_TYPE).headers(headers).body(body).when().put(getPath);
			else
				jsonResponse=given().spec(this.baseSpec).contentType(Constants.CONTENT_TYPE).headers(headers).body(body).when().put(getPath);
		} catch (JsonException e) {
			Logger.logError(this.getClass().getName(), "putJSONRequest method", "Unable to send put JSON request");
			Logger.info("Exception occured:" + e.getMessage());
		}
		Logger.info("put JSON response: "+ jsonResponse.asString());
		return jsonResponse;
	}

	public Response postJSONRequest(String getPath, String body, Map<String, String> headers) {
		System.out.println(getPath);
		Response jsonResponse=null;
		try {
			if(this.baseSpec==null)
				jsonResponse=given().contentType(Constants.CONTENT_TYPE).headers(headers).body(body).when().post(getPath);
			else
				jsonResponse=given().spec(this.baseSpec).contentType(Constants.CONTENT_TYPE).headers(headers).body(body).when().post(getPath);
		} catch (JsonException e) {
			Logger.logError(this.getClass().getName(), "postJSONRequest method", "Unable to send post JSON request");
			Logger.info("Exception occured:" + e.getMessage());
		}
		Logger.info("post JSON response: "+ jsonResponse.asString());
		return jsonResponse;
	}
	
	public static Response delete(Map<String, String> params, String path, Map<String, String> headers) {
		// The map fills path placeholders: /users/{id} with {id=5} deletes /users/5. log().all()
		// prints the whole request.
		Response response = given().headers(headers).log().all().delete(path,params);
		return response;
	}

	public static Response deleteOne(String path, Map<String, String> headers) {
		Response response = given().headers(headers).log().all().delete(path);
		return response;
	}
	
	public static Response getByUrl(String url,String CONTENT_TYPE){
		// One value is sent as both Accept and Content-Type, asking for the response in the format
		// being sent.
		Response response=given().header("accept", CONTENT_TYPE).header("Content-Type", CONTENT_TYPE).log().all().get(url);
		return response;
	}

	public static String getResponseParam(Response response, String parameterName) throws JsonException {
		String responseReceived = response.body().asString();
		System.out.println("responseReceived: " + responseReceived);
		// The body must be a JSON object; a top-level array or non-JSON text makes the JSONObject
		// constructor throw.
		JSONObject jsonObject = new JSONObject(responseReceived);
		return getResponseParam(jsonObject, parameterName);
	}

	//for json response getting by property name
	public static String getResponseParam(JSONObject jsonObject, String propertyName) throws JsonException {
		System.out.println("jsonObject: " + jsonObject);
		// get throws when the key is absent. toString turns numbers, booleans and nested values
		// into text, so {"id":7} read with id gives "7".
		String resparam = jsonObject.get(propertyName).toString();
		return resparam;
	}

	public static Response postByPut(String element,String url,String CONTENT_TYPE){
		Response response=given().header("accept", CONTENT_TYPE)
							.header("Content-Type", CONTENT_TYPE)
							.body(element).log().all()
							.when()
							.put(url);
		return response;
	}
	
		public static Response post(Map<String,String> data,String path,String CONTENT_TYPE){
			Response response = given()
								.header("accept", CONTENT_TYPE)
								.header("Content-Type", CONTENT_TYPE)
								.body(data)
								.log().all()						
								.when()  
								.post(path);
			return response;
		}
		
		public static JSONArray getResponsejson(Response response, String parameterName) {
			String responseReceived = response.body().asString();
			System.out.println("responseReceived: " + responseReceived);
			JSONObject jsonObject = new JSONObject(responseReceived);
			return getResponseJson(jsonObject, parameterName);
		}
		private static JSONArray getResponseJson(JSONObject jsonObject, String parameterName) {
			System.out.println("jsonObject: " + jsonObject);
			// getJSONArray throws if the key is missing or is not an array.
			JSONArray resparam = jsonObject.getJSONArray(parameterName);
			System.out.println(" JSONArray : "+ resparam.toString());
			if(resparam==null){
				return null;
			}else
				return resparam;
		}
	
		
		public static Response postForToken(Map<String, String> data, String path, String contentType) {
			// The same map is sent both as headers and as the body; the contentType argument is
			// not applied.
			Response response = given().headers(data).body(data).log().all().when().post(path);
			return response;
		}
		
		public static Response postformData(String csvfilepath,String attachment,String path){
			// Sends two parts: the CSV file under the field name file, typed text/csv, and a
			// second file under attachment with RestAssured's default type.
			Response response=given().contentType("multipart/form-data").
					multiPart("file",new File(csvfilepath),"text/csv").
						  multiPart("attachment",new File(attachment)).
						  when().post(path);
			return response;
		}
}
