/*
 * Keeps ordered string parameters: values live in a Bundle, and a parallel key list records
 * first-insertion order so entries can also be read by index. add, both remove methods and clear
 * each update both structures together.
 */
package com.welvaren.open.entry;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelvarenParameters {
    
    private Bundle mParameters = new Bundle();
    
    private List<String> mKeys = new ArrayList<String>();
    
    public String getValue(int location){
	// An index outside 0 to size()-1 throws from the list, unlike getKey, which returns an empty
	// string.
	String key = mKeys.get(location);
	return mParameters.getString(key);
    }
    
    public void remove(int location){
	String key = mKeys.get(location);
	mParameters.remove(key);
	mKeys.remove(key);
    }
    
    public String getValue(String key){
    return mParameters.getString(key);
    }
    
    public void remove(String key){
	mKeys.remove(key);
	mParameters.remove(key);
    }

    public void add(String key, String value){
    	// Re-adding a key replaces its value but keeps its first position; add a, add b, add a
    	// again leaves the order a, b.
    	if(!mKeys.contains(key)){
    		mKeys.add(key);
    	}
    	mParameters.putString(key, value);
    }
    public void addAll(WelvarenParameters parameters){
    	for(int i=0; i < parameters.size(); i++){
    		this.add(parameters.getKey(i), parameters.getValue(i));
    	}
    }
    
    public void addMap(Map<String, String> data){
    	for(Map.Entry<String, String> entry : data.entrySet()){
    		    this.add(entry.getKey(), entry.getValue());
    	}
    }
    public void clear() {
    	mKeys.clear();
    	mParameters.clear();
    }
    
    public Bundle getAll(){
        // Hands out the Bundle itself, so changes made through it bypass the key list.
        return mParameters;
    }
    
    public String getKey(int location){
        if(location >= 0 && location < mKeys.size()){
            return mKeys.get(location);
        }else{
            return "";
        }
    }
    
    public int getLocation(String key){
        if(mKeys.contains(key)){
            return mKeys.indexOf(key);
        }else{
            return -1;
        }
    }
    
    public int size(){
    	return mKeys.size();
    }
    
    
    public Map<String,String> toMap(){
    	Map<String,String> map = new HashMap<String,String>();
    	try {
			for(String key : mParameters.keySet()){
				// A non-string value placed through getAll makes this cast fail, and the whole
				// method then returns null; null values are skipped.
				String obj = (String) mParameters.get(key);
				if(obj != null) map.put(key, obj);
			}
		} catch (Exception e) {
			return null;
		}
    	return map;
    }
    
    public String toString(){
    	return mParameters.toString();
    }
    
    
}
