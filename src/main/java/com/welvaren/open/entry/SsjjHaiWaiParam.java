/*
 * Holds callback parameters in two insertion-ordered maps, one for strings and one for objects.
 * clone and the copy constructor copy the entries of both maps, while get and put reach only the
 * string map.
 */
package com.welvaren.open.entry;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 回调的返回参数，需要定义key-value值传递，可以是object，也可以是string
 * 
 */
public class SsjjHaiWaiParam implements Serializable{
	
	private static final long serialVersionUID = -8250064034030716366L;
	//存放string
	private Map<String, String> mMapStr = new LinkedHashMap<String, String>();
	//存放obj
	private Map<String, Object> mMapObj = new LinkedHashMap<String, Object>();
	
	public SsjjHaiWaiParam() { }
	
	@Override
	public SsjjHaiWaiParam clone(){
		SsjjHaiWaiParam ssj = new SsjjHaiWaiParam();
		ssj.mMapObj.putAll(this.mMapObj);
		ssj.mMapStr.putAll(this.mMapStr);
		return ssj;
	}
	
	/**
	 * 拷贝构造函数
	 * @param params
	 */
	public SsjjHaiWaiParam(SsjjHaiWaiParam params){
		// A null source gives an empty parameter set instead of throwing.
		if(params!=null){
			mMapStr.putAll(params.mMapStr);
			mMapObj.putAll(params.mMapObj);
		}
	}
	
	public void clear(){
		mMapObj.clear();
		mMapStr.clear();
	}
	

	/**
	 * 从参数列表中通过key获取字符串参数
	 * @param key
	 * @return
	 */
	public String get(String key){
		// A null or empty key returns null, the same result as a key that was never stored.
		if(!TextUtils.isEmpty(key)){
			return mMapStr.get(key);
		}
		return null;
	}
	
	/**
	 * 向参数列表中添加字符串参数
	 * @param key
	 * @param value
	 */
	public void put(String key,String value){
		// A null or empty key is dropped silently, while a null value under a valid key is stored.
		if(!TextUtils.isEmpty(key)){
			mMapStr.put(key, value);
		}
	}
	
}
