/*
 * Syncs the tablet's local tables with an HTTP backend and posts field records back to it, all
 * through static blocking calls. Each download method builds a URL from server() plus the
 * URL-encoded uuid and reads the first line of the reply. It parses that line as JSON, opens the
 * matching table adapter, clears it (fully or for one site and pattern) and re-adds each row that
 * parses, skipping the rest. The upload methods serialise records into one JSON body and judge
 * success by the status code alone. Results come back as ERROR_TYPE_* codes, and some calls also
 * broadcast BROADCAST_ACTION through sendIntent so listeners can react.
 */
package com.syvavel.android.driverapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static calls to the backend that sync the local tables and post field data. Each method returns
 * an ERROR_TYPE_* code. Every call does blocking
 * network I/O. On the main thread Android throws NetworkOnMainThreadException, which the catch-all
 * blocks turn into ERROR_TYPE_SERVER_ERROR.
 */
public final class PhpLib {
   /**
    * Result codes returned by the public methods; 0 means success, and each method starts from 0
    * and overwrites it on failure.
    */
   public static final int ERROR_TYPE_NONE = 0;
   public static final int ERROR_TYPE_INVALID_LOGIN = 1;
   public static final int ERROR_TYPE_SERVER_ERROR = 2;
   public static final int ERROR_TYPE_NO_DEVICES = 3;
   
   /**
    * Action string of every broadcast sendIntent sends; a receiver must register for exactly this
    * action to hear sync results.
    */
   public static final String BROADCAST_ACTION = "com.phpLib"; 
   
   /**
    * Values placed in the broadcast's "source" extra so a receiver can tell which call finished.
    * REGISTER is the only one sent with an errorType that can be non-zero.
    */
   public static final int NEW_PEOPLE = 0;
   public static final int NEW_PRODUCTS = 1;
   public static final int NEW_PATTERNS = 2;
   public static final int NEW_SITES = 3;
   public static final int NEW_SETTINGS = 4;
   public static final int REGISTER = 5;
   
   /**
    * The backend address every URL starts with: the "server" preference, by default the company
    * backend.
    */
   private static String server() {
	   // Read on every call rather than cached, so a changed "server" preference applies to the
	   // next request. Script names are appended directly, so the value must end with a slash.
	   return PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext()).getString("server", "https://www.backend.example/php/test/");
   }
   
   
   /**
    * Posts the device's uuid, stored settings version, app version name, mode and, when known, its
    * last GPS position to the status script. It then saves the company id, name and description
    * from the reply through RegisterActivity.save. Returns ERROR_TYPE_NONE on 200 with a complete
    * reply, ERROR_TYPE_INVALID_LOGIN on any other status, and ERROR_TYPE_SERVER_ERROR when the
    * reply lacks a field or the request throws.
    */
   public static Integer phpPostStatus(Context context, String uuid) {
	    Integer r = ERROR_TYPE_NONE;
	    // The same "version" preference that phpGetLogo compares and updates; 0 when it has never
	    // been stored.
	    Integer version = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext()).getInt("version", 0);
		
		try {
			// Read once before the request; null when GpsService holds no position.
			Location location = GpsService.getLocation();
			
			// The last matching flag wins: priming beats survey, survey beats quaryMode, and 1
			// means none is set. With survey and quaryMode both true, mode is 3.
			Integer mode = 1;
			if(SetupActivity.quaryMode) {
				mode = 2;
			}
			
			if (SetupActivity.survey) {
				mode = 3;
			}
			
			if (SetupActivity.priming) {
				mode = 4;
			}
			
	        JSONObject json = new JSONObject();
	        try {
	            json.put("uuid", uuid);
	            json.put("version", version);
	            // A fixed version name sent as is, independent of the "version" preference above.
	            json.put("versionName", "1.60");
	            json.put("mode", mode);
	            
	            // Latitude and longitude are left out of the body entirely when there is no
	            // position, rather than sent as zeros.
	            if (location != null) {
		            json.put("latitude", location.getLatitude());
		            json.put("longitude", location.getLongitude());
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	        String url = server() + "tabletStatusDS.php";
	        HttpClient hClient = new DefaultHttpClient();
	        HttpPost hPost = new HttpPost(url);
	        StringEntity se = new StringEntity( json.toString());  
	        se.setContentType("application/json");
	        hPost.setEntity(se);
	        
	    	HttpResponse getResponse = hClient.execute(hPost);
	    	int status = getResponse.getStatusLine().getStatusCode();
	        if (status == HttpStatus.SC_OK) {
	            BufferedReader reader = new BufferedReader(new InputStreamReader(getResponse.getEntity().getContent()));
	            StringBuffer sb = new StringBuffer();
	            // Only the first line of the body is kept, so the server's JSON must arrive on a
	            // single line. A multi-line reply fails to parse and gives
	            // ERROR_TYPE_SERVER_ERROR.
	            String line = reader.readLine();
	            if (line != null) {
	                sb.append(line);
	            }
	            reader.close();
	            
	            String s = sb.toString();
	            
                JSONObject responseJsonObject;
				
				try {
					responseJsonObject = new JSONObject(s);
					// All three getString calls run before save is invoked, so a reply missing any
					// key saves nothing and returns ERROR_TYPE_SERVER_ERROR.
					RegisterActivity.save(responseJsonObject.getString("companyId"), responseJsonObject.getString("companyName"), responseJsonObject.getString("description"));
				} catch (Exception ex) {
					r = ERROR_TYPE_SERVER_ERROR;
				}
	        } else {
	        	// Any status other than 200 is reported as an invalid login, whatever the actual
	        	// code was.
	        	r = ERROR_TYPE_INVALID_LOGIN;
	        }
	    }
	    catch (Exception e) {
	    	r = ERROR_TYPE_SERVER_ERROR;
	    	
	    }
		
		return r;
	}
   

   /**
    * Registers the device under a company name, password and description, and on 201 Created
    * stores the returned company details the same way phpPostStatus does. It is the only method
    * that broadcasts its outcome whatever the result, using the REGISTER source with the result
    * code as errorType.
    */
   public static int phpPostRegister(Context context, String uuid, String companyName, String password, String description) {
	    Integer r = ERROR_TYPE_NONE;
		
		try {

	        JSONObject json = new JSONObject();
	        try {
	            json.put("uuid", uuid);
	            json.put("companyName", companyName);
	            json.put("password", password);
	            json.put("description", description);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	        String url = server() + "tabletRegisterDS.php";
	        HttpClient hClient = new DefaultHttpClient();
	        HttpPost hPost = new HttpPost(url);
	        // UTF-8 so company names, descriptions and passwords with non-Latin characters reach
	        // the server intact.
	        StringEntity se = new StringEntity( json.toString(), "UTF-8");  
	        se.setContentType("application/json");
	        hPost.setEntity(se);
	        
	    	HttpResponse getResponse = hClient.execute(hPost);
	    	int status = getResponse.getStatusLine().getStatusCode();
	        // Success here is 201 Created, not 200; any other status, 200 included, becomes
	        // ERROR_TYPE_INVALID_LOGIN.
	        if (status == HttpStatus.SC_CREATED) {
	            BufferedReader reader = new BufferedReader(new InputStreamReader(getResponse.getEntity().getContent()));
	            StringBuffer sb = new StringBuffer();
	            String line = reader.readLine();
	            if (line != null) {
	                sb.append(line);
	            }
	            
	            reader.close();
	            
	            String s = sb.toString();
	            
	            JSONObject responseJsonObject;
				
				try {
					responseJsonObject = new JSONObject(s);
					RegisterActivity.save(responseJsonObject.getString("companyId"), responseJsonObject.getString("companyName"), responseJsonObject.getString("description"));
				} catch (Exception ex) {
					r = ERROR_TYPE_SERVER_ERROR;
				}
	        } else {
	        	r = ERROR_TYPE_INVALID_LOGIN;
	        }
	    }
	    catch (Exception e) {
	    	r = ERROR_TYPE_SERVER_ERROR;
	    	
	    }
	    // Placed after the try block so listeners are told about failures too, with r carried in
	    // the errorType extra.
	    sendIntent(REGISTER, r);
		return r;
	}
   

   /**
    * Fetches settings and stores the logo only when the server's version differs from the stored
    * one. The new version and logo are written in a single commit, then NEW_SETTINGS is broadcast;
    * an unchanged version writes and broadcasts nothing. The HTTP status is not checked, so an
    * error page simply fails to parse and yields ERROR_TYPE_SERVER_ERROR.
    */
   public static Integer phpGetLogo(Context context, String uuid) {
	    Integer r = ERROR_TYPE_NONE;
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext());
	    Integer version = prefs.getInt("version", 0);
		
		try {
	        JSONObject json = new JSONObject();
	        try {
	            json.put("uuid", uuid);
	            json.put("version", version);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	        String url = server() + "tabletSettingsDS.php";
	        HttpClient hClient = new DefaultHttpClient();
	        HttpPost hPost = new HttpPost(url);
	        StringEntity se = new StringEntity( json.toString());  
	        se.setContentType("application/json");
	        hPost.setEntity(se);
	        
	    	HttpResponse getResponse = hClient.execute(hPost);

	        BufferedReader reader = new BufferedReader(new InputStreamReader(getResponse.getEntity().getContent()));
	        StringBuffer sb = new StringBuffer();
	        String line = reader.readLine();
	        if (line != null) {
	            sb.append(line);
	        }
	        reader.close();
	        
	        String s = sb.toString();
	        
	        
	        JSONObject responseJsonObject;
			
			try {
				responseJsonObject = new JSONObject(s);
				int newVersion = responseJsonObject.getInt("version");
				
				// Inequality rather than greater-than, so a lower server version also replaces the
				// logo. Example: stored 0 on a fresh install and server 5 stores the logo and
				// version 5; a later reply of 5 changes nothing.
				if (newVersion != version) {
					String base64 = responseJsonObject.getString("base64");
					// For a data URI such as "data:image/png;base64,AAAA" this keeps "AAAA". With
					// no comma, indexOf gives -1, so the whole string is kept.
					base64 = base64.substring(base64.indexOf(",") + 1); // removes mime type from string
					
					SharedPreferences.Editor edit = prefs.edit();
					edit.putInt("version", newVersion);
                    edit.putString("logo", base64);
                    // commit writes synchronously, so both values are stored before the broadcast
                    // goes out.
                    edit.commit();
                    sendIntent(NEW_SETTINGS);
				}
			} catch (Exception ex) {
				r = ERROR_TYPE_SERVER_ERROR;
			}
	    }
	    catch (Exception e) {
	    	r = ERROR_TYPE_SERVER_ERROR;
	    	
	    }
		
		return r;
	}
   
   
   /**
    * Replaces the local people table with the server's list of id, name and typeId. Rows missing
    * any of these are skipped one at a time while the rest are stored, and an empty array leaves
    * the table empty. The HTTP status is not checked and nothing is broadcast.
    */
   public static Integer phpGetPeople(Context context, String uuid) {
	    Integer r = ERROR_TYPE_NONE;
		
		try {
			
	        JSONObject json = new JSONObject();
	        try {
	            json.put("uuid", uuid);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        // URL-encoded so characters such as & or = in the uuid cannot break the query string.
	        uuid = URLEncoder.encode( uuid, "UTF-8" );
	        String url = server() + "tabletPeopleDS.php?uuid=" + uuid;
	        HttpClient hClient = new DefaultHttpClient();
	        
	        HttpGet hGet = new HttpGet(url);
	        
	    	HttpResponse getResponse = hClient.execute(hGet);

	        BufferedReader reader = new BufferedReader(new InputStreamReader(getResponse.getEntity().getContent()));
	        StringBuffer sb = new StringBuffer();
	        String line = reader.readLine();
	        if (line != null) {
	            sb.append(line);
	        }
	        reader.close();
	        
	        String s = sb.toString();
	        
	        JSONArray responseJsonArray;
			
			try {
				responseJsonArray = new JSONArray(s);
				
				// The table is cleared only after the reply parsed as a JSON array, so a malformed
				// reply leaves the old rows in place.
				DbPeopleAdapter dbA = DbPeopleAdapter.getInstance();
				dbA.open();
				dbA.clear();
				// One record object is overwritten for every row and passed to add each time. A
				// row that fails partway has some fields already replaced but is never added.
				DbPeopleRecord dbR = new DbPeopleRecord();
				
				for (int i = 0; i < responseJsonArray.length(); i++) {
			        JSONObject jsonObject = responseJsonArray.getJSONObject(i);
			        
			        try {
				        dbR.id = jsonObject.getInt("id"); 
						dbR.name = jsonObject.getString("name");
						dbR.typeId = jsonObject.getInt("typeId");
						dbA.add(dbR);
			        } catch (Exception ex) {
			        	// row contained invalid data so it was skipped
			        }
			    }
				
				dbA.close();
			} catch (Exception ex) {
				r = ERROR_TYPE_SERVER_ERROR;
			}
	    }
	    catch (Exception e) {
	    	r = ERROR_TYPE_SERVER_ERROR;
	    	
	    }
		
		return r;
	}
	
	
	/**
	 * Replaces the local product-type table the same way phpGetPeople replaces people, with
	 * density, flag and unit-weight fields per row.
	 */
	public static Integer phpGetProductTypes(Context context, String uuid) {
	    Integer r = ERROR_TYPE_NONE;
		
		try {
			
	        JSONObject json = new JSONObject();
	        try {
	            json.put("uuid", uuid);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	        String encodedUuid = URLEncoder.encode( uuid, "UTF-8" );
	        String url = server() + "tabletProductTypesDS.php?uuid=" + encodedUuid;
	        HttpClient hClient = new DefaultHttpClient();
	        
	        
	        
	        HttpGet hGet = new HttpGet(url);
	        // The raw, unencoded uuid is sent as a header as well as in the encoded query
	        // parameter.
	        hGet.addHeader("uuid", uuid);
	        
	    	HttpResponse getResponse = hClient.execute(hGet);

	        BufferedReader reader = new BufferedReader(new InputStreamReader(getResponse.getEntity().getContent()));
	        StringBuffer sb = new StringBuffer();
	        String line = reader.readLine();
	        if (line != null) {
	            sb.append(line);
	        }
	        reader.close();
	        
	        String s = sb.toString();
	        
	        JSONArray responseJsonArray;
			
			try {
				responseJsonArray = new JSONArray(s);
				
				DbProductTypeAdapter dbA = DbProductTypeAdapter.getInstance();
				dbA.open();
				dbA.clear();
				DbProductTypeRecord dbR = new DbProductTypeRecord();
				
				for (int i = 0; i < responseJsonArray.length(); i++) {
			        JSONObject jsonObject = responseJsonArray.getJSONObject(i);
			        
			        try {
				        dbR.id = jsonObject.getInt("id"); 
						dbR.description = jsonObject.getString("description");
						dbR.densityStart = jsonObject.getDouble("densityStart");
						dbR.densityFinal = jsonObject.getDouble("densityFinal");
						// Flags arrive as integers; only 1 maps to true, so 0, 2 or any other
						// value becomes false.
						dbR.gassed = jsonObject.getInt("gassed") == 1;
						dbR.manual = jsonObject.getInt("manual") == 1;
						dbR.unitWeight = jsonObject.getDouble("unitWeight");
						dbA.add(dbR);
			        } catch (Exception ex) {
			        	// row contained invalid data so it was skipped
			        }
			    }
				
				dbA.close();
			} catch (Exception ex) {
				r = ERROR_TYPE_SERVER_ERROR;
			}
	    }
	    catch (Exception e) {
	    	r = ERROR_TYPE_SERVER_ERROR;
	    	
	    }
		
		return r;
	}

	/**
	 * Replaces the local accessory-setup table with the server's description, barcode and type per
	 * id. A row missing any field is dropped silently, and the others are still stored.
	 */
	public static Integer phpGetAccessorySetup(Context context, String uuid) {
	    Integer r = ERROR_TYPE_NONE;
		
		try {
			
	        JSONObject json = new JSONObject();
	        try {
	            json.put("uuid", uuid);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	        String encodedUuid = URLEncoder.encode( uuid, "UTF-8" );
	        String url = server() + "tabletAccessorySetupDS.php?uuid=" + encodedUuid;
	        HttpClient hClient = new DefaultHttpClient();
	        HttpGet hGet = new HttpGet(url);
	        hGet.addHeader("uuid", uuid);
	        
	    	HttpResponse getResponse = hClient.execute(hGet);

	        BufferedReader reader = new BufferedReader(new InputStreamReader(getResponse.getEntity().getContent()));
	        StringBuffer sb = new StringBuffer();
	        String line = reader.readLine();
	        if (line != null) {
	            sb.append(line);
	        }
	        reader.close();
	        
	        String s = sb.toString();
	        
	        JSONArray responseJsonArray;
			
			try {
				responseJsonArray = new JSONArray(s);
				
				DbAccessorySetupAdapter dbA = DbAccessorySetupAdapter.getInstance();
				dbA.open();
				dbA.clear();
				DbAccessorySetupRecord dbR = new DbAccessorySetupRecord();
				
				for (int i = 0; i < responseJsonArray.length(); i++) {
			        JSONObject jsonObject = responseJsonArray.getJSONObject(i);
			        
			        try {
				        dbR.id = jsonObject.getInt("id"); 
						dbR.description = jsonObject.getString("description");
						dbR.barcode = jsonObject.getString("barcode");
						dbR.type = jsonObject.getString("type");
						dbA.add(dbR);
			        } catch (Exception ex) {
			        }
			    }
				
				dbA.close();
				
			} catch (Exception ex) {
				r = ERROR_TYPE_SERVER_ERROR;
			}
	    }
	    catch (Exception e) {
	    	r = ERROR_TYPE_SERVER_ERROR;
	    	
	    }
		
		return r;
	}
	

	/**
	 * Full sync: siteId -1 and an empty patternNo select the branch that fetches and replaces
	 * every accessory.
	 */
	public static Integer phpGetAccessories(Context context, String uuid) {
		return phpGetAccessories(context, uuid, -1, "");
	}
		
	/**
	 * Fetches accessories for all sites when patternNo is empty, or for one site and pattern, and
	 * replaces exactly that scope in the local table. Each stored row gets txState 2. A non-200
	 * reply is only noticed when its body fails to parse as a JSON array.
	 */
	public static Integer phpGetAccessories(Context context, String uuid, Integer siteId, String patternNo) {
	    Integer r = ERROR_TYPE_NONE;
		
		try {
			
	        JSONObject json = new JSONObject();
	        try {
	            json.put("uuid", uuid);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	        uuid = URLEncoder.encode( uuid, "UTF-8" );
	        String url;
	       
	        // siteId is ignored when patternNo is empty, so a full sync sends only the uuid.
	        // Example: siteId 7 and patternNo "P 12" produce a query ending in
	        // &siteId=7&patternNo=P+12.
	        if (patternNo.isEmpty()) {
	            url = server() + "tabletAccessoriesDS.php?uuid=" + uuid;
	        } else {
	        	String encodedPatternNo = URLEncoder.encode(patternNo, "UTF-8");
	        	url = server() + "tabletAccessoriesDS.php?uuid=" + uuid + "&siteId=" + siteId.toString() + "&patternNo=" + encodedPatternNo;
	        }
	        
	        HttpClient hClient = new DefaultHttpClient();
	        HttpGet hGet = new HttpGet(url);
	        
	    	HttpResponse getResponse = hClient.execute(hGet);

	        BufferedReader reader = new BufferedReader(new InputStreamReader(getResponse.getEntity().getContent()));
	        StringBuffer sb = new StringBuffer();
	        String line = reader.readLine();
	        if (line != null) {
	            sb.append(line);
	        }
	        reader.close();
	        
	        String s = sb.toString();
	        
	        JSONArray responseJsonArray;
			
			try {
				responseJsonArray = new JSONArray(s);
				
				DbAccessoriesAdapter dbA = new DbAccessoriesAdapter();
				dbA.open();
				dbA.beginTransaction();
				
				// A pattern refresh removes only that site's and pattern's accessories, leaving
				// rows of other patterns in place.
				if (patternNo.isEmpty()) {
			    	dbA.clear();
			    } else {
			    	dbA.clear(siteId, patternNo);
			    }
				
				DbAccessoryRecord dbR = new DbAccessoryRecord();
				
				for (int i = 0; i < responseJsonArray.length(); i++) {
			        JSONObject jsonObject = responseJsonArray.getJSONObject(i);
			        
			        try {
			        	dbR.accessoryId = jsonObject.getInt("accessoryId");
						dbR.siteId = jsonObject.getInt("siteId");
						dbR.patternNo = jsonObject.getString("patternNo");
						dbR.holeNo = jsonObject.getString("holeNo");						
						dbR.deckNo = jsonObject.getString("deckNo");
						dbR.latitude = jsonObject.getDouble("latitude");
						dbR.longitude = jsonObject.getDouble("longitude");
						dbR.dateTime = jsonObject.getString("dateTime");
						dbR.blasterName = jsonObject.getString("blasterName");
						dbR.description = jsonObject.getString("description");
						dbR.type = jsonObject.getString("type");
						dbR.quantity = jsonObject.getInt("quantity");
						dbR.notes = jsonObject.getString("notes");
						// Every downloaded row gets txState 2, the same value phpGetPatterns gives
						// downloaded surveys.
						dbR.txState = 2;						
						dbA.add(dbR);
			        } catch (Exception ex) {
			        	// row contained invalid data so it was skipped
			        }
			    }
				
				dbA.endTransaction();
				dbA.close();
			} catch (Exception ex) {
				r = ERROR_TYPE_SERVER_ERROR;
			}
	    }
	    catch (Exception e) {
	    	r = ERROR_TYPE_SERVER_ERROR;	    	
	    }
		return r;
	}


	/**
	 * Full sync of every pattern; siteId -1 and an empty patternNo select that branch in the
	 * overload below.
	 */
	public static Integer phpGetPatterns(Context context, String uuid) {
		return phpGetPatterns(context, uuid, -1, "");
	}
	
	/**
	 * Downloads holes with their decks and surveys, either for all patterns or for one site's
	 * pattern. It stores them between one beginTransaction and endTransaction on the adapter, then
	 * broadcasts NEW_PATTERNS. Every failure returns ERROR_TYPE_SERVER_ERROR directly instead of
	 * through r, so r is only ever returned as ERROR_TYPE_NONE.
	 */
	public static Integer phpGetPatterns(Context context, String uuid, Integer siteId, String patternNo) {
	    Integer r = ERROR_TYPE_NONE;
		
		try {
			
	        JSONObject json = new JSONObject();
	        try {
	            json.put("uuid", uuid);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        String encodedUuid = URLEncoder.encode( uuid, "UTF-8" );
	        String url;
	       
	        if (patternNo.isEmpty()) {
	            url = server() + "tabletPatternsSurvey3DS.php?uuid=" + encodedUuid;
	        } else {
	        	// patternNo is replaced by its encoded form; it stays non-empty, so the later
	        	// isEmpty test still takes the single-pattern path.
	        	patternNo = URLEncoder.encode(patternNo, "UTF-8");
	        	url = server() + "tabletPatternsSurvey3DS.php?uuid=" + encodedUuid + "&siteId=" + siteId.toString() + "&patternNo=" + patternNo;
	        }
	        HttpClient hClient = new DefaultHttpClient();
	        
	        
	        HttpGet hGet = new HttpGet(url);
	        // The raw uuid goes into a header alongside the encoded query parameter, as in
	        // phpGetProductTypes and phpGetSites.
	        hGet.addHeader("uuid", uuid);
	        
	    	HttpResponse getResponse = hClient.execute(hGet);
	    	// A non-200 reply returns ERROR_TYPE_SERVER_ERROR before the body is read, so the
	    	// stored patterns are not touched.
	    	if (getResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
	    		return ERROR_TYPE_SERVER_ERROR;
	    	}
	    	

	        BufferedReader reader = new BufferedReader(new InputStreamReader(getResponse.getEntity().getContent()));
	        StringBuffer sb = new StringBuffer();
	        String line = reader.readLine();
	        if (line != null) {
	            sb.append(line);
	        }
	        reader.close();
	        
	        String s = sb.toString();
	        
	        JSONArray responseJsonArray;
			
			try {
				responseJsonArray = new JSONArray(s);
				
				DbPatternDataAdapter dbA = new DbPatternDataAdapter();
				dbA.open();
				dbA.beginTransaction();
				
			    // Only a full sync clears the table first; a single-pattern refresh clears nothing
			    // here and only adds.
			    if (patternNo.isEmpty()) {
			    	dbA.clear();
			    }
			    
				DbPatternDataRecord dbR = new DbPatternDataRecord();
				
				for (int i = 0; i < responseJsonArray.length(); i++) {
			        JSONObject jsonObject = responseJsonArray.getJSONObject(i);
			        
			        try {
				        dbR.siteId = jsonObject.getInt("siteId");						// Internal site id
				        dbR.siteDescription = jsonObject.getString("siteDescription");// The site description
				        dbR.patternNo = jsonObject.getString("patternNo");			// The pattern no
						dbR.holeNo = jsonObject.getString("holeNo");					// The hole no
						dbR.latitude = jsonObject.getDouble("latitude");				// Latitude in Decimal Degrees
						dbR.longitude = jsonObject.getDouble("longitude");				// Longitude in Decimal Degrees
						dbR.altitude = jsonObject.getInt("altitude");
						dbR.diameter = jsonObject.getInt("diameter");
						dbR.surveyState = jsonObject.getInt("surveyState");				// The hole survey cooked state
						dbR.postDrillState = jsonObject.getInt("postDrillState");		// The post drilling cooked state
						dbR.preLoadState = jsonObject.getInt("preLoadState");
						dbR.postLoadState = jsonObject.getInt("postLoadState");			// The post loading cooked state
						dbR.preStemState = jsonObject.getInt("preStemState");
						dbR.loadedWeight = jsonObject.getInt("loadedWeight");			// The total loaded weight
						dbR.holeState = jsonObject.getInt("holeState");
						
						// getJSONArray throws when a hole lacks "decks" or "surveys", and any deck
						// or survey missing a field throws too. The whole hole is then skipped
						// rather than stored with partial lists.
						JSONArray responseJsonDeckArray = jsonObject.getJSONArray("decks");
						
						// New lists for each hole because dbR is reused across holes; reusing the
						// old lists would carry the previous hole's decks and surveys into this
						// one.
						dbR.decks = new ArrayList<Deck>();
						Deck deck;
						
                        for (int j = 0; j < responseJsonDeckArray.length(); j++) {
                            JSONObject jsonDeckObject = responseJsonDeckArray.getJSONObject(j);
                            deck = new Deck();
                            deck.no = jsonDeckObject.getInt("deckNo");
                            deck.startDepth = jsonDeckObject.getInt("startDepth");
                            deck.columnHeight = jsonDeckObject.getInt("columnHeight");
                            deck.columnWeight = jsonDeckObject.getInt("columnWeight");
                            deck.productType = jsonDeckObject.getString("productType");
                            deck.density = jsonDeckObject.getDouble("density");
                            deck.deckingHeight = jsonDeckObject.getInt("deckingHeight");
                            deck.deckingType = jsonDeckObject.getString("deckingType");
                            
                            deck.adjColumnWeight = jsonDeckObject.getInt("adjColumnWeight");
                            deck.adjDepth = jsonDeckObject.getInt("adjDepth");
                            deck.adjStemming = jsonDeckObject.getInt("adjStemming");                           
                            
                            dbR.decks.add(deck);
                        }
                        
                        JSONArray responseJsonSurveyArray = jsonObject.getJSONArray("surveys");
                        
						dbR.surveys = new ArrayList<DbSurveyDataRecord>();
						DbSurveyDataRecord survey;
						
                        for (int j = 0; j < responseJsonSurveyArray.length(); j++) {
                            JSONObject jsonSurveyObject = responseJsonSurveyArray.getJSONObject(j);
                            survey = new DbSurveyDataRecord();
                            survey.id = jsonSurveyObject.getInt("id");
                            survey.deckNo = jsonSurveyObject.getString("deckNo");
                            survey.depth = jsonSurveyObject.getString("depth");
                            survey.stemming = jsonSurveyObject.getString("stemming");
                            survey.notes = jsonSurveyObject.getString("notes");
                            survey.holeState = jsonSurveyObject.getInt("holeState");
                            survey.dateTime = jsonSurveyObject.getString("dateTime");
                            survey.txState = 2;
                            
                            dbR.surveys.add(survey);
                        }
                        
                        dbA.add(dbR);						
			        } catch (Exception ex) {
			        	// Skipped holes are logged at debug level with the exception text, and the
			        	// remaining holes are still added.
			        	Log.d("xxxxx", ex.toString());
			        	// row contained invalid data so it was skipped
			        }
			    }
				
				dbA.endTransaction();
				dbA.close();
				
				// Sent only after the adapter is closed and only when the reply parsed; skipped
				// holes do not prevent it.
				sendIntent(NEW_PATTERNS);
			} catch (Exception ex) {
				return ERROR_TYPE_SERVER_ERROR;
			}
	    }
	    catch (Exception e) {
	    	return ERROR_TYPE_SERVER_ERROR;
	    	
	    }
		
		return r;
	}

	
	/**
	 * Replaces the local site table with each site's id, name and coordinates, then broadcasts
	 * NEW_SITES. The HTTP status is not checked; a reply that is not a JSON array leaves the table
	 * untouched and returns ERROR_TYPE_SERVER_ERROR.
	 */
	public static Integer phpGetSites(Context context, String uuid) {
	    Integer r = ERROR_TYPE_NONE;
		
		try {
			
	        JSONObject json = new JSONObject();
	        try {
	            json.put("uuid", uuid);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        String encodedUuid = URLEncoder.encode( uuid, "UTF-8" );
	        String url = server() + "tabletSitesDS.php?uuid=" + encodedUuid;
	        HttpClient hClient = new DefaultHttpClient();
	        
	        
	        HttpGet hGet = new HttpGet(url);
	        hGet.addHeader("uuid", uuid);
	        
	    	HttpResponse getResponse = hClient.execute(hGet);

	        BufferedReader reader = new BufferedReader(new InputStreamReader(getResponse.getEntity().getContent()));
	        StringBuffer sb = new StringBuffer();
	        String line = reader.readLine();
	        if (line != null) {
	            sb.append(line);
	        }
	        reader.close();
	        
	        String s = sb.toString();
	        
	        JSONArray responseJsonArray;
			
			try {
				responseJsonArray = new JSONArray(s);
				
				DbSiteDataAdapter dbA = new DbSiteDataAdapter();
				dbA.open();
				dbA.clear();
				DbSiteDataRecord dbR = new DbSiteDataRecord();
				
				for (int i = 0; i < responseJsonArray.length(); i++) {
			        // Here getJSONObject is inside the per-row try, so an array entry that is not
			        // an object is skipped. In the other download methods the same case aborts the
			        // whole sync with ERROR_TYPE_SERVER_ERROR.
			        try {
			        	JSONObject jsonObject = responseJsonArray.getJSONObject(i);
			        	 
				        dbR.siteId = jsonObject.getInt("siteId"); 
						dbR.siteName = jsonObject.getString("siteName");
						dbR.latitude = jsonObject.getDouble("latitude");
						dbR.longitude = jsonObject.getDouble("longitude");
						dbA.add(dbR);
			        } catch (Exception ex) {
			        	// row contained invalid data so it was skipped
			        }
			    }
				
				dbA.close();
				
				sendIntent(NEW_SITES);
			} catch (Exception ex) {
				r = ERROR_TYPE_SERVER_ERROR;
			}
	    }
	    catch (Exception e) {
	    	r = ERROR_TYPE_SERVER_ERROR;
	    	
	    }
		
		return r;
	}
	
	
	/**
	 * Shorthand for a broadcast that reports success for the given source.
	 */
	private static void sendIntent(int source) {
		sendIntent(source, ERROR_TYPE_NONE);
	}
	
	/**
	 * Every broadcast carries the fixed id Id.PHP_SERVICE_INTENT, the source constant and the
	 * error code, and is sent through the context HomeActivity.getAppContext returns.
	 */
	private static void sendIntent(int source, int errorType) {
		Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("id", Id.PHP_SERVICE_INTENT);
        intent.putExtra("source", source);
        intent.putExtra("errorType", errorType);
        HomeActivity.getAppContext().sendBroadcast(intent);
	}

	
	/**
	 * Uploads accessory records grouped by site, pattern, hole and deck. Each group carries the
	 * image of its first record when that record has one. With an empty list the body holds only
	 * the uuid and no "holes" key, and the request is still sent.
	 */
	public static int phpPostAccessories(Context context, String uuid, ArrayList<DbAccessoryRecord> accessoryRecords) {
	    Integer r = ERROR_TYPE_NONE;
		
	    try {
	    	JSONObject json = new JSONObject();
			try {
				json.put("uuid", uuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			HttpClient hClient = new DefaultHttpClient();
			HttpPost hPost = new HttpPost(server() + "tabletAccessoriesAddDS.php");
			JSONObject jsonObject;
			JSONObject entryJsonObject;

	        jsonObject = new JSONObject();
			jsonObject.put("uuid", uuid);
			
			JSONArray jsonArrayHoles = new JSONArray();
			JSONArray jsonArrayAccessories = new JSONArray();
			
			if (accessoryRecords.size() > 0) {
				DbAccessoryRecord dbR = accessoryRecords.get(0);
				
				for (int i = 0; i < accessoryRecords.size(); i++) {
					// Records are grouped into runs with equal siteId, patternNo, holeNo and
					// deckNo, so the caller must pass them sorted by that key. The same key split
					// across two runs is sent as two hole entries. For keys A, A, B the body gets
					// holes [{A, accessories [a1, a2]}, {B, accessories [b1]}]. At i = 0 the
					// record is compared with itself, so no empty group is flushed first. A null
					// patternNo, holeNo or deckNo on a group's first record throws here, and the
					// method returns ERROR_TYPE_SERVER_ERROR.
					if ((dbR.siteId != accessoryRecords.get(i).siteId) || (!dbR.patternNo.equals(accessoryRecords.get(i).patternNo)) || (!dbR.holeNo.equals(accessoryRecords.get(i).holeNo)) || (!dbR.deckNo.equals(accessoryRecords.get(i).deckNo))) {
						// send as we have next one
						entryJsonObject = new JSONObject();
						entryJsonObject.put("siteId", dbR.siteId);
						entryJsonObject.put("patternNo", dbR.patternNo);
						entryJsonObject.put("holeNo", dbR.holeNo);
						entryJsonObject.put("deckNo", dbR.deckNo);
						
						if (dbR.image != null) {
							// Base64.DEFAULT wraps lines with newline characters, which the JSON
							// string then escapes.
							entryJsonObject.put("base64", Base64.encodeToString(dbR.image, Base64.DEFAULT));
						}
						entryJsonObject.put("accessories", jsonArrayAccessories);
						jsonArrayHoles.put(entryJsonObject);
						jsonArrayAccessories = new JSONArray();
						// The current record opens the next group and supplies its key and image.
						dbR = accessoryRecords.get(i);
					}

					// Accessory entries repeat deckNo but not site, pattern or hole, which appear
					// only on the enclosing hole entry.
					entryJsonObject = new JSONObject();
	                entryJsonObject.put("latitude", accessoryRecords.get(i).latitude);
					entryJsonObject.put("longitude", accessoryRecords.get(i).longitude);					
					entryJsonObject.put("deckNo", accessoryRecords.get(i).deckNo);
			        entryJsonObject.put("accessoryId", accessoryRecords.get(i).accessoryId);
			        entryJsonObject.put("quantity", accessoryRecords.get(i).quantity);
			        entryJsonObject.put("holeState", accessoryRecords.get(i).holeState);
			        entryJsonObject.put("notes", accessoryRecords.get(i).notes);
		            entryJsonObject.put("blasterId", accessoryRecords.get(i).blasterId);
		            entryJsonObject.put("dateTime", accessoryRecords.get(i).dateTime);
		            
		            
					jsonArrayAccessories.put(entryJsonObject);
				}
							
				// Flushes the last group, which the loop never closes because no later record
				// differs from it. Example: keys A, A, B leave group B open when the loop ends.
				entryJsonObject = new JSONObject();
				entryJsonObject.put("siteId", dbR.siteId);
				entryJsonObject.put("patternNo", dbR.patternNo);
				entryJsonObject.put("holeNo", dbR.holeNo);
				entryJsonObject.put("deckNo", dbR.deckNo);
				
				if (dbR.image != null) {
					entryJsonObject.put("base64", Base64.encodeToString(dbR.image, Base64.DEFAULT));
				}
				entryJsonObject.put("accessories", jsonArrayAccessories);
				jsonArrayHoles.put(entryJsonObject);				

				jsonObject.put("holes", jsonArrayHoles);
			}
				
			// UTF-8 is set explicitly for the body here. phpPostStatus and phpGetLogo use the
			// StringEntity default charset, ISO-8859-1.
			StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
			
			// The uuid travels both as a header and inside the JSON body.
			hPost.addHeader("uuid", uuid);
			hPost.setEntity(se);
			
			HttpResponse getResponse = hClient.execute(hPost);
			int statusCode = getResponse.getStatusLine().getStatusCode();
			
			// Only 201 Created counts as success. Anything else returns ERROR_TYPE_SERVER_ERROR.
			if (statusCode != HttpStatus.SC_CREATED) {
			    return ERROR_TYPE_SERVER_ERROR;
			}
	    }
	    catch (Exception e) {
	    	r = ERROR_TYPE_SERVER_ERROR;	    	
	    }
	    
		return r;
	}
		

	
	/**
	 * Uploads each survey record as one flat entry, with its image as Base64 when present, under a
	 * "surveys" key. Unlike phpPostAccessories the key is always present, so an empty list sends
	 * an empty array, and records need no particular order.
	 */
	public static int phpPostSurveys(Context context, String uuid, ArrayList<DbSurveyDataRecord> surveyRecords) {
	    Integer r = ERROR_TYPE_NONE;
		
	    try {
	    	JSONObject json = new JSONObject();
			try {
				json.put("uuid", uuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			HttpClient hClient = new DefaultHttpClient();
			HttpPost hPost = new HttpPost(server() + "tabletSurveysAddDS2.php");
			JSONObject jsonObject;
			JSONObject surveyJsonObject;
			
	        jsonObject = new JSONObject();
			jsonObject.put("uuid", uuid);
			
			JSONArray jsonArray = new JSONArray();
			
			for (int i = 0; i < surveyRecords.size(); i++) {
				surveyJsonObject = new JSONObject();
				surveyJsonObject.put("siteId", surveyRecords.get(i).siteId);
                surveyJsonObject.put("patternNo", surveyRecords.get(i).patternNo);
                surveyJsonObject.put("holeNo", surveyRecords.get(i).holeNo);
                surveyJsonObject.put("deckNo", surveyRecords.get(i).deckNo);
				surveyJsonObject.put("depth", surveyRecords.get(i).depth);
				surveyJsonObject.put("stemming", surveyRecords.get(i).stemming);
				surveyJsonObject.put("notes", surveyRecords.get(i).notes);
				surveyJsonObject.put("surveyerId", surveyRecords.get(i).surveyerId);				
				surveyJsonObject.put("holeState", surveyRecords.get(i).holeState);
				surveyJsonObject.put("options", surveyRecords.get(i).options);
				surveyJsonObject.put("latitude", surveyRecords.get(i).latitude);
				surveyJsonObject.put("longitude", surveyRecords.get(i).longitude);
				surveyJsonObject.put("utc", surveyRecords.get(i).utc);
				surveyJsonObject.put("dateTime", surveyRecords.get(i).dateTime);
				surveyJsonObject.put("waterDepth", surveyRecords.get(i).waterDepth);
				
				if (surveyRecords.get(i).image != null) {
					surveyJsonObject.put("base64", Base64.encodeToString(surveyRecords.get(i).image, Base64.DEFAULT));
				}
				
				jsonArray.put(surveyJsonObject);
			}
			
			jsonObject.put("surveys", jsonArray);
			
			StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
			
			hPost.addHeader("uuid", uuid);
			hPost.setEntity(se);
			
			HttpResponse getResponse = hClient.execute(hPost);
			Integer statusCode = getResponse.getStatusLine().getStatusCode();
			
			// Only 201 Created leaves r at ERROR_TYPE_NONE.
			if (statusCode != HttpStatus.SC_CREATED) {
			    r = ERROR_TYPE_SERVER_ERROR;
			}
	    }
	    catch (Exception e) {
	    	r = ERROR_TYPE_SERVER_ERROR;	    	
	    }
		return r;
	}
	



	/**
	 * Uploads manual load records as a flat "manualLoads" array and returns ERROR_TYPE_NONE only
	 * on 201 Created. Some local fields are renamed for the server: depthCm is sent as depth,
	 * stemmingCm as stemming, weightKg as weight and diameterCm as diameter, so the unit suffixes
	 * do not appear in the keys.
	 */
	public static int phpPostManualLoads(Context context, String uuid, ArrayList<DbManualLoadRecord> manualLoadRecords) {		
	    Integer r = ERROR_TYPE_NONE;
		
	    try {
	    	JSONObject json = new JSONObject();
			try {
				json.put("uuid", uuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			HttpClient hClient = new DefaultHttpClient();
			HttpPost hPost = new HttpPost(server() + "tabletManualLoadsAddDS.php");
			JSONObject jsonObject;
			JSONObject manualloadJsonObject;

	        jsonObject = new JSONObject();
		    jsonObject.put("uuid", uuid);
			
		    JSONArray jsonArray = new JSONArray();
			
			for (int i = 0; i < manualLoadRecords.size(); i++) {
	            manualloadJsonObject = new JSONObject();
	            manualloadJsonObject.put("siteId", manualLoadRecords.get(i).siteId);
	            manualloadJsonObject.put("patternNo", manualLoadRecords.get(i).patternNo);	                
	            manualloadJsonObject.put("holeNo", manualLoadRecords.get(i).holeNo);	                
	            manualloadJsonObject.put("deckNo", manualLoadRecords.get(i).deckNo);
	            manualloadJsonObject.put("depth", manualLoadRecords.get(i).depthCm);
	            manualloadJsonObject.put("stemming", manualLoadRecords.get(i).stemmingCm);
				manualloadJsonObject.put("dateTime", manualLoadRecords.get(i).dateTime);
	            manualloadJsonObject.put("holeState", manualLoadRecords.get(i).holeState);				
	            manualloadJsonObject.put("notes", manualLoadRecords.get(i).notes);							
	            manualloadJsonObject.put("driverId", manualLoadRecords.get(i).driverId);				
	            manualloadJsonObject.put("blasterId", manualLoadRecords.get(i).blasterId);				
	            manualloadJsonObject.put("latitude", manualLoadRecords.get(i).latitude);				
	            manualloadJsonObject.put("longitude", manualLoadRecords.get(i).longitude);							
	            manualloadJsonObject.put("weight", manualLoadRecords.get(i).weightKg);				
	            manualloadJsonObject.put("density", manualLoadRecords.get(i).density);				
	            manualloadJsonObject.put("diameter", manualLoadRecords.get(i).diameterCm);	
	            manualloadJsonObject.put("productType", manualLoadRecords.get(i).productType);                 
				jsonArray.put(manualloadJsonObject);
			}
			
			jsonObject.put("manualLoads", jsonArray);
			
			// UTF-8 so notes and pattern or hole numbers with non-Latin characters keep their text
			// in the body.
			StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
			
			hPost.addHeader("uuid", uuid);
			hPost.setEntity(se);
			
			HttpResponse getResponse = hClient.execute(hPost);
			
			Integer statusCode = getResponse.getStatusLine().getStatusCode();
			
			// Only 201 Created leaves r at ERROR_TYPE_NONE.
			if (statusCode != HttpStatus.SC_CREATED) {
				r = ERROR_TYPE_SERVER_ERROR;
			}
	    }
	    catch (Exception e) {
	    	r = ERROR_TYPE_SERVER_ERROR;
	    }
	    
		return r;
	}
	
	

}
