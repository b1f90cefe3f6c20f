package ixrano.platform6.eform.cache;

/**
 * String and byte[] overloads give separate entry points for text and binary values.
 */
public interface RedisClient {

	/**
	 * 保存缓存并设置过期时间
	 * @param key 缓存的key
	 * @param value 缓存的value
	 * @param expireSeconds 过期时间单位：秒
	 */
	public boolean putObjectWithExpire(final String key, final String value, final long expireSeconds);
	
	public String getObjectByKey(final String key);
	
	public String delObjectByKey(final String key);
	
	public byte[] getObjectByKey(final byte[] key);
	
	public boolean putObjectWithExpire(final String key, final byte[] value, final long expireSeconds);

}
