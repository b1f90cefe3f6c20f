/*
 * Stores and reads cache entries in Redis through one injected StringRedisTemplate. String values
 * go through opsForValue, which handles both keys and values as strings. Byte-array values bypass
 * the template's serializers and go straight to the connection inside a callback. Both put methods
 * write the value and its time-to-live in seconds in a single call.
 */
package ixrano.platform6.eform.cache;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisStringCommands;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.types.Expiration;
import org.springframework.stereotype.Component;

/**
 * RedisClient 的 Redis 实现：文本值经 stringRedisTemplate 存取，字节值直接经其连接存取。
 */
@Component("redisClientImpl")
public class RedisClientImpl implements RedisClient {

    /**
     * Every method depends on this template.
     */
    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    /**
     * 保存缓存并设置过期时间
     * @param key 缓存的key
     * @param value 缓存的value
     * @param expireSeconds 过期时间单位：秒
     */
    @Override
    public boolean putObjectWithExpire(final String key, final String value, final long expireSeconds) {
        stringRedisTemplate.opsForValue().set(key, value, expireSeconds, TimeUnit.SECONDS);
        // True whenever the call returns; a failure surfaces as an exception from the template
        // instead.
        return true;
    }

    @Override
    public String getObjectByKey(final String key) {
        // Returns null when the key is absent.
        return stringRedisTemplate.opsForValue().get(key);
    }

    /**
     * 删除缓存
     * @param key 缓存的key
     * @return 删除的key个数
     */
    @Override
    public String delObjectByKey(final String key) {
        Boolean deleted = stringRedisTemplate.delete(key);
        // delete can return null, for example inside a pipeline or transaction. So "1" means the
        // key existed and was removed, and anything else gives "0".
        return Boolean.TRUE.equals(deleted) ? "1" : "0";
    }

    @Override
    public byte[] getObjectByKey(final byte[] key) {
        return stringRedisTemplate.execute((RedisCallback<byte[]>) connection -> connection.get(key));
    }

    @Override
    public boolean putObjectWithExpire(final String key, final byte[] value, final long expireSeconds) {
        // Encoding the key as UTF-8 matches the template's string key serializer, so a key written
        // here is the same Redis key the text methods use.
        final byte[] rawKey = key.getBytes(StandardCharsets.UTF_8);
        Boolean result = stringRedisTemplate.execute((RedisCallback<Boolean>) connection -> connection.set(rawKey, value,
                Expiration.seconds(expireSeconds), RedisStringCommands.SetOption.UPSERT));
        // A null result, for example inside a pipeline, is reported as false.
        return Boolean.TRUE.equals(result);
    }
}
